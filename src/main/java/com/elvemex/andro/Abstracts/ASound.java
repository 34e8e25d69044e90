/*
 * Plays DTMF keypad tones through one ToneGenerator held in a static field, so every instance
 * shares it. PlayDTMFTone creates the generator on first use and ReleaseToneGenerator frees it; a
 * play after a release builds a new one.
 */
package com.elvemex.andro.Abstracts;

import android.media.AudioManager;
import android.media.ToneGenerator;

import androidx.annotation.NonNull;

import com.elvemex.andro.Models.DTMFSettings;

public abstract class ASound
{
    /**
     * Null until the first PlayDTMFTone call and again after ReleaseToneGenerator.
     */
    private static ToneGenerator toneGenerator;

    public ASound() {
    }

    /**
     * This function plays the DTMF tone by its pitch/prefix(The number)
     * @param prefix This is the number of the DTMF tone
     * */
    public void PlayDTMFTone(@NonNull String prefix, @NonNull DTMFSettings sett)
    {
        // The volume is read only when the generator is created, so GetVol from later calls has no
        // effect until a release. Otherwise the tone still sounding is stopped before the next one
        // starts.
        if(toneGenerator == null)
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,sett.GetVol());
        else toneGenerator.stopTone();

        // A prefix that matches no ToneNames constant plays nothing, though the generator has
        // still been created or stopped above. T_H plays TONE_DTMF_P.
        switch (prefix){
            case DTMFSettings.ToneNames.T_0:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_0,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_1:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_1,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_2:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_2,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_3:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_3,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_4:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_4,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_5:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_5,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_6:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_6,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_7:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_7,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_8:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_8,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_9:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_9,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_S:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_S,sett.GetDuration());
                break;
            case DTMFSettings.ToneNames.T_H:
                toneGenerator.startTone(ToneGenerator.TONE_DTMF_P,sett.GetDuration());
                break;
        }
    }

    public void ReleaseToneGenerator()
    {
        if(toneGenerator != null)
        {
            toneGenerator.release();
            // Clearing the field makes the next PlayDTMFTone build a fresh generator instead of
            // using the released one.
            toneGenerator=null;
        }
    }
}
