// Stand-in for the payment SDK's base (com.payu.base, not served): receives the gateway's answer to a payment.
package com.payu.base.listeners;

public interface PaymentResultListener {
    /** response: the gateway's fields (status, txnid, amount, mihpayid, …) as a JSON text. */
    void onPaymentResponse(boolean success, String response);
}
