/*
 * Holds app-wide settings in static fields: validity periods in milliseconds, the server addresses
 * and a shared application context.
 */
package com.draviria.mobile.helpers;

import android.content.Context;

public class SettingsHelper {

    public static int MAX_ERQUEST = 50;

    /**
     * 365 days, which is 31,536,000,000 ms.
     */
    public static final long YEAR_MILLI = 1000L * 60 * 60 * 24 * 365;

    // 15768000000L == 1000L * 60 * 60 * 24 * 182,5
    public static long mTypingValid = 15768000000L;
    public static long mInsuranceValid = YEAR_MILLI;
    public static long mTestValid = YEAR_MILLI;

    /**
     * Read once when the class loads, from the adi.server.root system property, with the default
     * root as a fallback.
     */
    public static final String SERVER_ROOT = System.getProperty("adi.server.root", "https://server.example");
    public static final String mAddress = SERVER_ROOT + "/RestService/";
    public static final String mServerAddress = SERVER_ROOT + "/RestService/";

    public static Context appContext;
}
