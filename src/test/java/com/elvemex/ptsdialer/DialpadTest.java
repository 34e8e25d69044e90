/*
 * Exercises the dialpad's suggestion list. A fresh start shows the welcome panel, and once
 * call-log rows exist the list fills with the most-called name and number pairs. Rows are written
 * straight through the DAO via TestSupport.OffMain, and Await waits for them to reach the adapter.
 * Clicking a suggestion or the test-call row opens service selection, whose labels then show the
 * chosen entry.
 */
package com.elvemex.ptsdialer;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.CallLog.DBCallLog;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialpadTest {

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
    }

    // J8: once calls exist the welcome panel gives way to the most-called pairs (test calls left out); a suggestion and the test-call row open service selection.
    @Test
    public void DialpadSuggestsMostCalledAndOpensServiceSelection() throws Exception {
        TabbedActivity activity = TestSupport.StartMain().get();
        // With no calls logged, the welcome panel is shown and the recent list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcomeScreenWrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recentLayout).getVisibility());

        String testCall = activity.getString(R.string.testCallContactName);
        // Each date becomes its own row, so the test call has 3 calls, Ann 2 and Bob 1.
        Insert(testCall, "(555) 555-0100", "Work", "03/01/24 09:00:00 AM", "03/01/24 09:10:00 AM", "03/01/24 09:20:00 AM");
        Insert("Bob", "(555) 333-4444", "Home", "03/01/24 10:00:00 AM");
        Insert("Ann", "(555) 111-2222", "Mobile", "03/01/24 11:00:00 AM", "03/01/24 11:30:00 AM");
        ListView suggestions = activity.findViewById(R.id.suggestedListVw);
        // The count reaches 2, not 3, because the test-call rows are left out; Await polls because
        // the list fills asynchronously.
        TestSupport.Await(() -> suggestions.getAdapter().getCount() == 2);

        assertEquals(View.GONE, activity.findViewById(R.id.welcomeScreenWrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recentLayout).getVisibility());
        // Ann's two calls put her before Bob; each row's second label shows the type and the
        // number together.
        assertEquals("Ann|Mobile (555) 111-2222", Suggestion(suggestions, 0));
        assertEquals("Bob|Home (555) 333-4444", Suggestion(suggestions, 1));

        // Clicking position 1 picks Bob, and service selection shows his name with the type in
        // parentheses.
        suggestions.performItemClick(suggestions.getAdapter().getView(1, null, suggestions), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob (Home)", Text(activity, R.id.contactNameLbl));
        assertEquals("(555) 333-4444", Text(activity, R.id.phoneNumLbl));

        // Back leaves service selection for the dialpad, where the test-call row shows the default
        // test-call number of a new PrefEntity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        String testCallNumber = Text(activity, R.id.frequentTestCallNumberLbl);
        assertEquals(new PrefEntity().getTestCallNum(), testCallNumber);
        activity.findViewById(R.id.frequentTestCallLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(testCallNumber, Text(activity, R.id.phoneNumLbl));
        // The name label reads "<name> (<type>)", so only the part before "(" is compared.
        assertEquals(testCall, Text(activity, R.id.contactNameLbl).split("\\(")[0].trim());
    }

    /**
     * Every row uses service 0 and stores the number as both destination and dialed number.
     */
    private static void Insert(String name, String number, String type, String... dates) throws Exception {
        TestSupport.OffMain(() -> {
            for (String date : dates) {
                DBCallLog.GetInstance(ApplicationProvider.getApplicationContext()).CallLogDAO().Insert(new CallLogEntity(name, number, date, 0, type, number));
            }
            return null;
        });
    }

    private static String Suggestion(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.suggestedNameLbl)).getText() + "|" + ((TextView) row.findViewById(R.id.suggestedNumberLbl)).getText();
    }

    private static String Text(TabbedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
