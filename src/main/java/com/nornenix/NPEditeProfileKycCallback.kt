/*
 * Runs WebCallback's default handling on a web response, then hands the JSON object to the
 * profile's setkycResponse.
 */
package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class NPEditeProfileKycCallback internal constructor(private val profile: NPEditeProfile) : WebCallback {
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        profile.setkycResponse(jsonObject)
    }
}
