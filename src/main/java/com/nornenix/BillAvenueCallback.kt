/*
 * Passes a web call's JSON reply, after the default WebCallback handling, to setbillpayment on the
 * details screen.
 */
package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class BillAvenueCallback(private val details: NPUtilityDetails) : WebCallback {
    override fun WebCallback(jsonobject: JSONObject) {
        super.WebCallback(jsonobject)
        details.setbillpayment(jsonobject)
    }

}
