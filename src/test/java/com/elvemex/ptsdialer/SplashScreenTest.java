/*
 * Checks the first-run disclaimer. The intent that the main screen starts on a fresh run is
 * replayed into SplashScreenActivity. The test then inspects the dialog, the access number the
 * splash puts in memory and in the database, and whether its one button finishes the activity.
 */
package com.elvemex.ptsdialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Activities.SplashScreenActivity;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Models.AccessNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
    }

    // J2: the disclaimer has one button that closes it, and stores access number 0 (AUTO) as selected.
    @Test
    public void DisclaimerStoresAutoAccessNumberAndCloses() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The disclaimer intent is taken from the shadow application, so the splash is built with
        // the same extras that the main screen gave it.
        Intent disclaimer = shadowOf(TestSupport.StartMain().get().getApplication()).getNextStartedActivity();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, disclaimer).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive and neutral buttons are hidden, leaving only the negative one.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        AccessNumber selected = SettingsFragment.GetPref().getAccessNumber();
        assertEquals("AUTO", selected.GetCarrier());
        // The selected number must equal the first entry of accessnumValues, paired with carrier
        // AUTO and index 0.
        assertEquals(context.getResources().getStringArray(R.array.accessnumValues)[0], selected.GetNumber());
        assertEquals(0, selected.GetListIndex());
        // The in-memory preference is set at once, but the database row may appear later, so the
        // test waits before reading it.
        TestSupport.Await(() -> TestSupport.StoredPref() != null);
        assertEquals("AUTO", TestSupport.StoredPref().getAccessNumber().GetCarrier());
        assertEquals(0, TestSupport.StoredPref().getAccessNumber().GetListIndex());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted before the test checks that the
        // splash is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
