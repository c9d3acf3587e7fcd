package com.payu.socketverification.interfaces;

/**
 * Receives the verification's errors and its cancellation.
 */
public interface SocketEventListener {
    void errorReceived(int errorCode, String errorMessage);

    void transactionCancelled();
}
