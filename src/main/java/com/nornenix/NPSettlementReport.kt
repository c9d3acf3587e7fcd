/*
 * Collects a date range and a status for an AEPS fund settlement report, sends them as a tagged
 * request to NPWA_AEPSFundSettlementRep, and hands the parsed rows to NPSettlementrptlist.
 * onCreate pairs status labels with codes, fills the spinner, defaults both dates to today and
 * wires two date pickers. The report button reads the dates back from the TextViews, so what is
 * shown is what is sent. setwalletreport stores the rows through NPResponseString.setwalletrpt
 * before starting the list screen, which reads them back.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.WalletReportGeSe
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback

import java.util.Arrays
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

open class NPSettlementReport : MainActivity() {

    var spinnerStatus: Spinner? = null
    var mData: ArrayList<WalletReportGeSe>? = null
    /**
     * Holds the parsed settlement rows; this is the list passed to NPResponseString.setwalletrpt.
     */
    val walletList = ArrayList<WalletReportGeSe>()

    var frmdate: String? = null
    var todate: String? = null
    var currentdate: String? = null
    var stusId: String? = null

    /**
     * Picker state with one-based months. The picker's zero-based monthOfYear gets +1 on save and
     * -1 when a dialog reopens, so a picked index of 2 is stored and shown as 3.
     */
    var fromyear: Int = 0
    var frommonth: Int = 0
    var fromday: Int = 0
    var toyear: Int = 0
    var tomonth: Int = 0
    var today: Int = 0

    /**
     * Maps each spinner label to its status code; if np_statusOption repeats a label, the later
     * code wins.
     */
    var detailStatus: HashMap<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        val colorString = NPResponseString.getNpcolour()
        val colr = Color.parseColor(colorString)
        val colorDrawable = ColorDrawable(colr)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        mData = arrayListOf()
        detailStatus = HashMap()

        spinnerStatus = findViewById(R.id.wallet_status)

        val setFrmdate = findViewById<TextView>(R.id.setwalletFromdate)
        val setTodate = findViewById<TextView>(R.id.setwalletTodate)
        val btnReport = findViewById<Button>(R.id.btn_walletreport)
        val mobno = findViewById<EditText>(R.id.mobileno)

        spinnerStatus?.visibility = View.VISIBLE
        mobno.visibility = View.GONE

        val status = resources.getStringArray(R.array.np_statusOption)
        val statuscode = resources.getStringArray(R.array.np_statusID)

        val statusArray = ArrayList(
            Arrays.asList(*status))
        // The two arrays are paired by index, so np_statusID needs at least as many entries as
        // np_statusOption or this loop throws.
        for (i in status.indices) {
            detailStatus!![status[i]] = statuscode[i]}


        val statusAdapter = NPSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,statusArray)
        spinnerStatus!!.adapter = statusAdapter

        val cal = Calendar.getInstance()
        fromyear = cal.get(Calendar.YEAR)
        frommonth = cal.get(Calendar.MONTH) + 1
        fromday = cal.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        // Dates are formatted day/month/year without zero padding, so day 5 of month 3 becomes
        // "5/3/" followed by the year; this text is what goes into FDT and TDT.
        frmdate = "$fromday/$frommonth/$fromyear"
        todate = "$today/$tomonth/$toyear"

        currentdate = "$fromday/$frommonth/$fromyear"
        setFrmdate.text = currentdate
        setTodate.text = currentdate
        setFrmdate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    fromday = dayOfMonth
                    frommonth = monthOfYear + 1
                    fromyear = year
                    setFrmdate.text = "$fromday/$frommonth/$fromyear"
                }, fromyear, frommonth - 1, fromday)
            datePickerDialog.show()
        }
        setTodate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    today = dayOfMonth
                    tomonth = monthOfYear + 1
                    toyear = year
                    setTodate.text = "$today/$tomonth/$toyear"
                }, toyear, tomonth - 1, today)
            datePickerDialog.show()
        }
        btnReport.setOnClickListener {
            frmdate = setFrmdate.text.toString()
            todate = setTodate.text.toString()

            val pos = spinnerStatus!!.selectedItemPosition
            // selectedItemPosition is negative only when the spinner has no selection, in which
            // case the error is set on the spinner's first child TextView.
            if (pos < 0) {
                val errorText = spinnerStatus!!.getChildAt(0) as TextView
                errorText.error = resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
            } else {
                val sel = spinnerStatus!!.selectedItem.toString()
                // The selected label is looked up so that the code, not the label, is sent in ST.
                stusId = detailStatus!![sel]
                assert(stusId != null)
                // Tags are concatenated in REQTYPE, FDT, TDT, ST order, with the raw TextView
                // dates and the mapped status code inserted directly.
                val sb = ("<REQTYPE>NPWAAEPSFSR</REQTYPE>"+"<FDT>"
                        + frmdate + "</FDT>" +"<TDT>"+ todate + "</TDT>"
                        + "<ST>"+ stusId + "</ST>")
                CommonWebservice(sb, "NPWA_AEPSFundSettlementRep", "AppService.asmx", this,
                    object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            setwalletreport(jsonObject)
                        }
                    })
            }
        }
    }

    private fun setwalletreport(jsonObject: JSONObject): ArrayList<WalletReportGeSe>? {
        try {
            // STCODE 0 means success; any other code makes STMSG a message string, shown below as
            // an error toast.
            val status_code_int = jsonObject.getInt("STCODE")
            if (status_code_int == 0) {
                // STMSG may be a JSONArray of rows or a single JSONObject; both branches map the
                // same keys into WalletReportGeSe.
                if (jsonObject.get("STMSG") is JSONArray) {
                    val rows = jsonObject.getJSONArray("STMSG")
                    val rowCount = rows.length()
                    for (i in 0 until rowCount) {
                        val row = rows.getJSONObject(i)
                        val settlement = WalletReportGeSe()
                        // getString throws JSONException for any missing key, which jumps to the
                        // catch below and stops processing the response.
                        settlement.trnId = row.getString("STLID")
                        settlement.trndate = row.getString("TRNDATE")
                        // Key-to-field mapping is not one-to-one by name: ACNO goes into cumob and
                        // BKNM into brefno.
                        settlement.cumob = row.getString("ACNO")
                        settlement.amt = row.getString("AMT")
                        settlement.brefno= row.getString("BKNM")
                        settlement.status = row.getString("STATUS")
                        settlement.statusmsg = row.getString("STATUSMSG")
                        settlement.nptrnmode = row.getString("TRNMODE")
                        settlement.npcharge = row.getString("CHG")
                        settlement.npifsc = row.getString("IFSC")
                        settlement.npbranchno = row.getString("BRNO")

                        walletList.add(settlement)
                    }
                }else{
                    val row = jsonObject.getJSONObject("STMSG")
                    val settlement = WalletReportGeSe()
                    settlement.trnId = row.getString("STLID")
                    settlement.trndate = row.getString("TRNDATE")
                    settlement.cumob = row.getString("ACNO")
                    settlement.amt = row.getString("AMT")
                    settlement.brefno= row.getString("BKNM")
                    settlement.status = row.getString("STATUS")
                    settlement.statusmsg = row.getString("STATUSMSG")
                    settlement.nptrnmode = row.getString("TRNMODE")
                    settlement.npcharge = row.getString("CHG")
                    settlement.npifsc = row.getString("IFSC")
                    settlement.npbranchno = row.getString("BRNO")
                    walletList.add(settlement)
                }
                // With no rows the screen stays open and nothing is shown. Otherwise the list is
                // published first, since NPSettlementrptlist reads it in its onCreate, and this
                // activity then finishes.
                if(walletList.size > 0){
                    NPResponseString.setwalletrpt(walletList)
                    startActivity(Intent(this,NPSettlementrptlist::class.java))
                    overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left)
                    finish()
                }
                return null
            }else{
                val statusMsg = jsonObject.getString("STMSG")
                toastValidationMessagenew(this,statusMsg,R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this screen first, and NPReportList is then started
        // explicitly.
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
