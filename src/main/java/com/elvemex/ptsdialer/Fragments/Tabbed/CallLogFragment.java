/*
 * Shows the call log as a swipeable, multi-selectable list backed by a Room query through
 * RepoCallLog. onViewCreated observes that query. Each emission is converted to CallLogInfo,
 * stored in the static callLogInfos, pushed to the activity-scoped AllCallLogsViewModel and handed
 * to the adapter. A left swipe or the action mode's delete item removes rows through the
 * repository, and one shared snackbar offers an undo that reinserts them. The adapter drives the
 * contextual action mode through HandleAction, UpdateTitleCount and InvalidateActionMode, and
 * ending the mode clears the adapter's selection.
 */
package com.elvemex.ptsdialer.Fragments.Tabbed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Adapters.CallLogRecyclerAdapter;
import com.elvemex.ptsdialer.Models.CallLogInfo;
import com.elvemex.ptsdialer.Models.ContactInfo;
import com.elvemex.ptsdialer.Models.SelectedAllViewModel;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.CallLog.RepoCallLog;
import com.elvemex.ptsdialer.Services.Utils;
import com.elvemex.ptsdialer.ViewModels.AllCallLogsViewModel;
import com.elvemex.ptsdialer.ViewModels.PhoneCallViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class CallLogFragment extends Fragment{

    /**
     * Static, so every instance shares it and it outlives the view. Each observer emission
     * replaces it, and the swipe and delete handlers index it with adapter positions, so it must
     * stay in step with the adapter's list.
     */
    private static List<CallLogInfo> callLogInfos = new ArrayList<>();
    private FragmentActivity currentActivity;

    private Drawable blackDeleteDrawable;
    private RepoCallLog repoCallLog;
    private CallLogRecyclerAdapter rAdapter;
    /**
     * One snackbar per view, reused by both swipe and batch delete. Each use replaces its undo
     * action, so only the latest removal can be undone from it.
     */
    private Snackbar snackbar;

    /**
     * Non-null only between HandleAction starting a mode and onDestroyActionMode clearing it.
     */
    private ActionMode actionMode;

    public static CallLogFragment NewInstance(){
        return new CallLogFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Captured once here. The view setup and the callbacks below use it as context and as the
        // ViewModel scope.
        currentActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_log_fragment, container, false);
    }

    @SuppressLint("FindViewByIdCast")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for the swipe and delete handlers, which call Delete and Insert through it.
        repoCallLog = new RepoCallLog(currentActivity);

        ((TextView) currentActivity.findViewById(R.id.appNameTxtVw)).setText(getResources().getString(R.string.app_name));

        blackDeleteDrawable = ContextCompat.getDrawable(currentActivity, R.drawable.ic_delete_black_24dp);

        RecyclerView callLogRecyclerView = view.findViewById(R.id.callLogRecyclerVw);
        callLogRecyclerView.setHasFixedSize(true);
        callLogRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        // The adapter gets this fragment so it can start and update the action mode through the
        // public methods below.
        callLogRecyclerView.setAdapter(rAdapter = new CallLogRecyclerAdapter(this, currentActivity));

        // Bound to the view lifecycle, so emissions stop once the view is destroyed. A null list
        // is ignored and the previous data stays on screen.
        new RepoCallLog(currentActivity).GetCallLogs().observe(getViewLifecycleOwner(), new Observer<List<CallLogEntity>>() {
            @Override
            public void onChanged(List<CallLogEntity> entityInfos) {
                if(entityInfos != null){
                    callLogInfos = Utils.CallLogEntitiesToCallLogInfos(entityInfos);

                    ViewModelProviders.of(currentActivity).get(AllCallLogsViewModel.class).SetAllCallLogs(callLogInfos);
                    rAdapter.SetCallLogs(callLogInfos);
                    // An empty result still replaces the list and the adapter data, and then a
                    // long toast reports that nothing is there.
                    if(callLogInfos.isEmpty()){
                        Toast.makeText(currentActivity.getBaseContext(), "No recents available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        snackbar = Snackbar.make(view.findViewById(R.id.callLogFragmentLayout), "Removed item", Snackbar.LENGTH_LONG);

        // Only left swipes are enabled, and drag-to-move is off because onMove always returns
        // false.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            // One drawable is reused for every frame of every swipe, and its colour and bounds are
            // set again before each draw.
            private final ColorDrawable SWIPE_BACKGROUND_DRAW = new ColorDrawable();

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The entry is read before the row is removed, so the undo listener can still
                // reach it.
                final CallLogInfo REMOVED_ITEM = callLogInfos.get(viewHolder.getAdapterPosition());
                int position = viewHolder.getAdapterPosition();

                CallLogEntity callLogEntity = Utils.CallLogInfoToCallLogEntity(REMOVED_ITEM);
                // The id is copied explicitly after conversion so the delete matches the stored
                // row.
                callLogEntity.setId(REMOVED_ITEM.GetId());

                // The row leaves the adapter's list with its removal notice. The observed call-log
                // query then emits the shorter list, which replaces callLogInfos and the adapter data.
                repoCallLog.Delete(callLogEntity);
                callLogInfos.remove(position);
                rAdapter.notifyItemRemoved(position);

                snackbar.setAction(getResources().getText(R.string.undoSnackbar), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repoCallLog.Insert(Utils.CallLogInfoToCallLogEntity(REMOVED_ITEM));
                    }
                });

                snackbar.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                snackbar.show();
            }

            @Override
            public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
                // The row must travel 80% of its width before the swipe counts. If it is released
                // short of that, it springs back and nothing is deleted.
                return 0.8f;
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The default handling moves the row by dX, and the strip it uncovers is then
                // painted on the same canvas.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                if(dX != 0f){
                    View itemView = viewHolder.itemView;

                    // Paint the delete background over the area uncovered by the swipe
                    if(dX > 0){
                        SWIPE_BACKGROUND_DRAW.setColor(ContextCompat.getColor(currentActivity, R.color.swipeDeleteBackground));
                        SWIPE_BACKGROUND_DRAW.setBounds(itemView.getLeft() + (int)dX, itemView.getTop(), itemView.getLeft(), itemView.getBottom());
                    }
                    else if(dX < 0){
                        SWIPE_BACKGROUND_DRAW.setColor(ContextCompat.getColor(currentActivity, R.color.swipeDeleteBackground));
                        // For a left swipe dX is negative. With a right edge of 1080 and dX of
                        // -200, the background spans 880 to 1080, exactly the gap left by the row.
                        SWIPE_BACKGROUND_DRAW.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    }

                    SWIPE_BACKGROUND_DRAW.draw(c);

                    // The icon bounds come from the row's own edges, not from dX. The icon
                    // therefore stays fixed at the right end and is revealed as the row slides
                    // away.
                    DrawSwipeIcon(itemView, blackDeleteDrawable, (dX > 0), c);
                }
            }
        };

        new ItemTouchHelper(simpleCallback).attachToRecyclerView(callLogRecyclerView);
    }

    /**
     * Stores the contact in the activity-scoped PhoneCallViewModel before showing the service
     * selection, so it is already set when the selection opens. The method is static so other
     * fragments, such as DialpadFragment, can call it with only an activity.
     */
    public static void OpenServiceSelection(FragmentActivity activity, ContactInfo contactInfo){
        PhoneCallViewModel phoneCallViewModel = ViewModelProviders.of(activity).get(PhoneCallViewModel.class);
        phoneCallViewModel.setContactInfo(contactInfo);

        TabbedActivity.showServiceSelection(activity);
    }

    /**
     * Centres the icon vertically and insets it from the right edge by the same gap as above and
     * below. For example, a row height of 120 and an icon of 48 give a margin of 36: top at row
     * top plus 36, right at row right minus 36, left 48 further in. When swipeRight is true, the
     * horizontal bounds stay at 0 to 0.
     */
    private void DrawSwipeIcon(View itemView, Drawable drawable, boolean swipeRight, Canvas c) {
        int itemViewHeight = itemView.getHeight();
        int drawableHeight = drawable.getIntrinsicHeight();

        int drawableTop = itemView.getTop() + (itemViewHeight - drawableHeight) / 2;
        int drawableBottom = drawableTop + drawableHeight;
        int drawableLeft = 0;
        int drawableRight = 0;

        int margin = (itemViewHeight - drawableHeight) / 2;

        if (!swipeRight) {
            drawableRight = itemView.getRight() - margin;
            drawableLeft = drawableRight - drawable.getIntrinsicWidth();
        }

        drawable.setBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        drawable.draw(c);
    }

    public ActionMode getActionMode(){
        return actionMode;
    }

    /**
     * Starts the support action mode on the given activity, which must be an AppCompatActivity,
     * and keeps the returned mode in actionMode.
     */
    public void HandleAction(final FragmentActivity activity){

        actionMode = ((AppCompatActivity) activity).startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater menuInflater = mode.getMenuInflater();
                menuInflater.inflate(R.menu.menu_action, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The menu's first item is the select/deselect toggle. The title set here decides
                // what actionSelect does when it is pressed.
                MenuItem item = mode.getMenu().getItem(0);
                int selectedItemCount = rAdapter.GetSelectedCount();

                // Returns true whenever the selection count is at most the list size. The title
                // reads deselect-all only when every row is selected (e.g. 5 of 5) and select-all
                // otherwise (e.g. 3 of 5).
                boolean result = false;
                if(callLogInfos.size() == selectedItemCount){
                    item.setTitle(getResources().getString(R.string.deselectAllActionTxt));
                    result = true;
                }
                else if(callLogInfos.size() > selectedItemCount){
                    item.setTitle(getResources().getString(R.string.selectAllActionTxt));
                    result = true;
                }

                return result;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()){
                    case R.id.actionDelete:
                        // Keyed by CallLogInfo, so equal entries collapse into one delete and one
                        // undo insert.
                        final ArrayMap<CallLogInfo, Integer> REMOVED_ITEMS = new ArrayMap<>();
                        List<Integer> selectedIndexes = rAdapter.GetSelectedIndexes();

                        // The indexes come from the adapter and are looked up in callLogInfos, so
                        // both must hold the same list at this point.
                        for(int selectedIndex: selectedIndexes){
                            REMOVED_ITEMS.put(callLogInfos.get(selectedIndex), selectedIndex);
                        }

                        if(REMOVED_ITEMS.size() > 0){
                            for(CallLogInfo info: REMOVED_ITEMS.keySet()){
                                CallLogEntity callLogEntity = Utils.CallLogInfoToCallLogEntity(info);
                                callLogEntity.setId(info.GetId());
                                // Rows are not removed from callLogInfos here. The observed query
                                // emits the shorter list, and the adapter is refreshed from that.
                                repoCallLog.Delete(callLogEntity);
                            }

                            snackbar.setAction(getResources().getText(R.string.undoSnackbar), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for(CallLogInfo resetItem: REMOVED_ITEMS.keySet()){
                                        repoCallLog.Insert(Utils.CallLogInfoToCallLogEntity(resetItem));
                                    }
                                }
                            });

                            snackbar.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                            snackbar.show();
                        }

                        // Select-all is reset before finishing. finish then runs
                        // onDestroyActionMode, which empties the adapter's selection and rebinds
                        // every row.
                        ViewModelProviders.of(activity).get(SelectedAllViewModel.class).SetSelectedAll(false);
                        mode.finish();

                        return true;
                    case R.id.actionSelect:
                        // Select-all is set when the pressed item's title is the select-all text,
                        // which onPrepareActionMode chose from the current count. Any other title
                        // means deselect.
                        ViewModelProviders.of(activity).get(SelectedAllViewModel.class).SetSelectedAll(item.getTitle().toString().equals(getResources().getString(R.string.selectAllActionTxt)));
                        // Deselecting empties the selection, rows not bound now included.
                        if(!ViewModelProviders.of(activity).get(SelectedAllViewModel.class).HasSelectedAll())
                            rAdapter.EmptySelectionIndexList();
                        // The rebind below follows the select-all state, even before a long click's
                        // pass reached the last row.
                        rAdapter.EndLongClickPass();

                        // Rebinds every row so each one picks up the new select-all state.
                        rAdapter.notifyItemRangeChanged(0, callLogInfos.size());
                        return true;
                    default: return false;
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Cleared first so getActionMode reports no mode. Every row is then rebound after
                // the selection is emptied.
                actionMode = null;
                rAdapter.EmptySelectionIndexList();
                rAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Valid only while a mode is active, because actionMode is null before HandleAction and after
     * onDestroyActionMode. With three rows picked, the title reads "3 Selected".
     */
    public void UpdateTitleCount(){
        actionMode.setTitle(rAdapter.GetSelectedCount() + " Selected");
    }

    public void InvalidateActionMode(){
        // Same precondition as above. Invalidating reruns onPrepareActionMode, so the toggle title
        // follows the new selection count.
        actionMode.invalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the mode along with the view also clears the adapter's selection through
        // onDestroyActionMode.
        if(actionMode != null){
            actionMode.finish();
        }
    }
}
