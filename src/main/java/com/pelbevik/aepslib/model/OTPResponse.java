package com.pelbevik.aepslib.model;

/**
 * Answer of the e-KYC OTP calls.
 */
public class OTPResponse {

    /**
     * Both fields are null when the answer leaves them out.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
