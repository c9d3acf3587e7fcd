/*
 * Shows a report screen for utility bill transactions, where the user picks a date range, a status
 * and an operator, and sends the choice to a web service. The operator list is read from a local
 * SQLite table through getallUtilityServices. If that table yields nothing, onCreate fetches the
 * list with the NPWAGSL request, and Setservices stores it before reading it back. The result is
 * kept in utitiltyoperator_list, which feeds the selection dialog. Picking an operator calls
 * ontrnreport, which fills serCode for the NPWAUBTR report request, and setutilitytrnreport turns
 * a successful reply into rows for NPSerreport.
 */
package com.nornenix

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceList
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.adpter.npTrnreport
import com.nornenix.interface_.WebCallback

import java.util.Calendar
import java.util.Objects

import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity that also implements npTrnreport, so the operator adapter can report a chosen operator
 * back through ontrnreport.
 */
class NPUtilitytransactionReport : MainActivity() , npTrnreport{
    /**
     * Date parts are kept with a 1-based month, because onCreate adds 1 to Calendar.MONTH and the
     * pickers add 1 to their month.
     */
    var frommonth: Int = 0
    var frmdate: String? = null
    var currentdate: String?=null
    var fromday: Int=0
    var fromyear: Int=0
    var tomonth: Int=0
    var today: Int=0
    var toyear: Int=0
    var todate: String?=null
    /**
     * Status ID sent as ST; it is replaced by the detailStatus lookup each time the report button
     * is pressed.
     */
    var stusId: String?="-1"
    var spinnerStatus: Spinner? = null
    /**
     * Maps each status label shown in the spinner to the ID sent to the server; onCreate fills it.
     */
    var detailStatus: HashMap<String, String>?=null
    var mData: ArrayList<ServiceListGeSe>?=null
    /**
     * Operators with a UB flag of 1, as loaded by getallUtilityServices; the dialog lists these.
     */
    var utitiltyoperator_list: List<ServiceListGeSe>?=null
    /**
     * Sent as OU in both requests: 0 when the pagenm extra equals the utilityreport string,
     * otherwise 1, and 0 when the extra is absent.
     */
    var otherutility:Int=0
    var pagenm: String = ""
    lateinit var txtselectopr:TextView
    var npdialog_operator: Dialog? = null
    var rvoperator: RecyclerView? = null
    lateinit var OthermAdapter: AdapterServiceList
    /**
     * Code of the chosen operator; it stays empty until ontrnreport sets it, so a report sent
     * before any pick carries an empty SERCODE.
     */
    var serCode:String?=""
    /**
     * Reused across replies; setutilitytrnreport clears it before parsing so old rows are not
     * mixed in.
     */
    val serlist:ArrayList<ServiceListGeSe> = ArrayList()
     /**
      * Built as the activity is constructed, with the activity as context, a database name of "NP"
      * plus the app name, and the app's version number.
      */
     val db = NPDatabaseHelper(this, "NP" + NPResponseString.getNpappname(), null, NPResponseString.getnpversion())

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        // Getting and setting Colour
        val colorDrawable = ColorDrawable(Color.parseColor(NPResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        mData = ArrayList()
        detailStatus = HashMap()
        utitiltyoperator_list= ArrayList()
        val intent = intent
        if (intent.hasExtra("pagenm")) {
            pagenm = intent.getStringExtra("pagenm")!!
            // Decides the OU flag once from the page name passed in by the caller.
            otherutility=if(  pagenm == resources.getString(R.string.utilityreport)){
                0
            }else{
                1
            }

        }
        spinnerStatus = findViewById(R.id.wallet_status)
        val etfromdate = findViewById<TextView>(R.id.setwalletFromdate)
        val ettodate = findViewById<TextView>(R.id.setwalletTodate)
         txtselectopr = findViewById<TextView>(R.id.txt_oprlist)
        val buttonResult = findViewById<Button>(R.id.btn_walletreport)
        val etMobile = findViewById<EditText>(R.id.mobileno)
        // The operator row is shown and the mobile number field is hidden, so this screen filters
        // only by operator, status and dates.
        findViewById<LinearLayout>(R.id.ll_opr).visibility=View.VISIBLE
        etMobile.visibility=View.GONE

        val status = resources.getStringArray(R.array.np_statusOption)
        val statusID = resources.getStringArray(R.array.np_statusID)
        val listStatus = ArrayList(listOf(*status))
        txtselectopr.setOnClickListener { OperatorDialog(txtselectopr) }
        // Pairs labels with IDs by position, so np_statusID must have at least as many entries as
        // np_statusOption, or this loop throws an out-of-range error.
        for (i in status.indices) {
            val index = status[i]
            val ID = statusID[i]
            detailStatus!![index] = ID
        }

        val adapterStatus = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, listStatus)

        spinnerStatus!!.adapter = adapterStatus

        val date = Calendar.getInstance()
        fromyear = date.get(Calendar.YEAR)
        frommonth = date.get(Calendar.MONTH)
        // Calendar.MONTH counts from 0, so the month is stored as 1 to 12.
        frommonth++
        fromday = date.get(Calendar.DATE)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        // Dates are built as day/month/year with no zero padding, so a single-digit day or month
        // stays one digit; both ends start at today.
        frmdate="$fromday/$frommonth/$fromyear"
        todate="$today/$tomonth/$toyear"
        currentdate="$fromday/$frommonth/$fromyear"
        etfromdate.text = currentdate
        ettodate.text = currentdate

        etfromdate.setOnClickListener {
            val dialog = DatePickerDialog(this, { view, year, month, dayOfMonth ->
                fromday = dayOfMonth
                frommonth = month + 1  // Month is 0 based, so you have to add 1
                fromyear = year
                etfromdate.text = "$fromday/$frommonth/$fromyear"
            }, fromyear, frommonth - 1, fromday)
            dialog.show()
        }
        ettodate.setOnClickListener {
            val dialog = DatePickerDialog(this, { view, year, month, dayOfMonth ->
                today = dayOfMonth
                tomonth = month + 1  // Month is 0 based, so you have to add 1
                toyear = year
                ettodate.text = "$today/$tomonth/$toyear"
            }, toyear, tomonth - 1, today)
            dialog.show()
        }
        try {
            // An empty local operator table triggers a remote fetch. The warning toast is shown
            // before the request goes out, not after it fails.
            if (getallUtilityServices()!!.size <= 0) {
                toastValidationMessagenew(this,"Operator Not Found,Please try after sometime or Invalid Operator Character",R.drawable.nperror)
                CommonWebservice("<REQTYPE>NPWAGSL</REQTYPE><OU>$otherutility</OU>","NPWA_GetServiceList","AppService.asmx",this,object : WebCallback{
                    override fun WebCallback(jsonObject: JSONObject) {
                        // Setservices saves the reply into the table and, through
                        // getallUtilityServices, updates utitiltyoperator_list, which
                        // OperatorDialog later reads.
                        Setservices(jsonObject)
                        if(utitiltyoperator_list==null){
                            toastValidationMessagenew(this@NPUtilitytransactionReport,"Empty Data",R.drawable.nperror)
                        }

                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        buttonResult.setOnClickListener {
            // Spinner reports -1 when nothing is selected; the error is then set on the text view
            // the spinner is showing.
            if (spinnerStatus!!.selectedItemPosition < 0) {
                val selectedTextView = spinnerStatus!!.getChildAt(0) as TextView
                selectedTextView.error = resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
            } else {
                val status = spinnerStatus!!.selectedItem.toString()
                // Converts the visible label back to its server ID; a label missing from the map
                // gives null, which is sent as "null".
                stusId = detailStatus!![status]
                frmdate = etfromdate.text.toString()
                todate = ettodate.text.toString()
                // Dates are re-read from the text views, so the request uses whatever the pickers
                // last wrote, in the same day/month/year form.
                etMobile.text.toString()

                // Report request in a tag-wrapped string, with the date range, status ID, operator
                // code and OU flag; the reply is handled by an NPUtilitytransactionReportCallback
                // built with this activity.
                CommonWebservice("<REQTYPE>NPWAUBTR</REQTYPE><FDT>$frmdate</FDT><TDT>$todate</TDT><ST>$stusId</ST><SERCODE>$serCode</SERCODE><OU>$otherutility</OU>","NPWA_UBTransactionRep","AppService.asmx",this,NPUtilitytransactionReportCallback(this))
            }
        }
    }

 //-------------------------------------- Operator Select Dilaog Fucntion----------------------

        @SuppressLint("NewApi")
        fun OperatorDialog(et: TextView) {
            // A new dialog is built on every tap, so ontrnreport and setserviceadapter act on the
            // most recent one.
            npdialog_operator = Dialog(this, R.style.NPDialogSlideAnim)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(npdialog_operator!!.window)!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } else {
                npdialog_operator!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            npdialog_operator!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            npdialog_operator!!.setContentView(R.layout.select_opertor)
            npdialog_operator!!.setCancelable(true)
            val etSearch = npdialog_operator!!.findViewById(R.id.dialog_et_operator) as EditText
            rvoperator=npdialog_operator!!.findViewById<RecyclerView>(R.id.dialog_operator)
            val tvNoMemberFound = npdialog_operator!!.findViewById(R.id.dialog_et_nooperator) as TextView
            // The search watcher gets both the search field and this activity, so it can call back
            // into methods such as setserviceadapter.
            etSearch.addTextChangedListener(NPUtilitytransactionReportOperatorSearchWatcher(etSearch, this))
            npdialog_operator!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

            // With no operators loaded, the search box is hidden and the empty-list message is
            // shown instead of the list.
            if (utitiltyoperator_list!!.size > 0){
                OthermAdapter= AdapterServiceList(this, utitiltyoperator_list as ArrayList<ServiceListGeSe>,"Report")
                rvoperator!!.layoutManager = LinearLayoutManager(this)
                rvoperator!!.itemAnimator = DefaultItemAnimator()
                rvoperator!!.adapter = OthermAdapter
            } else {
                etSearch.visibility = View.GONE
                tvNoMemberFound.visibility = View.VISIBLE
            }
            npdialog_operator!!.show()
        }


    /**
     * Parses a report reply. STCODE 0 means success, and STMSG may be a single object or an array
     * of objects. Every field must be present, because a missing key throws, the error is only
     * printed, and nothing is shown. On other codes, STMSG is shown as the error text. It returns
     * null on every path.
     */
    fun setutilitytrnreport(jsonObject: JSONObject):ArrayList<ServiceListGeSe>? {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                if(serlist.size>0){
                    serlist.clear()
                }
                if (jsonObject.get("STMSG") is JSONArray) {
                    val array = jsonObject.getJSONArray("STMSG")
                    for (j in 0 until array.length()) {
                        val inside = array.getJSONObject(j)
                       val se=ServiceListGeSe()
                        se.trnId=inside.getString("TRNNO")
                        se.trndate=inside.getString("TRNDATE")
                        se.serviceId=inside.getString("SERID")
                        se.proid=inside.getString("PROID")
                        se.serviceName=inside.getString("SERNAME")
                        se.serviceTypeId=inside.getString("SERTYPE")
                        se.cumob=inside.getString("CUSTNO")
                        se.amt=inside.getString("AMT")
                        se.oprID=inside.getString("OPRID")
                        se.stdiscription=inside.getString("STTDSC")
                        se.stmsg=inside.getString("STTMSG")
                       serlist.add(se)

                    }
                } else{
                    val insideOne = jsonObject.getJSONObject("STMSG")
                    val se=ServiceListGeSe()
                    se.trnId=insideOne.getString("TRNNO")
                    se.trndate=insideOne.getString("TRNDATE")
                    se.serviceId=insideOne.getString("SERID")
                    se.proid=insideOne.getString("PROID")
                    se.serviceName=insideOne.getString("SERNAME")
                    se.serviceTypeId=insideOne.getString("SERTYPE")
                    se.cumob=insideOne.getString("CUSTNO")
                    se.amt=insideOne.getString("AMT")
                    se.oprID=insideOne.getString("OPRID")
                    se.stdiscription=insideOne.getString("STTDSC")
                    se.stmsg=insideOne.getString("STTMSG")
                    serlist.add(se)
                }

                // A successful reply with no rows leaves the user on this screen without any
                // message.
                if(serlist.size>0) {
                    // Rows are handed over through NPResponseString instead of the intent;
                    // page_type carries the page name so the next screen knows which report it
                    // shows.
                    NPResponseString.setutilitytrnrpt(serlist)
                    val i = Intent(this, NPSerreport::class.java)
                    i.putExtra("page_type", pagenm)
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // This screen closes after opening the results screen, so back from results
                    // does not return here.
                    finish()
                }
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

     /**
      * Closes this screen and then opens the report list, with animations that slide the opposite
      * way from going forward.
      */
     override fun onBackPressed() {
         super.onBackPressed()
         startActivity(Intent(this, NPReportList::class.java))
         overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
     }

    /**
     * Called when an operator row is tapped. It assumes the dialog is open, because a null
     * npdialog_operator throws here. The chosen code goes into the next report request.
     */
    override fun ontrnreport(sercode: String, sernm: String) {
        super.ontrnreport(sercode, sernm)
        npdialog_operator!!.dismiss()
        serCode=sercode
        txtselectopr.setText(sernm)
    }

    /**
     * Swaps the dialog's list for the given operators. It needs rvoperator, so OperatorDialog must
     * have run first, and an empty list leaves the current adapter in place.
     */
    fun setserviceadapter(oprArray: java.util.ArrayList<ServiceListGeSe>?) {
        if (oprArray!!.size > 0) {
            OthermAdapter = AdapterServiceList(this, oprArray,"Report")
            rvoperator!!.layoutManager = LinearLayoutManager(this)
            rvoperator!!.itemAnimator = DefaultItemAnimator()
            rvoperator!!.adapter = OthermAdapter
        }
    }



    /**
     * Parses an operator-list reply and stores it. The local list is built here first, while the
     * field is filled only later by getallUtilityServices reading the table back.
     */
    private fun Setservices(jsonObject: JSONObject): ArrayList<ServiceListGeSe>? {
        val utitiltyoperator_list = ArrayList<ServiceListGeSe>()
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                if (jsonObject.get("STMSG") is JSONArray) {
                    val array = jsonObject.getJSONArray("STMSG")
                    for (j in 0 until array.length()) {
                        val inside = array.getJSONObject(j)
                        val se=ServiceListGeSe()
                        se.serviceId=inside.getString("SERID")
                        se.oprID=inside.getString("OPRID")
                        se.servicemode=inside.getString("SERMODE")
                        se.serviceName=inside.getString("SERNAME")
                        se.servicetype=inside.getString("SERTYPE")
                        se.smsCode=inside.getString("SERCODE")
                        se.remarks=inside.getString("REM")
                        se.ubFlag=inside.getInt("UB")
                        utitiltyoperator_list.add(se)
                    }
                } else {
                    val insideOne = jsonObject.getJSONObject("STMSG")
                    val se=ServiceListGeSe()
                    se.serviceId=insideOne.getString("SERID")
                    se.oprID=insideOne.getString("OPRID")
                    se.servicemode=insideOne.getString("SERMODE")
                    se.serviceName=insideOne.getString("SERNAME")
                    se.servicetype=insideOne.getString("SERTYPE")
                    se.smsCode=insideOne.getString("SERCODE")
                    se.remarks=insideOne.getString("REM")
                    se.ubFlag=insideOne.getInt("UB")
                    utitiltyoperator_list.add(se)
                }
                // The table is cleared only when the reply has at least one operator, so an empty
                // reply keeps the old saved operators.
                if (utitiltyoperator_list.size > 0) {
                    db.deleteData(db.sqtable_NPOperatorList)
                    db.saveRecord(db.sqtable_NPOperatorList, utitiltyoperator_list)

                }
                // Reading back from the table applies the UB filter, so only operators with UB 1
                // reach utitiltyoperator_list.
                return getallUtilityServices()
            }
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            return null
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

    /**
     * Reads every saved operator and keeps only those whose UB column is 1. The field is replaced
     * only when at least one matches, so with no match it keeps its previous value, which is the
     * empty list from onCreate on first use. The same field is returned.
     */
    private fun getallUtilityServices():ArrayList<ServiceListGeSe>? {
        var cursor: Cursor? = null
        try {
            cursor = db.getData("Select * From " + db.sqtable_NPOperatorList)
            val operatorlist= java.util.ArrayList<ServiceListGeSe>()
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val serviceId = cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServiceId))
                    val serviceName = cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServiceName))
                    val smscode = cursor.getString(cursor.getColumnIndex(db.COLUMN_NPSMSCode))
                    val se=ServiceListGeSe()
                    se.serviceId=serviceId
                    se.serviceName=serviceName
                    se.smsCode=smscode
                    se.servicemode=cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServicemode))
                    se.ubFlag=cursor.getInt(cursor.getColumnIndex(db.COLUMN_NPUB))
                    // Rows with any UB value other than 1 are skipped, and so are left out of both
                    // the dialog and the size check in onCreate.
                    if(se.ubFlag==1) {
                        operatorlist.add(se)
                    }
                } while (cursor.moveToNext())

                if (operatorlist.size > 0) {
                    utitiltyoperator_list= operatorlist
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        } finally {
            // The cursor stays null if getData throws before assigning it, so it is closed only
            // when it was assigned.
            cursor?.close()
            // The database is closed after every read, so callers such as Setservices use db again
            // only through further helper calls.
            db.close()
        }
        return utitiltyoperator_list as java.util.ArrayList<ServiceListGeSe>?
    }




}
