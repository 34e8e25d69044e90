/*
 * Shows a cancelable dialog that lists the entries in the activity-scoped ContactsListViewModel,
 * with the first entry's name as its title. Tapping a row copies that entry into the shared
 * PhoneCallViewModel, asks TabbedActivity to show service selection, then dismisses the dialog.
 * The activity captured in onAttach scopes both view models, so onAttach must run before
 * onCreateView. onResume stretches the window to full width once the dialog exists.
 */
package com.elvemex.ptsdialer.Fragments.Tabbed.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Adapters.PhoneNumberSelectionAdapter;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.ViewModels.ContactsListViewModel;
import com.elvemex.ptsdialer.ViewModels.PhoneCallViewModel;

/**
 * Dialog that allows selecting of the phone number to call
 */
public class PhoneNumberSelectionDialog extends DialogFragment
{
    /**
     * Shared through the activity scope; it receives the entry the user picks.
     */
    private PhoneCallViewModel viewModel;
    private ContactsListViewModel contactsListViewModel;
    /**
     * Captured in onAttach so the view model lookups and the service selection call both use the
     * hosting activity.
     */
    private FragmentActivity currentActivity;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        currentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setCancelable(true);
        // Scoping to the activity rather than this fragment gives the dialog the same instances
        // that other screens read and write.
        viewModel = ViewModelProviders.of(currentActivity).get(PhoneCallViewModel.class);
        contactsListViewModel = ViewModelProviders.of(currentActivity).get(ContactsListViewModel.class);
        return inflater.inflate(R.layout.phone_number_selection_fragment,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Set title
        TextView title = view.findViewById(R.id.phoneNumberSelectionName);
        // Requires at least one contact in the list, because the title always comes from entry 0
        // and an empty list would throw here.
        title.setText(contactsListViewModel.getContacts().get(0).GetName());

        // Configure list view
        ListView listView = view.findViewById(R.id.phoneNumberSelectionListView);
        // The adapter and the click handler read the same list, so a row position maps directly to
        // a list index.
        listView.setAdapter(new PhoneNumberSelectionAdapter(contactsListViewModel.getContacts(), getContext()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Update contact's info
                viewModel.setContactInfo(contactsListViewModel.getContacts().get(position));

                // Show service selection
                TabbedActivity.showServiceSelection(currentActivity);

                // Dismiss dialog
                dismiss();
            }
        });
    }

    @Override
    public void onResume()
    {
        // Set layout
        if (getDialog().getWindow() != null)
        {
            // Done in onResume, after the dialog window has been created; MATCH_PARENT stretches
            // the width across the screen, and WRAP_CONTENT lets the height follow the list.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(layoutParams);
        }

        super.onResume();
    }
}
