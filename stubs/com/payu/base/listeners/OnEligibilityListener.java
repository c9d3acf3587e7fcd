// Stand-in for the payment SDK's base (com.payu.base, not served): receives whether a payer may pay by cardless EMI.
package com.payu.base.listeners;

public interface OnEligibilityListener {
    void onEligibilityResponse(boolean eligible, String message);
}
