package com.payu.socketverification.bean;

import com.payu.socketverification.interfaces.SocketEventListener;

/**
 * Holds the one listener of the verification's events.
 */
public enum SocketEventHolder {
    /**
     * An enum with one constant, so every caller shares the same listener field.
     */
    SINGLETON;

    public SocketEventListener eventListener;
}
