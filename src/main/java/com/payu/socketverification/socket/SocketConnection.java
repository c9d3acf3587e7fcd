package com.payu.socketverification.socket;

/**
 * Base of the ways the payment's final status is learnt (the HTTP poller among them).
 */
public abstract class SocketConnection {
}
