/*
 * Backs a ListView of ContactInfo entries, one row per entry, and shows each entry's type and
 * number in a phone_number_child_view row. The list is stored by reference, so changes to it show
 * only after the owner calls notifyDataSetChanged. Item ids are plain positions.
 */
package com.elvemex.ptsdialer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvemex.ptsdialer.Models.ContactInfo;
import com.elvemex.ptsdialer.R;

import java.util.List;

/**
 * Rows show one of a contact's numbers with its type.
 */
public class PhoneNumberSelectionAdapter extends BaseAdapter
{
    private List<ContactInfo> contacts;
    private Context context;

    public PhoneNumberSelectionAdapter(List<ContactInfo> contacts, Context context)
    {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return contacts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so an id names a slot and does not follow an entry that moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows skip inflation and only have their two labels overwritten. Inflating with
        // attachToRoot false leaves it to the ListView to add the row.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.phone_number_child_view, parent, false);
        }

        // Set the number's type (Mobile, Work, etc).
        TextView typeLbl = convertView.findViewById(R.id.phoneNumberTypeLbl);
        typeLbl.setText(contacts.get(position).GetType());

        // Set the number.
        TextView numberLbl = convertView.findViewById(R.id.phoneNumberLbl);
        numberLbl.setText(contacts.get(position).GetNumber());

        return convertView;
    }
}
