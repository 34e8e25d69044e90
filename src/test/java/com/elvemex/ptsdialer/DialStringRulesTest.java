/*
 * Checks the rules in Utils and a few small converters that build what is dialed and shown,
 * without starting an activity. Dial strings depend on two pieces of global state. One is the
 * preference held in SettingsFragment, set by UseAccessNumber. The other is the network operator
 * name reported by the shadow TelephonyManager, which is emptied before each test. Dial wraps
 * Utils.addPrefix with a fixed pause length of 4, so the expected strings can be written out
 * literally.
 */
package com.elvemex.ptsdialer;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.elvemex.ptsdialer.Fragments.Submenus.SettingsFragment;
import com.elvemex.ptsdialer.Models.AccessNumber;
import com.elvemex.ptsdialer.Models.AccessibleLabel;
import com.elvemex.ptsdialer.Models.Enums.ServiceSelection;
import com.elvemex.ptsdialer.Models.PrefixData;
import com.elvemex.ptsdialer.Rooms.Preference.PrefEntity;
import com.elvemex.ptsdialer.Services.PauseLengthConverter;
import com.elvemex.ptsdialer.Services.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialStringRulesTest {

    private Context context;

    @Before
    public void SetUp() throws Exception {
        TestSupport.ResetApp();
        context = ApplicationProvider.getApplicationContext();
        // An empty operator name keeps a carrier set by an earlier test from leaking into the AUTO
        // lookups.
        SetCarrier("");
    }

    private void UseAccessNumber(String carrier, String number) {
        PrefEntity pref = new PrefEntity();
        pref.setPin("1234");
        pref.setAccessNumber(new AccessNumber(carrier, number));
        // addPrefix reads the PIN and the access number from this static preference, not from the
        // database.
        SettingsFragment.SetPref(pref);
    }

    private void SetCarrier(String name) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName(name);
    }

    private String Dial(int type, String dest, boolean autoDial, boolean international) {
        // The fifth PrefixData argument is the pause length; 4 produces two commas, as the
        // expectations below show.
        return Utils.addPrefix(new PrefixData(type, dest, autoDial, international, 4), context);
    }

    // J6: each service type with the access number chosen in Settings; "+1" only for GETS.
    @Test
    public void ServiceTypesBuildTheirDialStrings() {
        UseAccessNumber("SPRINT", "8553334387");

        // Type 0 with auto-dial gives the access number, pauses, PIN, a comma and the destination.
        // Without auto-dial the pauses become ";", the dial-string wait character. International
        // adds "+1" before the access number.
        assertEquals("8553334387,,1234,5551234567", Dial(0, "5551234567", true, false));
        assertEquals("+18553334387;1234,5551234567", Dial(0, "5551234567", false, true));
        // Type 1 puts "*272" in front of the same access-number string. Type 2 dials "*272" and
        // the destination only, and type 3 yields an empty string.
        assertEquals("*2728553334387;1234,5551234567", Dial(1, "5551234567", false, true));
        assertEquals("*2725551234567", Dial(2, "5551234567", true, true));
        assertEquals("", Dial(3, "5551234567", true, false));
        // A pause length of 7 gives three commas instead of two.
        assertEquals("8553334387,,,1234,5551234567",
                Utils.addPrefix(new PrefixData(0, "5551234567", true, false, 7), context));
    }

    // J6: AUTO picks the access number by carrier, and toll-free destinations override it.
    @Test
    public void AutoAccessNumberFollowsCarrierAndTollFree() {
        // With AUTO the stored number text is never dialed; the access number comes from the
        // operator name.
        UseAccessNumber("AUTO", "By carrier");

        SetCarrier("Verizon");
        assertEquals("7106274387,,1234,5551234567", Dial(0, "5551234567", true, false));
        // Destinations starting with 800 or 1 888 switch to 8553334387 whatever the carrier. The
        // check also sees through the "(800) 555-1234" formatting, and that number is then dialed
        // as typed.
        assertEquals("8553334387,,1234,8005551234", Dial(0, "8005551234", true, false));
        assertEquals("8553334387,,1234,18885551234", Dial(0, "18885551234", true, false));
        assertEquals("8553334387,,1234,(800) 555-1234", Dial(0, "(800) 555-1234", true, false));
        // Lower-case "sprint" gives the same number as Verizon, while "T-Mobile" gives 8776464387.
        SetCarrier("sprint");
        assertEquals("7106274387,,1234,5551234567", Dial(0, "5551234567", true, false));
        SetCarrier("T-Mobile");
        assertEquals("8776464387,,1234,5551234567", Dial(0, "5551234567", true, false));
    }

    // J6: 710 destinations dial the destination, pauses and PIN only; 7106274387 is not swapped.
    @Test
    public void SrasDestinationDialsDirectly() {
        UseAccessNumber("AUTO", "By carrier");

        // A destination starting with 710 drops the access number entirely. The result is the
        // destination, the pause or wait separator and the PIN, with nothing after it and no "+1"
        // even when international is set.
        assertEquals("7105551234,,1234", Dial(0, "7105551234", true, true));
        assertEquals("7105551234;1234", Dial(1, "7105551234", false, false));
        // With no operator name, AUTO falls to 8776464387. 7106274387 as a destination is dialed
        // after it like any other number.
        assertEquals("8776464387,,1234,7106274387", Dial(0, "7106274387", true, false));
    }

    // J4, J6: prefixes are removed once each, in order, then trimmed; a number equal to a prefix is kept.
    @Test
    public void TryRemovingPhoneNumPrefixesRules() {
        // Prefixes are tried in the order given, so "+1" is removed first; for "15551234567" only
        // "1" matches.
        assertEquals("5551234567", Utils.TryRemovingPhoneNumPrefixes("+15551234567", "+1", "1"));
        assertEquals("5551234567", Utils.TryRemovingPhoneNumPrefixes("15551234567", "+1", "1"));
        // A number that is nothing but the prefix stays whole instead of becoming empty. The last
        // case shows that trailing whitespace is trimmed after removal.
        assertEquals("*272", Utils.TryRemovingPhoneNumPrefixes("*272", "*272"));
        assertEquals("5551234", Utils.TryRemovingPhoneNumPrefixes("*2725551234 ", "*272"));
    }

    // J6: the last four PIN characters are masked; shorter PINs stay as they are.
    @Test
    public void MaskGetsPinRules() {
        // Six characters keep the first two and mask four; three characters are fewer than the
        // four masked positions and come back unchanged.
        assertEquals("12****", Utils.maskGetsPin("123456", "*"));
        assertEquals("123", Utils.maskGetsPin("123", "*"));
    }

    // J13: r/ p/ z/ tags are stripped from the text and spoken; @LINK[...] stays in the text.
    @Test
    public void MakeAccessibleRules() {
        AccessibleLabel label = Utils.makeAccessible("Dial p/555-1234/p r/(now)/r, tap z/\u22ee/z, see @LINK[Help]");

        // The visible text loses only the tag markers. The content description spells p/ digits
        // one by one with a comma between groups, names r/ punctuation and reads the z/ symbol as
        // "3 dot". It also turns @LINK into a spoken link with an activation hint.
        assertEquals("Dial 555-1234 (now), tap \u22ee, see @LINK[Help]", label.getText());
        assertEquals("Dial 5 5 5, 1 2 3 4  , open parenthesis, now, close parenthesis,, tap 3 dot, see  link, Help, double tap to activate.",
                label.getContentDescription());
    }

    // J12: the pause spinner index and the stored pause value convert both ways.
    @Test
    public void PauseLengthConverterRoundTrip() {
        // Spinner index 3 maps to stored value 8, and 8 maps back to 3.
        assertEquals(8, PauseLengthConverter.ToValue(3));
        assertEquals(3, PauseLengthConverter.ToIndex(8));
    }

    // J7: service numbers show as GETS, WPS + GETS and WPS.
    @Test
    public void ServiceSelectionNames() {
        // The names follow the same 0, 1, 2 service numbers that CallLogEntity stores.
        assertEquals("GETS", ServiceSelection.GetValue(0));
        assertEquals("WPS + GETS", ServiceSelection.GetValue(1));
        assertEquals("WPS", ServiceSelection.GetValue(2));
    }
}
