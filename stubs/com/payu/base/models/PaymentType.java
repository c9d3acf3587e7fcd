// Stand-in for the payment SDK's base (com.payu.base, not served): the kinds of payment option.
package com.payu.base.models;

public enum PaymentType {
    CARD, NB, WALLET, UPI, EMI, SODEXO
}
