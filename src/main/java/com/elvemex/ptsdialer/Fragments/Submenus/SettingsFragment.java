/*
 * Binds each setting widget to one static PrefEntity and writes the entity back through RepoPref
 * on every change, inserting on the first save and updating after that. onViewCreated fills each
 * widget from pref before it attaches the listener, so pref must be set through SetPref before the
 * view is created. The test-call number is read back in onPause from SubmenuActivity, not from the
 * field, and the value shown at open is kept in the activity's LastTestCallNum view model. The
 * static helpers let other screens change the access number or start a test call without an
 * instance.
 */
package com.elvemex.ptsdialer.Fragments.Submenus;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.elvemex.ptsdialer.Activities.SubmenuActivity;
import com.elvemex.ptsdialer.Adapters.AccessNumListAdapter;
import com.elvemex.ptsdialer.Fragments.Tabbed.ServiceSelectionFragment;
import com.elvemex.ptsdialer.Models.AccessNumber;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;
import com.elvemex.ptsdialer.Rooms.Preference.RepoPref;
import com.elvemex.ptsdialer.Services.PauseLengthConverter;
import com.elvemex.ptsdialer.Services.Utils;
import com.elvemex.ptsdialer.ViewModels.LastTestCallNum;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen. It also holds the loaded preference that the whole app reads; each change made
 * here is saved to it and stored at once.
 */
public class SettingsFragment extends Fragment {

    /**
     * Static, so it outlives this fragment. TabbedActivity sets it once the stored row is loaded.
     */
    private static PrefEntity pref;

    public static PrefEntity GetPref() {
        return pref;
    }

    public static void SetPref(PrefEntity prefEntity) {
        pref = prefEntity;
    }

    /**
     * Replaces the chosen access number on the shared preference and stores it at once. pref must
     * already be set, because this dereferences it.
     */
    public static void SetSelectedAccessNum(AccessNumber accessNumber, RepoPref repoPref) {
        pref.setAccessNumber(accessNumber);
        SavePref(repoPref);
    }

    /**
     * Convenience overload that builds a new RepoPref from the context for a single save.
     */
    public static void SetSelectedAccessNum(AccessNumber accessNumber, Context context) {
        SetSelectedAccessNum(accessNumber, new RepoPref(context));
    }

    /**
     * Marks the test call and goes back as the back button does. TabbedActivity.onResume then
     * opens service selection, which places the call.
     */
    public static void RunTestCallSimulation(FragmentActivity activity) {
        // The flag is set before going back so that it is already true when TabbedActivity
        // resumes.
        ServiceSelectionFragment.SetIsTestCalling(true);
        activity.onBackPressed();
    }

    /**
     * Until a row is stored (id below 1) the preference is inserted and given id 1 in memory, as
     * ServiceSelectionFragment does. After that it is updated.
     */
    private static void SavePref(RepoPref repoPref) {
        if (pref.getId() < 1L) {
            repoPref.Insert(pref);
            pref.setId(1L);
        }
        else repoPref.Update(pref);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One repository is captured by every listener and lambda below and serves all their
        // saves.
        final RepoPref repoPref = new RepoPref(requireContext());

        EditText pinEdtTxtVw = view.findViewById(R.id.pinEdtTxtVw);
        // The stored PIN is filled in before the watcher is attached, so loading it does not count
        // as an edit and save again.
        pinEdtTxtVw.setText(pref.getPin());
        pinEdtTxtVw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so typing a four-digit PIN on a fresh preference inserts
                // once and then updates three times.
                pref.setPin(s.toString());
                SavePref(repoPref);
            }
        });

        // The carriers and their numbers are parallel arrays; the list index is kept with each.
        String[] carriers = getResources().getStringArray(R.array.accessnum);
        String[] numbers = getResources().getStringArray(R.array.accessnumValues);
        List<AccessNumber> accessNumbers = new ArrayList<>();
        // Both arrays must have the same length, because the loop runs over carriers and indexes
        // numbers with the same i.
        for (int i = 0; i < carriers.length; i++) {
            // i becomes the list index that the saved AccessNumber carries, and that index is what
            // marks the initial selection the next time this screen opens.
            accessNumbers.add(new AccessNumber(carriers[i], numbers[i], i));
        }

        // The current choice comes from pref's AccessNumber, so pref must hold one before this
        // screen opens.
        final AccessNumListAdapter accessNumListAdapter = new AccessNumListAdapter(requireContext(), accessNumbers, pref.getAccessNumber().GetListIndex());
        ListView accessNumListVw = view.findViewById(R.id.accessNumListVw);
        accessNumListVw.setAdapter(accessNumListAdapter);
        // Rebinding the rows stores the newly checked one (see AccessNumListAdapter.getView).
        accessNumListVw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                accessNumListAdapter.SetSelectedIndex(position);
                accessNumListAdapter.notifyDataSetChanged();
            }
        });

        Switch speakerSwch = view.findViewById(R.id.speakerSwch);
        speakerSwch.setChecked(pref.getIsSpeakerOn());
        speakerSwch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            pref.setIsSpeakerOn(isChecked);
            SavePref(repoPref);
        });

        Switch internationalCallsSwch = view.findViewById(R.id.internationalCallsSwch);
        internationalCallsSwch.setChecked(pref.getInternationalCalls());
        internationalCallsSwch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            pref.setInternationalCalls(isChecked);
            SavePref(repoPref);
        });

        Spinner pauseLengthSpnr = view.findViewById(R.id.pauseLengthSpnr);
        // pref stores pause values and the spinner works with positions; PauseLengthConverter maps
        // between the two in both directions.
        pauseLengthSpnr.setSelection(PauseLengthConverter.ToIndex(pref.getPauseLength()));
        pauseLengthSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner also reports its first selection, which stores nothing new.
                if (PauseLengthConverter.ToValue(position) != pref.getPauseLength()) {
                    pref.setPauseLength(PauseLengthConverter.ToValue(position));
                    SavePref(repoPref);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The number shown now is kept, so that after back DialpadFragment can tell a change.
        EditText testCallEdtTxtVw = view.findViewById(R.id.testCallEdtTxtVw);
        testCallEdtTxtVw.setText(pref.getTestCallNum());
        // The view model is scoped to the activity, so the value lasts as long as the activity
        // rather than this fragment.
        ViewModelProviders.of(requireActivity()).get(LastTestCallNum.class).setVal(pref.getTestCallNum());

        // The test-call button only runs the permission check of Utils for the hosting activity.
        view.findViewById(R.id.testCallBtn).setOnClickListener(v -> Utils.checkAllPermissions(requireActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();

        // SubmenuActivity.onBackPressed has taken the field's number, or its default when empty.
        if (!pref.getTestCallNum().equals(SubmenuActivity.GetTestCallNumOnBack())) {
            pref.setTestCallNum(SubmenuActivity.GetTestCallNumOnBack());
            // Saves only when the number differs, so leaving Settings without a change writes
            // nothing.
            SavePref(new RepoPref(requireContext()));
        }
    }
}
