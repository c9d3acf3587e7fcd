// Stand-in for the payment SDK's base (com.payu.base, not served): card networks.
package com.payu.base.models;

public enum CardScheme {
    VISA, MAST, AMEX, RUPAY, MAES, DINR, JCB
}
