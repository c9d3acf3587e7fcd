package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

/**
 * Web callback for utility transaction report. Forwards the parsed response to
 * [NPUtilitytransactionReport.setutilitytrnreport].
 */
class NPUtilitytransactionReportCallback(private val report: NPUtilitytransactionReport) : WebCallback {
    /**
     * The base callback runs first; the report then consumes the same JSON object.
     */
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        // An exception from the report's handler is not caught here and reaches the caller of
        // WebCallback.
        report.setutilitytrnreport(jsonObject)
    }
}
