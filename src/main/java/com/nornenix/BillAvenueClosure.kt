/*
 * Runs when the dialog's closure fires, and takes one of two paths. If any amounts are checked, it
 * joins them with commas and sends them with the request id through sendckeckedamt. Otherwise it
 * validates the form through GetFieldData and posts an NPWAUBP bill-payment request, whose reply
 * BillAvenueCallback hands back to the details screen.
 */
package com.nornenix

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.awesomedialoglibrary.interfaces.Closure

class BillAvenueClosure(
    private val details: NPUtilityDetails,
    private val reqid: String,
) : Closure {
    override fun exec() {
        if (details.selectedchecked.size > 0) {
            val sb = StringBuilder()
            for (i in details.selectedchecked.indices) {

                // A comma goes only between items, so ["100", "250"] becomes "100,250" with no
                // trailing comma.
                if(i != details.selectedchecked.size-1) {
                    sb.append(details.selectedchecked[i]).append(",")
                } else {
                    sb.append(details.selectedchecked[i])
                }
            }

            val checkamt = sb.toString()
            details.sendckeckedamt(checkamt, reqid)
        } else {

            try {
                // A false result from GetFieldData stops the payment before fieldData is read.
                if (!details.GetFieldData()) {
                    return
                }
                // If fieldData is still null, the !! throws, and the catch below only prints the
                // stack trace.
                val data = details.fieldData!!
                if (data.isEmpty()) {
                    details.toastValidationMessagenew(details,
                        details.resources.getString(R.string.allfild),
                        R.drawable.nperror)
                    return
                }

                // LAT carries the latitude, LONG the longitude and GA the accuracy.
                val reqstr =
                    StringBuilder("<REQTYPE>NPWAUBP</REQTYPE>" + "<SID>" + details.serviceid + "</SID><DATA>" + data.trim { it <= ' ' } + "</DATA><LAT>" + NPResponseString.getNplatitude() + "</LAT><LONG>" + NPResponseString.getNplongitue() + "</LONG><GA>" + NPResponseString.getNpaccuracy() + "</GA>")

                // The field data is trimmed of leading and trailing characters at or below a space
                // before it is wrapped in DATA.
                details.CommonWebservice(reqstr.toString(),"NPWA_UBBillPayment", "AppService.asmx",details,
                    BillAvenueCallback(details))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
