/*
 * Robolectric tests of the call-log tab in TabbedActivity, run through its RecyclerView with rows
 * written straight into the Room database off the main thread. SetUp starts the main activity and
 * switches the bottom navigation to the call-log tab. The helpers then force layout and poll until
 * the expected rows are bound, because the database work finishes asynchronously. Row flattens a
 * row's four labels into one pipe-separated string for comparison.
 */
package com.elvemex.ptsdialer;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Fragments.Tabbed.CallLogFragment;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.CallLog.DBCallLog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    private TabbedActivity activity;
    private RecyclerView list;

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
        activity = TestSupport.StartMain().get();
        ((BottomNavigationView) activity.findViewById(R.id.botNavVw)).setSelectedItemId(R.id.callLogTab);
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.callLogRecyclerVw);
    }

    // J7: an empty log toasts; calls (dates as the app writes them) show newest first with their details, a tap opens service selection.
    @Test
    public void CallLogListsNewestFirstAndTapOpensServiceSelection() throws Exception {
        // The toast is awaited before any insert, so it reflects the empty table.
        TestSupport.Await(() -> "No recents available".equals(ShadowToast.getTextOfLatestToast()));

        // The service ints map to the labels asserted below: 0 shows as GETS, 1 as WPS + GETS and
        // 2 as WPS.
        Insert("WPS/GETS Test Call", "(555) 555-0100", "02/28/24 09:00:00 AM", 0, "Work");
        Insert("Ann", "(555) 111-2222", "03/01/24 11:00:00 AM", 1, "Mobile");
        Insert("Bob", "(555) 333-4444", "03/01/24 11:30:00 AM", 2, "Work");
        AwaitRows(3);

        // The rows were inserted oldest first, so newest-first order reverses them and the last
        // insert is row 0.
        assertEquals("Bob|(555) 333-4444|03/01/24 11:30:00 AM|WPS", Row(0));
        assertEquals("Ann|(555) 111-2222|03/01/24 11:00:00 AM|WPS + GETS", Row(1));
        assertEquals("WPS/GETS Test Call|(555) 555-0100|02/28/24 09:00:00 AM|GETS", Row(2));
        // The test-call row is expected to show the gets_test_call drawable, which is checked
        // through the resource the drawable was created from.
        ImageView testCallImage = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.contactImg);
        assertEquals(R.drawable.gets_test_call, shadowOf(testCallImage.getDrawable()).getCreatedFromResId());

        // A tap on the top row should open service selection, showing that call's name with its
        // type in parentheses, and its number.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob (Work)", ((TextView) activity.findViewById(R.id.contactNameLbl)).getText().toString());
        assertEquals("(555) 333-4444", ((TextView) activity.findViewById(R.id.phoneNumLbl)).getText().toString());
    }

    // J7: swipe left and the selection mode (count title, select all / deselect all, delete) remove calls, and Undo restores them.
    @Test
    public void CallLogDeletesBySwipeAndSelectionWithUndo() throws Exception {
        // Two rows are enough: the swipe and the selection mode each remove one, and Undo must put
        // it back in its place.
        Insert("Ann", "(555) 111-2222", "03/01/24 11:00:00 AM", 0, "Mobile");
        Insert("Bob", "(555) 333-4444", "03/01/24 11:30:00 AM", 2, "Work");
        AwaitRows(2);

        ItemTouchHelper.Callback swipe = SwipeCallback();
        RecyclerView.ViewHolder bob = list.findViewHolderForAdapterPosition(0);
        // Only left swipes are allowed, and no drag directions.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT), swipe.getMovementFlags(list, bob));
        swipe.onSwiped(bob, ItemTouchHelper.LEFT);
        // The adapter count drops at once, without idling the looper. AwaitRows then confirms that
        // one row is still shown after the database change settles.
        assertEquals(1, list.getAdapter().getItemCount());
        AwaitRows(1);
        assertEquals("Ann", Row(0).split("\\|")[0]);
        ClickUndo();
        AwaitRows(2);
        assertEquals("Bob", Row(0).split("\\|")[0]);

        // A long click on the second row starts selection mode with that row selected.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Layout();
        ActionMode mode = ((CallLogFragment) activity.getSupportFragmentManager().findFragmentByTag("CALL_LOG")).getActionMode();
        Menu menu = mode.getMenu();
        assertEquals("1 Selected", mode.getTitle());
        // One menu item toggles: with one row selected it selects all, and with all selected it
        // clears the selection, switching its title between Select all and Deselect all.
        menu.performIdentifierAction(R.id.actionSelect, 0);
        Layout();
        assertEquals("2 Selected", mode.getTitle());
        assertEquals("Deselect all", menu.findItem(R.id.actionSelect).getTitle());
        menu.performIdentifierAction(R.id.actionSelect, 0);
        Layout();
        assertEquals("0 Selected", mode.getTitle());
        assertEquals("Select all", menu.findItem(R.id.actionSelect).getTitle());
        // In selection mode a plain click toggles the row instead of opening it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1 Selected", mode.getTitle());

        // Deleting the selected older row leaves the other row at position 0, and Undo puts the
        // deleted row back at position 1.
        menu.performIdentifierAction(R.id.actionDelete, 0);
        AwaitRows(1);
        assertEquals("Bob", Row(0).split("\\|")[0]);
        ClickUndo();
        AwaitRows(2);
        assertEquals("Ann", Row(1).split("\\|")[0]);
    }

    // J7: on a list longer than the screen, rows checked by hand stay checked after scrolling away and back, and select all checks the shown rows.
    @Test
    public void CallLogSelectionOnALongList() throws Exception {
        // Fifty rows are inserted in one background task, enough to overflow the 1920-pixel
        // layout.
        TestSupport.OffMain(() -> {
            for (int i = 0; i < 50; i++) {
                DBCallLog.GetInstance(ApplicationProvider.getApplicationContext()).CallLogDAO().Insert(new CallLogEntity("P" + i, "555010" + i, "03/01/24 10:00:00 AM", 2, "Work", "555010" + i));
            }
            return null;
        });
        TestSupport.Await(() -> {
            Layout();
            return list.getAdapter().getItemCount() == 50;
        });
        // Position 49 has no view holder, which shows that it is off screen and the list really
        // scrolls.
        assertNull(list.findViewHolderForAdapterPosition(49));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Layout();
        ActionMode mode = ((CallLogFragment) activity.getSupportFragmentManager().findFragmentByTag("CALL_LOG")).getActionMode();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Scrolling to the end and back recycles the first rows, so their check boxes must be
        // rebound from the stored selection.
        list.scrollToPosition(49);
        Layout();
        list.scrollToPosition(0);
        Layout();
        assertEquals("2 Selected", mode.getTitle());
        assertTrue(Checked(1));

        // After finish, a new selection mode is started so that select all is tested from a fresh
        // one-row selection.
        mode.finish();
        Layout();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Layout();
        mode = ((CallLogFragment) activity.getSupportFragmentManager().findFragmentByTag("CALL_LOG")).getActionMode();
        mode.getMenu().performIdentifierAction(R.id.actionSelect, 0);
        Layout();
        assertTrue(Checked(1));
    }

    private boolean Checked(int position) {
        return ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemChckBX)).isChecked();
    }

    /**
     * The number doubles as the dialed number. The insert runs off the main thread because Room
     * rejects main-thread queries by default.
     */
    private static void Insert(String name, String num, String date, int service, String type) throws Exception {
        TestSupport.OffMain(() -> {
            DBCallLog.GetInstance(ApplicationProvider.getApplicationContext()).CallLogDAO().Insert(new CallLogEntity(name, num, date, service, type, num));
            return null;
        });
    }

    /**
     * Runs posted work, then forces measure and layout at 1080 by 1920 so that the visible
     * positions get view holders.
     */
    private void Layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private void AwaitRows(int count) throws InterruptedException {
        TestSupport.Await(() -> {
            Layout();
            // Besides the count, the last expected row must have a view holder, so it is bound and
            // Row can read it.
            return list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(count - 1) != null;
        });
    }

    private String Row(int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return Text(row, R.id.callLogNameLbl) + "|" + Text(row, R.id.callLogNumberLbl) + "|" + Text(row, R.id.callLogDateLbl) + "|" + Text(row, R.id.callLogServiceLbl);
    }

    private static String Text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The left-swipe callback of the ItemTouchHelper the fragment attached to the list. */
    private ItemTouchHelper.Callback SwipeCallback() throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // ItemTouchHelper registers itself as an item decoration when attached, and the helper
        // expects it to be the list's first one.
        return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
    }

    private void ClickUndo() {
        // Undo is searched for in the whole window because its view sits outside the list.
        FindShown(activity.getWindow().getDecorView(), "Undo").performClick();
    }

    private static View FindShown(View view, String text) {
        // Only visible TextViews match, so a hidden view with the same text is passed over; the
        // search is depth-first and the first match wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = FindShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
