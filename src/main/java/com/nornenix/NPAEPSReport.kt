/*
 * Runs a filter screen for a transaction report: two spinners filled from paired string arrays,
 * two date fields that start at today, and a UID field. When the button is pressed, the selected
 * labels are turned back into codes and combined with the dates into a tagged request string,
 * which goes to CommonWebservice. The callback passes the JSON reply to setaepsreport. That method
 * parses it into AepsRptGeSe rows, stores them in NPResponseString, opens NPAepsrptlist and
 * finishes this screen.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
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
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class NPAEPSReport : MainActivity() {
    /**
     * Maps each spinner label to its code. Labels from both the status arrays and the
     * transaction-type arrays go into this one map, so a label found in both ends up with the
     * transaction-type code, because that loop runs second.
     */
    var detailStatus: HashMap<String, String?>? = null
    var spinnerStatus: Spinner? = null
    var spinnertrntype: Spinner? = null
    /**
     * These start at -1 and 0, and each button press overwrites them with the looked-up codes. A
     * label with no entry in detailStatus makes them null, and then "null" is sent in the request.
     */
    var stusId: String? = "-1"
    var trntypeID: String? = "0"
    var frmdate: String? = null
    var todate: String? = null

    lateinit var OthermAdapter: AdapterServiceList
    var npdialog_operator: Dialog? = null

    /**
     * Holds the parsed rows. The code only ever adds to it, so rows from earlier replies in the
     * same instance stay in the list.
     */
    val aepsrptlist = ArrayList<AepsRptGeSe>()

    lateinit var txtselectopr: TextView
    /**
     * The date fields hold a 1-based month, so January is 1. The picker and Calendar use 0-based
     * months, which is why each picker call subtracts 1 when opening and adds 1 when a date is
     * set.
     */
    var fromyear = 0
    var frommonth = 0
    var fromday = 0
    var toyear = 0
    var tomonth = 0
    var today = 0
    var currentdate: String? = null


    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsreport)
        val parsedColor = Color.parseColor(NPResponseString.npcolour);
        val color = ColorDrawable(parsedColor)
        supportActionBar!!.setBackgroundDrawable(color)

        detailStatus = HashMap<String, String?>()

        spinnerStatus = findViewById<View>(R.id.wallet_status) as Spinner
        spinnertrntype = findViewById<View>(R.id.sp_trntype) as Spinner

        val fromereport = findViewById<View>(R.id.setwalletFromdate) as TextView
        val toreport = findViewById<View>(R.id.setwalletTodate) as TextView
        txtselectopr = findViewById<View>(R.id.txt_oprlist) as TextView
        val walletreport = findViewById<View>(R.id.btn_walletreport) as Button
        var uid = findViewById<EditText>(R.id.txt_uid)
        var mobileno = findViewById<EditText>(R.id.mobileno)

        // The operator row and the mobile field are hidden, but the button handler still reads the
        // mobile field's text and sends it as CMOBNO.
        findViewById<LinearLayout>(R.id.ll_opr).visibility = View.GONE
        mobileno.visibility = View.GONE

        // Each option array and its ID array are paired by index, so they must match in order. If
        // an ID array is shorter than its option array, the loops below throw
        // ArrayIndexOutOfBoundsException.
        val status = resources.getStringArray(R.array.np_statusOption)
        val statuscode = resources.getStringArray(R.array.np_statusID)
        var detailsTS: ArrayList<String?> = ArrayList<String?>(status.toList())
        val trntype = resources.getStringArray(R.array.np_statusttOption)
        val trntypecode = resources.getStringArray(R.array.np_statusttID)
        var detailsTT: ArrayList<String?> = ArrayList<String?>(trntype.toList())


        txtselectopr!!.visibility = View.GONE

        // For Status type
        var i = 0
        while (i < status.size) {
            detailStatus!![status[i]] = statuscode[i]
            i++
        }

        spinnerStatus!!.setAdapter(
            NPSpinnerAdapter(
                this,
                R.layout.np_listview_raw,
                R.id.desc,
                detailsTS
            )
        )

        // For transaction type
        var j = 0
        while (j < trntype.size) {
            detailStatus!![trntype[j]] = trntypecode[j]
            j++
        }
        spinnertrntype!!.setAdapter(
            NPSpinnerAdapter(
                this,
                R.layout.np_listview_raw,
                R.id.desc,
                detailsTT
            )
        )


        val calendar: Calendar = Calendar.getInstance()
        fromyear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so 1 is added. For example, day 5 with month index 2 gives
        // the text 5/3/year, with no zero padding.
        frommonth = calendar.get(Calendar.MONTH) + 1
        fromday = calendar.get(Calendar.DAY_OF_MONTH)
        toyear =fromyear
        tomonth = frommonth
        today =fromday
        frmdate = (fromday.toString() + "/" + frommonth + "/" + fromyear)
        todate = (today.toString() + "/" + tomonth + "/" + toyear)

        // Both date fields start at today, so pressing search without opening either picker
        // requests a single day.
        currentdate = (fromday.toString() + "/" + frommonth + "/" + fromyear)

        fromereport.text = currentdate
        toreport.text = currentdate
        fromereport.setOnClickListener(View.OnClickListener {
            // The picker opens at the date last chosen for this field, not at today.
            val datePickerDialog = DatePickerDialog(this, OnDateSetListener { datePicker, syear, smonth, sday ->
                fromday = sday
                frommonth = smonth + 1
                fromyear = syear
                fromereport.text = (fromday.toString() + "/" + frommonth + "/" + fromyear)


            }, fromyear, frommonth - 1, fromday)
            datePickerDialog.show()
        })
        toreport.setOnClickListener(View.OnClickListener {
            val datePickerDialog = DatePickerDialog(this, OnDateSetListener { datePicker, syear, smonth, sday ->
                today = sday
                tomonth = smonth + 1
                toyear = syear
                toreport.text = (today.toString() + "/" + tomonth + "/" + toyear)
                }, toyear, tomonth - 1, today)
            datePickerDialog.show()
        })
        walletreport.setOnClickListener(View.OnClickListener {


            // The position is negative only when nothing is selected, for example when the adapter
            // is empty. In that case the error is set on the spinner's first child view.
            if (spinnerStatus!!.getSelectedItemPosition() < 0) {
                (spinnerStatus!!.getChildAt(0) as TextView).error =
                    resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
                return@OnClickListener
            }

            // The code looks up the label shown in the spinner, taken from toString of the
            // selected item, in detailStatus to get the code sent as ST.
            val statusid: String = spinnerStatus!!.getSelectedItem().toString()
            stusId = detailStatus!!.get(statusid)
            // The dates are read from the TextViews, not from the int fields, so the request
            // carries exactly the d/M/yyyy text on screen.
            frmdate = fromereport.text.toString()
            todate = toreport.text.toString()
            var uidno = uid.text.toString()
            var mblno = mobileno.text.toString()


            var trntype: String = spinnertrntype!!.getSelectedItem().toString()
            trntypeID = detailStatus!!.get(trntype)
            // The values are pasted between the tags as typed. For example, a UID of 1234 becomes
            // <UIDVID>1234</UIDVID>.
            var resay ="<REQTYPE>NPWAAEPSTR</REQTYPE><FDT>"+frmdate+"</FDT><TDT>"+todate+"</TDT><UIDVID>"+uidno+"</UIDVID><CMOBNO>"+mblno+
                   "</CMOBNO><TT>"+trntypeID+"</TT><ST>"+stusId+"</ST>"
            var responcecode ="NPWA_AEPSTransactionRep"

            // CommonWebservice receives the request, the response code name, the service page,
            // this activity and the callback. The reply comes back in WebCallback, which calls the
            // default implementation before parsing.
            CommonWebservice(resay, responcecode,"AppService.asmx",this,object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setaepsreport(jsonObject)

                }
            })

        })

    }


    /**
     * STCODE 0 marks success, and STMSG then holds either an array of row objects or a single
     * object. Each row copies twelve string fields into one AepsRptGeSe. Any other STCODE shows
     * STMSG as an error toast. A missing key or a wrong type throws, and the catch below prints
     * the error, so rows added before the failure remain in aepsrptlist and no navigation happens.
     */
    fun setaepsreport (json:JSONObject):ArrayList<AepsRptGeSe>?{
        try{
            if(json.getInt("STCODE")==0){
                // STMSG is either a list of transactions or a single one
                val stmsg = json.get("STMSG")
                // The type of STMSG chooses the branch. A JSONArray adds one row per element, in
                // the order the array gives them.
                if (stmsg is JSONArray){
                    val stmsg = json.getJSONArray("STMSG")
                    for (i in 0 until stmsg.length()){
                        val js_stmsg = stmsg.getJSONObject(i)
                        val aepsdata = AepsRptGeSe()
                        aepsdata?.setTrnId(js_stmsg.getString("TRNID"))
                        aepsdata?.setTrndate(js_stmsg.getString("TRNDATE"))
                        aepsdata?.setTrntype(js_stmsg.getString("TRNTYP"))
                        aepsdata?.setAadharno(js_stmsg.getString("UIDVID"))
                        aepsdata?.setMobno(js_stmsg.getString("CMOBNO"))
                        aepsdata?.setBanknm(js_stmsg.getString("BKNM"))
                        aepsdata?.setAmt(js_stmsg.getString("AMT"))
                        aepsdata?.setBref(js_stmsg.getString("BRNO"))
                        aepsdata?.setStatustext(js_stmsg.getString("STATUS"))
                        aepsdata?.setFirmnm(js_stmsg.getString("FRNM"))
                        aepsdata?.setCcf(js_stmsg.getString("CCF"))
                        aepsdata?.setAbl(js_stmsg.getString("ABL"))
                        aepsrptlist!!.add(aepsdata)

                    }

                }else{
                    // A single STMSG object becomes exactly one row.
                    val js_stmsg = json.getJSONObject("STMSG")
                    val aepsdata = AepsRptGeSe()
                    aepsdata?.setTrnId(js_stmsg.getString("TRNID"))
                    aepsdata?.setTrndate(js_stmsg.getString("TRNDATE"))
                    aepsdata?.setTrntype(js_stmsg.getString("TRNTYP"))
                    aepsdata?.setAadharno(js_stmsg.getString("UIDVID"))
                    aepsdata?.setMobno(js_stmsg.getString("CMOBNO"))
                    aepsdata?.setBanknm(js_stmsg.getString("BKNM"))
                    aepsdata?.setAmt(js_stmsg.getString("AMT"))
                    aepsdata?.setBref(js_stmsg.getString("BRNO"))
                    aepsdata?.setStatustext(js_stmsg.getString("STATUS"))
                    aepsdata?.setFirmnm(js_stmsg.getString("FRNM"))
                    aepsdata?.setCcf(js_stmsg.getString("CCF"))
                    aepsdata?.setAbl(js_stmsg.getString("ABL"))
                    aepsrptlist.add(aepsdata)

                }
                // The screen only navigates when at least one row exists. A successful reply whose
                // STMSG is an empty array leaves the user here with no message.
                if (aepsrptlist.size>0){
                    // The list is passed through NPResponseString, not through Intent extras. The
                    // page_type extra "aeps" goes with it, and finish takes this screen off the
                    // back stack.
                    NPResponseString.setaepsrnrpt(aepsrptlist)
                    var intent = Intent(this, NPAepsrptlist::class.java)
                    intent.putExtra("page_type","aeps")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }
            }else{
                toastValidationMessagenew(this, json.getString("STMSG"), R.drawable.nperror)
            }
        }catch(ex:Exception){
            ex.printStackTrace()
        }
        return null
    }


    /**
     * After the default back handling, the code explicitly starts NPReportList with the reverse
     * slide animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
