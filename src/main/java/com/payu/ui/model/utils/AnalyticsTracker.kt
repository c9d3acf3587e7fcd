/*
 * Wraps an event name and its properties into JSON with "event" and "properties" keys, and logs it
 * through the PayU analytics client obtained from AnalyticsFactory.
 */
package com.payu.ui.model.utils

import android.content.Context
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsType
import org.json.JSONObject

/**
 * Sends the checkout's user events to the analytics stream.
 */
object AnalyticsTracker {
    fun trackEvent(context: Context, eventName: String, properties: HashMap<String, Any>) {
        val event = JSONObject()
        event.put("event", eventName)
        // The properties become a nested JSON object; the cast selects JSONObject's Map
        // constructor.
        event.put("properties", JSONObject(properties as Map<*, *>))
        AnalyticsFactory(context.applicationContext)
            .getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS)
            .log(event.toString())
    }
}
