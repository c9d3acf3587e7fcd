/*
 * Builds an NPWA_PayTMUPITransactionRep request from two date labels, a status spinner and a
 * mobile field. It parses the JSON reply into upiList. Only a non-empty result is stored in
 * NPResponseString and the list screen opened. The date labels hold their value as d/M/yyyy text.
 * The picker both reads that text and writes it back in the same form.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.PaytmupiRptGESE
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

/**
 * Report of the Paytm UPI payment requests: date range, status and customer mobile; the rows go
 * to NPUPIPaytm_rptlist through NPResponseString.
 */
class NPPaytmUPIReport : MainActivity() {
    /**
     * Reused across searches; it is cleared before each reply is parsed.
     */
    val upiList = ArrayList<PaytmupiRptGESE>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the wallet-report layout and its view ids.
        setContentView(R.layout.activity_npwallet_report)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        supportActionBar!!.title = getString(R.string.np_paytmupirpt)
        val spinnerStatus = findViewById<Spinner>(R.id.wallet_status)
        val fromDate = findViewById<TextView>(R.id.setwalletFromdate)
        val toDate = findViewById<TextView>(R.id.setwalletTodate)
        val mobileno = findViewById<EditText>(R.id.mobileno)
        val statlist = resources.getStringArray(R.array.np_statusOption)
        // Parallel to statlist: the label at position i sends stid[i] as ST.
        val stid = resources.getStringArray(R.array.np_statusID)
        spinnerStatus.adapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, ArrayList(listOf(*statlist)))
        val cal = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so it is shifted by one; day and month are not
        // zero-padded.
        val currentdate = "${cal[Calendar.DAY_OF_MONTH]}/${cal[Calendar.MONTH] + 1}/${cal[Calendar.YEAR]}"
        fromDate.text = currentdate
        toDate.text = currentdate
        for (dateView in arrayOf(fromDate, toDate)) {
            dateView.setOnClickListener {
                // Splits the label's own text back into day, month and year; the month is shifted
                // back to zero-based for DatePickerDialog.
                val part = dateView.text.split("/")
                DatePickerDialog(this, { _, year, monthOfYear, dayOfMonth ->
                    dateView.text = "$dayOfMonth/${monthOfYear + 1}/$year"
                }, part[2].toInt(), part[1].toInt() - 1, part[0].toInt()).show()
            }
        }
        findViewById<Button>(R.id.btn_walletreport).setOnClickListener {
            // selectedItemPosition is -1 only when the spinner has no selection.
            if (spinnerStatus.selectedItemPosition < 0) {
                toastValidationMessagenew(this, getString(R.string.plsselectstatusoption), R.drawable.nperror)
            } else {
                // Dates go out in the labels' d/M/yyyy form; the mobile number goes as typed and
                // is empty when left blank.
                CommonWebservice(
                    "<REQTYPE>NPWAPTUTR</REQTYPE><FDT>" + fromDate.text + "</FDT><TDT>" + toDate.text + "</TDT><ST>" +
                            stid[spinnerStatus.selectedItemPosition] + "</ST><CMOBNO>" + mobileno.text + "</CMOBNO>",
                    "NPWA_PayTMUPITransactionRep", "AppService.asmx", this, object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            setupireport(jsonObject)
                        }
                    })
            }
        }
    }

    fun setupireport(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                val stmsg = jsonObject.get("STMSG")
                // STMSG may be an array or a single object; a single object is wrapped so one loop
                // handles both.
                val rows = if (stmsg is JSONArray) stmsg else JSONArray().put(stmsg)
                // Clearing stops rows from an earlier search from building up in the list.
                upiList.clear()
                for (i in 0 until rows.length()) {
                    val row = rows.getJSONObject(i)
                    val item = PaytmupiRptGESE()
                    item.trnID = row.getString("TRNID")
                    item.trnDate = row.getString("TRNDATE")
                    item.custName = row.getString("CSNM")
                    item.custMob = row.getString("CSMN")
                    item.custEmail = row.getString("CSEM")
                    item.Disc = row.getString("DISC")
                    item.Status = row.getString("STATUS")
                    upiList.add(item)
                }
                // An empty result leaves the user on this screen with no message.
                if (upiList.size > 0) {
                    // Hands over upiList itself, not a copy.
                    NPResponseString.setPaytmrptlist(upiList)
                    startActivity(Intent(this, NPUPIPaytm_rptlist::class.java))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // This screen closes, so only the list screen stays open.
                    finish()
                }
            } else {
                // A non-zero STCODE shows STMSG as the error text.
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            // A missing key, or an STMSG that is plain text, throws and is only logged.
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After super closes this screen, the report menu is started explicitly.
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
