/*
 * Shows a non-cancelable alert dialog whose only button finishes the activity, and meanwhile
 * stores the first entry of the access-number resource arrays as the selected access number. The
 * button is restyled in the dialog's show listener with a white ripple background and
 * accent-colored text.
 */
package com.elvemex.ptsdialer.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.elvemex.andro.Abstracts.Inheritors.Buttoner;
import com.elvemex.andro.Models.RippleDrawableBuilder;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Models.AccessNumber;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Rooms.Preference.RepoPref;

public class SplashScreenActivity extends FragmentActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Prepare the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MainAlertDialogTheme)
                .setTitle(R.string.splashScreenTitle)
                .setMessage(getResources().getString(R.string.splashscreenAlertMsg))
                .setCancelable(false);
        // With setCancelable(false), back presses and outside touches do not dismiss the dialog,
        // so this button is the only way out of the screen.
        builder.setNegativeButton(R.string.splashscreenNegative, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });

        // Show
        final AlertDialog ALERT_DIALOG = builder.create();
        // Dialog buttons exist only once the dialog is shown, so getButton is called in the show
        // listener rather than right after create.
        ALERT_DIALOG.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                Button negaBtn = ALERT_DIALOG.getButton(DialogInterface.BUTTON_NEGATIVE);
                negaBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                negaBtn.setBackground(new Buttoner().GenerateRippleDrawable(
                        new RippleDrawableBuilder()
                                .SetBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.onlyWhiteColor))
                                .SetColorStateList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.phoneNumberSelectionBorder)))
                                .SetMaskColor(ContextCompat.getColor(getApplicationContext(), R.color.phoneNumberSelectionBorder))));
            }// END OF onShow()
        });
        // show returns at once, so the access-number selection below runs while the dialog is
        // still open; index 0 of both arrays pairs the first label with its first value, with 0 as
        // its position, and the result is passed along with a RepoPref built on this activity.
        ALERT_DIALOG.show();

        // Select the first access number
        SettingsFragment.SetSelectedAccessNum(new AccessNumber(getResources().getStringArray(R.array.accessnum)[0], getResources().getStringArray(R.array.accessnumValues)[0], 0), new RepoPref(SplashScreenActivity.this));
    }// END OF onCreate


}// END OF SplashScreenActivity
