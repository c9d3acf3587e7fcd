/*
 * Holds one static OtpCallback shared process-wide, plus a single instance.
 */
package com.payu.otpparser;

public final class OtpCallbackHolder {
    public static OtpCallback callback;

    public static final OtpCallbackHolder instance = new OtpCallbackHolder();
}
