/*
 * Binds call log entries to suggestion rows, each showing the contact's name, its number (prefixed
 * by the number type when one is set) and a round contact image looked up by number, or a fixed
 * image for the test call entry. SetList swaps in a new list and asks the attached view to redraw.
 * getView reuses a recycled row when one is given, so every label and image is reset on each bind.
 */
package com.elvemex.ptsdialer.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvemex.ptsdialer.Models.CallLogInfo;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Services.Contact;

import java.util.List;

public class SuggestedListAdapter extends BaseAdapter
{
    private List<CallLogInfo> callLogs;
    private Activity activity;
    private Context context;

    public SuggestedListAdapter(List<CallLogInfo> callLogs, Activity activity)
    {
        this.callLogs = callLogs;
        this.activity = activity;
        // The base context is only used to get the layout inflater service; the activity is kept
        // for strings and contact lookups.
        context = activity.getBaseContext();
    }

    public void SetList(List<CallLogInfo> callLogs)
    {
        this.callLogs = callLogs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return callLogs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return callLogs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are list positions, so they refer to different entries once SetList replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.suggested_child_view, parent, false);
        }

        CallLogInfo curItem = callLogs.get(position);

        // Name
        TextView suggestedNameLbl = convertView.findViewById(R.id.suggestedNameLbl);
        suggestedNameLbl.setText(curItem.GetContactInfo().GetName());

        // Number and Type if applicable
        TextView suggestedNumberLbl = convertView.findViewById(R.id.suggestedNumberLbl);
        String typeStr = curItem.GetContactInfo().GetNumber();
        // An empty type leaves just the number; a type of "Mobile" with number "555" gives "Mobile
        // 555".
        if (!curItem.GetContactInfo().GetType().isEmpty())
            typeStr = curItem.GetContactInfo().GetType() + " " + typeStr;
        suggestedNumberLbl.setText(typeStr);

        // Contact image
        ImageView suggestedContactImg = convertView.findViewById(R.id.suggestedContactImg);

        // Test call entries get the test call image, matched by the display name without its "(Work)" suffix.
        if (curItem.GetContactInfo().GetName().equals(activity.getString(R.string.testCallContactName))) {
            suggestedContactImg.setImageResource(R.drawable.gets_test_call);
        } else {
            // A new Contact helper is made and the image looked up on every bind, including for
            // recycled rows.
            suggestedContactImg.setImageDrawable(new Contact(activity).GetRoundContactImgDrawableByPhoneNum(curItem.GetContactInfo().GetNumber()));
        }

        return convertView;
    }
}
