package com.elvemex.ptsdialer.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.elvemex.ptsdialer.Fragments.Tabbed.CallLogFragment;
import com.elvemex.ptsdialer.Models.CallLogInfo;
import com.elvemex.ptsdialer.Models.Enums.ServiceSelection;
import com.elvemex.ptsdialer.Models.SelectedAllViewModel;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Services.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * In action mode, rows show checkboxes and the selection is kept as positions in callLogs, not as
 * the log objects.
 */
public class CallLogRecyclerAdapter extends RecyclerView.Adapter<CallLogRecyclerAdapter.RecyViewHolder>
{
    private List<CallLogInfo> callLogs;
    /**
     * This is true from a long click until the last position is bound or select all / deselect all
     * is chosen. While it is set, binding skips the select-all/unselect-all pass, so only the
     * selected rows stay checked.
     */
    private boolean actionWasLongClicked;
    /**
     * Each position appears at most once (see TryAddingToSelectedIndexList). GetSelectedIndexes
     * hands out this same list, so callers see later changes.
     */
    private final List<Integer> SELECTED_INDEXES;
    private FragmentActivity currentActivity;
    private CallLogFragment callLogFragment;

    public class RecyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView callLogNameLbl;         // This view won't always display a name (it may show a number), so name is more flexible.
        private TextView callLogNumberLbl;
        private TextView callLogDateLbl;
        private TextView callLogServiceLbl;
        private ImageView contactImgVw;
        private CheckBox checkBox;

        private RecyViewHolder(View itemView)
        {
            super(itemView);

            callLogNameLbl = itemView.findViewById(R.id.callLogNameLbl);
            callLogNumberLbl = itemView.findViewById(R.id.callLogNumberLbl);
            callLogDateLbl = itemView.findViewById(R.id.callLogDateLbl);
            callLogServiceLbl = itemView.findViewById(R.id.callLogServiceLbl);
            contactImgVw = itemView.findViewById(R.id.contactImg);
            checkBox = itemView.findViewById(R.id.itemChckBX);

            // Handles starting the action mode.
            itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // If the action mode is active, then the item was already selected. This method will not run again.
                    if (callLogFragment.getActionMode() != null)
                        return false;

                    // Action mode starts first so that the rebind requested below takes the
                    // action-mode branch.
                    callLogFragment.HandleAction(currentActivity); // Starts action mode.

                    // Add current selection to the selected indexes list and update the gui.
                    UpdateSelectionData(callLogs.get(getAdapterPosition()));

                    /* Update the layout (change visibility and other widgets). */
                    checkBox.setVisibility(View.VISIBLE);
                    // The rebind runs on a later layout pass, so setting the flag after this call
                    // still affects it.
                    notifyDataSetChanged();

                    /* Flag this as true so the next bind pass keeps only the long clicked item checked. */
                    actionWasLongClicked = true;

                    // Returning true consumes the long press, so no click event follows it.
                    return true;
                }
            });

            /* Click event toggles the selection while the action mode is active, otherwise it opens the service selection. */
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // If the contextual action mode bar is currently being displayed, then don't display alert dialog.
                    if (callLogFragment.getActionMode() != null) {
                        // Toggle the select checkbox (ie. if it's selected, then deselect it, and vice versa).
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                    else // Display the possible services to choose for this log item.
                    {
                        // Open the service selection dialog.
                        CallLogFragment.OpenServiceSelection(currentActivity, callLogs.get(getAdapterPosition()).GetContactInfo());
                    }
                }
            });

            // This also fires when binding changes the check state in code. Adds ignore
            // duplicates, so repeated adds are harmless.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Outside action mode, the unchecking done while binding must leave the
                    // selection untouched.
                    if (callLogFragment.getActionMode() != null)
                    {
                        /* Keep track of which number was selected and unselected. */
                        if (isChecked) // Then add this item to the list of selected items.
                            UpdateSelectionData(callLogs.get(getAdapterPosition()));
                        else    // Then must remove this item from the list.
                            RemoveFromSelectedIndexList(callLogs.get(getAdapterPosition()));

                        callLogFragment.InvalidateActionMode(); // Update the gui.
                    }
                    // Else do nothing.
                }
            });
        }
    }

    public CallLogRecyclerAdapter(CallLogFragment callLogFragment, FragmentActivity currentActivity)
    {
        callLogs = new ArrayList<>();
        actionWasLongClicked = false;
        SELECTED_INDEXES = new ArrayList<>();
        this.currentActivity = currentActivity;
        this.callLogFragment = callLogFragment;
    }

    /**
     * Only the reference is replaced. SELECTED_INDEXES is kept, so stored positions now point into
     * the new list.
     */
    public void SetCallLogs(List<CallLogInfo> callLogs)
    {
        this.callLogs = callLogs;
        notifyDataSetChanged();
    }

    public int GetSelectedCount()
    {
        return SELECTED_INDEXES.size();
    }

    @Override
    public CallLogRecyclerAdapter.RecyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new RecyViewHolder(inflater.inflate(R.layout.call_log_child_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyViewHolder holder, int position)
    {
        // Set the appropriate contact stats.
        holder.callLogDateLbl.setText(callLogs.get(position).GetDate());            // Set the log date.
        holder.callLogNameLbl.setText(callLogs.get(position).GetContactInfo().GetName());      // Set name, number, and service for this contact.
        holder.callLogNumberLbl.setText(callLogs.get(position).GetDestNum());
        holder.callLogServiceLbl.setText(ServiceSelection.GetValue(callLogs.get(position).GetService()));

        // Grabs the phone number contact image and sets it OR sets the contact image to a test call image drawable if the names match.
        if (callLogs.get(position).GetContactInfo().GetName().equals(currentActivity.getString(R.string.testCallContactName)))    // The test call's display name, without its "(Work)" type.
            holder.contactImgVw.setImageResource(R.drawable.gets_test_call);
        else
            holder.contactImgVw.setImageDrawable(new Contact(currentActivity).GetRoundContactImgDrawableByPhoneNum(callLogs.get(position).GetContactInfo().GetNumber()));

        CheckBox chckBX = holder.checkBox;

        // In action mode, normal binds force each row to match the select-all state; without
        // select-all, the rows in the selection stay checked and the others are unchecked. Right
        // after a long click, only the selected rows are checked. The flag is cleared once the last
        // position is bound.
        if (callLogFragment.getActionMode() != null)
        {
            chckBX.setVisibility(View.VISIBLE);

            /* This check occurs because when the second acton mode item is set (the first returning from the if block), which makes the actionwaslongpressed false,
             * then this else block will be called, resulting in ALL the contacts having a check marked by default.
             * */

            if (!actionWasLongClicked)
            {
                // Must make sure the check box is set properly every time the action mode is started as recycler view can glitch out...
                if (ViewModelProviders.of(currentActivity).get(SelectedAllViewModel.class).HasSelectedAll()) // Then select ALL.
                {
                    // This may fire the checkbox listener, which adds the same position. The
                    // duplicate check keeps it to one entry.
                    chckBX.setChecked(true);
                    UpdateSelectionData(callLogs.get(position));
                }
                else if (!SELECTED_INDEXES.contains(position)) // Then unselect ALL but the rows the user checked.
                {
                    chckBX.setChecked(false);
                    RemoveFromSelectedIndexList(callLogs.get(position));
                }
                else
                    chckBX.setChecked(true);

                // This refreshes the action mode bar once per bound row.
                callLogFragment.InvalidateActionMode();
            }
            else // The action was long pressed.
            {
                // Check the current recycler view item only if it is selected, as a recycled row may hold another row's check.
                chckBX.setChecked(SELECTED_INDEXES.contains(position));
            }

            // If this is the last item of the list, then set actionWasLongClicked to false.
            if (position == callLogs.size() - 1)
                actionWasLongClicked = false;
        }
        else // Else hide the check box.
        {
            // Everytime the action mode bar isn't being selected we must make sure to set ALL the checkboxes to false and hide them.
            if (chckBX.getVisibility() == View.VISIBLE)
            {
                // Unchecking here reaches the listener with action mode off, so the selection is
                // not changed. Clearing it is left to EmptySelectionIndexList.
                chckBX.setChecked(false);
                chckBX.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return callLogs.size();
    }

    /**
     * The title count is refreshed even when the position was already selected.
     */
    private void UpdateSelectionData(CallLogInfo callLogInfo)
    {
        // Keep track of the selected positions.
        TryAddingToSelectedIndexList(callLogInfo);

        callLogFragment.UpdateTitleCount(); // Update the action mode bars title text.
    }

    private void TryAddingToSelectedIndexList(CallLogInfo callLogInfo)
    {
        // indexOf matches by equals, so equal entries map to the first matching position.
        int indexOfCallLog = callLogs.indexOf(callLogInfo);

        // Add to selected items ONLY if the item doesn't already exist.
        if (!SELECTED_INDEXES.contains(indexOfCallLog))
            SELECTED_INDEXES.add(indexOfCallLog);
    }

    private void RemoveFromSelectedIndexList(CallLogInfo callLogInfo)
    {
        // The cast makes this call remove(Object), which removes the value, not the element at
        // that position.
        SELECTED_INDEXES.remove((Integer) callLogs.indexOf(callLogInfo));

        // Update the action bar mode list item count that is being shown to the user (ie. '1 selected' or '2 selected', etc).
        callLogFragment.UpdateTitleCount();
    }

    public void EndLongClickPass()
    {
        actionWasLongClicked = false;
    }

    /**
     * This does not update the title count or redraw rows.
     */
    public void EmptySelectionIndexList()
    {
        SELECTED_INDEXES.clear();
    }

    public List<Integer> GetSelectedIndexes()
    {
        return SELECTED_INDEXES;
    }
}
