// Stand-in for the payment SDK's analytics (com.payu.payuanalytics, not served): device details, kept in memory like the other events.
package com.payu.payuanalytics.analytics.model;

import android.content.Context;

public class PayUDeviceAnalytics extends PayUAnalytics {
    public PayUDeviceAnalytics(Context context) {
        super(context);
    }
}
