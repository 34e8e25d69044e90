/*
 * Static screen that inflates privacy_fragment into its container without attaching it, which
 * leaves that to the fragment manager; it keeps no state.
 */
package com.elvemex.ptsdialer.Fragments.Submenus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elvemex.ptsdialer.R;

public class PrivacyFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the privacy text.
        return inflater.inflate(R.layout.privacy_fragment, container, false);
    }
}
