/*
 * Static helpers for a phone dialer. addPrefix builds the final dial string from a PrefixData and
 * the stored preferences. It uses BuildAccessNumber to choose an access number and SRASSwap to
 * replace the whole string for certain destinations. Other helpers strip formatting and prefixes
 * from numbers, mask PIN digits, convert call-log records between entity and model forms, and
 * request runtime permissions. makeAccessible rewrites tagged label text into a display form and a
 * spoken form.
 */
package com.elvemex.ptsdialer.Services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.elvemex.andro.Models.Enums.Carriers;
import com.elvemex.andro.Models.Enums.RequestCodes;
import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Models.AccessNumber;
import com.elvemex.ptsdialer.Models.AccessibleLabel;
import com.elvemex.ptsdialer.Models.CallInfo;
import com.elvemex.ptsdialer.Models.CallLogInfo;
import com.elvemex.ptsdialer.Models.ContactInfo;
import com.elvemex.ptsdialer.Models.Enums.PhoneNum;
import com.elvemex.ptsdialer.Models.Enums.ServiceSelection;
import com.elvemex.ptsdialer.Models.PrefixData;
import com.elvemex.ptsdialer.Rooms.CallLog.CallLogEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Utils {
    private static final List<String> UNPREDICTABLE_DEVICES = Arrays.asList("Pixel 2", "Pixel");

    /**
     * By service type: GETS gives the access number (with the international prefix when flagged),
     * pauses, PIN, a comma and the destination. MIXED gives the same behind the WPS prefix,
     * without the international prefix. WPS gives just the prefix and destination, and any other
     * type an empty string. The PIN comes from SettingsFragment.GetPref(), not from prefixData.
     */
    public static String addPrefix(PrefixData prefixData, Context context) {
        StringBuilder prepPhoneNum = new StringBuilder();
        switch (prefixData.GetServiceType()) {
            case ServiceSelection.Types.GETS:
                String accessNum = BuildAccessNumber(prefixData.GetDestNum(), context);
                if (prefixData.isInternationalCall()) {
                    prepPhoneNum.append(PhoneNum.Prefixes.US_INTERNATIONAL + accessNum);
                } else {
                    prepPhoneNum.append(accessNum);
                }
                // Auto-dial appends one comma per two units of pause length, so 4 and 5 both give
                // ",,"; otherwise a single ";" goes in. In Android dial strings a comma is a pause
                // and ";" waits for confirmation.
                if (prefixData.IsAutoDial()) {
                    for (int i = 0; i < prefixData.GetPauseLength() / 2; i++) {
                        prepPhoneNum.append(",");
                    }
                } else {
                    prepPhoneNum.append(";");
                }
                prepPhoneNum.append(SettingsFragment.GetPref().getPin() + "," + prefixData.GetDestNum());
                // SRASSwap may discard everything built above and return the destination, pauses
                // and PIN alone.
                prepPhoneNum =  new StringBuilder(SRASSwap(prepPhoneNum.toString(), new CallInfo()
                        .SetDestNum(prefixData.GetDestNum())
                        .SetAutoDial(prefixData.IsAutoDial())
                        .SetPin(SettingsFragment.GetPref().getPin()),
                        prefixData.GetPauseLength()));
                break;
            case ServiceSelection.Types.MIXED:
                prepPhoneNum.append(PhoneNum.Prefixes.WPS + BuildAccessNumber(prefixData.GetDestNum(), context));
                if (prefixData.IsAutoDial()) {
                    for (int i = 0; i < prefixData.GetPauseLength() / 2; i++) {
                        prepPhoneNum.append(",");
                    }
                } else {
                    prepPhoneNum.append(";");
                }
                prepPhoneNum.append(SettingsFragment.GetPref().getPin() + "," + prefixData.GetDestNum());
                prepPhoneNum =  new StringBuilder(SRASSwap(prepPhoneNum.toString(), new CallInfo()
                        .SetDestNum(prefixData.GetDestNum())
                        .SetAutoDial(prefixData.IsAutoDial())
                        .SetPin(SettingsFragment.GetPref().getPin()),
                        prefixData.GetPauseLength()));
                break;
            case ServiceSelection.Types.WPS:
                prepPhoneNum.append(PhoneNum.Prefixes.WPS + prefixData.GetDestNum());
                break;
            default:
                break;
        }

        return prepPhoneNum.toString();
    }

    /**
     * Removes only parentheses, spaces and hyphens: "(555) 123-4567" gives "5551234567", while
     * dots and a leading + stay.
     */
    public static String CleanupPhoneNum(String destNum) {
        return destNum.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
    }

    /**
     * Empty for destinations that SRASSwap will rewrite, an automatic choice when the stored
     * carrier is "AUTO", otherwise the stored number.
     */
    private static String BuildAccessNumber(String destNum, Context context) {
        String accessNum = "";
        AccessNumber accNum = SettingsFragment.GetPref().getAccessNumber();
        String carrierName;

        if (Utils.CleanupPhoneNum(destNum).startsWith(AccessNumber.Prefixes.SRAS) &&
                !Utils.CleanupPhoneNum(destNum).equals(AccessNumber.TollFrees.DEFAULT_GETS)) {
            accessNum = "";
        } else if (accNum.GetCarrier().equals("AUTO")) {
            // Normalizes before the toll-free test: "1(800) 555-1234" becomes "(800) 555-1234" and
            // then "800 555-1234". destNum must be non-empty here, or charAt(0) throws.
            if (destNum.charAt(0) == '1' && destNum.length() > 1) {
                destNum = destNum.substring(1);
            }
            if(destNum.charAt(0) == '(')
            {
                destNum = destNum.replace("(", "").replace(")", "").trim();
            }
            // A toll-free destination whose second and third characters match gets a fixed
            // TollFrees number. Otherwise the upper-cased carrier name picks DEFAULT_GETS for the
            // two listed Carriers names and another TollFrees number for any other name.
            if (destNum.startsWith(AccessNumber.Prefixes.TOLL_FREE) && destNum.charAt(1) == destNum.charAt(2)) {
                accessNum = AccessNumber.TollFrees.SPRINT;
            } else {
                carrierName = com.elvemex.andro.Services.Utils.GetCarrierName(context);
                switch (carrierName.toUpperCase())
                {
                    case Carriers.Names.VERIZON:
                    case Carriers.Names.SPRINT:
                        accessNum = AccessNumber.TollFrees.DEFAULT_GETS;
                        break;

                    default:
                        accessNum = AccessNumber.TollFrees.ATT;
                    break;
                }
            }
        } else {
            accessNum = accNum.GetNumber();
        }

        return accessNum;
    }

    public static void checkAllPermissions(Activity a) {
        // The activity's permission result callback receives REQUEST_ALL_PERMISSIONS.
        ActivityCompat.requestPermissions(a, new String[]{
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.MODIFY_AUDIO_SETTINGS},
                RequestCodes.Names.REQUEST_ALL_PERMISSIONS);
    }

    /**
     * Applies only when the cleaned destination starts with the SRAS prefix and is not
     * DEFAULT_GETS. The result is then the destination, the pauses and the PIN with no separator:
     * pauseLength 4 with auto-dial gives destination + ",," + PIN. Any other destination returns
     * prepPhoneNum unchanged.
     */
    public static String SRASSwap(String prepPhoneNum, CallInfo ci, int pauseLength) {
        if (CleanupPhoneNum(ci.GetDestNum()).startsWith(AccessNumber.Prefixes.SRAS) &&
                !CleanupPhoneNum(ci.GetDestNum()).equals(AccessNumber.TollFrees.DEFAULT_GETS)) {
            StringBuilder newPrepPhoneNum = new StringBuilder(ci.GetDestNum());
            if (ci.isAutoDial()) {
                for (int i = 0; i < pauseLength / 2; i++) {
                    newPrepPhoneNum.append(",");
                }
            } else {
                newPrepPhoneNum.append(";");
            }
            prepPhoneNum = newPrepPhoneNum.append(ci.GetPin()).toString();
        }

        return prepPhoneNum;
    }

    /**
     * Case-sensitive substring match, so any device name containing a listed entry returns true.
     */
    public static boolean IsDeviceUnpredictable(String deviceName){
        for (String udn:UNPREDICTABLE_DEVICES) {
            if(deviceName.contains(udn)){
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the last four characters with four copies of maskChar: "12345678" with "*" gives
     * "1234****". A PIN shorter than four characters comes back unmasked.
     */
    public static String maskGetsPin(String pin, String maskChar){
        StringBuilder maskedPin = new StringBuilder();
        if(pin.length() >= 4){
            maskedPin.append(pin.substring(0, pin.length()-4))
                    .append(maskChar).append(maskChar).append(maskChar).append(maskChar);
        }
        else{
            maskedPin.append(pin);
        }
        return maskedPin.toString();
    }

    public static List<CallLogInfo> CallLogEntitiesToCallLogInfos(List<CallLogEntity> cles)
    {
        List<CallLogInfo> clis = new ArrayList<>();
        for (int i = 0; i < cles.size(); i++)
        {
            // The ContactInfo number comes from the entity's dialedNum, and the entity id is
            // copied onto the model.
            CallLogInfo cli = new CallLogInfo(new ContactInfo(cles.get(i).getName(),
                                                              cles.get(i).getType(),
                                                              cles.get(i).getDialedNum()),
                                              cles.get(i).getDestNum(),
                                              cles.get(i).getDate(),
                                              cles.get(i).getService());
            cli.SetId(cles.get(i).getId());
            clis.add(cli);
        }

        return clis;
    }

    public static CallLogEntity CallLogInfoToCallLogEntity(CallLogInfo cli)
    {
        return new CallLogEntity(cli.GetContactInfo().GetName(),
                                 cli.GetDestNum(),
                                 cli.GetDate(),
                                 cli.GetService(),
                                 cli.GetContactInfo().GetType(),
                                 cli.GetContactInfo().GetNumber());
    }

    public static List<CallLogEntity> CallLogInfosToCallLogEntities(List<CallLogInfo> clis)
    {
        List<CallLogEntity> cles = new ArrayList<>();
        for (int i = 0; i < clis.size(); i++)
        {
            cles.add(CallLogInfoToCallLogEntity(clis.get(i)));
        }

        return cles;
    }

    /**
     * Prefixes are tried in the given order on the shrinking string. One is removed only if
     * something is left after it. The result is trimmed, so a number equal to a prefix comes back
     * only trimmed.
     */
    public static String TryRemovingPhoneNumPrefixes(String phoneNum, String... prefixes)
    {
        for (String prefix: prefixes) {
            if(phoneNum.startsWith(prefix) && phoneNum.length() > prefix.length())
            {
                phoneNum = phoneNum.substring(prefix.length());
            }
        }

        return phoneNum.trim();
    }

    public static AccessibleLabel makeAccessible(String label) {
        final String iconTag = "z";
        final String parenthesisTag = "r";
        final String phoneTag = "p";
        final String linkTag = "@LINK[";

        String reformedLabel;
        String taggedText;

        String startTag;
        String endTag;
        int startTagIDX;
        int endTagIDX;

        /*label ends up as the plain text with tags removed, accessibleText as the spoken form.*/
        String accessibleText = label;

        for (String tag: AccessibleLabel.TransformTags) {
            if(Objects.equals(tag, linkTag)){
                startTag = tag;
                endTag = "]";
            } else {
                startTag = tag + "/";
                endTag = "/" + tag;

                label = label.replace(startTag, "")
                        .replace(endTag, "");
            }

            // Each pass replaces the first tagged segment and all identical copies, so the loop
            // ends once no start marker is left. The +2 skips a two-character t/ marker.
            while ((startTagIDX = accessibleText.indexOf(startTag)) != -1)
            {
                endTagIDX = accessibleText.indexOf(endTag, startTagIDX);

                taggedText = accessibleText.substring(startTagIDX + 2, endTagIDX);

                switch (tag){
                    case iconTag:
                        reformedLabel = make3DotIconAccessible(taggedText);
                        break;
                    case parenthesisTag:
                        reformedLabel = makeParenthesisAccessible(taggedText);
                        break;
                    case phoneTag:
                        reformedLabel = makePhoneAccessible(taggedText);
                        break;
                    // A tag without its own rewriter replaces the segment with the whole display
                    // label.
                    default:
                        reformedLabel = label;
                        break;
                }

                // Link markers are replaced everywhere at once, so the loop runs once for them.
                if(Objects.equals(startTag, linkTag)){
                    accessibleText = accessibleText.replace(startTag, " link, ")
                            .replace(endTag, ", double tap to activate.");
                } else {
                    accessibleText = accessibleText.replace(startTag + taggedText + endTag, reformedLabel);
                }
            }
        }

        return new AccessibleLabel(label, accessibleText);
    }

    private static String makePhoneAccessible(String label) {
        String[] labelArray;
        StringBuilder accessibleLabel = new StringBuilder();

        // Hyphens become commas and every character is followed by a space, then " ," collapses:
        // "555-1234" gives "5 5 5, 1 2 3 4 ", so digits are spoken one by one.
        label = label.replace("-", ",");
        labelArray = label.split("");
        for (int i = 0; i < labelArray.length; i++) {
            accessibleLabel.append(labelArray[i]).append(" ");
        }

        label = accessibleLabel.toString().replace(" ,", ",");
        return label;
    }

    private static String makeParenthesisAccessible(String label) {
        // "(555)" gives ", open parenthesis, 555, close parenthesis,".
        return label.replace("(", ", open parenthesis, ").replace(")", ", close parenthesis,");
    }

    private static String make3DotIconAccessible(String label) {
        return label.replace("\u22ee", "3 dot");
    }
}
