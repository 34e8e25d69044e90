/*
 * This fragment shows the chosen number and contact and lets the user place the call as WPS,
 * combined WPS and GETS, or GETS. Each button builds a CallInfo and hands it to the static
 * MakeCall. MakeCall stores the CallInfo in an activity-scoped view model, asks for the call
 * permission, builds the dial string with Utils.addPrefix, dials, and writes a call-log row
 * through InsertCallLog. Stored preferences reach the auto-dial switch through
 * SetDataHandlerCallback on the main looper. Static state (_isTestCalling, _pref, repoPref,
 * _phoneNumToEdit) is shared across instances and exposed through static accessors.
 */
package com.elvemex.ptsdialer.Fragments.Tabbed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.elvemex.andro.Abstracts.Inheritors.Buttoner;
import com.elvemex.andro.Abstracts.Inheritors.Caller;
import com.elvemex.andro.Abstracts.Inheritors.Contacter;
import com.elvemex.andro.Interfaces.IPermissionChanged;
import com.elvemex.andro.Models.Enums.RequestCodes;
import com.elvemex.andro.Models.Enums.SpecialCharacters;
import com.elvemex.andro.Models.PermissionBuilder;
import com.elvemex.andro.Models.RippleDrawableBuilder;
import com.elvemex.ptsdialer.Activities.SubmenuActivity;
import com.elvemex.ptsdialer.Activities.TabbedActivity;
import com.elvemex.ptsdialer.Fragments.Submenus.HelpFragment;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Models.CallInfo;
import com.elvemex.ptsdialer.Models.ContactInfo;
import com.elvemex.ptsdialer.Models.Enums.PhoneNum;
import com.elvemex.ptsdialer.Models.Enums.ServiceSelection;
import com.elvemex.ptsdialer.Models.PrefixData;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.CallLog.RepoCallLog;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;
import com.elvemex.ptsdialer.Rooms.Preference.RepoPref;
import com.elvemex.ptsdialer.Services.Utils;
import com.elvemex.ptsdialer.ViewModels.PhoneCallViewModel;
import com.elvemex.ptsdialer.ViewModels.TestCallContactInfoViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

public class ServiceSelectionFragment extends Fragment
{
    /**
     * The activity's private preferences. This is assigned near the end of onCreateView, before
     * the pending test call, and handed to MakeCall, which records the welcome-message key there.
     */
    private SharedPreferences sharedPreferences;
    private PhoneCallViewModel viewModel;
    /**
     * Static so it can be set through SetIsTestCalling before this fragment exists. When true,
     * onCreateView shows the test contact and places a GETS call at once, then clears the flag so
     * the call is placed only once.
     */
    private static boolean _isTestCalling = false;
    private FragmentActivity currentActivity;
    /**
     * Cached preference entity. The switch listener and onResume refresh it from
     * SettingsFragment.GetPref, and the handler callback fills it only while it is still null.
     */
    private static PrefEntity _pref;
    private TextView tooltipTextView;
    private TextView havingIssuesLabel;
    private ImageView tooltipTriangleImg;
    private TextView phoneNumberLabel;
    private TextView contactNameLabel;
    private Switch autoGetsSwitch;
    /**
     * Static so the static nested SetDataHandlerCallback can insert through it. Each onCreateView
     * replaces it with a new repository.
     */
    private static RepoPref repoPref;
    /**
     * Starts empty. It takes the displayed number when the number label is tapped, just before
     * navigating back, and is read through GetPhoneNumToEdit.
     */
    private static String _phoneNumToEdit = "";

    public static String GetPhoneNumToEdit() {
        return _phoneNumToEdit;
    }
    public static void SetPhoneNumToEdit(String phoneNum) {
        _phoneNumToEdit = phoneNum;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView uses this cached activity for view lookups, view models and permission
        // requests, so it depends on onAttach having run first.
        currentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TabbedActivity.ToggleDialpad(true, currentActivity);

        // Scoped to the activity, so this returns the same PhoneCallViewModel instance that any
        // other component on this activity gets.
        viewModel = ViewModelProviders.of(currentActivity).get(PhoneCallViewModel.class);

        // Restores the number and name saved by onSaveInstanceState. The name uses the form "Name
        // (Type)": "Main Office (Work)" splits at "(" into "Main Office " and "Work)", giving the
        // name "Main Office" and the type "Work". A name with no parenthesis leaves the type
        // unset.
        if (savedInstanceState != null)
        {
            ContactInfo contactInfo = new ContactInfo();

            String[] name = savedInstanceState.getString(getNameKey()).split("\\(");
            contactInfo.SetName(name[0].trim());
            contactInfo.SetNumber(savedInstanceState.getString(getPhoneNumKey()));

            if (name.length > 1) contactInfo.SetType(name[1].replace(")", "").trim());

            viewModel.setContactInfo(contactInfo);
        }

        final View fragmentView = inflater.inflate(R.layout.service_selection_fragment, container, false);
        ((TextView) currentActivity.findViewById(R.id.appNameTxtVw)).setText(getResources().getString(R.string.SSSfragName));
        final Menu bottomNavMenu = ((BottomNavigationView) currentActivity.findViewById(R.id.botNavVw)).getMenu();
        // Group 0 is made non-checkable, so no bottom-navigation item shows as selected while this
        // screen is up.
        bottomNavMenu.setGroupCheckable(0, false, true);
        tooltipTriangleImg = fragmentView.findViewById(R.id.tooltipTriangleImg);
        tooltipTextView = fragmentView.findViewById(R.id.tooltipTxtVw);
        havingIssuesLabel = fragmentView.findViewById(R.id.issuesLbl);
        // Tapping anywhere on the fragment's background dismisses the auto-PIN tooltip.
        fragmentView.setOnClickListener(view ->  HideAutoDialGetsPinTooltip());

        repoPref = new RepoPref(getContext());
        autoGetsSwitch = fragmentView.findViewById(R.id.autoGetsSwch);
        final ImageButton autoPinInfoImgBtn = fragmentView.findViewById(R.id.autoPinInfoImgBtn);
        // The info button toggles the tooltip based on its current visibility.
        autoPinInfoImgBtn.setOnClickListener(view -> {
                if (tooltipTextView != null)
                {
                    if (tooltipTextView.getVisibility() == View.VISIBLE) HideAutoDialGetsPinTooltip();
                    else ShowAutoDialGetsPinTooltip();
                }
        });

        // The handler runs on the main looper, so SetDataHandlerCallback can safely change the
        // switch and label when the stored preferences arrive.
        repoPref.SetData(new Handler(Looper.getMainLooper(), new SetDataHandlerCallback(fragmentView, autoGetsSwitch)));

        // On devices where IsDeviceUnpredictable is false, the user controls the switch and each
        // change is written back. Otherwise the switch is forced on and disabled, and the tooltip
        // explains why.
        if (!Utils.IsDeviceUnpredictable(android.os.Build.MODEL))
        {
            autoGetsSwitch.setOnCheckedChangeListener((compoundButton, isChecked) ->
            {
                HideAutoDialGetsPinTooltip();
                SetAutoDialOnOffLabel(fragmentView, isChecked);

                _pref = SettingsFragment.GetPref();
                // The change is persisted only when SettingsFragment already holds a preference
                // entity. If it holds none, the toggle only changes the screen.
                if (_pref != null)
                {
                    _pref.setAutoDialGetsPin(isChecked);
                    repoPref.Update(_pref);
                }
            });
        }
        else
        {
            // No listener is attached in this branch, so forcing the switch on here writes nothing
            // to the repository.
            autoGetsSwitch.setChecked(true);
            autoGetsSwitch.setEnabled(false);

            if (tooltipTextView != null) tooltipTextView.setText(R.string.disabledAutoPinInfoTooltipTxt);
        }

        phoneNumberLabel = fragmentView.findViewById(R.id.phoneNumLbl);

        // A test call shows the number from TestCallContactInfoViewModel instead of the phone-call
        // view model.
        if (!_isTestCalling) phoneNumberLabel.setText(viewModel.getFormattedPhoneNumber());
        else
        {
            final TestCallContactInfoViewModel testCallContactInfoViewModel = ViewModelProviders.of(currentActivity).get(TestCallContactInfoViewModel.class);
            final ContactInfo testCallContact = testCallContactInfoViewModel.GetContactInfo();
            phoneNumberLabel.setText(testCallContact.GetNumber());
        }

        phoneNumberLabel.setOnClickListener(view -> {
                // The displayed number is stored for GetPhoneNumToEdit, and the app then goes back
                // so the previous screen can offer it for editing.
                _phoneNumToEdit = phoneNumberLabel.getText().toString();
                currentActivity.onBackPressed();
        });

        contactNameLabel = fragmentView.findViewById(R.id.contactNameLbl);

        // The name label stays blank when the formatted name equals the number, meaning there is
        // only a number to show. A test call always shows the fixed test label.
        if (!_isTestCalling) contactNameLabel.setText(viewModel.getFormattedName().contentEquals(phoneNumberLabel.getText()) ? "" : viewModel.getFormattedName());
        else contactNameLabel.setText("WPS/GETS Test Call (Work)");

        final ConstraintLayout addContactConstrLayout = fragmentView.findViewById(R.id.addContactConstLayout);

        // With no formatted name, the name label is hidden and the add-contact area takes its
        // place.
        if (viewModel.getFormattedName().isEmpty())
        {
            contactNameLabel.setVisibility(View.INVISIBLE);
            addContactConstrLayout.setVisibility(View.VISIBLE);
        }

        // Each of the three service buttons passes the unformatted number through
        // TryRemovingPhoneNumPrefixes with the US international and country-code prefixes before
        // it goes into CallInfo.
        fragmentView.findViewById(R.id.wpsBtn).setOnClickListener(view -> {
            HideAutoDialGetsPinTooltip();
            // WPS is the service type InsertCallLog never masks a PIN for, and this call sets no
            // auto-dial flag.
            MakeCall(new CallInfo().SetContactName(contactNameLabel.getText().toString()).SetDestNum(Utils.TryRemovingPhoneNumPrefixes(viewModel.getUnformattedPhoneNumber(), PhoneNum.Prefixes.US_INTERNATIONAL, PhoneNum.Prefixes.US_COUNTRY_CODE)).SetServiceType(ServiceSelection.Types.WPS), currentActivity, sharedPreferences);
        });
        // The combined WPS and GETS call needs a stored PIN. With an empty PIN, a dialog offers to
        // open settings instead of dialing, and the auto-dial flag comes from the switch.
        fragmentView.findViewById(R.id.wpsNGetsBtn).setOnClickListener(view -> {
            HideAutoDialGetsPinTooltip();

            final PrefEntity pref = SettingsFragment.GetPref();
            final String pin = pref.getPin();

            if (!pin.isEmpty())
            {
                MakeCall(new CallInfo().SetAutoDial(autoGetsSwitch.isChecked()).SetContactName(contactNameLabel.getText().toString())
                        .SetDestNum(Utils.TryRemovingPhoneNumPrefixes(viewModel.getUnformattedPhoneNumber(), PhoneNum.Prefixes.US_INTERNATIONAL, PhoneNum.Prefixes.US_COUNTRY_CODE)).SetServiceType(ServiceSelection.Types.MIXED), currentActivity, sharedPreferences);
            }
            else DisplayEmptyPinAlertDialog();
        });
        // GETS follows the same PIN check and also carries the international-calls preference into
        // CallInfo.
        fragmentView.findViewById(R.id.getsBtn).setOnClickListener(view -> {
            HideAutoDialGetsPinTooltip();

            final PrefEntity pref = SettingsFragment.GetPref();
            final String pin = pref.getPin();

            if (!pin.isEmpty())
            {
                MakeCall(new CallInfo().SetIsInternationalCall(SettingsFragment.GetPref().getInternationalCalls()).SetAutoDial(autoGetsSwitch.isChecked()).SetContactName(contactNameLabel.getText().toString())
                    .SetDestNum(Utils.TryRemovingPhoneNumPrefixes(viewModel.getUnformattedPhoneNumber(), PhoneNum.Prefixes.US_INTERNATIONAL, PhoneNum.Prefixes.US_COUNTRY_CODE)).SetServiceType(ServiceSelection.Types.GETS), currentActivity, sharedPreferences);
            }
            else DisplayEmptyPinAlertDialog();
        });

        // Adding a contact needs READ_CONTACTS. Once granted, the native insert screen opens with
        // the formatted number. A permanent denial shows an explanatory toast, and any exception
        // from the request is swallowed.
        fragmentView.findViewById(R.id.addContactConstLayout).setOnClickListener(view -> {
            try
            {
                com.elvemex.andro.Services.Utils.PermissionValidation(new PermissionBuilder()
                        .SetActivity(currentActivity)
                        .SetRequestCode(RequestCodes.Names.ADD_CONTACT_REQUEST)
                        .SetPermission(Manifest.permission.READ_CONTACTS)
                        .SetOnPermissionChanged(new IPermissionChanged() {
                            @Override
                            public void OnApproved() {
                                new Contacter(getContext(), currentActivity).InsertUsingNative(viewModel.getFormattedPhoneNumber());
                            }

                            @Override
                            public void OnDoNotAgainDenied() {
                                Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.contactPermissionExpTxt), Toast.LENGTH_LONG).show();
                            }
                        }));
            }
            catch (Exception ex) { }
        });

        havingIssuesLabel.setOnClickListener(view ->
        {
            // The help screen is told to scroll before it is opened through the submenu activity.
            HelpFragment.SetShouldScrollTo(true);
            TabbedActivity.StartSubmenuActivity(getContext(), getResources().getString(R.string.helpSubTxt), currentActivity);
        });

        // Assigned before the test call below, which hands it to MakeCall.
        sharedPreferences = currentActivity.getPreferences(Context.MODE_PRIVATE);

        if (_isTestCalling)
        {
            // The flag is cleared before dialing, so a later onCreateView, for example after
            // recreation, does not redial.
            _isTestCalling = false;

            // A test call is always GETS with auto-dial on, and it uses the number held by
            // TestCallContactInfoViewModel.
            final CallInfo callInfo = new CallInfo()
                .SetIsInternationalCall(SettingsFragment.GetPref().getInternationalCalls())
                .SetAutoDial(true)
                .SetContactName("WPS/GETS Test Call (Work)")
                .SetDestNum(ViewModelProviders.of(currentActivity).get(TestCallContactInfoViewModel.class).GetContactInfo().GetNumber())
                .SetServiceType(ServiceSelection.Types.GETS);

            // The phone-call view model is replaced with a nameless contact holding the test
            // number, so saved state and later screens see the number actually dialed.
            viewModel.setContactInfo(new ContactInfo("", "", callInfo.GetDestNum()));

            MakeCall(callInfo, currentActivity, sharedPreferences);
        }

        return fragmentView;
    }

    /**
     * Static so it can be called with any activity. The CallInfo is stored in that activity's view
     * model before the permission check. Request code 2003 identifies the CALL_PHONE request, and
     * exceptions are swallowed, so a failure shows nothing.
     */
    public static void MakeCall(final CallInfo callInfo, final FragmentActivity activity, final SharedPreferences props)
    {
        ViewModelProviders.of(activity).get(CallInfo.class).SetViewModel(callInfo);

        try
        {
            com.elvemex.andro.Services.Utils.PermissionValidation(new PermissionBuilder()
                    .SetActivity(activity)
                    .SetRequestCode(2003)
                    .SetPermission(Manifest.permission.CALL_PHONE)
                    .SetOnPermissionChanged(new IPermissionChanged() {
                        @Override
                        public void OnApproved() {
                            // The welcome flag is written as false only when the key is absent, so
                            // an existing value is never overwritten.
                            if (!props.contains(activity.getString(R.string.SHOW_WELCOME_MSG_KEY)))
                                props.edit().putBoolean(activity.getString(R.string.SHOW_WELCOME_MSG_KEY), false).apply();

                            // The dial string combines the service type, destination, auto-dial
                            // and international flags, and the configured pause length.
                            final String phoneNumberToAutoDial = Utils.addPrefix(new PrefixData(callInfo.GetServiceType(), callInfo.GetDestNum(), callInfo.isAutoDial(), callInfo.GetIsInternationalCall(), SettingsFragment.GetPref().getPauseLength()), activity.getBaseContext());

                            new Caller(activity.getBaseContext()).MakeCall(phoneNumberToAutoDial, SettingsFragment.GetPref().getIsSpeakerOn());
                            // The log receives the full dial string, not just the destination, so
                            // InsertCallLog can mask the PIN inside it.
                            InsertCallLog(phoneNumberToAutoDial, activity.getBaseContext(), callInfo);
                        }

                        @Override
                        public void OnDoNotAgainDenied() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.callPermissionExpTxt), Toast.LENGTH_LONG).show();
                        }
                    }));
        }
        catch (Exception ex) { }
    }

    /**
     * Splits "Name (Type)" like the restore in onCreateView: "Main Office (Work)" gives the type
     * "Work", and removing "Work" and both parentheses gives the name "Main Office". An empty
     * contact name falls back to the destination number.
     */
    private static void InsertCallLog(final String phoneNumber, final Context context, final CallInfo callInfo)
    {
        final String fullName = callInfo.GetContactName();
        String name = "";
        String type = "";

        if (!fullName.isEmpty())
        {
            final String[] splitAtParenthesis = fullName.split("\\(");
            if (splitAtParenthesis.length > 1) type = splitAtParenthesis[1].replace(")", "").trim();
            name = fullName.replace(type, "").replace(")", "").replace("(", "").trim();
        }
        else name = callInfo.GetDestNum();

        final int serviceType = callInfo.GetServiceType();
        String phoneNum = phoneNumber;

        // Hide the GETS PIN in the stored dialed digits when masking is enabled
        if (serviceType != ServiceSelection.Types.WPS && SettingsFragment.GetPref().getMaskPin())
        {
            // Only PINs longer than three characters are masked. Every occurrence of the PIN in
            // the dial string is replaced by maskGetsPin's dotted form, for both MIXED and GETS
            // calls.
            final String pin = SettingsFragment.GetPref().getPin();
            if (pin.length() > 3) phoneNum = phoneNum.replace(pin, Utils.maskGetsPin(pin, SpecialCharacters.Name.DOT));
        }

        final RepoCallLog repoCallLog = new RepoCallLog(context);
        // The timestamp is formatted in UTC as "MM/dd/yy hh:mm:ss a". The destination number is
        // stored separately from the dial string.
        repoCallLog.Insert(new CallLogEntity(name, phoneNum, com.elvemex.andro.Services.Utils.GetCurrentDateString("MM/dd/yy hh:mm:ss a", "UTC"), serviceType, type, callInfo.GetDestNum()));
    }

    /**
     * The positive button opens the settings submenu, and the negative button closes the dialog
     * without doing anything else.
     */
    private void DisplayEmptyPinAlertDialog()
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), R.style.MainAlertDialogTheme)
                .setTitle(R.string.emptyPinAlertTitleMsg)
                .setMessage(getResources().getString(R.string.emptyPinAlertMsg));

        alert.setPositiveButton(R.string.settingsFamPositive, (dialog, which) ->
                TabbedActivity.StartSubmenuActivity(getContext(), getResources().getString(R.string.settingSubTxt), currentActivity));
        alert.setNegativeButton(R.string.settingsFamNegative, (dialog, which) -> { });

        final AlertDialog dialog = alert.create();

        // The buttons are styled in the show listener, when the dialog's buttons exist. Both get
        // the accent text colour and the same white ripple background.
        dialog.setOnShowListener(dialogInterface ->
        {
            final Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            negativeBtn.setBackground
            (
                new Buttoner().GenerateRippleDrawable(
                new RippleDrawableBuilder()
                        .SetBackgroundColor(ContextCompat.getColor(currentActivity, R.color.onlyWhiteColor))
                        .SetColorStateList(ColorStateList.valueOf(ContextCompat.getColor(currentActivity, R.color.phoneNumberSelectionBorder)))
                        .SetMaskColor(ContextCompat.getColor(currentActivity, R.color.phoneNumberSelectionBorder)))
            );

            final Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveBtn.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            positiveBtn.setBackground
            (
                new Buttoner().GenerateRippleDrawable(
                new RippleDrawableBuilder()
                        .SetBackgroundColor(ContextCompat.getColor(currentActivity, R.color.onlyWhiteColor))
                        .SetColorStateList(ColorStateList.valueOf(ContextCompat.getColor(currentActivity, R.color.phoneNumberSelectionBorder)))
                        .SetMaskColor(ContextCompat.getColor(currentActivity, R.color.phoneNumberSelectionBorder)))
            );
        });

        dialog.show();
    }

    /**
     * Rewrites the label's current text rather than setting a fixed string. "Auto PIN OFF" becomes
     * "Auto PIN ON" when isOn is true. Text containing neither word is left unchanged.
     */
    private static void SetAutoDialOnOffLabel(final View fragmentView, final boolean isOn)
    {
        final TextView autoDialSwitchOnOffLabel = fragmentView.findViewById(R.id.autoGetsSwitchOnOffLabel);
        String labelTxt = autoDialSwitchOnOffLabel.getText().toString();
        labelTxt = isOn ? labelTxt.replace("OFF", "ON") : labelTxt.replace("ON", "OFF");
        autoDialSwitchOnOffLabel.setText(labelTxt);
    }

    /**
     * The "having issues" label is hidden while the tooltip is visible and shown again when the
     * tooltip is hidden.
     */
    private void ShowAutoDialGetsPinTooltip()
    {
        if (tooltipTextView != null) tooltipTextView.setVisibility(View.VISIBLE);
        if (tooltipTriangleImg != null) tooltipTriangleImg.setVisibility(View.VISIBLE);
        if (havingIssuesLabel != null) havingIssuesLabel.setVisibility(View.INVISIBLE);
    }
    private void HideAutoDialGetsPinTooltip()
    {
        if (tooltipTextView != null) tooltipTextView.setVisibility(View.INVISIBLE);
        if (tooltipTriangleImg != null) tooltipTriangleImg.setVisibility(View.INVISIBLE);
        if (havingIssuesLabel != null) havingIssuesLabel.setVisibility(View.VISIBLE);
    }

    public static boolean GetIsTestCalling() {
        return _isTestCalling;
    }
    public static void SetIsTestCalling(final boolean isTestCalling) {
        _isTestCalling = isTestCalling;
    }

    /**
     * Copies the test-call number that SubmenuActivity reports into the cached preferences, in
     * memory only. If the screen is showing the test contact (names compared with spaces removed)
     * and its number differs, the displayed number is updated.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        _pref = SettingsFragment.GetPref();

        if (_pref != null)
        {
            if (!_pref.getTestCallNum().equals(SubmenuActivity.GetTestCallNumOnBack())) _pref.setTestCallNum(SubmenuActivity.GetTestCallNumOnBack());

            final String testCallContactName = "WPS/GETS Test Call (Work)".replace(" ", "");
            final String actualContactName = contactNameLabel.getText().toString().replace(" ", "");

            if (testCallContactName.equals(actualContactName) && !_pref.getTestCallNum().equals(phoneNumberLabel.getText().toString()))
                phoneNumberLabel.setText(_pref.getTestCallNum());
        }
    }

    /**
     * Saves the number, and the name under the same blank-if-equal-to-number rule as the name
     * label. onCreateView reads both keys back when restoring.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString(getPhoneNumKey(), viewModel.getFormattedPhoneNumber());
        outState.putString(getNameKey(), viewModel.getFormattedName().contentEquals(phoneNumberLabel.getText()) ? "" : viewModel.getFormattedName());

        super.onSaveInstanceState(outState);
    }

    private String getPhoneNumKey() {
        return getString(R.string.PHONE_NUM_KEY);
    }
    private String getNameKey() {
        return getString(R.string.NAME_KEY);
    }

    /**
     * Static, so it holds only the view and switch it was given, not the fragment itself.
     */
    private static class SetDataHandlerCallback implements Handler.Callback
    {
        private final View fragmentView;
        private final Switch autoGetsSwitch;

        public SetDataHandlerCallback(View view, Switch switchWidget)
        {
            fragmentView = view;
            autoGetsSwitch = switchWidget;
        }

        @Override
        public boolean handleMessage(Message message)
        {
            // The message bundle carries the preference entity as JSON under the key "msg".
            final String jsonPref = message.getData().getString("msg");
            final Gson gson = new Gson();
            final PrefEntity prefEntity = gson.fromJson(jsonPref, PrefEntity.class);

            // An id below 1 means no stored row exists. The entity is inserted, and the in-memory
            // copy then carries id 1.
            if (prefEntity.getId() < 1L)
            {
                repoPref.Insert(prefEntity);
                prefEntity.setId(1L);
            }

            // A preference entity already obtained from SettingsFragment takes precedence, so
            // _pref is filled from here only when it is still null.
            if (_pref == null) _pref = prefEntity;

            // When the switch is enabled and its state changes, setChecked also fires its
            // listener, which writes the value back through repoPref.Update.
            // A disabled switch was forced on in onCreateView and stays on.
            final boolean isAutoDial = prefEntity.getAutoDialGetsPin() || !autoGetsSwitch.isEnabled();
            autoGetsSwitch.setChecked(isAutoDial);
            ServiceSelectionFragment.SetAutoDialOnOffLabel(fragmentView, isAutoDial);

            return true;
        }
    }
}
