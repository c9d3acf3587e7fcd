/*
 * Runs WebCallback's default handling on the response, then logs the home page out without reading
 * the JSON itself.
 */
package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class NPHomePageSessionCloseCallback internal constructor(private val page: NPHomePage): WebCallback{
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        page.logout()
    }
}
