/*
 * Shows the dialpad tab: a list of suggested recent calls, a test-call shortcut and a first-run
 * welcome panel. The suggestions start from TabbedActivity's cached top call logs and are then
 * refreshed by an observed Room query. That query also stores the raw entities in an
 * activity-scoped view model and syncs the test-call label. Tapping a suggestion or the test-call
 * row sends its contact to CallLogFragment.OpenServiceSelection. A preference flag hides the
 * welcome panel for good once any call log exists, and onResume picks up a test-call number
 * changed in SubmenuActivity.
 */
package com.elvemex.ptsdialer.Fragments.Tabbed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvemex.ptsdialer.Activities.SubmenuActivity;
import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Adapters.SuggestedListAdapter;
import com.elvemex.ptsdialer.Models.CallLogInfo;
import com.elvemex.ptsdialer.Models.ContactInfo;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.CallLog.RepoCallLog;
import com.elvemex.ptsdialer.Services.Utils;
import com.elvemex.ptsdialer.ViewModels.TestCallContactInfoViewModel;
import com.elvemex.ptsdialer.ViewModels.Top10CallLogEntitiesViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class DialpadFragment extends Fragment {

    /**
     * Static and set from a string resource in onViewCreated, so it is null until the first view
     * of this fragment is created.
     */
    public static String SHOW_WELCOME_MSG_KEY;

    private FragmentActivity currentActivity;
    private SharedPreferences sharedPreferences;
    /**
     * Defaults to showing the welcome panel and is overwritten from preferences once the view
     * exists.
     */
    private boolean showWelcomeMsg = true;
    private SuggestedListAdapter suggestedListAdapter;
    private Top10CallLogEntitiesViewModel top10CallLogEntitiesViewModel;

    /**
     * Static and indexed by item clicks. It is always replaced together with the adapter's list so
     * that positions keep matching.
     */
    private static List<CallLogInfo> _callLogInfos;

    public static DialpadFragment NewInstance(){
        return new DialpadFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        currentActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialpad_fragment, container, false);
    }

    @SuppressLint("FindViewByIdCast")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) currentActivity.findViewById(R.id.appNameTxtVw)).setText(getResources().getString(R.string.app_name));

        ListView suggestedListView = view.findViewById(R.id.suggestedListVw);

        SHOW_WELCOME_MSG_KEY = getString(R.string.SHOW_WELCOME_MSG_KEY);

        // Seeded from TabbedActivity's cached entities, so suggestions appear before the query
        // below first emits.
        _callLogInfos = Utils.CallLogEntitiesToCallLogInfos(TabbedActivity.GetTop10CallLogs());

        suggestedListView.setAdapter(suggestedListAdapter = new SuggestedListAdapter(_callLogInfos, currentActivity));
        suggestedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialpad is toggled before the tapped row's contact is sent to service
                // selection.
                TabbedActivity.ToggleDialpad(true, currentActivity);
                CallLogFragment.OpenServiceSelection(currentActivity, _callLogInfos.get(position).GetContactInfo());
            }
        });

        view.findViewById(R.id.frequentTestCallLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallLogFragment.OpenServiceSelection(currentActivity, ViewModelProviders.of(currentActivity).get(TestCallContactInfoViewModel.class).GetContactInfo());
            }
        });

        top10CallLogEntitiesViewModel = ViewModelProviders.of(currentActivity).get(Top10CallLogEntitiesViewModel.class);

        // The observer fires only once the view lifecycle reaches STARTED, after onViewCreated has
        // returned. sharedPreferences, assigned further down, is therefore set before onChanged
        // uses it.
        new RepoCallLog(currentActivity).GetTop10CallLogs().observe(getViewLifecycleOwner(), new Observer<List<CallLogEntity>>() {
            @Override
            public void onChanged(List<CallLogEntity> entityInfos) {
                top10CallLogEntitiesViewModel.SetTop10CallLogEntities(entityInfos);
                // A null result is treated as an empty list. The test-call number passed in is the
                // view model's own, so the label is simply synced to it.
                UpdateSuggestedList(currentActivity, Utils.CallLogEntitiesToCallLogInfos(entityInfos != null ? entityInfos : new ArrayList<>()), ViewModelProviders.of(currentActivity).get(TestCallContactInfoViewModel.class).GetContactInfo().GetNumber());

                // The first non-empty emission while the flag is set hides the welcome panel and
                // stores false. The field itself stays true, so later emissions repeat both steps
                // with no further change.
                if(showWelcomeMsg && entityInfos != null && entityInfos.size() > 0){
                    ToggleWelcomeScreen();
                    sharedPreferences.edit().putBoolean(SHOW_WELCOME_MSG_KEY, false).apply();
                }
            }
        });

        sharedPreferences = currentActivity.getPreferences(Context.MODE_PRIVATE);
        // A missing key means first run, so the welcome panel stays visible.
        showWelcomeMsg = sharedPreferences.getBoolean(SHOW_WELCOME_MSG_KEY, true);

        // The panel was dismissed on an earlier run, so the suggestions show at once without
        // waiting for data.
        if(!showWelcomeMsg){
            ToggleWelcomeScreen();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the bottom navigation still has the contact tab selected, the selection is moved to
        // the dialpad tab to match this fragment.
        if(((BottomNavigationView)currentActivity.findViewById(R.id.botNavVw)).getSelectedItemId() == R.id.contactTab){
            TabbedActivity.SwitchTab(currentActivity, R.id.dialpadTab);
        }
    }

    /**
     * Only ever moves from the welcome panel to the recent list; nothing here brings the panel
     * back.
     */
    public void ToggleWelcomeScreen(){
        HideWelcomeScreen();
        ShowSuggestedList();
    }

    public void UpdateSuggestedList(FragmentActivity fragmentActivity, List<CallLogInfo> callLogInfos, String testCallNum){
        // The static list and the adapter, which item clicks index alike, are always replaced. The
        // label and the stored test-call number change only when the label exists in the
        // activity's current layout.
        _callLogInfos = callLogInfos;
        suggestedListAdapter.SetList(callLogInfos);

        TextView testCallNumLbl = fragmentActivity.findViewById(R.id.frequentTestCallNumberLbl);

        if(testCallNumLbl != null){
            testCallNumLbl.setText(testCallNum);
            ViewModelProviders.of(fragmentActivity).get(TestCallContactInfoViewModel.class).GetContactInfo().SetNumber(testCallNum);
        }
    }

    public void HideWelcomeScreen(){
        // The panel is looked up in the activity, so this is a no-op when the current layout lacks
        // it.
        ConstraintLayout constraintLayout = currentActivity.findViewById(R.id.welcomeScreenWrapper);

        if(constraintLayout != null){
            constraintLayout.setVisibility(View.GONE);
        }
    }

    public void ShowSuggestedList(){
        // Same lookup and null guard as HideWelcomeScreen.
        ConstraintLayout constraintLayout = currentActivity.findViewById(R.id.recentLayout);

        if(constraintLayout != null){
            constraintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A differing number means the test-call number was changed in SubmenuActivity. The list
        // is rebuilt from the entities the observer last stored, using that number, which also
        // updates the label and the view model.
        if(!SubmenuActivity.GetTestCallNumOnBack().equals(SubmenuActivity.GetLastTestCallNum())){
            UpdateSuggestedList(currentActivity, Utils.CallLogEntitiesToCallLogInfos(top10CallLogEntitiesViewModel.GetTop10CallLogEntities()), SubmenuActivity.GetTestCallNumOnBack());
        }
        else{
            // This branch has no null check, so the label must be present in the current layout.
            TextView testCallNumLbl = currentActivity.findViewById(R.id.frequentTestCallNumberLbl);
            ContactInfo testCallInfo = ViewModelProviders.of(currentActivity).get(TestCallContactInfoViewModel.class).GetContactInfo();

            // The label is rewritten only when its text differs from the view model's number.
            if(!testCallNumLbl.getText().equals(testCallInfo.GetNumber())){
                testCallNumLbl.setText(testCallInfo.GetNumber());
            }
        }
    }
}
