package com.payu.gpay;

/**
 * Versions reported with the GPay flow's events, set by the host when known.
 */
public class GPay {
    /** The host's checkout (custom browser) version name. */
    public static String cb_version_name;
    /** The UPI SDK's version. */
    public static String upi_sdk_version;
}
