package com.payu.socketverification.socket;

/**
 * What the gateway hands back when a UPI collect starts: the payment's reference id, where to
 * ask for its status and how often (in seconds).
 */
public class SocketPaymentResponse {
    private final String referenceId;
    private final String pushServiceUrl;
    /**
     * Kept as text, so whoever reads it must parse it and handle a missing or non-numeric value.
     */
    private final String upiServicePollInterval;

    /**
     * All fields are final, so one object describes one payment and never changes.
     */
    public SocketPaymentResponse(String referenceId, String pushServiceUrl, String upiServicePollInterval) {
        this.referenceId = referenceId;
        this.pushServiceUrl = pushServiceUrl;
        this.upiServicePollInterval = upiServicePollInterval;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getPushServiceUrl() {
        return pushServiceUrl;
    }

    public String getUpiServicePollInterval() {
        return upiServicePollInterval;
    }
}
