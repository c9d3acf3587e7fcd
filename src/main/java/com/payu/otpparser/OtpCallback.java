package com.payu.otpparser;

/**
 * Receives the OTP read from an incoming SMS.
 */
public interface OtpCallback {
    /**
     * otp is always 4 to 8 digits, as matched by OtpParser.parseOtp.
     */
    void onOtpReceived(String otp);
}
