// Stand-in for the payment SDK's analytics (com.payu.payuanalytics, not served): keeps logged events in memory, sends nothing.
package com.payu.payuanalytics.analytics.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PayUAnalytics {
    /** Every event logged, oldest first. */
    public static final List<String> events = new ArrayList<>();

    public PayUAnalytics(Context context) {
    }

    public void log(String event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
