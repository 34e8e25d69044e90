/*
 * Builds a help screen of collapsible question-and-answer sections. onCreateView inflates the
 * help_fragment layout, and onViewCreated fills each answer TextView with a label from
 * Utils.makeAccessible (its text and content description are set separately) and wires each
 * question header to toggle its ExpandableLinearLayout panel. Several answers carry "@LINK[" … "]"
 * markers, which are passed to TxtFormattor.CreateClickableArea in the accent color; tapping one
 * of those answers calls Expand on a different section, passing that section's header view. A
 * static flag, set through SetShouldScrollTo, makes the next user-visible onResume open the
 * having-issues section once, 100 ms later, using two fields that onViewCreated must have filled
 * first.
 */
package com.elvemex.ptsdialer.Fragments.Submenus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elvemex.andro.Abstracts.Inheritors.TxtFormattor;
import com.elvemex.andro.CustomComponents.ExpandableLinearLayout;
import com.elvemex.andro.Interfaces.IClickableTextAreaListener;
import com.elvemex.ptsdialer.Models.AccessibleLabel;
import com.elvemex.ptsdialer.R;
import com.elvemex.ptsdialer.Services.Utils;

/**
 * Keeps almost no state of its own. Texts come from string resources and each panel's open or
 * closed state lives in its ExpandableLinearLayout. Beyond that, the fragment holds only the
 * attach Context, the two having-issues references and the shared scroll flag.
 */
public class HelpFragment extends Fragment {

    /**
     * Context received in onAttach and null before attachment. The shown methods read resources
     * through getResources and requireContext rather than through this field.
     */
    private Context context;

    /**
     * Static, so it belongs to the class for the life of the process, not to one instance. A
     * request made before any HelpFragment exists, or one made for a fragment that is later
     * recreated, is still seen by the next visible onResume, which clears it.
     */
    private static boolean _shouldScrollTo;

    /**
     * Public no-argument constructor, which the Fragment framework needs in order to re-create the
     * fragment after a configuration change or process restore.
     */
    public HelpFragment(){}

    /**
     * The request is consumed by the next onResume that runs while the fragment is user-visible.
     * Passing false cancels a request that has not been consumed yet.
     */
    public static void SetShouldScrollTo(boolean shouldScrollTo)
    {
        _shouldScrollTo = shouldScrollTo;
    }

    /**
     * attachToRoot is false because the FragmentManager adds the returned view to the container
     * itself. Attaching it here as well would give the view a parent before the framework adds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_fragment, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for as long as the fragment stays attached.
        this.context = context;
    }


    /**
     * Runs on every view creation, so all texts and listeners are rebuilt whenever the view is
     * recreated. Each lookup assumes help_fragment contains that id: findViewById returns null for
     * a missing id, and the next call on that view then throws a NullPointerException.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One formatter instance serves every linked answer below.
        TxtFormattor formattor = new TxtFormattor();

        TextView usefulInfoTxtVw = view.findViewById(R.id.usefulInfoTxtVw);
        // Even the question header passes through makeAccessible. Because the text and the content
        // description are applied separately, what a screen reader announces can differ from what
        // is shown.
        AccessibleLabel usefulInfoLabel = Utils.makeAccessible(getResources().getString(R.string.usefulInfoQuestionTxt));
        usefulInfoTxtVw.setText(usefulInfoLabel.getText());
        usefulInfoTxtVw.setContentDescription(usefulInfoLabel.getContentDescription());

        // Panels are held in final locals because the anonymous OnClickListeners below capture
        // them.
        final ExpandableLinearLayout ABOUT_GETS_EXP_LAYOUT = view.findViewById(R.id.aboutGetsExpLL);

        // answerTxtVw and label are reassigned for many sections, so they are not effectively
        // final and no listener can capture them. Views that a listener needs get their own final
        // locals instead.
        TextView answerTxtVw = view.findViewById(R.id.aboutGetsAnswerTxtvw);
        AccessibleLabel label = Utils.makeAccessible(getResources().getString(R.string.aboutGetsAnswerTxt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        TextView aboutGetsTxtVw = view.findViewById(R.id.aboutGetsTxtVw);
        // A tap on the question header flips this section's panel. The same header-to-panel
        // pattern repeats for every section below.
        aboutGetsTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ABOUT_GETS_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // Same fill-then-wire sequence as the first section, reusing answerTxtVw and label.
        final ExpandableLinearLayout ABOUT_WPS_EXP_LAYOUT = view.findViewById(R.id.aboutWpsExpLL);
        answerTxtVw = view.findViewById(R.id.aboutWpsAnswerTxtvw);
        label = Utils.makeAccessible(getResources().getString(R.string.aboutWpsAnswerTxt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        TextView aboutWPSTxtVw = view.findViewById(R.id.aboutWPSTxtVw);
        aboutWPSTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ABOUT_WPS_EXP_LAYOUT.ToggleVisibility();
            }
        });

        TextView askedQuestionsTxtVw = view.findViewById(R.id.askedQuestionsTxtVw);
        // Question header for the asked-questions group, labelled like the useful-info header.
        AccessibleLabel askedQuestionsLabel = Utils.makeAccessible(getResources().getString(R.string.askedQuestionsQuestionTxt));
        askedQuestionsTxtVw.setText(askedQuestionsLabel.getText());
        askedQuestionsTxtVw.setContentDescription(askedQuestionsLabel.getContentDescription());

        final ExpandableLinearLayout MAKE_TEST_CALL_EXP_LAYOUT = view.findViewById(R.id.makeTestCallExpLL);
        answerTxtVw = view.findViewById(R.id.makeTestCallAnswerTxtvw);
        label = Utils.makeAccessible(getResources().getString(R.string.makeTestCallAnswerTxt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        TextView makeTestCallTxtVw = view.findViewById(R.id.makeTestCallTxtVw);
        makeTestCallTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MAKE_TEST_CALL_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // The second make-call answer sits in makeCall2AnswerTextView. The first answer,
        // makeCallAnswerTextView, is filled much later without link formatting, so both ids must
        // exist in the layout.
        final ExpandableLinearLayout MAKE_CALL_EXP_LAYOUT = view.findViewById(R.id.makeCallExpLL);
        TextView makeCallAnswerTxtVw = view.findViewById(R.id.makeCall2AnswerTextView);
        label = Utils.makeAccessible(getResources().getString(R.string.makeCall2AnswerTxt));
        makeCallAnswerTxtVw.setText(label.getText());
        makeCallAnswerTxtVw.setContentDescription(label.getContentDescription());

        // Reads the text back with getText after setText above, so the formatter receives the
        // label text, not the layout's original text; swapping the two steps would change that.
        // The OnClicked callback is empty, so the only action tied to this answer is the
        // OnClickListener set on the same view just below.
        formattor.CreateClickableArea(new IClickableTextAreaListener() {
            @Override
            public void OnClicked() {
            }
        }, makeCallAnswerTxtVw.getText().toString(), "@LINK[", "]", ContextCompat.getColor(requireContext(), R.color.colorAccent), makeCallAnswerTxtVw);

        final ExpandableLinearLayout SERVICE_SELECTED_EXP_LAYOUT = view.findViewById(R.id.serviceSelectedExpLL);
        // Looked up here, before its own listener is set further down, because the make-call
        // answer's listener must capture it. It is final for that capture.
        final TextView serviceSelectTxtVw = view.findViewById(R.id.serviceSelectTxtVw);
        // This link calls Expand, not ToggleVisibility, on the service-selected panel and passes
        // that section's header view.
        makeCallAnswerTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SERVICE_SELECTED_EXP_LAYOUT.Expand(serviceSelectTxtVw);
            }
        });

        TextView makeCallTxtVw = view.findViewById(R.id.makeCallTxtVw);
        makeCallTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MAKE_CALL_EXP_LAYOUT.ToggleVisibility();
            }
        });

        final ExpandableLinearLayout ENTER_PIN_EXP_LAYOUT = view.findViewById(R.id.enterPinExpLL);
        // The enter-PIN answer is split across two TextViews, each filled from its own string
        // resource.
        answerTxtVw = view.findViewById(R.id.enterPinAnswerTxtvw);
        label = Utils.makeAccessible(getResources().getString(R.string.enterPinAnswerTxt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        answerTxtVw = view.findViewById(R.id.enterPinAnswerTxtPt2vw);
        label = Utils.makeAccessible(getResources().getString(R.string.enterPinAnswerPt2Txt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        // Final because the see1 having-issues link and the first re-enter-PIN link below both
        // call Expand with this header.
        final TextView enterPinTxtVw = view.findViewById(R.id.enterPinTxtVw);
        enterPinTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ENTER_PIN_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // Set here, after the make-call link, so this section's header toggles the same panel that
        // the link expands.
        serviceSelectTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SERVICE_SELECTED_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // This panel and its header are wired, but no answer text is set in code, so the panel
        // shows whatever the inflated layout holds.
        final ExpandableLinearLayout PREFIX_272_EXP_LAYOUT = view.findViewById(R.id.prefix272ExpLL);
        TextView prefix272TxtVw = view.findViewById(R.id.prefix272TxtVw);
        prefix272TxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PREFIX_272_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // The existing-contact answer is filled here, but its header and panel are wired near the
        // end of the method; that section needs both steps.
        answerTxtVw = view.findViewById(R.id.existingContactAnswerTxtvw);
        label = Utils.makeAccessible(getResources().getString(R.string.existingContactAnswerTxt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        final ExpandableLinearLayout CHANGE_ACCESS_NUM_EXP_LAYOUT = view.findViewById(R.id.changedAccessNumExpLL);
        // Final for the same capture reason as the other header views below it, though only its
        // text and description are set in this method.
        final TextView changeAccessNumberAnswerTxtVw = view.findViewById(R.id.changeAccessNumberAnswerTextView);
        label = Utils.makeAccessible(getResources().getString(R.string.changeAccessNumAnswerTxt));
        changeAccessNumberAnswerTxtVw.setText(label.getText());
        changeAccessNumberAnswerTxtVw.setContentDescription(label.getContentDescription());

        // Final because the see2 having-issues link later expands this section with it as the
        // header.
        final TextView changedAccessNumTxtVw = view.findViewById(R.id.changedAccessNumTxtVw);
        changedAccessNumTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHANGE_ACCESS_NUM_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // Final so the first having-issues answer link can call Expand on this panel.
        final ExpandableLinearLayout changePauseLengthExpLL = view.findViewById(R.id.changePauseLengthExpLL);

        // The pause-length answer spans three TextViews, one of them italic. The variable names do
        // not follow the id numbering: changePauseLengthAnswerTxtVw reads
        // changePauseLengthAnswer2TextView, and changePauseLengthAnswer2TxtVw reads
        // changePauseLengthAnswer3TextView.
        TextView changePauseLengthAnswerItalicTxtVw = view.findViewById(R.id.changePauseLengthAnswerItalicTxtvw);
        AccessibleLabel changePauseLengthAnswerItalicLabel = Utils.makeAccessible(getResources().getString(R.string.changePauseLengthAnswerItalicTxt));
        changePauseLengthAnswerItalicTxtVw.setText(changePauseLengthAnswerItalicLabel.getText());
        changePauseLengthAnswerItalicTxtVw.setContentDescription(changePauseLengthAnswerItalicLabel.getContentDescription());

        TextView changePauseLengthAnswerTxtVw = view.findViewById(R.id.changePauseLengthAnswer2TextView);
        AccessibleLabel changePauseLengthAnswerLabel = Utils.makeAccessible(getResources().getString(R.string.changePauseLengthAnswerTxt));
        changePauseLengthAnswerTxtVw.setText(changePauseLengthAnswerLabel.getText());
        changePauseLengthAnswerTxtVw.setContentDescription(changePauseLengthAnswerLabel.getContentDescription());

        TextView changePauseLengthAnswer2TxtVw = view.findViewById(R.id.changePauseLengthAnswer3TextView);
        AccessibleLabel changePauseLengthAnswer2Label = Utils.makeAccessible(getResources().getString(R.string.changePauseLength2AnswerTxt));
        changePauseLengthAnswer2TxtVw.setText(changePauseLengthAnswer2Label.getText());
        changePauseLengthAnswer2TxtVw.setContentDescription(changePauseLengthAnswer2Label.getContentDescription());

        // Final because the having-issues answer link passes it to Expand as this section's
        // header.
        final TextView changePauseLengthTxtVw = view.findViewById(R.id.changePauseLengthTxtVw);
        changePauseLengthTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePauseLengthExpLL.ToggleVisibility();
            }
        });

        final ExpandableLinearLayout AUTO_GETS_EXP_LAYOUT = view.findViewById(R.id.autoGetsExpLL);
        answerTxtVw = view.findViewById(R.id.autoGetsAnswerTxtvw);
        label = Utils.makeAccessible(getResources().getString(R.string.autoGetsAnswerTxt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        // A second "see" line under the auto-gets answer, with its own label.
        answerTxtVw = view.findViewById(R.id.autoGetsSeeTxtvw);
        label = Utils.makeAccessible(getResources().getString(R.string.autoGetsSeeTxt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        TextView autoGetsTxtVw = view.findViewById(R.id.autoGetsTxtVw);
        autoGetsTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AUTO_GETS_EXP_LAYOUT.ToggleVisibility();
            }
        });

        final ExpandableLinearLayout WIFI_CALLING_EXP_LAYOUT = view.findViewById(R.id.wifiCallingExpLL);
        // Both this header and its panel are final because the second having-issues answer link
        // expands this section with this header.
        final TextView WIFI_CALLING_TXT_VW = view.findViewById(R.id.wifiCallingTxtVw);
        WIFI_CALLING_TXT_VW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WIFI_CALLING_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // Stored in fields rather than locals so onResume can expand this section outside
        // onViewCreated. Until this line runs, both fields are null.
        HAVING_ISSUES_EXP_LAYOUT = view.findViewById(R.id.havingIssuesExpLL);
        havingIssuesTxtVw = view.findViewById(R.id.havingIssuesTxtVw);

        // The having-issues section has four text views. Each gets its label here, before the
        // formatter calls below read their text back.
        TextView havingIssuesAnswerTxtVw = view.findViewById(R.id.havingIssuesAnswerTxtvw);
        AccessibleLabel havingIssuesAnswerLabel = Utils.makeAccessible(getResources().getString(R.string.havingIssuesAnswerTxt));
        havingIssuesAnswerTxtVw.setText(havingIssuesAnswerLabel.getText());
        havingIssuesAnswerTxtVw.setContentDescription(havingIssuesAnswerLabel.getContentDescription());

        TextView havingIssuesAnswer2TxtVw = view.findViewById(R.id.havingIssuesAnswer2Txtvw);
        AccessibleLabel havingIssuesAnswer2Label = Utils.makeAccessible(getResources().getString(R.string.havingIssuesAnswer2Txt));
        havingIssuesAnswer2TxtVw.setText(havingIssuesAnswer2Label.getText());
        havingIssuesAnswer2TxtVw.setContentDescription(havingIssuesAnswer2Label.getContentDescription());

        TextView havingIssuesSee1TxtVw = view.findViewById(R.id.havingIssuesSee1Txtvw);
        AccessibleLabel havingIssuesSee1Label = Utils.makeAccessible(getResources().getString(R.string.havingIssuesSee1Txt));
        havingIssuesSee1TxtVw.setText(havingIssuesSee1Label.getText());
        havingIssuesSee1TxtVw.setContentDescription(havingIssuesSee1Label.getContentDescription());

        TextView havingIssuesSee2TxtVw = view.findViewById(R.id.havingIssuesSee2Txtvw);
        AccessibleLabel havingIssuesSee2Label = Utils.makeAccessible(getResources().getString(R.string.havingIssuesSee2Txt));
        havingIssuesSee2TxtVw.setText(havingIssuesSee2Label.getText());
        havingIssuesSee2TxtVw.setContentDescription(havingIssuesSee2Label.getContentDescription());

        havingIssuesTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HAVING_ISSUES_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // Same two steps for each linked answer. First, format the marked span from the current
        // text with an empty callback. Then set an OnClickListener that expands another section.
        // Here, a tap on the first having-issues answer opens the pause-length section.
        formattor.CreateClickableArea(new IClickableTextAreaListener() {
            @Override
            public void OnClicked() {

            }
        }, havingIssuesAnswerTxtVw.getText().toString(), "@LINK[", "]", ContextCompat.getColor(requireContext(), R.color.colorAccent), havingIssuesAnswerTxtVw);

        havingIssuesAnswerTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePauseLengthExpLL.Expand(changePauseLengthTxtVw);
            }
        });

        // A tap on the second having-issues answer opens the wifi-calling section.
        formattor.CreateClickableArea(new IClickableTextAreaListener() {
            @Override
            public void OnClicked() {

            }
        }, havingIssuesAnswer2TxtVw.getText().toString(), "@LINK[", "]", ContextCompat.getColor(requireContext(), R.color.colorAccent), havingIssuesAnswer2TxtVw);

        havingIssuesAnswer2TxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WIFI_CALLING_EXP_LAYOUT.Expand(WIFI_CALLING_TXT_VW);
            }
        });

        // A tap on the first "see" line opens the enter-PIN section, and the second, below, opens
        // the change-access-number section.
        formattor.CreateClickableArea(new IClickableTextAreaListener() {
            @Override
            public void OnClicked() {

            }
        }, havingIssuesSee1TxtVw.getText().toString(), "@LINK[", "]", ContextCompat.getColor(requireContext(), R.color.colorAccent), havingIssuesSee1TxtVw);

        havingIssuesSee1TxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ENTER_PIN_EXP_LAYOUT.Expand(enterPinTxtVw);
            }
        });


        formattor.CreateClickableArea(new IClickableTextAreaListener() {
            @Override
            public void OnClicked() {

            }
        }, havingIssuesSee2TxtVw.getText().toString(), "@LINK[", "]", ContextCompat.getColor(requireContext(), R.color.colorAccent), havingIssuesSee2TxtVw);

        havingIssuesSee2TxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHANGE_ACCESS_NUM_EXP_LAYOUT.Expand(changedAccessNumTxtVw);
            }
        });

        // The re-enter-PIN hints link elsewhere. The first opens the enter-PIN section. The second
        // opens having-issues through the same fields that onResume uses.
        TextView reenterPinSee1TxtVw = view.findViewById(R.id.reenterPinSee1Txtvw);
        AccessibleLabel reenterPinSee1Label = Utils.makeAccessible(getResources().getString(R.string.reenterPinSee1Txt));
        reenterPinSee1TxtVw.setText(reenterPinSee1Label.getText());
        reenterPinSee1TxtVw.setContentDescription(reenterPinSee1Label.getContentDescription());

        formattor.CreateClickableArea(new IClickableTextAreaListener() {
            @Override
            public void OnClicked() {

            }
        }, reenterPinSee1TxtVw.getText().toString(), "@LINK[", "]", ContextCompat.getColor(requireContext(), R.color.colorAccent), reenterPinSee1TxtVw);

        reenterPinSee1TxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ENTER_PIN_EXP_LAYOUT.Expand(enterPinTxtVw);
            }
        });


        TextView reenterPinSee2TxtVw = view.findViewById(R.id.reenterPinSee2Txtvw);
        AccessibleLabel reenterPinSee2Label = Utils.makeAccessible(getResources().getString(R.string.reenterPinSee2Txt));
        reenterPinSee2TxtVw.setText(reenterPinSee2Label.getText());
        reenterPinSee2TxtVw.setContentDescription(reenterPinSee2Label.getContentDescription());

        formattor.CreateClickableArea(new IClickableTextAreaListener() {
            @Override
            public void OnClicked() {

            }
        }, reenterPinSee2TxtVw.getText().toString(), "@LINK[", "]", ContextCompat.getColor(requireContext(), R.color.colorAccent), reenterPinSee2TxtVw);

        reenterPinSee2TxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HAVING_ISSUES_EXP_LAYOUT.Expand(havingIssuesTxtVw);
            }
        });

        // First make-call answer. It only gets its label, with no link formatting and no click
        // listener, unlike makeCall2AnswerTextView above.
        TextView makeCallFirstAnswerTxtVw = view.findViewById(R.id.makeCallAnswerTextView);
        AccessibleLabel makeCallAnswerLabel = Utils.makeAccessible(getResources().getString(R.string.makeCallAnswerTxt));
        makeCallFirstAnswerTxtVw.setText(makeCallAnswerLabel.getText());
        makeCallFirstAnswerTxtVw.setContentDescription(makeCallAnswerLabel.getContentDescription());

        // The answer views for this section were filled above. Only the header toggle is wired
        // here.
        final ExpandableLinearLayout REENTER_PIN_EXP_LAYOUT = view.findViewById(R.id.reenterPinExpLL);
        TextView reenterPinTxtVw = view.findViewById(R.id.reenterPinTxtVw);
        reenterPinTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                REENTER_PIN_EXP_LAYOUT.ToggleVisibility();
            }
        });

        final ExpandableLinearLayout SPEAKER_SETTING_EXP_LAYOUT = view.findViewById(R.id.speakerSettingExpLL);
        // Speaker-setting answer, filled through the reused answerTxtVw and label.
        answerTxtVw = view.findViewById(R.id.speakerSettingAnswerTxtvw);
        label = Utils.makeAccessible(getResources().getString(R.string.speakerSettingAnswerTxt));
        answerTxtVw.setText(label.getText());
        answerTxtVw.setContentDescription(label.getContentDescription());

        TextView speakerSettingTxtVw = view.findViewById(R.id.speakerSettingTxtVw);
        speakerSettingTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPEAKER_SETTING_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // Like prefix272, this section wires only its header and sets no answer text in code.
        final ExpandableLinearLayout DELETION_EXP_LAYOUT = view.findViewById(R.id.deletionExpLL);
        TextView deletionTxtVw = view.findViewById(R.id.deletionTxtVw);
        deletionTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DELETION_EXP_LAYOUT.ToggleVisibility();
            }
        });

        final ExpandableLinearLayout TOLL_FREE_EXP_LAYOUT = view.findViewById(R.id.tollFreeExpLL);

        TextView tollFreeTxtVw = view.findViewById(R.id.tollFreeTxtVw);
        // The toll-free question header gets a label of its own before its answer is filled.
        AccessibleLabel tollFreeLabel = Utils.makeAccessible(getResources().getString(R.string.tollFreeQuestionTxt));
        tollFreeTxtVw.setText(tollFreeLabel.getText());
        tollFreeTxtVw.setContentDescription(tollFreeLabel.getContentDescription());

        TextView tollFreeAnswerTxtVw = view.findViewById(R.id.tollFreeAnswerTxtvw);
        AccessibleLabel tollFreeAnswerLabel = Utils.makeAccessible(getResources().getString(R.string.tollFreeAnswerTxt));
        tollFreeAnswerTxtVw.setText(tollFreeAnswerLabel.getText());
        tollFreeAnswerTxtVw.setContentDescription(tollFreeAnswerLabel.getContentDescription());

        tollFreeTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TOLL_FREE_EXP_LAYOUT.ToggleVisibility();
            }
        });

        // Completes the existing-contact section whose answer text was set earlier.
        final ExpandableLinearLayout EXISTING_CONTACT_EXP_LAYOUT = view.findViewById(R.id.existingContactExpLL);
        TextView existingContactTxtVw = view.findViewById(R.id.existingContactTxtVw);
        existingContactTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EXISTING_CONTACT_EXP_LAYOUT.ToggleVisibility();
            }
        });

        final ExpandableLinearLayout CALL_OUTSIDE_EXP_LAYOUT = view.findViewById(R.id.callOutsideExpLL);

        TextView callOutsideAnswerTxtVw = view.findViewById(R.id.callOutsideAnswerTextView);
        // The call-outside answer uses two TextViews, each with a separate string resource.
        AccessibleLabel callOutsideAnswerLabel = Utils.makeAccessible(getResources().getString(R.string.callOutsideAnswerTxt));
        callOutsideAnswerTxtVw.setText(callOutsideAnswerLabel.getText());
        callOutsideAnswerTxtVw.setContentDescription(callOutsideAnswerLabel.getContentDescription());

        TextView callOutsideAnswer2TxtVw = view.findViewById(R.id.callOutsideAnswer2TextView);
        AccessibleLabel callOutsideAnswer2Label = Utils.makeAccessible(getResources().getString(R.string.callOutside2AnswerTxt));
        callOutsideAnswer2TxtVw.setText(callOutsideAnswer2Label.getText());
        callOutsideAnswer2TxtVw.setContentDescription(callOutsideAnswer2Label.getContentDescription());

        TextView callOutsideTxtVw = view.findViewById(R.id.callOutsideTxtVw);
        callOutsideTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CALL_OUTSIDE_EXP_LAYOUT.ToggleVisibility();
            }
        });

        final ExpandableLinearLayout HELP_VERSION_NUMBER_EXP_LAYOUT = view.findViewById(R.id.helpVersionNumberExpLL);

        TextView helpVersionNumberAnswerTxtVw = view.findViewById(R.id.helpVersionNumberAnswerTextView);
        // The version-number answer comes from a string resource. Nothing here reads a version at
        // runtime.
        AccessibleLabel helpVersionNumberAnswerLabel = Utils.makeAccessible(getResources().getString(R.string.helpVersionNumberAnswerTxt));
        helpVersionNumberAnswerTxtVw.setText(helpVersionNumberAnswerLabel.getText());
        helpVersionNumberAnswerTxtVw.setContentDescription(helpVersionNumberAnswerLabel.getContentDescription());

        TextView helpVersionNumberTxtVw = view.findViewById(R.id.helpVersionNumberTxtVw);
        helpVersionNumberTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HELP_VERSION_NUMBER_EXP_LAYOUT.ToggleVisibility();
            }
        });

        final ExpandableLinearLayout CHANGE_TEST_CALL_EXPLL = view.findViewById(R.id.changeTestCallExpLL);

        TextView changeTestCallAnswerTxtVw = view.findViewById(R.id.changeTestCallAnswerTextView);
        // The change-test-call answer is split over two TextViews, each labelled separately.
        AccessibleLabel changeTestCallAnswerLabel = Utils.makeAccessible(getResources().getString(R.string.changeTestCallAnswerTxt));
        changeTestCallAnswerTxtVw.setText(changeTestCallAnswerLabel.getText());
        changeTestCallAnswerTxtVw.setContentDescription(changeTestCallAnswerLabel.getContentDescription());

        TextView changeTestCall2AnswerTxtVw = view.findViewById(R.id.changeTestCall2AnswerTextView);
        AccessibleLabel changeTestCall2AnswerLabel = Utils.makeAccessible(getResources().getString(R.string.changeTestCall2AnswerTxt));
        changeTestCall2AnswerTxtVw.setText(changeTestCall2AnswerLabel.getText());
        changeTestCall2AnswerTxtVw.setContentDescription(changeTestCall2AnswerLabel.getContentDescription());


        TextView changeTestCallTxtVw = view.findViewById(R.id.changeTestCallTxtVw);
        changeTestCallTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHANGE_TEST_CALL_EXPLL.ToggleVisibility();
            }
        });


    }

    /**
     * Written in onViewCreated and read by the delayed task in onResume. Fields are shared by
     * every method, so their position after onViewCreated does not matter.
     */
    private ExpandableLinearLayout HAVING_ISSUES_EXP_LAYOUT;
    private TextView havingIssuesTxtVw;

    /**
     * In the Fragment lifecycle, onResume runs after onViewCreated, so when the flag is acted on,
     * both having-issues fields have already been assigned.
     */
    @Override
    public void onResume() {
        super.onResume();

        // getUserVisibleHint is true unless setUserVisibleHint(false) was called. A resume while
        // it is false leaves the flag set for a later visible resume.
        if (getUserVisibleHint()) {

            if (_shouldScrollTo) {

                // Cleared before posting, so any later resume does not schedule a second expand.
                // For example, flag true: the first visible resume sets it false and posts once,
                // and the next resume sees false and does nothing.
                _shouldScrollTo = false;

                // Expand runs on the main thread 100 ms after this resume rather than inside it,
                // using whatever the two fields hold at that moment.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HAVING_ISSUES_EXP_LAYOUT.Expand(havingIssuesTxtVw);
                    }
                }, 100);

            }

        }

    }

}
