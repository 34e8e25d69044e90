package com.elvemex.ptsdialer.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvemex.ptsdialer.Fragments.Tabbed.CallLogFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.ContactsFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.DialpadFragment;
import com.elvemex.ptsdialer.Models.Enums.Tabs;

/* This class allows the main menu/activity to have the basic layout with tabs that users can click
    on and be taken to the appropriate tab and have that tab spawn its own fragment(s). */

public class TabbedPageAdapter extends FragmentPagerAdapter
{
    /**
     * This must match getItem: 0 is contacts, 1 is the dialpad, 2 is the call log.
     */
    private final int TAB_COUNT = 3;

    public TabbedPageAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // A new fragment is created on each call. FragmentPagerAdapter asks for one only when none
        // exists yet for that position.
        Fragment frag;

        switch (position)
        {
            case Tabs.Indexes.CONTACTS:
                frag = new ContactsFragment();
                break;
            case Tabs.Indexes.DIAL_PAD:
                frag = new DialpadFragment();
                break;
            // The default covers position 2, so any position above 1 yields a CallLogFragment.
            default:
                frag = new CallLogFragment();
                break;
        }

        return frag;
    }

    @Override
    public int getCount()
    {
        return TAB_COUNT;
    }
}
