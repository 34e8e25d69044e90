/*
 * Helpers for the tests: they reset the app's static state through reflection, wait on the main
 * looper, run Room queries on another thread and start the main screen once its preference is
 * loaded. ResetApp must run before each test, because the singletons would otherwise keep pointing
 * at the previous test's databases.
 */
package com.elvemex.ptsdialer;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.ServiceSelectionFragment;
import com.elvemex.ptsdialer.Rooms.CallLog.DBCallLog;
import com.elvemex.ptsdialer.Rooms.Preference.DBPref;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests. The app's static state outlives a test while its files do not, so each
 * test starts with ResetApp.
 */
public class TestSupport {

    public static void ResetApp() throws Exception {
        // Nulling the instances makes the next GetInstance build new databases on the new test's
        // files.
        SetStatic(DBPref.class, "instance", null);
        SetStatic(DBCallLog.class, "instance", null);
        SettingsFragment.SetPref(null);
        ServiceSelectionFragment.SetIsTestCalling(false);
        ServiceSelectionFragment.SetPhoneNumToEdit("");
        SetStatic(ServiceSelectionFragment.class, "_pref", null);
        SetStatic(TabbedActivity.class, "shouldExpandDialpad", false);
        // Clears the permissions already asked for, so each test sees its first-time permission
        // requests again.
        SetStatic(com.elvemex.andro.Services.Utils.class, "firstTimeRequests", new java.util.ArrayList<String>());
        // Empties the fake provider, so the contacts from SetUp are the only ones.
        FakeContactsProvider.Clear();
    }

    public static void SetStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields are private; a renamed field fails here with NoSuchFieldException.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void Await(BooleanSupplier condition) throws InterruptedException {
        // 500 tries with a 10 ms sleep gives about five seconds, plus the time the looper takes to
        // idle.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        // One last check after the loop, so a condition that becomes true on the final idle still
        // passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Room refuses queries on the main thread, so a test's own DAO calls run on another one. */
    public static <T> T OffMain(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        new Thread(task).start();
        // get() blocks until the thread finishes and wraps any failure in an ExecutionException.
        return task.get();
    }

    /** The preference row stored in PrefDB, read off the main thread. */
    public static PrefEntity StoredPref() {
        try {
            return OffMain(() -> DBPref.GetInstance(ApplicationProvider.getApplicationContext()).dao().Get());
        } catch (Exception ex) {
            // Turns the checked exceptions into a test failure, so callers need no throws clause.
            throw new AssertionError(ex);
        }
    }

    /** Starts the main screen as the launcher does and waits until the preference is loaded. */
    public static ActivityController<TabbedActivity> StartMain() throws InterruptedException {
        ActivityController<TabbedActivity> controller = Robolectric.buildActivity(TabbedActivity.class).setup();
        // Waiting here gives tests a loaded preference when they start.
        Await(() -> SettingsFragment.GetPref() != null);
        return controller;
    }
}
