// Stand-in for the payment SDK's base (com.payu.base, not served): where a payment flow stands.
package com.payu.base.models;

import java.io.Serializable;

public class PaymentFlowState implements Serializable {
    private PaymentState paymentState;

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }
}
