/*
 * Maps pause-length list indexes to even values and back: index 0 is 2, index 1 is 4.
 */
package com.elvemex.ptsdialer.Services;

public class PauseLengthConverter
{
    public static int ToValue(int pauseLengthIndex)
    {
        return (pauseLengthIndex + 1) * 2;
    }

    public static int ToIndex(int pauseLengthValue)
    {
        return (pauseLengthValue / 2) - 1;
    }
}
