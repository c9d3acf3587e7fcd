/*
 * Runs a report screen that takes a date range, a status and an ID number, sends them to the web
 * service, turns the reply into AepsRptGeSe rows and passes them to the NPAadharpayrptlist screen.
 * The onCreate method fills the spinners from string resources and records each label-to-ID pair
 * in detailStatus. It also links two date pickers to their text views and wires the submit button.
 * On submit, the request is built from those views and the detailStatus lookup, and the callback
 * hands the reply to setaepsreport. That method fills aepsrptlist, stores it in NPResponseString
 * and replaces this screen with the list screen.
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
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.AepsRptGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.AdapterServiceList
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback
import java.util.Arrays
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class NPAdharPayReport : MainActivity() {
    lateinit var OthermAdapter: AdapterServiceList

    lateinit var txtselectopr: TextView

    // For Date
    var fromyear: Int = 0
    /**
     * Months are stored 1-based for display and converted back to 0-based whenever a
     * DatePickerDialog is opened.
     */
    var frommonth: Int = 0
    var fromday: Int = 0
    var toyear: Int = 0
    var tomonth: Int = 0
    var today: Int = 0
    var frmdate: String? = null
    var todate: String? = null
    var currentdate: String? = null
    var spinnerStatus: Spinner? = null

    var spinnertrntype: Spinner? = null

    var detailStatus: HashMap<String, String>? = null

    /**
     * Starts as "-1" and is replaced on each submit by the detailStatus lookup, which yields null
     * if the selected label has no entry.
     */
    var stusId: String? = "-1"
    var trntypeID: String? = "0"

    /**
     * setaepsreport appends every parsed row here, and the whole list is handed to
     * NPResponseString before navigating.
     */
    val aepsrptlist = ArrayList<AepsRptGeSe>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsreport)

        // Color.parseColor throws IllegalArgumentException if the stored colour string is not in a
        // format it accepts.
        val actionBarColor = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(actionBarColor)
        val actionBar = supportActionBar
        actionBar!!.setBackgroundDrawable(colorDrawable)

        detailStatus = HashMap()

        spinnerStatus = findViewById(R.id.wallet_status)

        spinnertrntype = findViewById(R.id.sp_trntype)
        // The transaction type spinner is still filled below but stays hidden, and its choice is
        // never read when the request is built.
        spinnertrntype!!.visibility = View.GONE

        val setfromdate = findViewById<TextView>(R.id.setwalletFromdate)
        val settodate = findViewById<TextView>(R.id.setwalletTodate)
        val btnrptsubmit = findViewById<Button>(R.id.btn_walletreport)

        val uid = findViewById<EditText>(R.id.txt_uid)
        val mobile_no = findViewById<EditText>(R.id.mobileno)

        txtselectopr = findViewById(R.id.txt_oprlist)
        findViewById<LinearLayout>(R.id.ll_opr).visibility = View.GONE
        // The mobile field is hidden, but its text is still read on submit and sent as CMOBNO.
        mobile_no.visibility = View.GONE

        val statusOptionArr = resources.getStringArray(R.array.np_statusOption)
        val statusoptionidArr = resources.getStringArray(R.array.np_statusID)
        // The resource array is copied into a mutable list because the adapter takes a
        // MutableList.
        var statusOption: MutableList<String?> = ArrayList(
            Arrays.asList<String?>(
                *Arrays.copyOf(
                    statusOptionArr,
                    statusOptionArr.size
                )
            )
        )

        val trntypeOptionArr = resources.getStringArray(R.array.np_statusttOption)
        val trntypeoptionidArr = resources.getStringArray(R.array.np_statusttID)
        var trntypeOption: MutableList<String?> =
            ArrayList(Arrays.asList<String?>(*Arrays.copyOf(trntypeOptionArr, trntypeOptionArr.size)))

        txtselectopr.visibility = View.GONE

        /*********** bind Status option details in hash map ***************/
        var i = 0
        val l = statusOptionArr.size
        // Pairs each label with the ID at the same index, so the ID array must be at least as long
        // as the label array or the loop throws.
        while (i < l) {
            detailStatus!![statusOptionArr[i]] = statusoptionidArr[i]
            i++
        }

        val statusSpinnerAdapter =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusOption)
        spinnerStatus!!.setAdapter(statusSpinnerAdapter)

        /*** Trn Type Option ***/
        i = 0
        val l1 = trntypeOptionArr.size
        // These pairs go into the same detailStatus map, so a label found in both arrays keeps the
        // ID from this later loop.
        while (i < l1) {
            detailStatus!![trntypeOptionArr[i]] = trntypeoptionidArr[i]
            i++
        }

        val trntypeSpinnerAdapter =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, trntypeOption)
        spinnertrntype!!.setAdapter(trntypeSpinnerAdapter)


        val c = Calendar.getInstance()
        fromyear = c.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so the third month reads 2 and is stored as 3.
        frommonth = c.get(Calendar.MONTH) + 1
        fromday = c.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        // Dates are built as day/month/year without zero padding, so day 5 of the third month
        // becomes "5/3/" followed by the year.
        frmdate = "$fromday/$frommonth/$fromyear"
        todate = "$today/$tomonth/$toyear"
        currentdate = "$fromday/$frommonth/$fromyear"
        setfromdate.text = currentdate
        settodate.text = currentdate
        setfromdate.setOnClickListener(
            View.OnClickListener {
                // The dialog opens on the last chosen from-date and expects a 0-based month, hence
                // frommonth - 1.
                DatePickerDialog(
                    this@NPAdharPayReport,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        fromday = dayOfMonth
                        frommonth = monthOfYear + 1
                        fromyear = year
                        // Only the text view is used when the request is built, and the date
                        // fields only seed the next dialog.
                        setfromdate.setText(
                            StringBuilder().append(fromday).append("/").append(frommonth)
                                .append("/").append(fromyear)
                        )
                    },
                    fromyear, frommonth - 1, fromday
                ).show()
            }
        )
        settodate.setOnClickListener(
            View.OnClickListener {
                DatePickerDialog(
                    this@NPAdharPayReport,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        today = dayOfMonth
                        tomonth = monthOfYear + 1
                        toyear = year
                        settodate.setText(
                            StringBuilder().append(today).append("/").append(tomonth)
                                .append("/").append(toyear)
                        )
                    },
                    toyear, tomonth - 1, today
                ).show()
            }
        )
        btnrptsubmit.setOnClickListener(
            View.OnClickListener {
                // A negative position means the spinner has no selected item.
                if (spinnerStatus!!.selectedItemPosition < 0) {

                    // The error is shown on the spinner's first child, which must be a TextView or
                    // the cast throws.
                    val selectedView = spinnerStatus!!.getChildAt(0)
                    (selectedView as TextView).error = resources.getString(R.string.plsselectstatusoption)
                    spinnerStatus!!.requestFocus()
                } else{
                    val statusOpt = spinnerStatus!!.selectedItem.toString()
                    stusId = detailStatus!![statusOpt]
                // Dates are read back from the text views, so the request uses the d/M/yyyy
                // strings shown on screen.
                frmdate = setfromdate.text.toString()
                todate = settodate.text.toString()
                val uidno = uid.text.toString()
                val mobileno = mobile_no.text.toString()

                // The request is a tag string joined from the inputs, with the transaction type
                // fixed to AadharPay. It goes to the named method of AppService.asmx, and the
                // reply comes back through the callback.
                CommonWebservice(
                    "<REQTYPE>NPWAAEPSTR</REQTYPE><FDT>" + frmdate + "</FDT><TDT>" + todate + "</TDT><UIDVID>" + uidno + "</UIDVID>" +
                            "<CMOBNO>" + mobileno + "</CMOBNO><TT>AadharPay</TT><ST>" + stusId + "</ST>",
                    "NPWA_AEPSTransactionRep",
                    "AppService.asmx",
                    this@NPAdharPayReport,
                    object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            // Parsing and navigation happen only when the service calls back.
                            setaepsreport(jsonObject)

                        }
                    }
                )
                }
            }
        )
    }
    /**
     * When STCODE is 0, the reply's STMSG is read as a JSON array of rows or as a single object
     * row. If STCODE is not 0, STMSG is treated as an error text. A missing key or wrong type
     * throws, and the exception is printed and swallowed, so rows added before the failure stay in
     * aepsrptlist. The method always returns null.
     */
    fun setaepsreport(result: JSONObject?): ArrayList<AepsRptGeSe>? {
        try {
            if (result!!.getInt("STCODE") == 0) {
                val objMsg = result.get("STMSG")
                // The service sends an array when there are several rows and an object otherwise,
                // so both shapes are handled.
                if (objMsg is JSONArray) {
                    val newdata = result.getJSONArray("STMSG")
                    for (i in 0..<newdata.length()) {
                        // Each row must have all twelve keys, because getString throws on a
                        // missing one and parsing stops there.
                        val jdata_Msg = newdata.getJSONObject(i)

                        val u = AepsRptGeSe()
                        u.setTrnId(jdata_Msg.getString("TRNID"))
                        u.setTrndate(jdata_Msg.getString("TRNDATE"))
                        u.setTrntype(jdata_Msg.getString("TRNTYP"))
                        u.setAadharno(jdata_Msg.getString("UIDVID"))
                        u.setMobno(jdata_Msg.getString("CMOBNO"))
                        u.setBanknm(jdata_Msg.getString("BKNM"))
                        u.setAmt(jdata_Msg.getString("AMT"))
                        u.setBref(jdata_Msg.getString("BRNO"))
                        u.setStatustext(jdata_Msg.getString("STATUS"))
                        u.setFirmnm(jdata_Msg.getString("FRNM"))
                        u.setCcf(jdata_Msg.getString("CCF"))
                        u.setAbl(jdata_Msg.getString("ABL"))
                        aepsrptlist.add(u)
                    }
                } else {
                    val jdata_Msg = result.getJSONObject("STMSG")
                    val u = AepsRptGeSe()
                    u.setTrnId(jdata_Msg.getString("TRNID"))
                    u.setTrndate(jdata_Msg.getString("TRNDATE"))
                    u.setTrntype(jdata_Msg.getString("TRNTYP"))
                    u.setAadharno(jdata_Msg.getString("UIDVID"))
                    u.setMobno(jdata_Msg.getString("CMOBNO"))
                    u.setBanknm(jdata_Msg.getString("BKNM"))
                    u.setAmt(jdata_Msg.getString("AMT"))
                    u.setBref(jdata_Msg.getString("BRNO"))
                    u.setStatustext(jdata_Msg.getString("STATUS"))
                    u.setFirmnm(jdata_Msg.getString("FRNM"))
                    u.setCcf(jdata_Msg.getString("CCF"))
                    u.setAbl(jdata_Msg.getString("ABL"))
                    aepsrptlist.add(u)
                }
                // The screen moves on only when at least one row was collected.
                if (aepsrptlist.size > 0) {
                    // The rows travel to the next screen through this shared holder, and only a
                    // page type string goes in the intent.
                    NPResponseString.setaepsrnrpt(aepsrptlist)
                    val intent = Intent(this@NPAdharPayReport, NPAadharpayrptlist::class.java)
                    intent.putExtra("page_type", "aeps")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // This report screen is finished, so going back from the list does not return
                    // to it.
                    finish()
                }
            } else {
                // On a non-zero status code, STMSG holds the message text shown in the toast.
                toastValidationMessagenew(
                    this@NPAdharPayReport,
                    result.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    override fun onBackPressed() {
        // The default back handling runs first, and then the report list screen is started with a
        // reverse slide animation.
        super.onBackPressed()
        val intent = Intent(this, NPReportList::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
