/*
 * Hosts one submenu screen chosen by the "TAG" intent extra and relays test-call state between
 * screens through static fields. onCreate sets up the toolbar, puts TAG in the title label and
 * replaces the fragment container with the fragment whose string resource equals TAG. On back, it
 * copies the test-call number field, present only when the shown fragment has it, into the static
 * fields read and written through the static accessors, then finishes with a slide animation.
 * Permission results for calling and reading contacts decide whether SettingsFragment runs its
 * test-call simulation.
 */
package com.elvemex.ptsdialer.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.elvemex.andro.Abstracts.Inheritors.Fragmentor;
import com.elvemex.ptsdialer.Fragments.Submenus.AboutFragment;
import com.elvemex.ptsdialer.Fragments.Submenus.HelpFragment;
import com.elvemex.ptsdialer.Fragments.Submenus.PrivacyFragment;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.ViewModels.LastTestCallNum;

import java.util.Objects;

public class SubmenuActivity extends AppCompatActivity
{


    // Fields
    private FragmentActivity currentActivity;
    /**
     * Static, so the values outlive this activity and are shared with any caller of the accessors;
     * both start as the placeholder number that also replaces an empty field on back.
     */
    private static String testCallNumOnBack = "(555) 010-0100", lastTestCallNum = "(555) 010-0100";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept for the ViewModel lookup in onBackPressed and the test-call run in
        // onRequestPermissionsResult.
        currentActivity = this;

        // Set views
        setContentView(R.layout.submenu_activity);
        Toolbar mToolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(mToolbar);

        // Back button behavior
        mToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_36);
        // The toolbar arrow goes through onBackPressed, so it saves the test-call number and plays
        // the same exit animation as the system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }// END OF onClick
        });

        // The toolbar's built-in title is hidden; the submenuTitleLbl text view shows the title
        // instead.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        // Get caller TAG
        String TAG = getIntent().getStringExtra("TAG");
        // With no TAG extra the title stays as laid out and no fragment is added; a TAG matching
        // none of the four strings also adds none.
        if (TAG != null)
        {
            // Update the title
            ((TextView)findViewById(R.id.submenuTitleLbl)).setText(TAG);

            // Show submenu
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null)
            {
                // Settings
                if (TAG.equals(getResources().getString(R.string.settingSubTxt)))
                {
                    // The TAG string doubles as the fragment's tag, and the last argument is false
                    // for every submenu.
                    new Fragmentor(fragmentManager).Replace(R.id.submenuFragmentContainer, new SettingsFragment(), getResources().getString(R.string.settingSubTxt), false);
                }
                // Help
                else if (TAG.equals(getResources().getString(R.string.helpSubTxt)))
                {
                    new Fragmentor(fragmentManager).Replace(R.id.submenuFragmentContainer, new HelpFragment(), getResources().getString(R.string.helpSubTxt), false);
                }
                // Privacy
                else if (TAG.equals(getResources().getString(R.string.privacySubTxt)))
                {
                    new Fragmentor(fragmentManager).Replace(R.id.submenuFragmentContainer, new PrivacyFragment(), getResources().getString(R.string.privacySubTxt), false);
                }
                // About
                else if (TAG.equals(getResources().getString(R.string.aboutSubTxt)))
                {
                    new Fragmentor(fragmentManager).Replace(R.id.submenuFragmentContainer, new AboutFragment(), getResources().getString(R.string.aboutSubTxt), false);
                }
            }
        }
    }// END OF onCreate


    @Override
    public void onBackPressed()
    {
        // findViewById returns null when the shown fragment has no such field; in that case the
        // stored numbers keep their previous values.
        final EditText testCallNum = findViewById(R.id.testCallEdtTxtVw);
        if (testCallNum != null)
        {
            // An empty field stores the placeholder, so "" becomes "(555) 010-0100".
            testCallNumOnBack = testCallNum.getText().toString().isEmpty() ? "(555) 010-0100" : testCallNum.getText().toString();
            // The last test-call number comes from the LastTestCallNum ViewModel scoped to this
            // activity.
            lastTestCallNum = ViewModelProviders.of(currentActivity).get(LastTestCallNum.class).getVal();
        }

        finish();
        // Called after finish to replace the default exit transition with a slide to the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Counts grants for CALL_PHONE and READ_CONTACTS only; other permissions in the result are
        // not counted.
        int permissionCount = 0;
        for (int i = 0; i < permissions.length; i++)
        {
            // Check permission
            String permission = permissions[i];
            switch (permission)
            {
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_CONTACTS:
                    // grantResults runs parallel to permissions, so index i holds this
                    // permission's result.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        permissionCount++;
                    break;
            }
        }

        // Process the Test call
        if (permissionCount == permissions.length - 1)
            SettingsFragment.RunTestCallSimulation(currentActivity);
    }// END OF onRequestPermissionsResult


    /**
     * Read by other screens after this activity finishes; the value lasts only as long as the
     * process.
     */
    public static String GetTestCallNumOnBack()
    {
        return testCallNumOnBack;
    }


    public static void SetTestCallNumOnBack(String testCallNumOnBack)
    {
        SubmenuActivity.testCallNumOnBack = testCallNumOnBack;
    }


    public static String GetLastTestCallNum()
    {
        return lastTestCallNum;
    }


    public static void SetLastTestCallNum(String lastTestCallNum)
    {
        SubmenuActivity.lastTestCallNum = lastTestCallNum;
    }


}// END OF SubmenuActivity
