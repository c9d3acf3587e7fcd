/*
 * Report screen where the user picks a from and to date, a status and an optional party mobile
 * number, then sends them as a tagged request string to a web service. onCreate wires the views,
 * builds a label-to-id map for the status spinner from two paired string arrays, and sets both
 * dates to the current day. The button handler reads the displayed dates and the chosen status id,
 * builds the request and passes setwalletreport as the reply callback. setwalletreport turns the
 * reply into card transaction records, stores them in NPResponseString and opens
 * NPCreditReportList. Back press opens NPReportList.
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
import com.nornenix.BeansLib.NpIpCreditcardGese
import com.nornenix.BeansLib.WalletReportGeSe
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback
import java.util.Arrays
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class NP_IPCreditcardReport : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npipcreditcard_report)


        //---------------This code for Dynamic Action bar Colour setup-----------------------------
        var color = Color.parseColor(NPResponseString.npcolour)
        // parseColor throws IllegalArgumentException if the shared colour string is not a valid
        // colour, so the screen fails before any view is wired.
        var colorDrawable = ColorDrawable(color)
        var actionBar = supportActionBar
        // The !! requires a theme that supplies an action bar; without one this throws a
        // NullPointerException.
        actionBar!!.setBackgroundDrawable(colorDrawable)
        //----------------status id of spinner-----------------------------------------------------
        mData = ArrayList<NpIpCreditcardGese?>()
        // Maps each status label shown in the spinner to the id sent in the ST tag of the request.
        detailStatus = HashMap<String, String?>()
        //---------------Spinner of status--------------------------------------------------------
        spinnerStatus = findViewById<Spinner>(R.id.npcredit_status)
        //---------------Setup Report from and to date--------------------------------------------
        var dateFrom = findViewById<TextView>(R.id.setnpcreditFromdate)
        var dateTo = findViewById<TextView>(R.id.setnpcreditTodate)
        //---------------Party mobile No------------------------------------------------------
        var partyMobile = findViewById<EditText>(R.id.et_creditmobileno)
        //-------------Submit Button--------------------------------------------------------
        var creditBtn = findViewById<Button>(R.id.btn_npcreditreport)


        //--------------Setup Spinner--------------------------------------
        spinnerStatus?.visibility = View.VISIBLE
        // The label array and the id array are paired by index, so both resources must list their
        // entries in the same order.
        var optionsStatus: Array<out String> = resources.getStringArray(R.array.np_statusOption)
        var optionsStausId: Array<out String> = resources.getStringArray(R.array.np_statusID)

        // Copied into an ArrayList to hand the labels to NPSpinnerAdapter.
        var ListStatus = ArrayList(Arrays.asList(*optionsStatus))

        // Loops over the label indices, so the id array needs at least as many entries as the
        // label array; a repeated label keeps only the last id.
        for (x in optionsStatus.indices) {
            detailStatus!!.put(optionsStatus[x], optionsStausId[x])
        }
        //--------------------New Adaptor for spinner------------------------
        var myarrayAdapterStatus =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, ListStatus)
        spinnerStatus!!.adapter = myarrayAdapterStatus
        //----------------------------------------------------------------

        var cal: Calendar = Calendar.getInstance()


        fromyear = cal.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so the month is raised by one, for example 2 becomes 3,
        // to store it 1-based.
        frommonth = cal.get(Calendar.MONTH) + 1
        fromday = cal.get(Calendar.DAY_OF_MONTH)
        // today holds the day of the to date, starting equal to the from day.
        today = fromday
        toyear = fromyear
        tomonth = frommonth

        // Day and month are written without zero padding, so day 5 of month 3 reads 5/3 followed
        // by the year.
        frmdate = "$fromday/$frommonth/$fromyear"
        todate = "$today/$tomonth/$toyear"

        currentdate = "$fromday/$frommonth/$fromyear"

        dateFrom!!.setText(currentdate)
        dateTo!!.setText(currentdate)

        dateFrom.setOnClickListener() {
            // The dialog expects a zero-based month, so frommonth - 1 is passed, and it opens on
            // the last chosen from date.
            var dpd: DatePickerDialog? =
                DatePickerDialog(
                    this,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth -> // Display Selected date
                        fromday = dayOfMonth
                        // Converted back to a 1-based month before it is stored and shown.
                        frommonth = monthOfYear + 1
                        fromyear = year

                        //-----------------set Date in text view--------------
                        dateFrom!!.setText("$fromday/$frommonth/$fromyear")

                    },
                    fromyear,
                    frommonth - 1,
                    fromday
                ) //For Open DatePicker Dialog

            //For Show DatePicker Dialog
            dpd!!.show()
        }
        // Works like the from picker but updates only the to fields; the two dates are set on
        // their own.
        dateTo!!.setOnClickListener() {
            var dpd: DatePickerDialog? = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth -> // Display Selected date
                    today = dayOfMonth
                    tomonth = monthOfYear + 1
                    toyear = year

                    //-----------------set Date in text view--------------
                    dateTo!!.setText("$today/$tomonth/$toyear")

                },
                toyear,
                tomonth - 1,
                today
            ) //For Open DatePicker Dialog

            //For Show DatePicker Dialog
            dpd!!.show()
        }
        // The request dates come from the text views, so they always match what the user sees and
        // not the int fields.
        creditBtn.setOnClickListener {
            frmdate = dateFrom.text.toString()
            todate = dateTo.text.toString()
            //-------------Setup Status Report---------------------------------------------------

            var posStatus: Int = spinnerStatus!!.selectedItemPosition
            // selectedItemPosition is -1 when nothing is selected; the error is then set on the
            // spinner's first child view and no request is sent.
            if (posStatus < 0) {
                val errorchk = spinnerStatus!!.getChildAt(0) as TextView
                errorchk.error = resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
                return@setOnClickListener           //------Return--------------
            }
            var golickStatus: String = spinnerStatus!!.selectedItem.toString()

            //-----------------status id-----------------------------------------
            var stId = detailStatus!!.get(golickStatus)
            stusId = stId
            assert(stId != null)


            // Values are inserted as they are; an empty mobile field gives an empty CMOBNO tag.
            val sRequest =
                "<REQTYPE>NPWAIPCCBPTR</REQTYPE><FDT>$frmdate</FDT><TDT>$todate</TDT><CMOBNO>${partyMobile!!.text}</CMOBNO><ST>${stusId}</ST>"
            // The request, method name, service page, this activity and a callback go to
            // CommonWebservice from MainActivity; the reply object comes back through the
            // callback.
            CommonWebservice(
                sRequest,
                "NPWA_IPCCBPTransactionRep",
                "AppService.asmx",
                this@NP_IPCreditcardReport,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        // Hands the reply to setwalletreport, which parses it and moves to the
                        // next screen.
                        setwalletreport(jsonObject)
                    }

                })
        }


    }

    /**
     * Date parts of the from and to pickers, with months kept 1-based.
     */
    var fromyear = 0
    var frommonth = 0
    var fromday = 0
    var toyear = 0
    var tomonth = 0
    var today = 0
    var frmdate: String? = null
    var todate: String? = null
    var stusId: String? = null
    var currentdate: String? = null
    var spinnerStatus: Spinner? = null
    var detailStatus: HashMap<String, String?>? = null
    var mData: ArrayList<NpIpCreditcardGese?>? = null


    //----------Setup Report Function------------------------------------------------------------
        val creditlist = ArrayList<NpIpCreditcardGese>()

    /**
     * STCODE 0 means success, and STMSG then holds either an array of records or a single record
     * object. Every path returns null, so callers get nothing from the return value. Any missing
     * key or wrong type throws inside the try; the exception is printed, and records added before
     * it stay in creditlist.
     */
    fun setwalletreport(jsonObject: JSONObject): ArrayList<WalletReportGeSe?>? {
        try {
            // Runs first, so the progress dialog closes on every reply, even when parsing fails
            // right after.
            closeProgressDialog()
            if (jsonObject.getInt("STCODE") == 0) {
                closeProgressDialog()

                // One record can arrive as a plain object instead of a one-item array, so both
                // shapes are handled.
                if (jsonObject.get("STMSG") is JSONArray) {
                    val jsonArray = jsonObject.getJSONArray("STMSG")
                    for (x in 0 until jsonArray.length()) {
                        val jsonObject1 = jsonArray.getJSONObject(x)
                        val model = NpIpCreditcardGese()


                        // getString throws JSONException when a key is absent, which ends the loop
                        // and skips navigation.
                        model.trnId = jsonObject1.getString("TRNID")
                        model.trndate = jsonObject1.getString("TRNDATE")
                        model.creditmob = jsonObject1.getString("CMOBNO")
                        model.credicardNo = jsonObject1.getString("CCN")
                        model.creditamt = jsonObject1.getString("AMT")
                        model.creditifsc = jsonObject1.getString("IFSC")
                        model.creditbankrefno = jsonObject1.getString("BRNO")
                        model.creditbankname = jsonObject1.getString("BKNM")
                        model.creditstatus = jsonObject1.getString("STATUS")
                        model.creditstatusmsg = jsonObject1.getString("STATUSMSG")

                        creditlist.add(model)
                    }
                } else {
                    val jsonObject1 = jsonObject.getJSONObject("STMSG")
                    val model = NpIpCreditcardGese()

                    model.trnId = jsonObject1.getString("TRNID")
                    model.trndate = jsonObject1.getString("TRNDATE")
                    model.creditmob = jsonObject1.getString("CMOBNO")
                    model.credicardNo = jsonObject1.getString("CCN")
                    model.creditamt = jsonObject1.getString("AMT")
                    model.creditifsc = jsonObject1.getString("IFSC")
                    model.creditbankrefno = jsonObject1.getString("BRNO")
                    model.creditbankname = jsonObject1.getString("BKNM")
                    model.creditstatus = jsonObject1.getString("STATUS")
                    model.creditstatusmsg = jsonObject1.getString("STATUSMSG")

                    creditlist.add(model)
                }
                // An empty STMSG array adds no records, so the user stays on this screen and sees
                // no message.
                if (creditlist.size > 0) {
                    closeProgressDialog()
                    // The static holder carries the list to NPCreditReportList, which is started
                    // next.
                    NPResponseString.npcreditcardlist = creditlist

                    var intent = Intent(this, NPCreditReportList::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // Finishing removes this screen from the back stack, so back from the list
                    // does not return here.
                    finish()
                }
            } else {
                // On a non-zero STCODE, STMSG is read as a text message and shown in a toast with
                // the error icon.
                toastValidationMessagenew(
                    this@NP_IPCreditcardReport,
                    jsonObject.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }


   //------------------Back Press function--------------------------------------------------------
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // After the inherited back handling, the report menu screen opens with a slide animation
        // opposite to the forward one.
        var intent = Intent(this@NP_IPCreditcardReport, NPReportList::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
