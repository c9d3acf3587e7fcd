/*
 * Interface with one default method that takes a JSON object and does nothing.
 */
package com.nornenix.interface_

import org.json.JSONException
import org.json.JSONObject

interface WebCallback {
    @Throws(JSONException::class)
    fun WebCallback(jsonObject: JSONObject) {
    }
}
