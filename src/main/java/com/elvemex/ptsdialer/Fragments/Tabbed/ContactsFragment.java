package com.elvemex.ptsdialer.Fragments.Tabbed;

import androidx.fragment.app.Fragment;

/**
 * The contacts page. It shows nothing of its own: the contacts tab opens the phone's contact
 * picker instead.
 */
public class ContactsFragment extends Fragment {
}
