// Stand-in for the payment SDK's analytics (com.payu.payuanalytics, not served): hands out the analytics stream of a type.
package com.payu.payuanalytics.analytics.factory;

import android.content.Context;

import com.payu.payuanalytics.analytics.model.AnalyticsType;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics;

public class AnalyticsFactory {
    private final Context context;

    public AnalyticsFactory(Context context) {
        this.context = context;
    }

    public PayUAnalytics getAnalyticsClass(AnalyticsType type) {
        return type == AnalyticsType.PAYU_DEVICE_ANALYTICS ? new PayUDeviceAnalytics(context) : new PayUAnalytics(context);
    }
}
