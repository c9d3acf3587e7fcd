// Stand-in for the payment SDK's base (com.payu.base, not served): settings shared by the checkout's screens.
package com.payu.base.models;

public class InternalConfig {
    /** The offer applied to this checkout; null when there is none. */
    public static OfferInfo offerInfo;

    public static OfferInfo getOfferInfo() {
        return offerInfo;
    }
}
