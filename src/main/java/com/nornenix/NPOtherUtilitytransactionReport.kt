/*
 * Shows a filter screen for the utility or other-service transaction report and sends the chosen
 * filters to a web service. onCreate reads the page extra into the OU flag, fills the status
 * spinner and sets both date pickers to today. It loads the service list from a local table, or
 * first fetches it and stores it there. The operator dialog lets the user search that list and
 * pick one, which sets serCode. The report button sends dates, status, service code and OU;
 * setutilitytrnreport parses the rows, hands them to NPResponseString and opens NPOtherSerreport.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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

import java.util.ArrayList
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements npTrnreport so a selection in the operator dialog reaches ontrnreport, which records
 * the chosen service code and name.
 */
class NPOtherUtilitytransactionReport : MainActivity(),
    npTrnreport {
    var rvoperator: RecyclerView? = null
    /**
     * Assigned only inside OperatorDialog and setserviceadapter, so reading it before the dialog
     * has been opened throws UninitializedPropertyAccessException.
     */
    lateinit var OthermAdapter: AdapterServiceList
    /**
     * Services shown in the operator dialog. getallUtilityServices replaces it only when the table
     * holds at least one row with UB flag 1, so otherwise it keeps its earlier contents.
     */
    var utitiltyoperator_list: ArrayList<ServiceListGeSe>? = null
    lateinit var txtselectopr:TextView
    var mData: ArrayList<ServiceListGeSe>? = null
    /**
     * The from/to day, month and year fields hold 1-based months; the date pickers subtract 1
     * before passing a month in and add 1 to the month they return.
     */
    var fromday: Int = 0
    var frommonth: Int = 0
    var fromyear: Int = 0
    var today: Int = 0
    var tomonth: Int = 0
    var toyear: Int = 0
    var currentdate: String? = null
    var frmdate: String? = null
    var todate: String? = null
    val pagenm: String = ""
    var spinnerStatus: Spinner? = null
    /**
     * Maps each status label shown in the spinner to the status ID sent as ST; filled in onCreate
     * by matching array positions.
     */
    var detailStatus: HashMap<String, String>? = null
    /**
     * Replaced on every report request by the ID mapped from the selected spinner label.
     */
    var stusId: String? = "-1"
    var npdialog_operator: Dialog? = null
    /**
     * Sent as OU in both requests: 0 when the pagenm extra equals the utilityreport string, 1 for
     * any other value, and 0 when the extra is absent.
     */
    var otherutility:Int=0
    /**
     * SERCODE sent with the report; it stays empty until ontrnreport stores the code of a picked
     * service.
     */
    var serCode: String? = ""
    /**
     * Collects parsed report rows. As a field it keeps rows from earlier responses, and a response
     * with rows ends the screen through finish.
     */
    val serlist=ArrayList<ServiceListGeSe>()
    /**
     * Built while the activity is being constructed, with the activity as context and a database
     * name of "NP" followed by the app name.
     */
    val db = NPDatabaseHelper(
        this,
        "NP" + NPResponseString.npappname,
        null,
        NPResponseString.npversion
    )
    /**
     * Sets up the screen, then starts the service-list load, so the operator dialog can only show
     * services once that load has filled utitiltyoperator_list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        val actionbarcolor = NPResponseString.npcolour
        val parsedcolor: Int = Color.parseColor(actionbarcolor)
        val colorDrawable = ColorDrawable(parsedcolor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        mData = ArrayList()
        detailStatus = HashMap()
        utitiltyoperator_list= ArrayList()

        var intent = intent
        // Only the pagenm extra decides otherutility; no other extra is read here.
        if (intent.hasExtra("pagenm")) {
            val pagename = intent.getStringExtra("pagenm")!!
            if(pagename == resources.getString(R.string.utilityreport)){
                otherutility=0
            }else{
                otherutility=1
            }
        }
        spinnerStatus = findViewById<Spinner>(R.id.wallet_status)
        val txtfrmdate = findViewById<TextView>(R.id.setwalletFromdate)
        val txttodate = findViewById<TextView>(R.id.setwalletTodate)
        txtselectopr=findViewById<TextView>(R.id.txt_oprlist)
        val btn = findViewById<Button>(R.id.btn_walletreport)
        val mobileno=findViewById<EditText>(R.id.mobileno)
        val lloperator = findViewById<LinearLayout>(R.id.ll_opr)
        lloperator.visibility=View.VISIBLE
        mobileno.visibility=View.GONE
        // The label array and the ID array are paired by index, so both must list statuses in the
        // same order, and the ID array needs at least as many entries as the label array or the
        // loop below throws.
        val statusList = resources.getStringArray(R.array.np_statusOption)
        val NProchargestatusList = resources.getStringArray(R.array.np_statusID)
        val newstatusList = ArrayList(statusList.toList())

        txtselectopr.setOnClickListener {
            this.OperatorDialog(txtselectopr)
        }
        for (i in statusList.indices) {
            detailStatus!![statusList[i]] = NProchargestatusList[i]
        }

        val operatordapter = NPSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc, newstatusList
        )
        spinnerStatus!!.adapter = operatordapter


        // Calendar.MONTH is 0-based, hence the +1. A day of 5 in March gives "5/3/" followed by
        // the year, with no zero padding.
        val c = Calendar.getInstance()
        fromyear = c.get(Calendar.YEAR)
        frommonth = c.get(Calendar.MONTH) + 1
        fromday = c.get(Calendar.DATE)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        frmdate = fromday.toString() + "/" + frommonth.toString() + "/" + fromyear
        todate = today.toString() + "/" + tomonth.toString() + "/" + toyear
        currentdate = fromday.toString() + "/" + frommonth.toString() + "/" + fromyear

        txtfrmdate.text = currentdate
        txttodate.text = currentdate
        // The picker opens at the last chosen from-date and writes the new date back as
        // day/month/year. The button reads the TextView, not the fields.
        txtfrmdate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this, { _, year, monthOfYear, dayOfMonth ->
                    fromday = dayOfMonth
                    frommonth = monthOfYear + 1
                    fromyear = year
                    txtfrmdate.text = fromday.toString() + "/" + frommonth.toString() + "/" + fromyear
                }, fromyear, frommonth - 1, fromday
            )
            datePickerDialog.show()
        }
        txttodate.setOnClickListener {
            // Launch Date Picker Dialog
            val datePickerDialog = DatePickerDialog(
                this, { _, year, monthOfYear, dayOfMonth ->
                    today = dayOfMonth
                    tomonth = monthOfYear + 1
                    toyear = year
                    txttodate.text = today.toString() + "/" + tomonth.toString() + "/" + toyear
                }, toyear, tomonth - 1, today
            )
            datePickerDialog.show()
        }
        try {
            // Reads the cached services first. Only when none with UB flag 1 are stored does it
            // call NPWA_GetServiceList with the OU flag.
            var usrservices=getallUtilityServices()
            if(usrservices!!.size<=0){
                CommonWebservice("<REQTYPE>NPWAGSL</REQTYPE><OU>$otherutility</OU>",
                    "NPWA_GetServiceList","AppService.asmx", this, object: WebCallback{
                        override fun WebCallback(jsonObject: JSONObject) {
                            // Setservices saves the response to the table and reloads
                            // utitiltyoperator_list through getallUtilityServices. Its return
                            // value is not used here, so the field is what the dialog sees.
                            Setservices(jsonObject)
                            if(utitiltyoperator_list==null){
                                toastValidationMessagenew(this@NPOtherUtilitytransactionReport,"Empty Data",R.drawable.nperror)
                            }
                        }
                    })
            }
        }catch (e:Exception){
            e.printStackTrace()
        }


        btn.setOnClickListener(View.OnClickListener {
            // selectedItemPosition is negative only when the spinner has no selection. The error
            // is then shown on the spinner's first child view, which is cast to TextView.
            if (spinnerStatus!!.selectedItemPosition < 0) {
                val spinnerView = spinnerStatus!!.getChildAt(0)
                val spinnerTextView = spinnerView as TextView
                spinnerTextView.error = resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
                return@OnClickListener
            } else {
                val selectedstatusOption = spinnerStatus!!.selectedItem.toString()
                // Looks up the ID by the displayed label, so two identical labels in the array
                // would both map to the ID of the later one.
                stusId = detailStatus!![selectedstatusOption]
                frmdate = txtfrmdate.text.toString()
                todate = txttodate.text.toString()
                val cumob=mobileno.text.toString()
                // Dates are sent in the same d/M/yyyy form the TextViews show. If no operator was
                // picked, SERCODE is empty.
                CommonWebservice(
                    "<REQTYPE>NPWAUBTR</REQTYPE><FDT>$frmdate</FDT><TDT>$todate</TDT><ST>" + stusId + "</ST><SERCODE>" + serCode + "</SERCODE><OU>$otherutility</OU>",
                    "NPWA_UBTransactionRep", "AppService.asmx", this, object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            setutilitytrnreport(jsonObject)
                        }
                    }
                )
            }
        })
    }

    /**
     * Builds a new dialog on every call and points rvoperator at its RecyclerView, so
     * setserviceadapter and ontrnreport act on the most recently opened dialog.
     */
    fun OperatorDialog(et: TextView) {
        npdialog_operator = Dialog(this, R.style.NPDialogSlideAnim)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            npdialog_operator!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            npdialog_operator!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        npdialog_operator!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        npdialog_operator!!.setContentView(R.layout.select_opertor)
        npdialog_operator!!.setCancelable(true)

        val etSearch = npdialog_operator!!.findViewById<EditText>(R.id.dialog_et_operator)
        rvoperator = npdialog_operator!!.findViewById<View>(R.id.dialog_operator) as RecyclerView
        val txtnodata = npdialog_operator!!.findViewById<TextView>(R.id.dialog_et_nooperator)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Show only the services whose name contains the typed text
                val filtered = ArrayList<ServiceListGeSe>()
                for (item in utitiltyoperator_list!!) {
                    if (item.getServiceName()?.contains(etSearch.text.toString(), ignoreCase = true) == true) {
                        filtered.add(item)
                    }
                }
                // Each keystroke rescans the full list; an empty search text matches every service
                // whose name is not null, which restores the complete list.
                setserviceadapter(filtered)
            }
        })
        npdialog_operator!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // With no services the search box is hidden and the no-data text shown instead of the
        // list.
        if (utitiltyoperator_list!!.size > 0) {
            OthermAdapter =
                AdapterServiceList(this, utitiltyoperator_list as ArrayList<ServiceListGeSe>,"Report")
            rvoperator!!.setLayoutManager(LinearLayoutManager(this))
            rvoperator!!.setItemAnimator(DefaultItemAnimator())
            rvoperator!!.setAdapter(OthermAdapter)
        } else {
            etSearch.visibility = View.GONE
            txtnodata.visibility = View.VISIBLE
        }
        npdialog_operator!!.show()
    }

    /**
     * Parses the report response. It always returns null; its effect is storing the rows and
     * opening NPOtherSerreport.
     */
    fun setutilitytrnreport(jsonObject:JSONObject):ArrayList<ServiceListGeSe>?{
        try {
            val stcode = jsonObject.getInt("STCODE")
            // STCODE 0 means success. Any other code shows STMSG as an error toast.
            if (stcode == 0) {
                val stmsdata = jsonObject["STMSG"]
                // STMSG arrives either as an array of rows or as one object for a single row; both
                // branches read the same keys. A missing key throws JSONException, caught below,
                // and any rows added before it stay in serlist.
                if (stmsdata is JSONArray) {
                    val stmargs = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until stmargs.length()) {
                        val jobj = stmargs.getJSONObject(i)
                        val serdata = ServiceListGeSe()
                        serdata.setTrnId(jobj.getString("TRNNO"))
                        serdata.setTrndate(jobj.getString("TRNDATE"))
                        serdata.setServiceId(jobj.getString("SERID"))
                        serdata.setProid(jobj.getString("PROID"))
                        serdata.setServiceName(jobj.getString("SERNAME"))
                        serdata.setServiceTypeId(jobj.getString("SERTYPE"))
                        serdata.setCumob(jobj.getString("CUSTNO"))
                        serdata.setAmt(jobj.getString("AMT"))
                        serdata.setOprID(jobj.getString("OPRID"))
                        serdata.setStdiscription(jobj.getString("STTDSC"))
                        serdata.setStmsg(jobj.getString("STTMSG"))
                        serlist.add(serdata)
                    }
                } else {
                    val jobj = jsonObject.getJSONObject("STMSG")
                    val serdata = ServiceListGeSe()
                    serdata.setTrnId(jobj.getString("TRNNO"))
                    serdata.setTrndate(jobj.getString("TRNDATE"))
                    serdata.setServiceId(jobj.getString("SERID"))
                    serdata.setProid(jobj.getString("PROID"))
                    serdata.setServiceName(jobj.getString("SERNAME"))
                    serdata.setServiceTypeId(jobj.getString("SERTYPE"))
                    serdata.setCumob(jobj.getString("CUSTNO"))
                    serdata.setAmt(jobj.getString("AMT"))
                    serdata.setOprID(jobj.getString("OPRID"))
                    serdata.setStdiscription(jobj.getString("STTDSC"))
                    serdata.setStmsg(jobj.getString("STTMSG"))
                    serlist.add(serdata)
                }
                // With no rows nothing happens, so the user stays on the filter screen without a
                // message.
                if(serlist.size>0){
                    NPResponseString.setutilitytrnrpt(serlist)
                    val intent = Intent(this, NPOtherSerreport::class.java)
                    intent.putExtra("page_type", pagenm)
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)

                    // Finishing removes this screen, so leaving the report screen does not return
                    // here.
                    finish()
                }
            }else{
                toastValidationMessagenew(this,jsonObject.getString("STMSG"),R.drawable.nperror)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }
    /**
     * super.onBackPressed finishes the activity, then NPReportList is started with the reverse
     * slide animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPReportList::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }


    /**
     * Needs npdialog_operator to exist, since it is dismissed with !!; it then stores the code
     * sent as SERCODE and shows the service name in the selector.
     */
    override fun ontrnreport(sercode: String,sernm:String) {
        super.ontrnreport(sercode,sernm)
        npdialog_operator!!.dismiss()
        serCode=sercode
        txtselectopr.setText(sernm)
    } fun setserviceadapter(oprArray:ArrayList<ServiceListGeSe>?){
        if(oprArray!!.size>0){
            OthermAdapter =
                AdapterServiceList(this, oprArray,"Report")
            rvoperator!!.setLayoutManager(LinearLayoutManager(this))
            rvoperator!!.setItemAnimator(DefaultItemAnimator())
            rvoperator!!.setAdapter(OthermAdapter)
        }
    }
    /**
     * Parses the service-list response, replaces the local table's rows with it, and returns the
     * UB-filtered list reread from the table. On a non-zero STCODE or a parse error it returns
     * null.
     */
    private fun Setservices(jsonObject:JSONObject):ArrayList<ServiceListGeSe>?{
        val data = ArrayList<ServiceListGeSe>()
        try {
            val stcode = jsonObject.getInt("STCODE")
            if (stcode == 0) {
                val stmsdata = jsonObject["STMSG"]
                if (stmsdata is JSONArray) {
                    val stmargs = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until stmargs.length()) {
                        val jobj = stmargs.getJSONObject(i)
                        val serdata = ServiceListGeSe()
                        serdata.setServiceId(jobj.getString("SERID"))
                        serdata.setOprID(jobj.getString("OPRID"))
                        serdata.setServicemode(jobj.getString("SERMODE"))
                        serdata.setServiceName(jobj.getString("SERNAME"))
                        serdata.setServicetype(jobj.getString("SERTYPE"))
                        serdata.setSMSCode(jobj.getString("SERCODE"))
                        serdata.setRemarks(jobj.getString("REM"))
                        serdata.setUBFlag(jobj.getInt("UB"))
                        data.add(serdata)
                    }
                } else {
                    val jobj = jsonObject.getJSONObject("STMSG")
                    val serdata = ServiceListGeSe()
                    serdata.setServiceId(jobj.getString("SERID"))
                    serdata.setOprID(jobj.getString("OPRID"))
                    serdata.setServicemode(jobj.getString("SERMODE"))
                    serdata.setServiceName(jobj.getString("SERNAME"))
                    serdata.setServicetype(jobj.getString("SERTYPE"))
                    serdata.setSMSCode(jobj.getString("SERCODE"))
                    serdata.setRemarks(jobj.getString("REM"))
                    serdata.setUBFlag(jobj.getInt("UB"))
                    data.add(serdata)
                }
                // Deletes the stored rows only when the response held at least one service, so an
                // empty reply keeps the old cache.
                if (data.size > 0) {
                    db.deleteData(db.getSqtable_NPOtherServiceList())
                    db.saveRecord(db.getSqtable_NPOtherServiceList(), data)
                }
                // Rereads from the table rather than returning data, so only rows with UB flag 1
                // come back and utitiltyoperator_list is updated as a side effect.
                return getallUtilityServices()
            }else{
                toastValidationMessagenew(this,jsonObject.getString("STMSG"),R.drawable.nperror)
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
    /**
     * Loads every row of the service table and keeps those with UB flag 1. It reads only ID, name,
     * SMS code, mode and UB; other fields stay unset.
     */
    private fun getallUtilityServices():ArrayList<ServiceListGeSe>?{
        var serviceName: String
        var serId: String
        var smscode: String
        var res: Cursor? = null
        try {
            res = db.getData("Select * From " + db.getSqtable_NPOtherServiceList())
            val data=ArrayList<ServiceListGeSe>()
            if (res != null && res.count > 0) {
                res.moveToFirst()
                do {
                    serId = res.getString(res.getColumnIndex(db.getCOLUMN_NPServiceId()))
                    serviceName = res.getString(res.getColumnIndex(db.getCOLUMN_NPServiceName()))
                    smscode = res.getString(res.getColumnIndex(db.getCOLUMN_NPSMSCode()))
                    val serdata = ServiceListGeSe()
                    serdata.setServiceId(serId)
                    serdata.setServiceName(serviceName)
                    serdata.setSMSCode(smscode)
                    serdata.setServicemode(res.getString(res.getColumnIndex(db.getCOLUMN_NPServicemode())))
                    serdata.setUBFlag(res.getInt(res.getColumnIndex(db.getCOLUMN_NPUB())))
                    // Only services with UB flag 1 are listed; for example, a table of three rows
                    // with flags 1, 0, 1 yields two services.
                    if(serdata.getUBFlag()==1){
                        data.add(serdata)
                    }
                } while (res.moveToNext())
            }
            // An empty result leaves the field unchanged, so the caller sees the previous list,
            // which is empty on first load.
            if (data.size > 0) {
                utitiltyoperator_list=data
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes the cursor and the helper after each read, including when reading a column
            // throws.
            res?.close()
            db.close()
        }
        // Returns the field rather than the local list, so the result is whatever
        // utitiltyoperator_list holds after the update above.
        return utitiltyoperator_list as ArrayList<ServiceListGeSe>?
    }
}

// The Java-style getter OperatorSearchWatcher uses.
fun NPOtherUtilitytransactionReport.getDb(): NPDatabaseHelper? = db
