/*
 * Forwards a web call's JSON reply, after the default WebCallback handling, to setVerifyDetails on
 * the details screen.
 */
package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class VerifyDetailsCallback : WebCallback {
    private val details: NPUtilityDetails

    constructor(details: NPUtilityDetails) {
        this.details = details
    }

    override fun WebCallback(jsonobject: JSONObject) {
        super.WebCallback(jsonobject)
        details.setVerifyDetails(jsonobject)
    }
}
