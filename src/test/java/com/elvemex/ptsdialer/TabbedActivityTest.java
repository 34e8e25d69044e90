/*
 * Robolectric tests for the main tabbed screen: keypad input and tones, the call button and
 * contact lookup, tel links, the options-menu submenus, recreation and the pager adapter. SetUp
 * wipes the app's static state and then puts one work contact into a fake contacts provider. Each
 * test starts the screen through TestSupport.StartMain, clicks views by id and asserts on text,
 * tones, toasts, permission requests and started intents. Results that arrive later are waited for
 * by running the main looper, either for a fixed time or through AwaitServiceSelection.
 */
package com.elvemex.ptsdialer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.elvemex.ptsdialer.Activities.SubmenuActivity;
import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Adapters.TabbedPageAdapter;
import com.elvemex.ptsdialer.Fragments.Submenus.AboutFragment;
import com.elvemex.ptsdialer.Fragments.Submenus.HelpFragment;
import com.elvemex.ptsdialer.Fragments.Submenus.PrivacyFragment;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.CallLogFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.ContactsFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.DialpadFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabbedActivityTest {
    /**
     * Used through its shadow to grant READ_CONTACTS and to read the intents the screen starts.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void SetUp() throws Exception {
        // Must run before the contact is added, because ResetApp also clears FakeContactsProvider.
        TestSupport.ResetApp();
        // Registers the fake under the real contacts authority, so the app's lookups are answered
        // by it.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // Type work is what the service selection later shows as "Jane Doe (Work)".
        FakeContactsProvider.AddPhone(1, "Jane Doe", "(555) 123-4567", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
    }

    // J3: keys format and sound, special keys, delete and clear, empty field after reselection, dismiss.
    @Test
    public void KeypadTypesDeletesAndCollapses() throws Exception {
        TabbedActivity activity = TestSupport.StartMain().get();
        TextView field = activity.findViewById(R.id.phoneNumEditTxt);
        View delete = activity.findViewById(R.id.deleteTxtImgBtn);
        View keypad = activity.findViewById(R.id.newDialpadLayout);
        // Clears tones from startup, so index 0 of Tones() is this test's first key press.
        ShadowToneGenerator.reset();

        activity.findViewById(R.id.dialpadTab).performClick();
        // Tapping the dialpad tab expands the keypad to wrap content; dismissing it later shrinks
        // it to height 1.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, keypad.getLayoutParams().height);
        Type(activity, "5551234567");
        assertEquals("(555) 123-4567", field.getText().toString());
        // For digits, ToneGenerator.TONE_DTMF_n equals n, so the tones can be compared with the
        // digits typed.
        assertEquals(Arrays.asList(5, 5, 5, 1, 2, 3, 4, 5, 6, 7), Tones());

        delete.performClick();
        // Deleting one character re-formats what is left, so the formatting is kept and not just
        // the last digit removed.
        assertEquals("(555) 123-456", field.getText().toString());
        // A long click clears the whole field, and the delete button is disabled once the field is
        // empty.
        delete.performLongClick();
        assertEquals("", field.getText().toString());
        assertFalse(delete.isEnabled());

        // Long-clicking 0 gives "+", keyPound gives "*" on click and "," on long click, and
        // keyHash gives "#" and ";", which builds "+*,#;".
        activity.findViewById(R.id.key0).performLongClick();
        activity.findViewById(R.id.keyPound).performClick();
        activity.findViewById(R.id.keyPound).performLongClick();
        activity.findViewById(R.id.keyHash).performClick();
        activity.findViewById(R.id.keyHash).performLongClick();
        assertEquals("+*,#;", field.getText().toString());
        assertTrue(delete.isEnabled());
        // Indices 10 to 14 follow the ten digit tones, which shows that delete and clear play no
        // tone.
        assertEquals(Arrays.asList(ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P, ToneGenerator.TONE_DTMF_P), Tones().subList(10, 15));

        activity.findViewById(R.id.callLogTab).performClick();
        activity.findViewById(R.id.dialpadTab).performClick();
        // Coming back to the dialpad tab resets the field, and the 300 ms idle lets that delayed
        // reset run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("", field.getText().toString());
        assertFalse(delete.isEnabled());

        // Dismissing the keypad collapses it and leaves the bottom navigation visible.
        activity.findViewById(R.id.dismissBtn).performClick();
        assertEquals(1, keypad.getLayoutParams().height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.botNavVw).getVisibility());
    }

    // J4: an empty field toasts; "*272" is stripped and the contact found opens service selection.
    @Test
    public void CallButtonLooksUpContactAndOpensServiceSelection() throws Exception {
        TabbedActivity activity = TestSupport.StartMain().get();
        // With nothing typed, the call button only shows a toast and adds no SERVICE_SELECTION
        // fragment.
        activity.findViewById(R.id.callBtn).performClick();
        assertEquals("Please dial a phone number", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SERVICE_SELECTION"));

        // A number starting with "*" is left unformatted, so "*272" stripped leaves "5551234567".
        FakeContactsProvider.AddPhone(1, "Jane Doe", "5551234567", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // Granted up front, so the call button looks up the contact without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // keyPound types "*", so the field holds "*2725551234567".
        activity.findViewById(R.id.keyPound).performClick();
        Type(activity, "2725551234567");
        activity.findViewById(R.id.callBtn).performClick();

        // The lookup ends after the click returns, so the test waits for the fragment and its
        // view.
        View selection = AwaitServiceSelection(activity);
        assertEquals("Jane Doe (Work)", Text(selection, R.id.contactNameLbl));
        assertEquals("(555) 123-4567", Text(selection, R.id.phoneNumLbl));
    }

    // J4: contacts refused for good still opens service selection, with no contact name.
    @Test
    public void CallButtonWithContactsRefusedOpensServiceSelection() throws Exception {
        TabbedActivity activity = TestSupport.StartMain().get();
        Type(activity, "5551234567");
        // Without READ_CONTACTS, the first press only asks for the permission and opens nothing
        // yet.
        activity.findViewById(R.id.callBtn).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SERVICE_SELECTION"));

        // The permission is still not granted, yet the second press opens service selection
        // without a contact.
        activity.findViewById(R.id.callBtn).performClick();

        View selection = AwaitServiceSelection(activity);
        assertEquals("(555) 123-4567", Text(selection, R.id.phoneNumLbl));
        assertEquals(View.INVISIBLE, selection.findViewById(R.id.contactNameLbl).getVisibility());
        // With no contact found, the name label is hidden and the add-contact layout is shown.
        assertEquals(View.VISIBLE, selection.findViewById(R.id.addContactConstLayout).getVisibility());
    }

    // J10: a tel: link formats the number, finds the contact and opens service selection.
    @Test
    public void TelLinkOpensServiceSelection() throws Exception {
        // Granted before the screen is built, because the tel intent is handled during setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        // setup() runs create, start and resume with the ACTION_VIEW tel intent, as if a link were
        // opened.
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5551234567"))).setup().get();

        View selection = AwaitServiceSelection(activity);
        assertEquals("(555) 123-4567", Text(selection, R.id.phoneNumLbl));
        assertEquals("Jane Doe (Work)", Text(selection, R.id.contactNameLbl));
    }

    // J11: each options-menu item opens its submenu screen with title, fragment and a working back arrow.
    @Test
    public void OptionsMenuOpensSubmenus() throws Exception {
        TabbedActivity activity = TestSupport.StartMain().get();
        // Drops intents from startup, so getNextStartedActivity returns the one the menu item
        // starts.
        shadowOf(app).clearNextStartedActivities();
        Toolbar mainToolbar = activity.findViewById(R.id.mainToolbar);
        int[] ids = {R.id.settingsSubmenu, R.id.helpSubmenu, R.id.privacySubmenu, R.id.aboutSubmenu};
        // Parallel to ids: the fragment at each index is the one that item's submenu must show.
        Class<?>[] fragments = {SettingsFragment.class, HelpFragment.class, PrivacyFragment.class, AboutFragment.class};

        for (int i = 0; i < ids.length; i++) {
            MenuItem item = mainToolbar.getMenu().findItem(ids[i]);
            // Calling the handler directly must report the item as handled.
            assertTrue(activity.onOptionsItemSelected(item));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(SubmenuActivity.class.getName(), started.getComponent().getClassName());
            // The TAG extra carries the item title; the submenu shows it as its title, and the
            // next line checks that the matching fragment is shown.
            assertEquals(item.getTitle().toString(), started.getStringExtra("TAG"));

            SubmenuActivity submenu = Robolectric.buildActivity(SubmenuActivity.class, started).setup().get();
            assertEquals(item.getTitle().toString(), ((TextView) submenu.findViewById(R.id.submenuTitleLbl)).getText().toString());
            assertTrue(fragments[i].isInstance(submenu.getSupportFragmentManager().findFragmentById(R.id.submenuFragmentContainer)));
            Toolbar toolbar = submenu.findViewById(R.id.mainToolbar);
            // The toolbar's back arrow must finish the submenu screen.
            NavigationButton(toolbar).performClick();
            assertTrue(submenu.isFinishing());
        }
    }

    // J16: the selected tab and service selection's contact come back after recreation.
    @Test
    public void RecreationKeepsTabAndContact() throws Exception {
        ActivityController<TabbedActivity> controller = TestSupport.StartMain();
        controller.get().findViewById(R.id.callLogTab).performClick();
        controller.recreate();
        // The 150 ms idle lets the recreated screen restore its tab and fragments before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        BottomNavigationView nav = controller.get().findViewById(R.id.botNavVw);
        assertEquals(R.id.callLogTab, nav.getSelectedItemId());
        // Restoring must show the CALL_LOG fragment, not just mark the tab as selected.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("CALL_LOG").isVisible());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Type(controller.get(), "5551234567");
        controller.get().findViewById(R.id.callBtn).performClick();
        assertEquals("Jane Doe (Work)", Text(AwaitServiceSelection(controller.get()), R.id.contactNameLbl));
        // Recreated while service selection is open; the restored fragment must show the same
        // contact and number.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        View selection = AwaitServiceSelection(controller.get());
        assertEquals("Jane Doe (Work)", Text(selection, R.id.contactNameLbl));
        assertEquals("(555) 123-4567", Text(selection, R.id.phoneNumLbl));
    }

    // J17: the pager adapter gives the contacts, dialpad and call-log pages by position; the contacts page, once seen, asks for contacts and opens the picker.
    @Test
    public void PageAdapterGivesTabsByPosition() throws Exception {
        TabbedActivity activity = TestSupport.StartMain().get();
        // A new adapter on the screen's own fragment manager, tested apart from the screen's own
        // pager.
        TabbedPageAdapter adapter = new TabbedPageAdapter(activity.getSupportFragmentManager());

        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof ContactsFragment);
        assertTrue(adapter.getItem(1) instanceof DialpadFragment);
        assertTrue(adapter.getItem(2) instanceof CallLogFragment);

        ViewPager pager = new ViewPager(activity);
        // The pager needs an id and must be attached to the window before it can add fragments.
        pager.setId(View.generateViewId());
        activity.addContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(adapter);
        // Starting on page 1 builds page 0 as its neighbour without showing it.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(adapter.instantiateItem(pager, 0) instanceof ContactsFragment);
        // A contacts page that was built but never shown must not ask for contacts.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        pager.setCurrentItem(0, false);
        // Showing page 0 makes the contacts fragment ask for contacts with request code 2002.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2002, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Passing a granted result for 2002 makes the contacts page start the ACTION_PICK picker.
        activity.onRequestPermissionsResult(2002, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Clicks the key whose id is "key" plus the character, so each character must have such an id;
     * the digits do.
     */
    private static void Type(FragmentActivity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier("key" + digit, "id", activity.getPackageName())).performClick();
        }
    }

    /**
     * Waits through TestSupport.Await, up to about five seconds, until the fragment exists and has
     * a view, then returns that view.
     */
    private static View AwaitServiceSelection(FragmentActivity activity) throws InterruptedException {
        TestSupport.Await(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("SERVICE_SELECTION");
            return fragment != null && fragment.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag("SERVICE_SELECTION").getView();
    }

    private static List<Integer> Tones() {
        // The tone types in the order they were played since the last ShadowToneGenerator.reset().
        return ShadowToneGenerator.getPlayedTones().stream().map(ShadowToneGenerator.Tone::type).collect(Collectors.toList());
    }

    private static String Text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Finds the toolbar child that is an ImageButton whose drawable is the same object as the
     * navigation icon, and throws if none is found.
     */
    private static View NavigationButton(Toolbar toolbar) {
        assertNotNull(toolbar.getNavigationIcon());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) return child;
        }
        throw new AssertionError("no navigation button");
    }
}
