package com.payu.socketverification.util;

import java.util.Arrays;
import java.util.List;

/**
 * Values of the verification protocol.
 */
public final class PayUNetworkConstant {
    /** Results (lower case) that mean the payment is not final yet. */
    public static final List<String> PENDING_STATUS_LIST = Arrays.asList("pending", "in progress");

    /**
     * No instances; the class only holds constants.
     */
    private PayUNetworkConstant() {
    }
}
