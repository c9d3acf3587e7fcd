// Stand-in for the payment SDK's base (com.payu.base, not served): a request for a payment option's icon.
package com.payu.base.models;

public class ImageParam {
    private final PaymentOption paymentOption;
    private final boolean isSearch;
    private final int defaultIcon;

    public ImageParam(PaymentOption paymentOption, boolean isSearch, int defaultIcon) {
        this.paymentOption = paymentOption;
        this.isSearch = isSearch;
        this.defaultIcon = defaultIcon;
    }

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }
}
