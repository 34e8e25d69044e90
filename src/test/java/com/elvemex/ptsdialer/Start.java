/*
 * Prints what a user sees on first launch. It builds TabbedActivity from the package's launcher
 * intent and lets posted work run. It then walks the view tree printing visible text, and finally
 * names the activity the app starts next, if any.
 */
package com.elvemex.ptsdialer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Activities.TabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -B -q test -Dtest=Start). It does the host's part under Robolectric: it
 * opens the app as the launcher does and prints the texts that the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        Context context = ApplicationProvider.getApplicationContext();
        // The intent comes from the package manager, so the activity starts with the same action
        // and category that a launcher uses.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class, launcher).setup().get();
        // Idling lets work posted during setup fill in the screen before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getLocalClassName() + " ==");
        PrintTexts(activity.getWindow().getDecorView());

        // On a first run the app opens the disclaimer over this screen.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        // next is null when nothing was started, as on a run that already has a stored preference
        // row.
        if (next != null) System.out.println("== then opens " + next.getComponent().getShortClassName() + " ==");
    }

    private static void PrintTexts(View view) {
        // A hidden or off-screen view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        // Buttons and other TextView subclasses are printed too, and empty texts are skipped.
        // Children are visited depth-first in their layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PrintTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
