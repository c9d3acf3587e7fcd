package com.payu.socketverification.interfaces;

/**
 * Receives the answer of a verification request.
 */
public interface PayuNetworkAsyncTaskInterface {
    /** responseString is null when the request failed. */
    void onPayuNetworkAsyncTaskResponse(String responseString, String eventName);

    /**
     * Called when the task is cancelled. No response call follows for that request.
     */
    void onTranscationCancelled();
}
