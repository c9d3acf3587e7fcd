/*
 * Lets the user pick a status, a from date, a to date and a mobile number, then sends a wallet
 * transaction report request through CommonWebservice. The day, month and year fields only seed
 * the date pickers; the request reads the text of the two date views. The web callback passes the
 * JSON reply to setwalletreport, which turns each record into a WalletReportGeSe, stores the list
 * in NPResponseString and opens NPWalletrptlist. Back navigation returns to NPReportList.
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
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

open class NPWalletReport : MainActivity() {
    var fromyear = 0
    var frommonth = 0
    var fromday = 0
    var toyear = 0
    var tomonth = 0
    var today = 0
    var frmdate: String? = null
    var todate: String? = null
    var currentdate: String? = null
    var mData: ArrayList<WalletReportGeSe>? = null
    var spinnerStatus: Spinner? = null
    /**
     * Maps each status label shown in the spinner to the ID sent in the ST field of the request,
     * filled from two parallel string arrays in onCreate.
     */
    var detailStatus: HashMap<String, String?>? = null
    var stusId: String? = null
    /**
     * setwalletreport appends parsed rows here, and this list is what is handed to
     * NPResponseString for the list screen.
     */
    val walletList = ArrayList<WalletReportGeSe>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        // The action bar colour comes from a colour string held in NPResponseString, and
        // Color.parseColor throws if it is not a valid colour.
        val colorss = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorss)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        mData = ArrayList()
        detailStatus = HashMap()
        spinnerStatus = findViewById<View>(R.id.wallet_status) as Spinner
        val setWalletfromdate = findViewById<View>(R.id.setwalletFromdate) as TextView
        val setWallettodate = findViewById<View>(R.id.setwalletTodate) as TextView
        val btnwalletRpt = findViewById<View>(R.id.btn_walletreport) as Button
        val mobileno = findViewById<View>(R.id.mobileno) as EditText

        //spinnerStatusOption
        val statlist = resources.getStringArray(R.array.np_statusOption)
        val stid = resources.getStringArray(R.array.np_statusID)
        val adapterStatus: NPSpinnerAdapter
        val stuslist = ArrayList(listOf(*statlist))
        // Pairs label i with ID i, so np_statusID needs at least as many entries as
        // np_statusOption or stid[i] throws.
        var i = 0
        val listsize = statlist.size
        while (i < listsize) {
            detailStatus!![statlist[i]] = stid[i]
            i++
        }
        adapterStatus = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, stuslist)
        spinnerStatus!!.adapter = adapterStatus
        val cal = Calendar.getInstance()
        fromyear = cal[Calendar.YEAR]
        // Calendar.MONTH is zero based, so one is added to hold a human month, January becoming 1,
        // and each picker subtracts it again.
        frommonth = cal[Calendar.MONTH] + 1
        fromday = cal[Calendar.DAY_OF_MONTH]
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        // Both ends of the range start at the current day in day/month/year form without zero
        // padding, e.g. day 5 of month 3 gives "5/3/" followed by the year.
        frmdate = "$fromday/$frommonth/$fromyear"
        todate = "$today/$tomonth/$toyear"
        currentdate = "$fromday/$frommonth/$fromyear"
        setWalletfromdate.text = currentdate
        setWallettodate.text = currentdate

        /* -----------------------------------   From Date  -------------------------------------  */
        setWalletfromdate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(this@NPWalletReport, { view, year, monthOfYear, dayOfMonth ->
                fromday = dayOfMonth
                frommonth = monthOfYear + 1
                fromyear = year


                // The view text, not the fields, is what the submit handler reads as the from
                // date, so this line is what carries the choice into the request.
                setWalletfromdate.text = StringBuilder().append(fromday).append("/").append(frommonth).append("/").append(fromyear)
            }, fromyear, frommonth - 1, fromday)
            datePickerDialog.show()
        }

        /* -----------------------------------   To Date /End date  -------------------------------------  */
        setWallettodate.setOnClickListener {
            // Same pattern as the from date, with separate fields so each picker reopens at its
            // own last choice.
            val datePickerDialog = DatePickerDialog(this@NPWalletReport, { view, year, monthOfYear, dayOfMonth ->
                today = dayOfMonth
                tomonth = monthOfYear + 1
                toyear = year
                setWallettodate.text = StringBuilder().append(today).append("/").append(tomonth).append("/").append(toyear)
            }, toyear, tomonth - 1, today)
            datePickerDialog.show()
        }

        /* ---------------------------------- On  Button Submit --------------------------  */
        btnwalletRpt.setOnClickListener {
            var cancel = false
            var focusView: View? = null
            if (spinnerStatus!!.selectedItemPosition < 0) {
                val errorText = spinnerStatus!!.getChildAt(0) as TextView
                errorText.error = getString(R.string.plsselectstatusoption)
                cancel = true
                focusView = spinnerStatus
            }
            if (cancel) {
                focusView!!.requestFocus()
            } else {
                val mob = mobileno.text.toString()
                val selectedItem = spinnerStatus!!.selectedItem.toString()
                stusId = detailStatus!![selectedItem]
                assert(stusId != null)
                frmdate = setWalletfromdate.text.toString()
                todate = setWallettodate.text.toString()


                // The request is an XML-style fragment built by concatenating the request type,
                // both dates as shown in the views, the status ID and the mobile number; the
                // method name and service file pick the server endpoint.
                CommonWebservice("<REQTYPE>NPWAEPPWTR</REQTYPE><FDT>" + frmdate + "</FDT><TDT>" + todate + "</TDT><ST>" + stusId + "</ST><CMOBNO>" + mob + "</CMOBNO>", "NPWA_EPPWTransactionRep", "AppService.asmx", this@NPWalletReport, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setwalletreport(jsonObject)
                    }
                })
            }
        }
    }

    internal fun setwalletreport(jsonObject: JSONObject?): ArrayList<WalletReportGeSe>? {
        val recordsdata: ArrayList<WalletReportGeSe>? = null

        try {
            val stcode = jsonObject!!.getInt("STCODE")
            // A STCODE of 0 counts as success; any other code means STMSG holds a message string
            // to show instead.
            if (stcode == 0) {
                var jsonObject1: JSONObject
                val o = jsonObject.get("STMSG")
                // STMSG may come as an array of records or as a single object, so both shapes are
                // handled, reading the same seven fields.
                if (o is JSONArray) {
                    val jsonArray = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        jsonObject1 = jsonArray.getJSONObject(i)
                        val wtrRpt = WalletReportGeSe()
                        wtrRpt.trnId = jsonObject1.getString("TRNID")
                        wtrRpt.trndate = jsonObject1.getString("TRNDATE")
                        wtrRpt.cumob = jsonObject1.getString("CMOBNO")
                        wtrRpt.amt = jsonObject1.getString("AMT")
                        wtrRpt.brefno = jsonObject1.getString("BRNO")
                        wtrRpt.status = jsonObject1.getString("STATUS")
                        wtrRpt.statusmsg = jsonObject1.getString("STATUSMSG")
                        walletList.add(wtrRpt)
                    }
                } else {
                    jsonObject1 = jsonObject.getJSONObject("STMSG")
                    val wtrRptt = WalletReportGeSe()
                    wtrRptt.trnId = jsonObject1.getString("TRNID")
                    wtrRptt.trndate = jsonObject1.getString("TRNDATE")
                    wtrRptt.cumob = jsonObject1.getString("CMOBNO")
                    wtrRptt.amt = jsonObject1.getString("AMT")
                    wtrRptt.brefno = jsonObject1.getString("BRNO")
                    wtrRptt.status = jsonObject1.getString("STATUS")
                    wtrRptt.statusmsg = jsonObject1.getString("STATUSMSG")
                    walletList.add(wtrRptt)

                }

                // The list screen opens only if at least one row was parsed; otherwise nothing
                // further happens.
                if (walletList.size > 0) {
                    NPResponseString.setwalletrpt(walletList)
                    val newActivity = Intent(this@NPWalletReport, NPWalletrptlist::class.java)
                    startActivity(newActivity)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // finish removes this screen, so returning from the list relies on
                    // NPWalletrptlist starting a new NPWalletReport.
                    finish()
                }
            } else {
                val stmsg = jsonObject.getString("STMSG")
                toastValidationMessagenew(this, stmsg, R.drawable.nperror)
            }
        } catch (e: Exception) {
            // Any JSON error, such as a missing key or a wrong type, ends parsing here and is only
            // printed; rows added before it stay in walletList.
            e.printStackTrace()
        }

        return recordsdata
    }


    /**
     * After the default back handling closes this screen, NPReportList is started with a leftward
     * slide animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val newActivity = Intent(this@NPWalletReport, NPReportList::class.java)
        startActivity(newActivity)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
