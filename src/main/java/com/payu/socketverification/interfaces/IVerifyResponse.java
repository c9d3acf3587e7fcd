package com.payu.socketverification.interfaces;

/**
 * Receives the final result of a verified payment.
 */
public interface IVerifyResponse {
    void getVerifyResponse(boolean isVerified, String response);
}
