// Stand-in for the payment SDK's analytics (com.payu.payuanalytics, not served): which analytics stream.
package com.payu.payuanalytics.analytics.model;

public enum AnalyticsType {
    PAYU_ANALYTICS, PAYU_DEVICE_ANALYTICS
}
