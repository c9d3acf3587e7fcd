// Stand-in for the payment SDK's base (com.payu.base, not served): the state a payment flow is in.
package com.payu.base.models;

public enum PaymentState {
    FULL_CARD_DETAILS, ONLY_MOBILE_NUMBER, VPA, PHONE, VPA_PHONE, PENDING, FAILED
}
