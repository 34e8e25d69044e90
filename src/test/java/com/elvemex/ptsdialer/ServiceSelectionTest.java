/*
 * Covers the service selection screen opened from the dialpad's call button. It checks what the
 * screen shows for a number, where its links lead, and the calls and log rows its GETS, WPS + GETS
 * and WPS buttons produce. Each test edits the field pref, and Open stores it in the preference
 * database before the activity starts. Changes made after that go through
 * SettingsFragment.GetPref. Calls are checked through intents recorded by the application shadow,
 * and log rows through AwaitLogs.
 */
package com.elvemex.ptsdialer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Activities.SubmenuActivity;
import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Fragments.Submenus.HelpFragment;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Models.AccessNumber;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.CallLog.DBCallLog;
import com.elvemex.ptsdialer.Rooms.Preference.DBPref;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceSelectionTest {
    /**
     * NUM is both the typed number and Jane Doe's stored number, written exactly alike because the
     * provider compares strings exactly.
     */
    private static final String NUM = "(555) 123-4567";
    private final Application app = ApplicationProvider.getApplicationContext();
    private PrefEntity pref;
    private TabbedActivity activity;

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        FakeContactsProvider.AddPhone(1, "Jane Doe", NUM, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        // READ_CONTACTS is granted up front, so looking up the number's contact name needs no
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        pref = new PrefEntity();
        pref.setPin("123456");
        // AUTO with list index 0 means the access number is chosen by carrier at dial time.
        pref.setAccessNumber(new AccessNumber("AUTO", "By carrier", 0));
    }

    // J5: service selection shows the contact and the three services; the auto-PIN switch is saved and its label flips.
    @Test
    public void ShowsContactAndSavesAutoPinSwitch() throws Exception {
        Open(NUM);

        assertEquals(NUM, Text(R.id.phoneNumLbl));
        assertEquals("Jane Doe (Work)", Text(R.id.contactNameLbl));
        for (int id : new int[]{R.id.getsBtn, R.id.wpsNGetsBtn, R.id.wpsBtn}) assertTrue(activity.findViewById(id).isShown());
        Switch autoPin = activity.findViewById(R.id.autoGetsSwch);
        // The switch starts on because a new PrefEntity has auto-PIN on, which is also what Open
        // waits for.
        assertTrue(autoPin.isChecked());

        autoPin.performClick();
        // The click updates the label and the in-memory preference at once, while the database
        // write lands later, hence the Await on StoredPref.
        assertTrue(Text(R.id.autoGetsSwitchOnOffLabel).contains("OFF"));
        assertFalse(SettingsFragment.GetPref().getAutoDialGetsPin());
        TestSupport.Await(() -> !TestSupport.StoredPref().getAutoDialGetsPin());
        autoPin.performClick();
        assertTrue(Text(R.id.autoGetsSwitchOnOffLabel).contains("ON"));
        TestSupport.Await(() -> TestSupport.StoredPref().getAutoDialGetsPin());
    }

    // J5: tapping the number returns to the keypad with that number to edit (here opened from the contacts tab).
    @Test
    public void NumberTapReturnsToKeypadWithIt() throws Exception {
        // Start alone opens the dialpad without service selection, so the contacts tab can drive
        // the flow.
        Start();
        ((BottomNavigationView) activity.findViewById(R.id.botNavVw)).setSelectedItemId(R.id.contactTab);
        // Contact 1 has only one number, so the pick goes straight to service selection and the
        // keypad field stays empty.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Text(R.id.phoneNumEditTxt));

        activity.findViewById(R.id.phoneNumLbl).performClick();
        // idleFor advances the clock 300 ms so delayed work from the tap runs; after that the
        // fragment is gone and the field holds NUM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SERVICE_SELECTION"));
        assertEquals(NUM, Text(R.id.phoneNumEditTxt));
    }

    // J5: with no PIN both GETS-based buttons show an alert whose positive button opens Settings; nothing is dialed.
    @Test
    public void EmptyPinAlertLeadsToSettings() throws Exception {
        // The empty PIN is set before Open stores the preference, so the screen sees it from the
        // start.
        pref.setPin("");
        Open(NUM);
        // CALL_PHONE is granted, so a missing call can only come from the PIN check and not from a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);

        for (int id : new int[]{R.id.getsBtn, R.id.wpsNGetsBtn}) {
            activity.findViewById(id).performClick();
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            // The positive button leads to SubmenuActivity with the settings title as its TAG
            // extra.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(SubmenuActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(app.getString(R.string.settingSubTxt), next.getStringExtra("TAG"));
            // No further start is recorded, so no call intent followed the alert.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    // J5: on a Pixel the auto-PIN switch is forced on and disabled, even if stored off; the info button toggles the tooltip.
    @Test
    public void PixelForcesAutoPinOnAndTooltipToggles() throws Exception {
        // Build.MODEL is a static final field, so ReflectionHelpers sets it directly for this
        // test.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel 7");
        // The stored value is off, so Open does not wait for "ON"; the test waits itself until the
        // model check has switched it on.
        pref.setAutoDialGetsPin(false);
        Open(NUM);
        TestSupport.Await(() -> Text(R.id.autoGetsSwitchOnOffLabel).contains("ON"));

        Switch autoPin = activity.findViewById(R.id.autoGetsSwch);
        assertTrue(autoPin.isChecked());
        assertFalse(autoPin.isEnabled());
        assertEquals(app.getString(R.string.disabledAutoPinInfoTooltipTxt), Text(R.id.tooltipTxtVw));

        activity.findViewById(R.id.autoPinInfoImgBtn).performClick();
        // The tooltip and the issues label take turns, with each click showing one and hiding the
        // other.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tooltipTxtVw).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.issuesLbl).getVisibility());
        activity.findViewById(R.id.autoPinInfoImgBtn).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tooltipTxtVw).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.issuesLbl).getVisibility());
    }

    // J5: an unknown number offers "add contact", which opens the insert-contact screen; the new contact is then shown, and one saved without a number leaves the screen as it was.
    @Test
    public void AddContactOpensInsertScreenAndShowsNewContact() throws Exception {
        // This number has no contact row, so no name is shown and the add-contact option is
        // offered.
        Open("(555) 987-6543");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.contactNameLbl).getVisibility());

        activity.findViewById(R.id.addContactConstLayout).performClick();
        ShadowActivity.IntentForResult insert = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.intent.getAction());
        assertEquals("(555) 987-6543", insert.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // 1002 is the request code expected for the insert screen, distinct from the picker's
        // 1001.
        assertEquals(1002, insert.requestCode);

        shadowOf(activity).receiveResult(insert.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 8)));
        // Contact 8 has no rows, so the name label stays hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.contactNameLbl).getVisibility());

        // The row is added before the second result, so the lookup for contact 7 finds John Roe.
        FakeContactsProvider.AddPhone(7, "John Roe", "(555) 987-6543", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        shadowOf(activity).receiveResult(insert.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("John Roe (Mobile)", Text(R.id.contactNameLbl));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contactNameLbl).getVisibility());
    }

    // J5: "having issues" opens Help, which expands that section.
    @Test
    public void HavingIssuesOpensHelpAtThatSection() throws Exception {
        HelpFragment.SetShouldScrollTo(false);
        Open(NUM);

        activity.findViewById(R.id.issuesLbl).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.helpSubTxt), help.getStringExtra("TAG"));
        // The Help submenu is built from the intent the click produced, so its TAG decides which
        // page opens.
        SubmenuActivity submenu = Robolectric.buildActivity(SubmenuActivity.class, help).setup().get();
        // 200 ms of clock lets the delayed expansion of the having-issues section run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(View.VISIBLE, submenu.findViewById(R.id.havingIssuesExpLL).getVisibility());
    }

    // J6: GETS dials the access number by carrier, pauses, PIN and number, forces the speaker on and logs the call in UTC.
    @Test
    public void GetsCallDialsLogsAndForcesSpeaker() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kiritimati is 14 hours ahead of UTC, so a date logged in local time could not equal
        // UtcNow. The finally block restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            pref.setIsSpeakerOn(true);
            // Verizon makes AUTO choose 7106274387.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Verizon");
            Open(NUM);
            shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
            // The time is read before and after the click, and the logged date must equal one of
            // them, which tolerates a second boundary in between.
            String before = UtcNow();

            activity.findViewById(R.id.getsBtn).performClick();

            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The data string begins "tel: " with a space, and NUM appears exactly as typed.
            assertEquals("tel: 7106274387,,123456," + NUM, call.getDataString());
            // isSpeakerOn in the stored preference makes the call turn the speakerphone on.
            assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
            CallLogEntity log = AwaitLogs(1).get(0);
            assertEquals("Jane Doe", log.getName());
            assertEquals("Work", log.getType());
            // The log keeps the full dial string as destination and the typed number as dialed
            // number; service 0 is GETS.
            assertEquals("7106274387,,123456," + NUM, log.getDestNum());
            assertEquals(NUM, log.getDialedNum());
            assertEquals(0, log.getService());
            assertTrue(log.getDate(), log.getDate().equals(before) || log.getDate().equals(UtcNow()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // J6: WPS dials *272 and the number; a set access number is used as is; no speaker unless set.
    @Test
    public void WpsAndSetAccessNumberDialWithoutSpeaker() throws Exception {
        // A fixed access number with index 1 is dialed as stored, whatever the carrier.
        pref.setAccessNumber(new AccessNumber("ATT", "8776464387", 1));
        // Pause length 6 produces three commas in the WPS + GETS string.
        pref.setPauseLength(6);
        Open(NUM);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);

        activity.findViewById(R.id.wpsBtn).performClick();
        // WPS ignores the access number and the PIN and dials "*272" followed by NUM.
        assertEquals("tel: *272" + NUM, shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.wpsNGetsBtn).performClick();
        assertEquals("tel: *2728776464387,,,123456," + NUM, shadowOf(app).getNextStartedActivity().getDataString());
        // The speaker stays off because this preference leaves isSpeakerOn at its default.
        assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        // Each of the two calls wrote its own log row.
        assertEquals(2, AwaitLogs(2).size());
    }

    // J6: without CALL_PHONE the call asks for it, and a grant places the call.
    @Test
    public void CallPermissionAskedThenCallPlaced() throws Exception {
        Open(NUM);

        activity.findViewById(R.id.getsBtn).performClick();
        // Without CALL_PHONE the click requests it. The shadow records that request as a started
        // activity with the permission action, and no call follows.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is passed with the same request code the activity used, so the pending call
        // is placed.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, AwaitLogs(1).size());
    }

    // J6 rule (InsertCallLog): with masking on, a PIN of more than 3 characters is masked in the log, not in the dial string.
    @Test
    public void MaskedPinInCallLog() throws Exception {
        Open(NUM);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Masking is switched on in the in-memory preference, which the next click reads.
        SettingsFragment.GetPref().setMaskPin(true);

        activity.findViewById(R.id.getsBtn).performClick();
        // The dial string carries the full PIN even with masking on.
        assertEquals("tel: 8776464387,,123456," + NUM, shadowOf(app).getNextStartedActivity().getDataString());
        AwaitLogs(1);
        // A four-character PIN shows masking at exactly four characters.
        SettingsFragment.GetPref().setPin("1234");
        activity.findViewById(R.id.getsBtn).performClick();

        List<String> logged = new ArrayList<>();
        for (CallLogEntity log : AwaitLogs(2)) logged.add(log.getDestNum());
        // Traced: "123456" keeps "12" and masks four characters with "•", while "1234" is masked
        // whole. Row order is not assumed, so both strings are looked for with contains.
        assertTrue(logged.toString(), logged.contains("8776464387,,12\u2022\u2022\u2022\u2022," + NUM));
        assertTrue(logged.toString(), logged.contains("8776464387,,\u2022\u2022\u2022\u2022," + NUM));
    }

    /** Starts with the stored preference and opens service selection for the number with the call button. */
    private void Open(String number) throws Exception {
        Start();
        ((TextView) activity.findViewById(R.id.phoneNumEditTxt)).setText(number);
        activity.findViewById(R.id.callBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only with auto-PIN on is there an "ON" label to wait for; otherwise the caller waits as
        // it needs.
        if (!pref.getAutoDialGetsPin()) return;
        TestSupport.Await(() -> Text(R.id.autoGetsSwitchOnOffLabel).contains("ON"));
    }

    private void Start() throws Exception {
        // The insert runs through OffMain and finishes before StartMain, so the activity loads
        // this preference.
        TestSupport.OffMain(() -> { DBPref.GetInstance(app).dao().Insert(pref); return null; });
        activity = TestSupport.StartMain().get();
    }

    private String Text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<CallLogEntity> AwaitLogs(int count) throws Exception {
        LiveData<List<CallLogEntity>> logs = DBCallLog.GetInstance(app).CallLogDAO().GetAll();
        // The empty observer keeps the LiveData active, which makes Room run the query and refresh
        // it on each insert.
        logs.observeForever(list -> { });
        // Waits for the exact count rather than at least that many rows.
        TestSupport.Await(() -> logs.getValue() != null && logs.getValue().size() == count);
        return logs.getValue();
    }

    private static String UtcNow() {
        // The same pattern as the app's log dates, such as "03/01/24 09:00:00 AM", formatted in
        // UTC.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
