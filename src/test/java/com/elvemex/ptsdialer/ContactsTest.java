/*
 * Drives the contacts tab and contact lookup on a Robolectric-built TabbedActivity whose contact
 * queries are answered by FakeContactsProvider. Each test seeds the provider's phone rows first
 * and then starts the main activity. Pick and OpenPicker act as the system contact picker.
 * Selecting the tab must launch an ACTION_PICK intent, and the test replies through the activity
 * shadow with a contact URI whose id matches a seeded CONTACT_ID. After each reply the main looper
 * is idled so posted fragment transactions and label updates run before the assertions.
 */
package com.elvemex.ptsdialer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Models.ContactInfo;
import com.elvemex.ptsdialer.Services.Contact;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
        // The provider is registered under the real contacts authority, so the app's
        // ContactsContract queries reach the seeded rows. It is registered here, before any test
        // starts the activity, so every query the app makes lands on it.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    // J9: the contacts tab opens the picker; several numbers open the number dialog, one opens service selection, none toasts, a cancel returns to the dialpad.
    @Test
    public void ContactsTabPicksAContactNumber() throws Exception {
        // Contact 1 gets two numbers to reach the number-choice dialog, contact 2 one number to
        // skip it, and id 3 has no rows at all.
        FakeContactsProvider.AddPhone(1, "Ann", "(555) 111-2222", Phone.TYPE_MOBILE);
        FakeContactsProvider.AddPhone(1, "Ann", "(555) 111-3333", Phone.TYPE_WORK);
        FakeContactsProvider.AddPhone(2, "Bob", "(555) 333-4444", Phone.TYPE_HOME);
        TabbedActivity activity = TestSupport.StartMain().get();
        // The permission is granted before the tab is selected, so selecting contacts launches the
        // picker instead of a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Pick(activity, 1);
        // The dialog is found by the tag the app adds it under; the cast fails if the pick went
        // straight to service selection.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PHONE_NUMBER_SELECTION");
        ListView numbers = dialog.requireView().findViewById(R.id.phoneNumberSelectionListView);
        assertEquals(2, numbers.getAdapter().getCount());
        // Each row joins the type label and the number, so TYPE_MOBILE shows as "Mobile", in the
        // order the provider returned the rows.
        assertEquals("Mobile (555) 111-2222", NumberRow(numbers, 0));
        assertEquals("Work (555) 111-3333", NumberRow(numbers, 1));
        // Clicking position 1 chooses the work number, and the contact name label then carries the
        // chosen type in parentheses.
        numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann (Work)", Text(activity, R.id.contactNameLbl));
        assertEquals("(555) 111-3333", Text(activity, R.id.phoneNumLbl));

        // A contact with a single number skips the dialog and lands directly on service selection
        // with that number.
        Pick(activity, 2);
        assertEquals("Bob (Home)", Text(activity, R.id.contactNameLbl));
        assertEquals("(555) 333-4444", Text(activity, R.id.phoneNumLbl));

        // Contact id 3 has no phone rows, so the provider returns an empty cursor and the app
        // shows a toast instead of a dialog.
        Pick(activity, 3);
        assertEquals("Contact must have a phone number.", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult picker = OpenPicker(activity);
        // A canceled picker with no data must put the bottom navigation back on the dialpad tab.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.dialpadTab, ((BottomNavigationView) activity.findViewById(R.id.botNavVw)).getSelectedItemId());
    }

    // J9: contacts permission asked once and refused for good: the tab returns to the dialpad with the explanation toast.
    @Test
    public void ContactsTabRefusedForGoodReturnsToDialpad() throws Exception {
        TabbedActivity activity = TestSupport.StartMain().get();
        BottomNavigationView nav = activity.findViewById(R.id.botNavVw);
        nav.setSelectedItemId(R.id.contactTab);
        // The first selection of the tab, with the permission not yet granted, asks for
        // READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result is fed back by hand with request code 2002; a denial selects the dialpad
        // again.
        activity.onRequestPermissionsResult(2002, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(R.id.dialpadTab, nav.getSelectedItemId());

        // A second selection after the refusal also ends on the dialpad, this time with the
        // explanation toast.
        nav.setSelectedItemId(R.id.contactTab);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.dialpadTab, nav.getSelectedItemId());
        assertEquals(activity.getString(R.string.contactPermissionExpTxt), ShadowToast.getTextOfLatestToast());
    }

    // Rule: a number is found in the contacts when stored with dashes or dots, also on a second lookup by the same Contact; an unknown one gives an empty ContactInfo.
    @Test
    public void LookupRetriesOtherNumberFormats() throws Exception {
        FakeContactsProvider.AddPhone(1, "Ann", "555-123-4567", Phone.TYPE_MOBILE);
        FakeContactsProvider.AddPhone(2, "Bob", "555.987.6543", Phone.TYPE_WORK);
        TabbedActivity activity = TestSupport.StartMain().get();
        Contact contact = new Contact(activity);

        // The provider matches selection arguments exactly, so "(555) 123-4567" finds
        // "555-123-4567" only if the lookup also tries the dashed form. Bob's lookup works the
        // same way with the dotted form.
        ContactInfo ann = contact.GetContactByPhoneNum("(555) 123-4567");
        assertEquals("Ann|Mobile|555-123-4567", ann.GetName() + "|" + ann.GetType() + "|" + ann.GetNumber());
        // The same Contact instance is reused, so whatever the first lookup left behind must not
        // stop the second lookup from retrying formats.
        ContactInfo bob = contact.GetContactByPhoneNum("(555) 987-6543");
        assertEquals("Bob|Work|555.987.6543", bob.GetName() + "|" + bob.GetType() + "|" + bob.GetNumber());
        // No stored format matches, so the result is an empty ContactInfo rather than null.
        assertTrue(contact.GetContactByPhoneNum("(555) 000-0000").isEmpty());
    }

    /** Selects the contacts tab and checks that it starts the phone's contact picker. */
    private static ShadowActivity.IntentForResult OpenPicker(TabbedActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.botNavVw)).setSelectedItemId(R.id.contactTab);
        // getNextStartedActivityForResult consumes the recorded start, so each OpenPicker call
        // sees only the picker started by its own tab selection.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        // 1001 is the request code expected for the picker; receiveResult routes the reply by
        // matching this recorded intent.
        assertEquals(1001, picker.requestCode);
        return picker;
    }

    /** Opens the picker and answers it with the given contact. */
    private static void Pick(TabbedActivity activity, long contactId) {
        ShadowActivity.IntentForResult picker = OpenPicker(activity);
        // ContentUris appends the id as the last path segment, for example ending in /2 for Bob;
        // the app must map it back to the seeded CONTACT_ID.
        Intent picked = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String NumberRow(ListView list, int position) {
        // getView with a null convertView inflates a fresh row holding the adapter's data for that
        // position, without attaching it to the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.phoneNumberTypeLbl)).getText() + " " + ((TextView) row.findViewById(R.id.phoneNumberLbl)).getText();
    }

    private static String Text(TabbedActivity activity, int id) {
        // Reads the label's current text as a plain String so assertEquals can compare it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
