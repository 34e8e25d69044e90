/*
 * Fills an about screen with the build's version name and the uppercased carrier name from
 * Utils.GetCarrierName. It sets content descriptions on the surrounding layouts, so each row is
 * announced as one title-plus-value string. The view must be inflated before onViewCreated looks
 * up its children.
 */
package com.elvemex.ptsdialer.Fragments.Submenus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elvemex.andro.Services.Utils;
import com.elvemex.ptsdialer.BuildConfig;
import com.elvemex.ptsdialer.R;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.about_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String aboutTitle = getResources().getString(R.string.aboutPtsDialerTxt);
        String aboutBody = getResources().getString(R.string.aboutPtsDialerBodyTxt);
        LinearLayout about_desc = view.findViewById(R.id.whatIsDialerLinearLayout);
        // Title and body are joined with no separator, so the text runs straight from one into the
        // other.
        about_desc.setContentDescription(aboutTitle+aboutBody);

        TextView version = view.findViewById(R.id.aboutVersionLbl);
        version.setText(BuildConfig.VERSION_NAME);
        String versionTitle = getResources().getString(R.string.aboutVersionTitleLblTxt);
        LinearLayout version_layout= view.findViewById(R.id.versionLinearLayout);
        // A period separates title from version, for example title + "." + VERSION_NAME.
        version_layout.setContentDescription(versionTitle +"."+BuildConfig.VERSION_NAME);

        TextView carrier = view.findViewById(R.id.aboutCarrierLbl);
        carrier.setText(Utils.GetCarrierName(view.getContext()).toUpperCase());
        String carrierTitle = getResources().getString(R.string.aboutCarrierTitleText);
        LinearLayout carrier_layout= view.findViewById(R.id.carrierLinearLayout);
        // The carrier name is fetched and uppercased again here, so the description matches the
        // label text set above.
        carrier_layout.setContentDescription(carrierTitle +"."+Utils.GetCarrierName(view.getContext()).toUpperCase());
    }
}
