/*
 * Handles the reply to a credit card transaction request on behalf of IPCreditCardActivity. The
 * JSON inside the response text is parsed for MRRESP. STCODE 0 shows STMSG as a success, clears
 * the five input fields on the activity and refreshes the home UI through
 * BaseActivity.updateHomeUI. Any other code shows STMSG as an error. Parse failures, empty bodies
 * and network errors all end with the progress dialog closed and the generic error toast.
 */
package com.solrotec

import android.util.Log

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener

import org.json.JSONObject

class IPCreditCardTransactionListener internal constructor(private val activity: IPCreditCardActivity) : StringRequestListener {

    override fun onResponse(response: String) {

        // An empty body closes the progress dialog and shows the generic error toast.
        if (response.isNotEmpty()) {
            // The dialog is closed here and again after parsing; both calls happen on every
            // non-empty response that parses.
            BaseActivity.closeProgressDialog()
            try {

                // With no "{" the start index is -1 and substring throws, so the catch shows the
                // generic error.
                val xmlresp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                val data = JSONObject(xmlresp)
                val maindata = data.getJSONObject("MRRESP")
                val apicode = maindata.getInt("STCODE")
                if (apicode == 0) {
                    BaseActivity.toastValidationMessage(activity, maindata.getString("STMSG"), R.drawable.success)
                    activity.edtcardno!!.setText("")
                    activity.edtmobno!!.setText("")
                    activity.edtchn!!.setText("")
                    activity.edtremarks!!.setText("")
                    activity.edtamount!!.setText("")
                    BaseActivity.updateHomeUI(activity)
                } else {

                    BaseActivity.toastValidationMessage(activity, maindata.getString("STMSG"), R.drawable.error);
                }


                BaseActivity.closeProgressDialog()

            } catch (es: Exception) {

                BaseActivity.closeProgressDialog()
                es.printStackTrace()
                BaseActivity.toastValidationMessage(activity, activity.resources.getString(R.string.error_occured), R.drawable.error)
            }

        } else {
            BaseActivity.closeProgressDialog()
            BaseActivity.toastValidationMessage(activity, activity.resources.getString(R.string.error_occured), R.drawable.error)
        }
    }

    /**
     * Every error, whatever its code, ends with the dialog closed and the generic error toast;
     * only the logged text differs.
     */
    override fun onError(anError: ANError) {
        if (anError.errorCode != 0) {
            // received error from server
            Log.d(activity.TAG, anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail)
        } else {
            Log.d(activity.TAG, anError.errorDetail)
        }
        BaseActivity.closeProgressDialog()
        BaseActivity.toastValidationMessage(activity, activity.resources.getString(R.string.error_occured), R.drawable.error)
    }
}
