/*
 * Checks what the main screen does at start, depending on whether a preference row is stored. With
 * no row, it shows the dialpad and the default test call number and starts the disclaimer. With a
 * stored row, it loads that row and starts nothing else.
 */
package com.elvemex.ptsdialer;

import android.content.Intent;
import android.widget.TextView;

import com.elvemex.ptsdialer.Activities.SplashScreenActivity;
import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.DialpadFragment;
import com.elvemex.ptsdialer.Rooms.Preference.DBPref;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
    }

    // J1: the first run opens the dialpad tab, loads the defaults and opens the disclaimer.
    @Test
    public void FirstRunOpensDialpadAndDisclaimer() throws Exception {
        TabbedActivity activity = TestSupport.StartMain().get();

        // The dialpad fragment is looked up by its tag "DIALPAD".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("DIALPAD") instanceof DialpadFragment);
        // The expected label is the test call number of a newly built PrefEntity, so the check
        // follows whatever default that class holds.
        assertEquals(new PrefEntity().getTestCallNum(), ((TextView) activity.findViewById(R.id.frequentTestCallNumberLbl)).getText().toString());
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    // J1: with a stored row, its values are loaded and no disclaimer opens.
    @Test
    public void StoredPreferenceIsLoaded() throws Exception {
        PrefEntity stored = new PrefEntity();
        stored.setPin("4321");
        // The row is inserted off the main thread before the activity starts, so the start finds
        // it already stored.
        TestSupport.OffMain(() -> { DBPref.GetInstance(androidx.test.core.app.ApplicationProvider.getApplicationContext()).dao().Insert(stored); return null; });

        TabbedActivity activity = TestSupport.StartMain().get();

        assertEquals("4321", SettingsFragment.GetPref().getPin());
        // The single inserted row is expected to come back with id 1.
        assertEquals(1L, SettingsFragment.GetPref().getId());
        // No started activity means no disclaimer opened.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
