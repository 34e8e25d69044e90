package com.elvemex.ptsdialer.Models.Enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

 public class ServiceSelection
 {
    /**
     * Types of telecommunication services: GETS, WPS, and a mixture of GETS and WPS
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Types
    {
        /**
         * These ints are written to the service column of call logs, so renumbering them changes
         * the meaning of rows already stored.
         */
        int GETS = 0;
        int MIXED = 1;
        int WPS = 2;
    }

    /**
     *  Text version of types of telecommunication services.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Names
    {
        String GETS = "GETS";
        String WPS = "WPS";
        String MIXED = "WPS + GETS";
    }

    /**
     * Converts and int to a string value
     * @param type - the value to be converted to a string
     * @return - the string value of the int parameter
     */
    public static String GetValue(@Types int type)
    {
        // Anything that is not GETS or WPS, out-of-range ints included, maps to the mixed name.
        // For example, GetValue(1) and GetValue(7) both return "WPS + GETS".
        switch (type)
        {
            case Types.GETS:
                return Names.GETS;
            case Types.WPS:
                return Names.WPS;
            default:
                return Names.MIXED;
        }
    }
}
