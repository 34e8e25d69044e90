/*
 * Opens the system contact list when this tab is both visible and resumed, after
 * Utils.PermissionValidation confirms READ_CONTACTS. setUserVisibleHint and onResume both lead
 * into OpenContacts, and the opened flag turns the later of them into a no-op until the tab is
 * hidden again. On approval a Contacter opens the native list. After a permanent denial a long
 * toast explains the permission.
 */
package com.elvemex.ptsdialer.Fragments.Tabbed;

import android.Manifest;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvemex.andro.Abstracts.Inheritors.Contacter;
import com.elvemex.andro.Interfaces.IPermissionChanged;
import com.elvemex.andro.Models.Enums.RequestCodes;
import com.elvemex.andro.Models.PermissionBuilder;
import com.elvemex.ptsdialer.R;

/**
 * The contacts page. It shows nothing of its own: once the user sees it, it opens the phone's
 * contact picker, as the contacts tab does. The activity handles NATIVE_CONTACT_REQUEST and the
 * picker's result.
 */
public class ContactsFragment extends Fragment {

    /**
     * True once the picker was asked for while this page is seen, so that coming back from the
     * picker or the permission dialog does not open it again.
     */
    private boolean opened;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A page made visible before it is resumed opens the picker from onResume instead.
        if(!isVisibleToUser) {
            // Resetting the flag here is what lets the picker open again on the next visit to the
            // tab.
            opened = false;
        }
        else if(isResumed()) {
            OpenContacts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A neighbouring page is resumed without being seen, and opens nothing.
        if(getUserVisibleHint()) {
            OpenContacts();
        }
    }

    private void OpenContacts() {
        if(opened) {
            return;
        }
        // The flag is set before the permission check, so a dialog or picker that pauses and
        // resumes the fragment finds it already true.
        opened = true;

        // The activity is captured once as final for the anonymous listener, and both callbacks
        // use this reference instead of calling getActivity again later.
        final FragmentActivity currentActivity = getActivity();

        try {
            com.elvemex.andro.Services.Utils.PermissionValidation(
                new PermissionBuilder()
                    .SetActivity(currentActivity)
                    .SetRequestCode(RequestCodes.Names.NATIVE_CONTACT_REQUEST)
                    .SetPermission(Manifest.permission.READ_CONTACTS)
                    .SetOnPermissionChanged(new IPermissionChanged() {
                        @Override
                        public void OnApproved() {
                            new Contacter(currentActivity.getBaseContext(), currentActivity).OpenNativeList();
                        }

                        @Override
                        public void OnDoNotAgainDenied() {
                            Toast.makeText(currentActivity,
                                currentActivity.getResources().getString(R.string.contactPermissionExpTxt),
                                Toast.LENGTH_LONG).show();
                        }
                    })
            );
        }
        catch (Exception ex){}
    }
}
