/*
 * Robolectric tests that run the andro helper library against real Android classes under shadows.
 * Each test starts from TestSupport.ResetApp and advances the main looper by hand wherever the
 * code under test posts work. Tests that change global state, such as the default time zone or
 * Build.VERSION.SDK_INT, restore it in a finally block so later tests see the real values.
 */
package com.elvemex.ptsdialer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.elvemex.andro.Abstracts.AJob;
import com.elvemex.andro.Abstracts.Inheritors.EditTexter;
import com.elvemex.andro.Abstracts.Inheritors.Fragmentor;
import com.elvemex.andro.Abstracts.Inheritors.Jobber;
import com.elvemex.andro.Abstracts.Inheritors.TxtFormattor;
import com.elvemex.andro.Interfaces.IPermissionChanged;
import com.elvemex.andro.Models.FragmentBuilder;
import com.elvemex.andro.Models.PermissionBuilder;
import com.elvemex.andro.Services.Utils;
import com.elvemex.ptsdialer.Activities.SubmenuActivity;
import com.elvemex.ptsdialer.Fragments.Submenus.PrivacyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroLibraryTest {

    /** The job class a scheduled job names; it never runs here. */
    public static class IdleJob extends JobService {
        @Override public boolean onStartJob(JobParameters params) { return false; }
        @Override public boolean onStopJob(JobParameters params) { return false; }
    }

    /** Keeps the enter animation that its transaction hands it. */
    public static class AnimatedPrivacyFragment extends PrivacyFragment {
        /**
         * Stays zero until the fragment manager calls onCreateAnimation for an enter transition.
         */
        int enterAnim;
        @Override public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
            if (enter) enterAnim = nextAnim;
            // Delegates, so the fragment behaves like a plain PrivacyFragment apart from recording
            // the id.
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
    }

    // J18: encrypted texts differ from the plain text and decrypt back on the same instance.
    @Test
    public void EncryptTextRoundTrip() throws Exception {
        Utils utils = new Utils(app);
        String first = utils.EncryptText("4321");
        String second = utils.EncryptText("PIN 9876");

        // Only the first ciphertext is compared with its input; the second is checked only through
        // its decryption.
        assertNotEquals("4321", first);
        assertEquals("4321", utils.DecryptText(first));
        assertEquals("PIN 9876", utils.DecryptText(second));
    }

    // J18: Jobber schedules a job with its extras and timing, and cancels it once; after a restart new ids pass the pending ones; below API 24 a cancel cancels.
    @Test
    public void JobberCreatesAndCancelsJob() throws Exception {
        // JOB_ID is reset so that the ids this test gets do not depend on jobs that earlier tests
        // created.
        TestSupport.SetStatic(AJob.class, "JOB_ID", 0);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Bundle param = new Bundle();
        param.putString("number", "5550100");
        Jobber jobber = new Jobber();

        // Expected timing: a 5000 ms delay gives a minimum latency of 5000 and a maximum execution
        // delay of 15000, and the delay is also stored as executionTime.
        int id = jobber.CreateJob(app, 5000, "sync", true, IdleJob.class, param);
        // The other overload takes an explicit executionTime. The check below expects it stored as
        // 42, not derived from the 1000 ms delay.
        int spotId = jobber.CreateJob(app, 1000, "spot", IdleJob.class, param, 42L);

        List<JobInfo> pending = scheduler.getAllPendingJobs();
        assertEquals(2, pending.size());
        JobInfo job = scheduler.getPendingJob(id);
        assertEquals(5000, job.getMinLatencyMillis());
        assertEquals(15000, job.getMaxExecutionDelayMillis());
        assertEquals("5550100", job.getExtras().getString("number"));
        assertEquals("sync", job.getExtras().getString("jobName"));
        assertEquals(5000L, job.getExtras().getLong("executionTime"));
        assertTrue(job.getExtras().getBoolean("Reschedule"));
        assertEquals(42L, scheduler.getPendingJob(spotId).getExtras().getLong("executionTime"));

        // Resetting JOB_ID again acts like a process restart while two jobs are still pending.
        // Scheduling with an existing id would replace that job, so a count of 3 shows that the
        // new job took a fresh id.
        TestSupport.SetStatic(AJob.class, "JOB_ID", 0);
        int restartedId = jobber.CreateJob(app, 1000, "restarted", false, IdleJob.class, param);
        assertEquals(3, scheduler.getAllPendingJobs().size());

        // The first cancel of a pending id reports true and removes the job; a second cancel of
        // the same id reports false.
        assertTrue(jobber.CancelJob(app, id));
        assertNull(scheduler.getPendingJob(id));
        assertEquals(2, scheduler.getAllPendingJobs().size());
        assertFalse(jobber.CancelJob(app, id));

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 23 to take the pre-24 path of CancelJob, and it is restored in
        // finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertTrue(jobber.CancelJob(app, restartedId));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The job is checked after the restore, so the test proves that the job was really
        // removed, not only that the call returned true.
        assertNull(scheduler.getPendingJob(restartedId));
    }

    // J18: EditTexter shows the keyboard after its delay and hides it again.
    @Test
    public void EditTexterShowsAndHidesKeyboard() {
        // setup drives the activity to the resumed state, so the field can take focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditTexter texter = new EditTexter(activity);

        // With a 200 ms delay, idling 199 ms must leave the keyboard hidden and one more
        // millisecond must show it, which pins the delay exactly.
        texter.ShowKeyboard(field, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(field.hasFocus());

        // Called with a null argument, which must still close the keyboard.
        texter.HideKeyboard(null);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    // J18: Fragmentor.Replace(builder) puts the fragment in the container under its tag with the builder's animation, on the back stack only when asked.
    @Test
    public void FragmentorReplacesWithBuilder() {
        // Started with the about-screen TAG only to obtain a SubmenuActivity that has the submenu
        // fragment container.
        Intent intent = new Intent(app, SubmenuActivity.class).putExtra("TAG", app.getString(R.string.aboutSubTxt));
        SubmenuActivity activity = Robolectric.buildActivity(SubmenuActivity.class, intent).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        AnimatedPrivacyFragment privacy = new AnimatedPrivacyFragment();
        new Fragmentor(fm).Replace(new FragmentBuilder(R.id.submenuFragmentContainer, privacy).SetTag("privacy").SetAddToBackStack(true));
        // Fragment transactions commit asynchronously, so the main looper is idled before the
        // manager is queried.
        shadowOf(Looper.getMainLooper()).idle();

        // The enter animation recorded by the subclass must be the platform slide_in_left
        // resource.
        assertEquals(android.R.anim.slide_in_left, privacy.enterAnim);
        assertSame(privacy, fm.findFragmentById(R.id.submenuFragmentContainer));
        assertSame(privacy, fm.findFragmentByTag("privacy"));
        assertEquals(1, fm.getBackStackEntryCount());
        assertEquals("privacy", fm.getBackStackEntryAt(0).getName());

        PrivacyFragment plain = new PrivacyFragment();
        // No tag and no back-stack flag: this replace must not add an entry, so the count stays at
        // 1.
        new Fragmentor(fm).Replace(new FragmentBuilder(R.id.submenuFragmentContainer, plain));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(plain, fm.findFragmentById(R.id.submenuFragmentContainer));
        assertEquals(1, fm.getBackStackEntryCount());
    }

    // J18: CompleteToPhoneNumber formats national; with valid=true an invalid number throws.
    @Test
    public void CompleteToPhoneNumberFormatsAndValidates() throws Exception {
        TxtFormattor formattor = new TxtFormattor();

        assertEquals("(650) 253-0000", formattor.CompleteToPhoneNumber("+1 650 253 0000", true, "US"));
        // The validation flag differs between the first two calls, so a valid number formats the
        // same either way.
        assertEquals("(650) 253-0000", formattor.CompleteToPhoneNumber("6502530000", false, "US"));
        // When validation is off, an input too short to be a full number comes back unchanged.
        assertEquals("123", formattor.CompleteToPhoneNumber("123", false, "US"));
        assertThrows(Exception.class, () -> formattor.CompleteToPhoneNumber("123", true, "US"));
    }

    // J13, J18: CreateClickableArea drops the tags and spans the text between them, also for equal tags of two characters.
    @Test
    public void CreateClickableAreaSpansTaggedText() {
        TextView view = new TextView(app);
        // Trace: in "hi @@ab@@ x" the tags start at indexes 3 and 7; once both are removed, the
        // span must cover indexes 3 to 5 of "hi ab x".
        new TxtFormattor().CreateClickableArea(() -> { }, "hi @@ab@@ x", "@@", "@@", 0, view);

        Spanned text = (Spanned) view.getText();
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("hi ab x", text.toString());
        assertEquals("ab", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
    }

    // J18: the date helper uses the given format and time zone; the bundle helper keeps String/Integer/Long/Boolean only.
    @Test
    public void DateAndBundleHelpers() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // The default zone is set to New York so that a helper falling back to the default
            // would give a different offset. Tokyo and UTC have no daylight saving, so +0900 and
            // +0000 hold on any day.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("+0900", Utils.GetCurrentDateString("Z", "Asia/Tokyo"));
            assertEquals("+0000", Utils.GetCurrentDateString("Z", "UTC"));
        } finally {
            TimeZone.setDefault(saved);
        }

        Bundle raw = new Bundle();
        raw.putString("s", "text");
        raw.putInt("i", 7);
        raw.putLong("l", 8L);
        raw.putBoolean("b", true);
        raw.putDouble("d", 1.5);
        raw.putStringArray("a", new String[]{"x"});
        // Six entries go in; the double and the string array are expected to be dropped, which
        // leaves 4.
        PersistableBundle persisted = Utils.BundleToPersistableBundle(raw);

        assertEquals(4, persisted.size());
        assertEquals("text", persisted.getString("s"));
        assertEquals(7, persisted.getInt("i"));
        assertEquals(8L, persisted.getLong("l"));
        assertTrue(persisted.getBoolean("b"));
    }

    // Rule: PermissionValidation approves when granted, asks the first time, reports do-not-ask-again after.
    @Test
    public void PermissionValidationRule() throws Exception {
        // Started on the privacy submenu; the activity is needed only to request permissions.
        Intent intent = new Intent(app, SubmenuActivity.class).putExtra("TAG", app.getString(R.string.privacySubTxt));
        SubmenuActivity activity = Robolectric.buildActivity(SubmenuActivity.class, intent).setup().get();
        // Single-element arrays act as mutable counters that the anonymous listener can update.
        int[] approved = {0}, denied = {0};
        IPermissionChanged listener = new IPermissionChanged() {
            @Override public void OnApproved() { approved[0]++; }
            @Override public void OnDoNotAgainDenied() { denied[0]++; }
        };

        // CALL_PHONE is granted first, so validation must approve without requesting anything,
        // which the null last request confirms.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Utils.PermissionValidation(new PermissionBuilder().SetActivity(activity).SetPermission(Manifest.permission.CALL_PHONE).SetRequestCode(7).SetOnPermissionChanged(listener));
        assertEquals(1, approved[0]);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionBuilder contacts = new PermissionBuilder().SetActivity(activity).SetPermission(Manifest.permission.READ_CONTACTS).SetOnPermissionChanged(listener);
        // READ_CONTACTS is not granted, so this first attempt must request it with code 8 and
        // report no denial yet.
        Utils.PermissionValidation(contacts.SetRequestCode(8));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        assertEquals(8, request.requestCode);
        assertEquals(0, denied[0]);

        // A second attempt on the still ungranted permission must count as do-not-ask-again. No
        // new request is made, so the last request still carries code 8, not 9.
        Utils.PermissionValidation(contacts.SetRequestCode(9));
        assertEquals(1, denied[0]);
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(1, approved[0]);
    }
}
