/*
 * Robolectric tests that drive the Settings screen in SubmenuActivity from end to end. They type
 * into its controls, leave the screen, and then check the stored PrefEntity, the main screen and
 * the dial intent caught by NextCall. The first test clears the in-memory preference holders to
 * act as a restart before it reopens everything. The second test follows the new-user path, where
 * GETS sends the user to Settings and the test call is placed only after the permission result has
 * come back.
 */
package com.elvemex.ptsdialer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Activities.SplashScreenActivity;
import com.elvemex.ptsdialer.Activities.SubmenuActivity;
import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.CallLog.DBCallLog;
import com.elvemex.ptsdialer.Rooms.Preference.DBPref;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
    }

    // J12: each setting is stored as it changes, survives a restart, is shown again and is used by the GETS call.
    @Test
    public void SettingsAreStoredAndSurviveRestart() throws Exception {
        ActivityController<TabbedActivity> main = TestSupport.StartMain();
        // On a fresh run the main screen starts the disclaimer, and building SplashScreenActivity
        // is what writes the first stored row (AUTO, as SplashScreenTest checks). The wait makes
        // sure that row exists before Settings edits it.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        TestSupport.Await(() -> TestSupport.StoredPref() != null);

        // OpenSettings returns only once the access number list has at least two rows, so
        // getChildAt(1) below is not null.
        ActivityController<SubmenuActivity> settings = OpenSettings();
        SubmenuActivity screen = settings.get();
        ((EditText) screen.findViewById(R.id.pinEdtTxtVw)).setText("4321");
        final ListView accessNums = screen.findViewById(R.id.accessNumListVw);
        // Clicks the second access number row, at position 1 with id 1. The stored preference is
        // later expected to hold list index 1 and number 8776464387.
        accessNums.performItemClick(accessNums.getChildAt(1), 1, 1);
        // The radio button is checked after the click rather than during it, so the test waits for
        // it before going on.
        TestSupport.Await(() -> ((RadioButton) accessNums.getChildAt(1).findViewById(R.id.accessNumRdioBtn)).isChecked());
        screen.findViewById(R.id.speakerSwch).performClick();
        screen.findViewById(R.id.internationalCallsSwch).performClick();
        ((Spinner) screen.findViewById(R.id.pauseLengthSpnr)).setSelection(3);
        ((EditText) screen.findViewById(R.id.testCallEdtTxtVw)).setText("(555) 010-0123");
        // Each value is stored as it changes, so after both activities are torn down the test
        // waits on the database instead of asserting at once.
        screen.onBackPressed();
        settings.pause().stop().destroy();
        main.pause().stop().destroy();

        // The pause length and the test call number are the last two changes made, so once both
        // are stored the earlier ones are expected to be stored as well. Spinner position 3 is
        // expected to be stored as a pause length of 8.
        TestSupport.Await(() -> TestSupport.StoredPref().getPauseLength() == 8 && TestSupport.StoredPref().getTestCallNum().equals("(555) 010-0123"));
        PrefEntity stored = TestSupport.StoredPref();
        assertEquals("4321", stored.getPin());
        assertEquals(1, stored.getAccessNumber().GetListIndex());
        assertEquals("8776464387", stored.getAccessNumber().GetNumber());
        assertTrue(stored.getIsSpeakerOn() && stored.getInternationalCalls());

        // Clearing the DBPref field named instance and SettingsFragment's static preference forces
        // the next StartMain to load the values back from the database, the way a real restart
        // would.
        TestSupport.SetStatic(DBPref.class, "instance", null);
        SettingsFragment.SetPref(null);
        TabbedActivity activity = TestSupport.StartMain().get();
        assertEquals("4321", SettingsFragment.GetPref().getPin());
        assertEquals(8, SettingsFragment.GetPref().getPauseLength());
        assertEquals("(555) 010-0123", ((TextView) activity.findViewById(R.id.frequentTestCallNumberLbl)).getText().toString());

        settings = OpenSettings();
        screen = settings.get();
        assertEquals("4321", ((EditText) screen.findViewById(R.id.pinEdtTxtVw)).getText().toString());
        // The reopened screen must show every saved value again: the radio in row 1, both switches
        // on, and spinner position 3 restored from the stored 8.
        assertTrue(((RadioButton) ((ListView) screen.findViewById(R.id.accessNumListVw)).getChildAt(1).findViewById(R.id.accessNumRdioBtn)).isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.speakerSwch)).isChecked() && ((Switch) screen.findViewById(R.id.internationalCallsSwch)).isChecked());
        assertEquals(3, ((Spinner) screen.findViewById(R.id.pauseLengthSpnr)).getSelectedItemPosition());
        assertEquals("(555) 010-0123", ((EditText) screen.findViewById(R.id.testCallEdtTxtVw)).getText().toString());
        ((EditText) screen.findViewById(R.id.testCallEdtTxtVw)).setText("");
        // Leaving the test call field empty makes the stored number fall back to (555) 010-0100,
        // which the wait below checks.
        screen.onBackPressed();
        settings.pause().stop().destroy();
        TestSupport.Await(() -> "(555) 010-0100".equals(TestSupport.StoredPref().getTestCallNum()));

        // CALL_PHONE is granted up front so that the GETS button places the call without asking
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.frequentTestCallLayout).performClick();
        // Tapping the frequent test call entry turns on the auto GETS switch, and the test waits
        // for that before it presses GETS.
        TestSupport.Await(() -> ((Switch) activity.findViewById(R.id.autoGetsSwch)).isChecked());
        activity.findViewById(R.id.getsBtn).performClick();
        // The dial URI must begin with "tel: +1" and the chosen access number, then a run of pause
        // commas, then PIN 4321 and a comma.
        assertTrue(NextCall().getData().toString().startsWith("tel: +18776464387,,,,4321,"));
        // The speaker switch saved earlier makes the call turn on the speakerphone.
        assertTrue(((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    }

    // J12: a new user sent to Settings from service selection types a PIN and test number; "test call" asks the permissions, goes back, places the GETS test call to that number and logs it.
    @Test
    public void TestCallButtonPlacesAndLogsTestCall() throws Exception {
        // A default row is inserted first, so the main screen finds stored preferences and opens
        // no disclaimer. The insert runs off the main thread because Room rejects database work
        // there by default.
        TestSupport.OffMain(() -> { DBPref.GetInstance(app).dao().Insert(new PrefEntity()); return null; });
        ActivityController<TabbedActivity> main = TestSupport.StartMain();
        // With this default row, tapping the test call entry and then GETS shows a dialog. Its
        // positive button starts Settings, and that intent is kept so Settings opens with the same
        // extras.
        main.get().findViewById(R.id.frequentTestCallLayout).performClick();
        TestSupport.Await(() -> main.get().findViewById(R.id.getsBtn) != null);
        main.get().findViewById(R.id.getsBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The main activity is only stopped, not destroyed, so it can be restarted once Settings
        // finishes.
        main.pause().stop();

        ActivityController<SubmenuActivity> settings = OpenSettings(opened);
        SubmenuActivity screen = settings.get();
        ((EditText) screen.findViewById(R.id.pinEdtTxtVw)).setText("1234");
        ((EditText) screen.findViewById(R.id.testCallEdtTxtVw)).setText("(555) 010-0177");
        // The test call button requests CALL_PHONE, READ_CONTACTS and MODIFY_AUDIO_SETTINGS, in
        // that order, under request code 2001.
        screen.findViewById(R.id.testCallBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2001, request.requestCode);
        String[] asked = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.MODIFY_AUDIO_SETTINGS};
        assertArrayEquals(asked, request.requestedPermissions);

        // Robolectric shows no permission dialog, so the grants are set in the shadow and the
        // result is delivered by hand. With every permission granted, the screen finishes.
        shadowOf(app).grantPermissions(asked);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        screen.onRequestPermissionsResult(2001, asked, granted);
        assertTrue(screen.isFinishing());
        settings.pause().stop().destroy();
        // The test call is placed only after the main activity is back, so it is restarted and
        // resumed before NextCall looks for the intent.
        main.restart().resume();

        Intent call = NextCall();
        // The dial URI must end with the PIN and then the typed number, each after a comma, and
        // the URI doubles as the failure message.
        assertTrue(call.getData().toString(), call.getData().toString().endsWith(",1234,(555) 010-0177"));
        LiveData<List<CallLogEntity>> logs = DBCallLog.GetInstance(app).CallLogDAO().GetAll();
        // Room's LiveData runs its query only while it is observed, so an empty observer is
        // attached before waiting for the first log row.
        logs.observeForever(list -> { });
        TestSupport.Await(() -> logs.getValue() != null && !logs.getValue().isEmpty());
        CallLogEntity logged = logs.getValue().get(0);
        assertEquals(Arrays.asList("WPS/GETS Test Call", "Work", "(555) 010-0177"), Arrays.asList(logged.getName(), logged.getType(), logged.getDialedNum()));
        // The typed number is also saved as the stored test call number.
        TestSupport.Await(() -> "(555) 010-0177".equals(TestSupport.StoredPref().getTestCallNum()));
    }

    private ActivityController<SubmenuActivity> OpenSettings() throws InterruptedException {
        // SubmenuActivity picks its screen from the "TAG" extra, and the settings title string
        // selects the Settings fragment.
        return OpenSettings(new Intent(app, SubmenuActivity.class).putExtra("TAG", app.getString(R.string.settingSubTxt)));
    }

    private ActivityController<SubmenuActivity> OpenSettings(Intent intent) throws InterruptedException {
        ActivityController<SubmenuActivity> controller = Robolectric.buildActivity(SubmenuActivity.class, intent).setup();
        // The tests read and click row 1, so this waits until the access number list holds more
        // than one row.
        TestSupport.Await(() -> ((ListView) controller.get().findViewById(R.id.accessNumListVw)).getChildCount() > 1);
        return controller;
    }

    /** The next ACTION_CALL the app started, waiting for it while the main looper runs. */
    private Intent NextCall() throws InterruptedException {
        // A one-element array lets the lambda pass the found intent back out.
        Intent[] call = new Intent[1];
        TestSupport.Await(() -> {
            // Each pass drains every started intent and discards the ones that are not calls, so
            // if several calls were started the last one is returned.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CALL.equals(next.getAction())) call[0] = next;
            }
            return call[0] != null;
        });
        return call[0];
    }
}
