/*
 * Runs the dialer's main screen. It has a custom dialpad that builds a formatted number, a bottom
 * bar that switches among call log, native contacts and dialpad tabs, and a service-selection
 * screen pushed onto the back stack before a call. onCreate wires the key, button and tab
 * listeners, loads stored preferences through a main-thread Handler when none are cached, and
 * handles VIEW intents carrying a tel: number. A dialed or picked number flows through the
 * activity-scoped PhoneCallViewModel into ProcessContact, which opens service selection.
 * READ_CONTACTS and CALL_PHONE results return through onRequestPermissionsResult, keyed by request
 * code. Static state (the Sounder, shouldExpandDialpad, the call-log lists) lasts for the whole
 * process and is used by the static helpers.
 */
package com.elvemex.ptsdialer.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.elvemex.andro.Abstracts.Inheritors.Contacter;
import com.elvemex.andro.Abstracts.Inheritors.Fragmentor;
import com.elvemex.andro.Abstracts.Inheritors.Sounder;
import com.elvemex.andro.Abstracts.Inheritors.TxtFormattor;
import com.elvemex.andro.Interfaces.IPermissionChanged;
import com.elvemex.andro.Models.DTMFSettings;
import com.elvemex.andro.Models.Enums.Regions;
import com.elvemex.andro.Models.Enums.RequestCodes;
import com.elvemex.andro.Models.PermissionBuilder;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.CallLogFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.Dialogs.PhoneNumberSelectionDialog;
import com.elvemex.ptsdialer.Fragments.Tabbed.DialpadFragment;
import com.elvemex.ptsdialer.Fragments.Tabbed.ServiceSelectionFragment;
import com.elvemex.ptsdialer.Models.CallInfo;
import com.elvemex.ptsdialer.Models.ContactInfo;
import com.elvemex.ptsdialer.Models.Enums.PhoneNum;
import com.elvemex.ptsdialer.Models.Enums.Tags;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;
import com.elvemex.ptsdialer.Rooms.Preference.RepoPref;
import com.elvemex.ptsdialer.Services.Contact;
import com.elvemex.ptsdialer.Services.Utils;
import com.elvemex.ptsdialer.ViewModels.ContactsListViewModel;
import com.elvemex.ptsdialer.ViewModels.PhoneCallViewModel;
import com.elvemex.ptsdialer.ViewModels.TestCallContactInfoViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TabbedActivity extends AppCompatActivity {
    /**
     * Replaced on every onCreate. The static ToggleDialpad calls it without a null check, so
     * ToggleDialpad must not run before onCreate has assigned it.
     */
    private static Sounder SOUNDER;
    /**
     * Getters return this same list object, so every caller shares it and sees any other caller's
     * changes.
     */
    private static List<CallLogEntity> callLogs = new ArrayList<CallLogEntity>();
    private static List<CallLogEntity> top10CallLogs = new ArrayList<CallLogEntity>();

    /**
     * Static, so it survives activity re-creation. It stays false until the first dialpad-tab
     * selection, which passes true to ToggleDialpad; every later selection passes false.
     */
    private static boolean shouldExpandDialpad = false;

    private PhoneCallViewModel callViewModel;
    private ContactsListViewModel contactsListViewModel;
    /**
     * Alias of this, typed as FragmentActivity so anonymous listeners and the static helpers can
     * be handed the activity directly.
     */
    private FragmentActivity currentActivity;
    private BottomNavigationView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabbed_activity);

        currentActivity = this;

        // Both view models come from this activity's scope, so fragments and dialogs that ask this
        // activity for them get the same instances.
        callViewModel = ViewModelProviders.of(this).get(PhoneCallViewModel.class);
        contactsListViewModel = ViewModelProviders.of(currentActivity).get(ContactsListViewModel.class);

        // Preferences are loaded only when none are cached in SettingsFragment. RepoPref answers
        // asynchronously through the Handler, whose callback runs on the main thread.
        if(SettingsFragment.GetPref() == null) {
            RepoPref repoPref = new RepoPref(getBaseContext());

            Handler handler = new Handler(Looper.getMainLooper(), new SetDataHandlerCallback(getBaseContext(), currentActivity));

            repoPref.SetData(handler);
        }

        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Final so the anonymous listeners below can capture it.
        final TextView phoneNumLbl = findViewById(R.id.phoneNumEditTxt);

        final ImageButton deleteTxtImgBtn = findViewById(R.id.deleteTxtImgBtn);
        phoneNumLbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText replaces the whole text, so for those edits count is the new text
                // length. An empty field greys out and disables delete; any text re-enables it and
                // turns it black. The isEnabled checks skip redundant updates.
                if(count < 1 && deleteTxtImgBtn.isEnabled()) {
                    deleteTxtImgBtn.setEnabled(false);
                    deleteTxtImgBtn.setColorFilter(Color.rgb(196, 186, 188));
                }
                else if(count > 0 && !deleteTxtImgBtn.isEnabled()) {
                    deleteTxtImgBtn.setEnabled(true);
                    deleteTxtImgBtn.setColorFilter(Color.rgb(0, 0, 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        deleteTxtImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length guard keeps substring from getting an end index of -1 on an empty
                // field.
                if(phoneNumLbl.getText().length() > 0) {
                    String originalPhoneNum = phoneNumLbl.getText().toString();

                    // Drops only the last character of the displayed text, which may be a
                    // formatting character rather than a digit.
                    phoneNumLbl.setText(originalPhoneNum.substring(0, originalPhoneNum.length() - 1));
                }
            }
        });

        deleteTxtImgBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing fires the watcher with count 0, which disables the delete button.
                phoneNumLbl.setText("");


                return true;
            }
        });

        // Created before the key listeners so that any click plays its tone through a live
        // instance.
        SOUNDER = new Sounder();

        //Dialpad Btn Listeners
        LinearLayout layout = this.findViewById(R.id.key0);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The digit is appended to the already-formatted text, and then the whole string
                // is reformatted, so formatting is rebuilt on every key press.
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "0"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_0, new DTMFSettings());
            }
        });
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press on 0 appends "+" as is, skipping the formatter, but plays the same
                // tone as 0.
                phoneNumLbl.setText(phoneNumLbl.getText() + "+");

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_0, new DTMFSettings());

                return true;
            }
        });

        findViewById(R.id.key1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "1"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_1, new DTMFSettings());
            }
        });

        findViewById(R.id.key2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "2"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_2, new DTMFSettings());
            }
        });

        findViewById(R.id.key3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "3"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_3, new DTMFSettings());
            }
        });

        findViewById(R.id.key4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "4"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_4, new DTMFSettings());
            }
        });

        findViewById(R.id.key5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "5"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_5, new DTMFSettings());
            }
        });

        findViewById(R.id.key6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "6"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_6, new DTMFSettings());
            }
        });

        findViewById(R.id.key7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "7"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_7, new DTMFSettings());
            }
        });

        findViewById(R.id.key8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "8"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_8, new DTMFSettings());
            }
        });

        findViewById(R.id.key9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumLbl.setText(InsertToPhoneNumTxtBx(phoneNumLbl.getText() + "9"));

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_9, new DTMFSettings());
            }
        });

        LinearLayout keyPound = this.findViewById(R.id.keyPound);
        keyPound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keyPound's short press appends "*". Like the long presses on this key and on
                // keyHash, the text is appended without reformatting.
                phoneNumLbl.setText(phoneNumLbl.getText() + "*");

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_S, new DTMFSettings());
            }
        });
        keyPound.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press appends "," to the number.
                phoneNumLbl.setText(phoneNumLbl.getText() + ",");

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_S, new DTMFSettings());

                return true;
            }
        });

        LinearLayout keyHash = this.findViewById(R.id.keyHash);
        keyHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Short press on keyHash appends "#".
                phoneNumLbl.setText(phoneNumLbl.getText() + "#");

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_H, new DTMFSettings());
            }
        });
        keyHash.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press appends ";" to the number.
                phoneNumLbl.setText(phoneNumLbl.getText() + ";");

                SOUNDER.PlayDTMFTone(DTMFSettings.ToneNames.T_H, new DTMFSettings());

                return true;
            }
        });

        View callBtn = findViewById(R.id.callBtn);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast. Otherwise the number is stored in the view model
                // before contacts are looked up, because the callbacks read it back from there.
                String phoneNum = phoneNumLbl.getText().toString();

                if (!phoneNum.isEmpty()) {
                    // Known prefixes of the WPS kind are removed before the number is stored, so
                    // the contact lookup and later steps get the bare number.
                    phoneNum = Utils.TryRemovingPhoneNumPrefixes(phoneNum, PhoneNum.Prefixes.WPS);

                    callViewModel.updatePhoneNumber(phoneNum);
                    // Cleared so the next dialpad-tab selection, which loads this value into the
                    // field, does not restore a number being edited.
                    ServiceSelectionFragment.SetPhoneNumToEdit("");

                    try {
                        // Request code QUERY_CONTACT_REQUEST must match the branch in
                        // onRequestPermissionsResult that handles a later grant or refusal. If the
                        // validation throws, the click does nothing.
                        com.elvemex.andro.Services.Utils.PermissionValidation(
                            new PermissionBuilder()
                                .SetActivity(currentActivity)
                                .SetRequestCode(RequestCodes.Names.QUERY_CONTACT_REQUEST)
                                .SetPermission(Manifest.permission.READ_CONTACTS)
                                .SetOnPermissionChanged(new IPermissionChanged() {
                                    @Override
                                    public void OnApproved() {
                                        // With permission granted, the contact matching the
                                        // unformatted number is looked up and passed on. When the
                                        // user has refused for good, an empty ContactInfo goes the
                                        // same way, so a call still proceeds without contact
                                        // details.
                                        Contact contact = new Contact(currentActivity);

                                        OnCallBtnPermission(contact.GetContactByPhoneNum(callViewModel.getUnformattedPhoneNumber()));
                                    }

                                    @Override
                                    public void OnDoNotAgainDenied() {
                                        OnCallBtnPermission(new ContactInfo());
                                    }
                                })
                        );
                    }
                    catch (Exception ex){}
                }
                else {
                    Toast.makeText(currentActivity,"Please dial a phone number", Toast.LENGTH_LONG).show();
                }
            }
        });

        View dismissBtn = findViewById(R.id.dismissBtn);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true shrinks the dialpad layout to a height of 1 and shows the bottom
                // bar again.
                ToggleDialpad(true, currentActivity);
            }
        });

        //Bottom nav setup
        navView = findViewById(R.id.botNavVw);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Makes group 0 checkable with exclusive checking before each switch, so the
                // tapped item shows as the only checked one.
                navView.getMenu().setGroupCheckable(0, true, true);

                switch (item.getItemId()) {
                    case R.id.callLogTab:
                        // Any visible service-selection screen is popped first, so the tab's
                        // fragment replaces the container without a leftover back-stack entry.
                        popServiceSelectionFromBackStack(currentActivity);

                        // Leaving for the call log always shrinks the dialpad and restores the
                        // bottom bar.
                        ToggleDialpad(true, currentActivity);

                        new Fragmentor(getSupportFragmentManager()).Replace(R.id.tabbedFragContainer, CallLogFragment.NewInstance(), Tags.Frags.CALL_LOG, false);
                        return true;
                    case R.id.contactTab:
                        popServiceSelectionFromBackStack(currentActivity);

                        try {
                            com.elvemex.andro.Services.Utils.PermissionValidation(
                                new PermissionBuilder()
                                    .SetActivity(currentActivity)
                                    .SetRequestCode(RequestCodes.Names.NATIVE_CONTACT_REQUEST)
                                    .SetPermission(Manifest.permission.READ_CONTACTS)
                                    .SetOnPermissionChanged(new IPermissionChanged() {
                                        @Override
                                        public void OnApproved() {
                                            // Granted opens the system contact list; the pick
                                            // comes back in onActivityResult under CONTACT_LIST. A
                                            // permanent refusal returns to the dialpad tab and
                                            // explains why with a toast.
                                            new Contacter(getBaseContext(), currentActivity).OpenNativeList();
                                        }

                                        @Override
                                        public void OnDoNotAgainDenied() {
                                            SwitchTab(currentActivity, R.id.dialpadTab);

                                            Toast.makeText(currentActivity,
                                                currentActivity.getResources().getString(R.string.contactPermissionExpTxt),
                                                Toast.LENGTH_LONG).show();
                                        }
                                    })
                            );
                        }
                        catch (Exception ex){}

                        // Returns true even while the permission prompt is pending or validation
                        // has thrown, so the contacts item is shown as selected until a callback
                        // switches tabs.
                        return true;
                    case R.id.dialpadTab:
                        popServiceSelectionFromBackStack(currentActivity);

                        new Fragmentor(getSupportFragmentManager()).Replace(R.id.tabbedFragContainer, DialpadFragment.NewInstance(), Tags.Frags.DIALPAD, false);

                        // Loads the number kept by ServiceSelectionFragment into the field. It is
                        // empty after a call-button press.
                        phoneNumLbl.setText(ServiceSelectionFragment.GetPhoneNumToEdit());

                        // First selection in the process: shouldExpandDialpad is false, so true is
                        // passed and the dialpad shrinks with the bar visible. From then on false
                        // is passed, which opens the dialpad full height and hides the bar.
                        ToggleDialpad(!shouldExpandDialpad, currentActivity);

                        shouldExpandDialpad = true;
                        return true;
                }

                // Unknown item ids return false, which leaves the selection unchanged.
                return false;
            }
        });

        if (savedInstanceState == null) {
            // A fresh start selects the dialpad tab, which fires the listener above and builds the
            // first fragment.
            navView.setSelectedItemId(R.id.dialpadTab);
        }
        else if (savedInstanceState.containsKey(getNavSelectedIdKey())){
            // Restores the saved tab after 100 ms rather than at once. It is skipped if a view
            // with id autoGetsSwitchLabel is present at that moment. No key is saved while on the
            // contacts tab, so that tab is never reopened here.
            final int NAV_ITEM_ID = savedInstanceState.getInt(getNavSelectedIdKey());

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(findViewById(R.id.autoGetsSwitchLabel) == null) {
                        navView.setSelectedItemId(NAV_ITEM_ID);
                    }
                }
            }, 100);
        }

        String action = getIntent().getAction();

        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            // A VIEW intent carries a tel: URI. The scheme text is stripped and the rest formatted
            // with US rules before going into the view model, so the lookup below follows the same
            // path as the call button.
            callViewModel.updatePhoneNumber(new TxtFormattor().IncompleteToPhoneNumber(getIntent().getData().toString().replace("tel:", ""), Regions.Short.US));

            try {
                com.elvemex.andro.Services.Utils.PermissionValidation(
                    new PermissionBuilder()
                        .SetActivity(currentActivity)
                        .SetRequestCode(RequestCodes.Names.QUERY_CONTACT_REQUEST)
                        .SetPermission(Manifest.permission.READ_CONTACTS)
                        .SetOnPermissionChanged(new IPermissionChanged() {
                            @Override
                            public void OnApproved() {
                                Contact contact = new Contact(currentActivity);

                                OnCallBtnPermission(contact.GetContactByPhoneNum(callViewModel.getUnformattedPhoneNumber()));
                            }

                            @Override
                            public void OnDoNotAgainDenied() {
                                OnCallBtnPermission(new ContactInfo());
                            }
                        })
                );
            }
            catch (Exception ex){}
        }
    }

    /**
     * Static so it holds no hidden reference to the activity; context and activity are passed in
     * explicitly. It turns the preference row delivered by RepoPref.SetData into cached settings
     * and test-call state.
     */
    private static class SetDataHandlerCallback implements Handler.Callback {
        private Context context;
        private FragmentActivity fragmentActivity;

        public SetDataHandlerCallback(Context context, FragmentActivity fragmentActivity) {
            this.context = context;
            this.fragmentActivity = fragmentActivity;
        }

        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            Gson gson = new Gson();

            // The message bundle carries the stored preference row as JSON under the key "msg".
            PrefEntity prefEntity = gson.fromJson(bundle.getString("msg"), PrefEntity.class);

            PrefEntity defaultPrefEntity = new PrefEntity();

            // The mask-PIN setting is always reset to PrefEntity's default, whatever was stored.
            prefEntity.setMaskPin(defaultPrefEntity.getMaskPin());

            // A missing test-call number is filled with a fixed default and written back through
            // RepoPref, so the next load finds it set.
            if(prefEntity.getTestCallNum() == null) {
                prefEntity.setTestCallNum("(555) 555-0100");

                RepoPref repoPref = new RepoPref(context);

                repoPref.Update(prefEntity);
            }

            // The cache is set here, so later onCreate calls see a non-null GetPref and skip
            // reloading.
            SettingsFragment.SetPref(prefEntity);

            TestCallContactInfoViewModel testCallContactInfoModel = ViewModelProviders.of(fragmentActivity).get(TestCallContactInfoViewModel.class);
            testCallContactInfoModel.GetContactInfo().SetNumber(prefEntity.getTestCallNum());

            // The test number is copied into the view model and into both SubmenuActivity statics,
            // so all three start out equal.
            SubmenuActivity.SetTestCallNumOnBack(testCallContactInfoModel.GetContactInfo().GetNumber());
            SubmenuActivity.SetLastTestCallNum(SubmenuActivity.GetTestCallNumOnBack());

            // An id below 1 is treated as having no saved preference row yet, and launches
            // SplashScreenActivity. NEW_TASK is set because the context may not be an activity.
            if(prefEntity.getId() < 1) {
                Intent i = new Intent(context, SplashScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                fragmentActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }

            // Returning true marks the message as handled by this callback.
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: a visible service-selection screen, then an open
        // dialpad (bar hidden), then the call-log tab, and only then the default finish.
        Fragment serviceSelectionFragment = currentActivity.getSupportFragmentManager().findFragmentByTag(Tags.Frags.SERVICE_SELECTION);

        if (serviceSelectionFragment != null && serviceSelectionFragment.isVisible()) {
            popServiceSelectionFromBackStack(currentActivity);

            navView.getMenu().setGroupCheckable(0, true, true);

            // After popping service selection, back goes to the dialpad tab when it was opened
            // from contacts or while editing a number. Otherwise, on the dialpad tab the dialpad
            // is reopened full height.
            if (navView.getSelectedItemId() == R.id.contactTab || !ServiceSelectionFragment.GetPhoneNumToEdit().isEmpty()) {
                NavigateBackToDialTab();
            }
            else {
                if(navView.getSelectedItemId() == R.id.dialpadTab) {
                    ToggleDialpad(false, currentActivity);
                }
            }
        }
        else if (navView.getVisibility() == View.INVISIBLE) {
            // The bar is only INVISIBLE while the dialpad is open, so back first closes the
            // dialpad instead of leaving.
            ToggleDialpad(true, currentActivity);
        }
        else if (navView.getSelectedItemId() == R.id.callLogTab){
            // Back from the call log returns to the dialpad tab rather than finishing.
            NavigateBackToDialTab();
        }
        else {
            super.onBackPressed();
        }
    }

    private void NavigateBackToDialTab() {
        // Resets group checkability first so the dialpad item shows as checked after the switch.
        navView.getMenu().setGroupCheckable(0, true, true);

        SwitchTab(currentActivity, R.id.dialpadTab);
    }

    public static void showServiceSelection(FragmentActivity currentActivity) {
        // Custom animations are enter, exit, popEnter and popExit in that order. The back-stack
        // name equals the fragment tag, which lets popServiceSelectionFromBackStack pop it by
        // name.
        FragmentTransaction ft = currentActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        ft.replace(R.id.tabbedFragContainer, new ServiceSelectionFragment(), Tags.Frags.SERVICE_SELECTION);
        ft.addToBackStack(Tags.Frags.SERVICE_SELECTION);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated submenu show in the toolbar.
        getMenuInflater().inflate(R.menu.submenu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item maps to a string resource used as the TAG extra. An unmatched item gets
        // an empty tag and makes this method return false.
        boolean handled = true;
        String tag;

        switch (item.getItemId()) {
            case R.id.settingsSubmenu:
                tag = getResources().getString(R.string.settingSubTxt);
                break;
            case R.id.aboutSubmenu:
                tag = getResources().getString(R.string.aboutSubTxt);
                break;
            case R.id.helpSubmenu:
                tag = getResources().getString(R.string.helpSubTxt);
                break;
            case R.id.privacySubmenu:
                tag = getResources().getString(R.string.privacySubTxt);
                break;
            default:
                handled = false;
                tag = "";
                break;
        }

        // StartSubmenuActivity runs for every item here, matched or not.
        StartSubmenuActivity(getApplicationContext(), tag, currentActivity);

        return handled;
    }

    public static void StartSubmenuActivity(Context context, String tag, FragmentActivity currentActivity) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the given context can be the application
        // context, which cannot start an activity otherwise. The transition override is applied to
        // the calling activity.
        Intent i = new Intent(context, SubmenuActivity.class);
        i.putExtra("TAG", tag);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        currentActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With data, the picked or inserted contact is parsed into one ContactInfo per phone
        // number. Without data, only the contact-list request needs handling: the tab is moved
        // back to the dialpad.
        if(data != null) {
            Contact contact;

            switch (requestCode) {
                case RequestCodes.Names.CONTACT_LIST:
                    // The dialpad tab is selected before parsing, so the number field is visible
                    // whatever the outcome.
                    SwitchTab(currentActivity, R.id.dialpadTab);

                    contact = new Contact(currentActivity);

                    List<ContactInfo> contacts = contact.Process(data.getData());

                    // Example: a contact with two numbers gives two entries. They go to the shared
                    // ContactsListViewModel and the selection dialog lets the user pick. Exactly
                    // one skips the dialog; zero shows a toast.
                    if(contacts.size() > 1) {
                        PhoneNumberSelectionDialog phoneNumDialog = new PhoneNumberSelectionDialog();

                        contactsListViewModel.setContacts(contacts);

                        phoneNumDialog.show(currentActivity.getSupportFragmentManager(), Tags.Frags.PHONE_NUMBER_SELECTION);
                    }
                    else if(contacts.size() == 1){
                        ProcessContact(contacts.get(0), currentActivity, callViewModel);
                    }
                    else {
                        Toast.makeText(currentActivity, "Contact must have a phone number.", Toast.LENGTH_LONG).show();
                    }

                    break;
                case RequestCodes.Names.INSERT_CONTACT:
                    contact = new Contact(currentActivity);

                    List<ContactInfo> addedContacts = contact.Process(data.getData());

                    // A contact saved without a phone number has nothing to show.
                    if(!addedContacts.isEmpty()) {
                        ProcessContact(addedContacts.get(0), currentActivity, callViewModel);
                    }
            }
        }
        else if(requestCode == RequestCodes.Names.CONTACT_LIST){
            // A contact-list request with no result data still leaves the contacts tab for the
            // dialpad.
            SwitchTab(currentActivity, R.id.dialpadTab);
        }
    }

    private static void popServiceSelectionFromBackStack(FragmentActivity currentActivity) {
        Fragment serviceSelectionFragment = currentActivity.getSupportFragmentManager().findFragmentByTag(Tags.Frags.SERVICE_SELECTION);

        if (serviceSelectionFragment != null && serviceSelectionFragment.isVisible()) {
            // POP_BACK_STACK_INCLUSIVE pops the named entry itself, along with any entries above
            // it. Nothing is popped unless the fragment is visible.
            currentActivity.getSupportFragmentManager().popBackStack(Tags.Frags.SERVICE_SELECTION, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void ProcessContact(ContactInfo contactInfo, FragmentActivity currentActivity, PhoneCallViewModel callViewModel) {
        // A contact with an empty name leaves any contact info already in the view model
        // unchanged; service selection opens either way.
        if(!contactInfo.GetName().isEmpty()) {
            callViewModel.setContactInfo(contactInfo);
        }

        showServiceSelection(currentActivity);
    }

    public static void SwitchTab(FragmentActivity currentActivity, int navId) {
        // Setting the selected id fires the navigation listener, so this runs that tab's full
        // setup, not just a highlight change.
        BottomNavigationView view = currentActivity.findViewById(R.id.botNavVw);
        view.setSelectedItemId(navId);
    }

    public static List<CallLogEntity> GetCallLogs() {
        // No code here fills this list; it is shared with whoever does.
        return callLogs;
    }

    public static List<CallLogEntity> GetTop10CallLogs() {
        return top10CallLogs;
    }

    private String InsertToPhoneNumTxtBx(@NonNull String lastDialedDigits) {
        // Formats the text with the library's US rules for a possibly incomplete number.
        return new TxtFormattor().IncompleteToPhoneNumber(lastDialedDigits, Regions.Short.US);
    }

    public static void ToggleDialpad(boolean expandedDialpad, final FragmentActivity currentActivity) {
        // The tone generator is released on every toggle, open or closed, before the layout
        // changes.
        SOUNDER.ReleaseToneGenerator();

        ConstraintLayout layout = currentActivity.findViewById(R.id.newDialpadLayout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();

        TransitionSet set = new TransitionSet()
                .addTransition(new ChangeBounds());

        // beginDelayedTransition must come before setLayoutParams so that ChangeBounds records the
        // starting size and animates to the new one.
        TransitionManager.beginDelayedTransition(layout, set);

        BottomNavigationView view = currentActivity.findViewById(R.id.botNavVw);

        if(expandedDialpad) {
            // true shrinks the dialpad layout to 1 pixel and shows the bar. false sizes the layout
            // to its content and hides the bar; onBackPressed uses that hidden state as its
            // "dialpad open" signal.
            params.height = 1;
            view.setVisibility(View.VISIBLE);
        }
        else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(View.INVISIBLE);
        }

        layout.setLayoutParams(params);

        // Only when opening: after 200 ms the current text is set again, which also re-runs the
        // text watcher on the delete button.
        if(!expandedDialpad) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Re-sets the same text to refresh the phone number field
                    TextView phoneNumLbl = currentActivity.findViewById(R.id.phoneNumEditTxt);
                    phoneNumLbl.setText(phoneNumLbl.getText().toString());
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Re-show service selection while test calling
        if(ServiceSelectionFragment.GetIsTestCalling()) {
            // Only a resumed dialpad tab syncs the test number, so it is taken here as well.
            ViewModelProviders.of(this).get(TestCallContactInfoViewModel.class).GetContactInfo().SetNumber(SubmenuActivity.GetTestCallNumOnBack());
            // Each resume during a test call adds a new service-selection transaction to the back
            // stack.
            showServiceSelection(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each result is matched by its permission name, then by request code. For contacts:
        // NATIVE_CONTACT_REQUEST is the contacts tab, ADD_CONTACT_REQUEST is adding the current
        // number as a contact, and any other code does the call-button lookup.
        for (int i = 0; i < permissions.length; i++) {
            // permissions and grantResults are parallel arrays, so index i pairs each name with
            // its result.
            String foundPermission = permissions[i];

            switch (foundPermission) {
                case Manifest.permission.READ_CONTACTS:
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        switch (requestCode) {
                            case RequestCodes.Names.NATIVE_CONTACT_REQUEST:
                                new Contacter(getBaseContext(), currentActivity).OpenNativeList();

                                break;
                            case RequestCodes.Names.ADD_CONTACT_REQUEST:
                                // Adding a contact takes the formatted number from the
                                // activity-scoped PhoneCallViewModel.
                                new Contacter(getBaseContext(), currentActivity).InsertUsingNative(ViewModelProviders.of(currentActivity).get(PhoneCallViewModel.class).getFormattedPhoneNumber());

                                break;
                            default:
                                Contact contact = new Contact(currentActivity);

                                // Any other granted code, including QUERY_CONTACT_REQUEST from the
                                // call button or a VIEW intent, runs the same lookup as
                                // OnApproved.
                                OnCallBtnPermission(contact.GetContactByPhoneNum(callViewModel.getUnformattedPhoneNumber()));
                        }
                    }
                    else if(requestCode == RequestCodes.Names.NATIVE_CONTACT_REQUEST) {
                        // A refusal to read contacts on the contacts tab returns to the dialpad. A
                        // refusal at the call button still proceeds with empty contact info. Other
                        // codes do nothing.
                        SwitchTab(currentActivity, R.id.dialpadTab);
                    }
                    else if(requestCode == RequestCodes.Names.QUERY_CONTACT_REQUEST) {
                        OnCallBtnPermission(new ContactInfo());
                    }
                    break;
                case Manifest.permission.CALL_PHONE:
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // CallInfo is fetched as a view model scoped to this activity, so it holds
                        // whatever call details were stored there before the permission prompt.
                        CallInfo info = ViewModelProviders.of(this).get(CallInfo.class);

                        ServiceSelectionFragment.MakeCall(info, currentActivity, currentActivity.getPreferences(Context.MODE_PRIVATE));
                    }

                    break;
            }
        }
    }

    public void OnCallBtnPermission(ContactInfo contactInfo) {
        // Opens service selection for the contact, then shrinks the dialpad and shows the bar.
        ProcessContact(contactInfo, currentActivity, callViewModel);

        ToggleDialpad(true, currentActivity);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The contacts tab is never saved, so restoring does not reopen the system contact list.
        if(navView.getSelectedItemId() != R.id.contactTab) {
            outState.putInt(getNavSelectedIdKey(), navView.getSelectedItemId());
        }

        super.onSaveInstanceState(outState);
    }

    private String getNavSelectedIdKey() {
        // Save and restore both use this key, read from a string resource.
        return getString(R.string.NAV_SELECTED_ID_KEY);
    }
}
