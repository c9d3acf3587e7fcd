/*
 * Runs the interface's default handling, then passes the web reply to the report's
 * setutilitytrnreport.
 */
package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class UtilityTrnReportCallback(private val report: NPOtherUtilitytransactionReport) : WebCallback {
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)

        report.setutilitytrnreport(jsonObject)

    }
}
