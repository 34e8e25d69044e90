/*
 * Opens the Help, Privacy and About screens through SubmenuActivity and checks their contents. The
 * Help tests toggle answers and follow links. They then advance the main looper clock with IdleFor
 * and call computeScroll to settle smooth scrolls before reading scrollY. HelpFragment's static
 * scroll-to flag is reset before each test, because one test turns it on and the flag would
 * otherwise carry over.
 */
package com.elvemex.ptsdialer;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Activities.SubmenuActivity;
import com.elvemex.ptsdialer.Fragments.Submenus.HelpFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubmenuScreensTest {

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
        // With the flag off, Help does not expand the having issues section by itself.
        HelpFragment.SetShouldScrollTo(false);
    }

    /**
     * The "TAG" extra carries the submenu title, and SubmenuActivity also uses that title as the
     * fragment's tag, so the tests find the fragment with the same string.
     */
    private static SubmenuActivity OpenSubmenu(int titleRes) {
        Context context = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(context, SubmenuActivity.class).putExtra("TAG", context.getString(titleRes));
        SubmenuActivity activity = Robolectric.buildActivity(SubmenuActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Moves the main looper clock forward and runs delayed posts that fall due, so animations and
     * delayed expands can finish.
     */
    private static void IdleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // J13: a question header toggles its answer open and closed again; opened, it scrolls only as far as the answer's end, also when laid out twice.
    @Test
    public void HelpQuestionTogglesAnswer() {
        SubmenuActivity activity = OpenSubmenu(R.string.helpSubTxt);
        // The Help fragment's root view is the ScrollView whose scrollY the test checks.
        ScrollView scrollView = (ScrollView) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.helpSubTxt)).getView();
        View answer = activity.findViewById(R.id.aboutGetsExpLL);

        assertEquals(View.GONE, answer.getVisibility());
        activity.findViewById(R.id.aboutGetsTxtVw).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        // A short idle followed by a forced relayout checks that a second layout does not push the
        // scroll past the answer's end.
        IdleFor(20);
        answer.requestLayout();
        IdleFor(1000);
        scrollView.computeScroll(); // the frame draw that ends the smooth scroll; Robolectric draws none
        // The target is the answer's bottom minus the viewport height, never below 0. For example,
        // a bottom of 900 in a view 640 high gives 260, while an answer that ends above 640 leaves
        // the scroll at 0.
        assertEquals(Math.max(0, answer.getBottom() - scrollView.getHeight()), scrollView.getScrollY());
        activity.findViewById(R.id.aboutGetsTxtVw).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    // J13: the link in the "make call" answer expands the "service selected" section and scrolls to it.
    @Test
    public void HelpLinkExpandsAndScrollsToSection() {
        SubmenuActivity activity = OpenSubmenu(R.string.helpSubTxt);
        ScrollView scrollView = (ScrollView) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.helpSubTxt)).getView();

        activity.findViewById(R.id.makeCallTxtVw).performClick();
        IdleFor(1000);
        // The link lives inside the make call answer, so that answer is opened and allowed to
        // settle first.
        activity.findViewById(R.id.makeCall2AnswerTextView).performClick();
        IdleFor(1000);
        scrollView.computeScroll(); // the frame draw that ends the smooth scroll; Robolectric draws none

        assertEquals(View.VISIBLE, activity.findViewById(R.id.serviceSelectedExpLL).getVisibility());
        // The scroll must land on the top of the service selected header, with its float y
        // truncated to an int.
        assertEquals((int) activity.findViewById(R.id.serviceSelectTxtVw).getY(), scrollView.getScrollY());
    }

    // J13: opened from "having issues", Help expands that section after its delay, only once.
    @Test
    public void HelpFromHavingIssuesExpandsThatSection() {
        HelpFragment.SetShouldScrollTo(true);
        SubmenuActivity activity = OpenSubmenu(R.string.helpSubTxt);

        assertEquals(View.GONE, activity.findViewById(R.id.havingIssuesExpLL).getVisibility());
        // The section is still closed right after opening and is expanded once 100 ms have passed.
        IdleFor(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.havingIssuesExpLL).getVisibility());

        // A second Help screen keeps the section closed even after a full second, because the
        // first screen used up the flag.
        SubmenuActivity again = OpenSubmenu(R.string.helpSubTxt);
        IdleFor(1000);
        assertEquals(View.GONE, again.findViewById(R.id.havingIssuesExpLL).getVisibility());
    }

    // J14: Privacy shows the privacy text.
    @Test
    public void PrivacyShowsPrivacyText() {
        SubmenuActivity activity = OpenSubmenu(R.string.privacySubTxt);
        ScrollView page = (ScrollView) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.privacySubTxt)).getView();

        // The privacy ScrollView holds the text as its first child, and isShown also requires
        // every ancestor to be visible.
        TextView text = (TextView) page.getChildAt(0);
        assertEquals(activity.getString(R.string.privacyTxt), text.getText().toString());
        assertTrue(text.isShown());
    }

    // J15: About shows version and the uppercased carrier, with spoken descriptions for each part.
    @Test
    public void AboutShowsVersionAndCarrierWithDescriptions() {
        Context context = ApplicationProvider.getApplicationContext();
        // The operator name has spaces around it and mixed case, so the label is expected trimmed
        // and uppercased.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName(" Verizon ");
        SubmenuActivity activity = OpenSubmenu(R.string.aboutSubTxt);

        assertEquals("Android 2.3.0 build 2", ((TextView) activity.findViewById(R.id.aboutVersionLbl)).getText().toString());
        assertEquals("VERIZON", ((TextView) activity.findViewById(R.id.aboutCarrierLbl)).getText().toString());
        // The description joins the heading and body strings with nothing between them.
        assertEquals(context.getString(R.string.aboutPtsDialerTxt) + context.getString(R.string.aboutPtsDialerBodyTxt),
                activity.findViewById(R.id.whatIsDialerLinearLayout).getContentDescription().toString());
        // Each of these descriptions is the label word, a period, and then the value shown.
        assertEquals("Version.Android 2.3.0 build 2", activity.findViewById(R.id.versionLinearLayout).getContentDescription().toString());
        assertEquals("Carrier.VERIZON", activity.findViewById(R.id.carrierLinearLayout).getContentDescription().toString());
    }
}
