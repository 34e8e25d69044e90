package com.elvemex.ptsdialer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Models.AccessNumber;
import com.elvemex.ptsdialer.R;

import java.util.List;

/**
 * Rows show carrier and number with a radio button. Only the row at selectedIndex is checked, or
 * row 0 while selectedIndex is negative.
 */
public class AccessNumListAdapter extends BaseAdapter
{
    private Context context;
    private List<AccessNumber> accessNumbers;
    private int selectedIndex;

    public AccessNumListAdapter(Context context, List<AccessNumber> accessNumbers, int selectedIndex)
    {
        this.context = context;
        this.accessNumbers = accessNumbers;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount()
    {
        return accessNumbers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return accessNumbers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow list order and are not tied to a
        // particular access number.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Get the access num child view to display it (set text, click event, etc).
            convertView = layoutInflater.inflate(R.layout.access_number_child_view, parent, false);
        }

        // Set the appropriate carrier.
        TextView carrierLbl = convertView.findViewById(R.id.accessNumCarrierLbl);
        carrierLbl.setText(accessNumbers.get(position).GetCarrier());

        // Set the appropriate access number.
        TextView numberLbl = convertView.findViewById(R.id.accessNumNumberLbl);
        numberLbl.setText(accessNumbers.get(position).GetNumber());

        // Get the appropriate access num based off of list position.
        final RadioButton rdioBtn = convertView.findViewById(R.id.accessNumRdioBtn);

        // A negative index means nothing has been chosen yet, so row 0 is checked by default.
        // Binding a checked row also saves it to the settings prefs when its index differs from
        // the stored one, so the default row becomes the saved choice on first display.
        if (selectedIndex < 0 && position == 0) // Means the list is populating without the user having selected a specific access number.
            rdioBtn.setChecked(true);
        else
            rdioBtn.setChecked(position == selectedIndex); // Mark as selected if the current index is the one user selected.

        /* If the user has selected a new, different access number, then the dialer shared prefs must be updated to apply the change. */
        if (rdioBtn.isChecked() && SettingsFragment.GetPref().getAccessNumber().GetListIndex() != position)
            SettingsFragment.SetSelectedAccessNum(new AccessNumber(accessNumbers.get(position).GetCarrier(), accessNumbers.get(position).GetNumber(), position), context);

        return convertView;
    }

    /**
     * This does not redraw anything. Rows keep their old check state until they are bound again.
     */
    public void SetSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }
}
