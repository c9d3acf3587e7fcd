/*
 * Builds a bill-payment form for one utility service from a field list fetched from the server,
 * then verifies and pays the bill through further web calls. onCreate reads the service id from
 * the intent and requests the field list. setfieldlist adds one EditText per text or numeric field
 * and one Spinner per master or choice field, whose options arrive through a separate request per
 * field. The definitions kept in fieldArray drive every later step: the Get* helpers find each
 * view by its tag ("FIELD<id>" or "spinner<id>") and pack the values into fieldData as "id|value"
 * pairs joined by '$'. A verify reply can open a dialog of optional amounts; choosing amounts
 * saves them under the verify REQID, and only a successful save sends the payment, whose success
 * clears the mandatory fields.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.nornenix.BeansLib.NPBillAvenueGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.NPUBSerFieldGeSe
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.NPBillavenueCheckAdapter
import com.nornenix.adpter.npcheckedlist
import com.nornenix.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.awesomedialoglibrary.interfaces.Closure
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements npcheckedlist through run, which receives the amount strings selected in the bill
 * dialog.
 */
class NPUtilityDetails : MainActivity(), npcheckedlist {

    /**
     * Shared slot read by setMasterlist; it holds the adapter of whichever spinner was created or
     * answered last.
     */
    var adapter: NPAdapterOfflineMaster? = null
    /**
     * Packed form values such as "5|123$7|1", with the trailing '$' removed. GetNPFieldDatavery,
     * GetFieldData and GetFieldDataClear rebuild it, and it is sent inside the DATA element of the
     * verify and payment requests.
     */
    var fieldData: String? = null
    /**
     * Tag "FIELD<id>" of the field named exactly "Customer Name"; it is set only when the field
     * list arrives as an array.
     */
    var crname: String = ""
    /**
     * Tag "FIELD<id>" of the field with ISAF = 1, e.g. FLDID 7 gives "FIELD7"; setVerifyDetails
     * and utilityconfirm look up the amount EditText by it. It stays empty when no field has ISAF
     * = 1.
     */
    var amtField: String = ""
    /**
     * Text of the confirm dialog opened by the bill dialog's pay button, built by utilityconfirm.
     */
    var confirmData: String? = ""
    /**
     * Field definitions in server order, null until the first successful field list. Every Get*
     * helper and utilityconfirm walk it; while it is null they throw at the indices access and end
     * in their own catch.
     */
    var fieldArray: ArrayList<NPUBSerFieldGeSe>? = null
    /**
     * Reset to a new list on each successful master list reply; the option rows themselves go into
     * tempclass.
     */
    var masterArray: ArrayList<MasterDataGeSe>? = null
    /**
     * Amount EditText, assigned in setfieldlist only when isamount ends true; ISVBE and a
     * successful verify switch its visibility.
     */
    lateinit var etamtfield: EditText
    var tempclass: tempClass? = null
    /**
     * Charge input inside the bill dialog; both its text watcher and run add its value to the
     * total.
     */
    lateinit var etamtrcff: EditText
    /**
     * Amount options parsed from AMTOPT, one entry per AMTNM/AMTVAL pair, shown in the dialog's
     * RecyclerView.
     */
    var billAvenuearray: ArrayList<NPBillAvenueGeSe>? = null

    /**
     * Total field of the bill dialog. It starts at BAMT and run replaces it; utilityconfirm copies
     * its text into the form's amount field.
     */
    lateinit var tvtotalamt: EditText
    /**
     * Original BAMT string, kept so run can restore the total whenever the selection changes.
     */
    var totalamount: String? = ""
    /**
     * Shows the total plus the charge, e.g. 250.5 plus 10 gives "260.5".
     */
    lateinit var tvamtafterccf: TextView

    /**
     * Replaced by a new Dialog on every call of billavenuedilog.
     */
    lateinit var billavenuedilog: Dialog
    /**
     * Last list passed to run; the confirm dialog joins it with commas into AMTLST.
     */
    var selectedchecked = ArrayList<String>()
    /**
     * Compared with the otherutility string to hide the logo, and passed back to NPUtilityCategory
     * on back press.
     */
    var pagenm: String = ""
    var servicenm: String = ""
    /**
     * Sent as SID in the field list, verify and payment requests; it stays empty when the intent
     * has no "serid" extra.
     */
    var serviceid: String = ""
    /**
     * Database named "NP" plus the app name, opened with the version from NPResponseString; in
     * this class only getUtilityServices reads it.
     */
    val db = NPDatabaseHelper(this, "NP" + NPResponseString.getNpappname(), null, NPResponseString.getnpversion())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.np_utility_details)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would stop onCreate at this point.
        var nptoolbarcolour: ColorDrawable = ColorDrawable(Color.parseColor(NPResponseString.getNpcolour()))
        // The !! throws if the activity theme provides no support action bar.
        val actionBar = supportActionBar!!
        actionBar.setBackgroundDrawable(nptoolbarcolour)

        val intent = intent
        // Each extra is optional; a missing one leaves its empty default, so a missing "serid"
        // sends an empty SID.
        if (intent.hasExtra("serid")) {
            serviceid = intent.getStringExtra("serid")!!
        }
        if (intent.hasExtra("pagenm")) {
            pagenm = intent.getStringExtra("pagenm").toString()
        }
        if (intent.hasExtra("sernm")) {
            servicenm = intent.getStringExtra("sernm")!!
        }
        // The field list request starts before the title and buttons are set up; the form views
        // only appear once its callback runs setfieldlist.
        GetFieldList(serviceid)
        actionBar.title = servicenm
        // The logo is hidden only when the caller's page name equals the otherutility string
        // resource.
        if (pagenm == resources.getString(R.string.otherutility)) {
            findViewById<ImageView>(R.id.bbpslogo).visibility = View.GONE

        }

        // Verify sends NPWAUBBV with the packed fields, in which the amount field is sent as 1;
        // setVerifyDetails then handles the bill reply.
        findViewById<Button>(R.id.npverify_btn).setOnClickListener {
            try {
                // GetNPFieldDatavery returns false after marking the first empty primary field, or
                // after a caught error that already showed its own toast; no request is sent in
                // either case.
                if (GetNPFieldDatavery()) {

                    if (fieldData != null && fieldData!!.isEmpty()) {
                        toastValidationMessagenew(this@NPUtilityDetails, resources.getString(R.string.allfild), R.drawable.nperror)
                    } else {
                        // The request body is a run of XML-like elements, and DATA carries
                        // fieldData exactly as packed, e.g. "5|123$7|1".
                        var reqdata = "<REQTYPE>NPWAUBBV</REQTYPE><SID>$serviceid</SID><DATA>$fieldData</DATA><LAT>23.033863</LAT><LONG>72.585022</LONG><GA>" + NPResponseString.getNpaccuracy() + "</GA>"
                        // CommonWebservice gets the method name and the .asmx page; the anonymous
                        // WebCallback receives the parsed JSON reply.
                        CommonWebservice(reqdata, "NPWA_UBBillVerify", "AppService.asmx", this@NPUtilityDetails, object : WebCallback {
                            override fun WebCallback(jsonObject: JSONObject) {
                                super.WebCallback(jsonObject)
                                setVerifyDetails(jsonObject)
                            }
                        })
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }



        // Direct payment: GetFieldData checks the mandatory fields and packs the real amount text,
        // then NPWAUBP is sent and setbillpayment shows the result.
        findViewById<Button>(R.id.nprecharge_btn).setOnClickListener {
            try {

                if (GetFieldData()) {

                    if (fieldData!!.isEmpty()) {
                        toastValidationMessagenew(this@NPUtilityDetails, resources.getString(R.string.allfild), R.drawable.nperror)
                    } else {

                        // fieldData is trimmed of leading and trailing characters with codes up to
                        // ' ' before it goes into DATA; latitude, longitude and accuracy come from
                        // NPResponseString.
                        var reqdata = "<REQTYPE>NPWAUBP</REQTYPE><SID>$serviceid</SID><DATA>${fieldData!!.trim { it <= ' ' }}</DATA><LAT>${NPResponseString.getNplatitude()}</LAT><LONG>${NPResponseString.getNplongitue()}</LONG><GA>${NPResponseString.getNpaccuracy()}</GA>"
                        CommonWebservice(reqdata, "NPWA_UBBillPayment", "AppService.asmx", this@NPUtilityDetails, object : WebCallback {
                            override fun WebCallback(jsonObject: JSONObject) {
                                super.WebCallback(jsonObject)
                                setbillpayment(jsonObject)
                            }
                        })
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows STMSG as a success or an error toast depending on STCODE. On 0 it also resets the form
     * through GetFieldDataClear, so the next payment starts with empty mandatory fields. A missing
     * key or a non-integer STCODE ends in the catch and its parsing-error toast.
     */
    fun setbillpayment(jsonObject: JSONObject) {
        try
        {
            if(jsonObject.getInt("STCODE")==0)
            {
                toastValidationMessagenew(this@NPUtilityDetails, jsonObject.getString("STMSG"), R.drawable.npsuccess)
                GetFieldDataClear()
            }
            else
            {
                toastValidationMessagenew(this@NPUtilityDetails, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        }catch (e:Exception)
        {
            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityDetails, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * Handles the verify reply. On STCODE 0, STMSG is an object: with BILLRESP and AMTOPT it opens
     * the amount-choice dialog, with BILLRESP alone it lists the bill keys in an info dialog, and
     * without BILLRESP it lists every STMSG key. Each of these paths then reveals the pay button
     * and the amount field. Any other STCODE shows STMSG as an error toast.
     */
    fun setVerifyDetails(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                var msgjson = jsonObject.getJSONObject("STMSG")
                if (msgjson.has("BILLRESP")) {
                    val billrspdetail = msgjson.getJSONObject("BILLRESP")
                    if (msgjson.has("AMTOPT")) {

                        // AMTOPT may arrive as a single object or as an array; billavenuedilog
                        // checks which type it received.
                        var amtopTdetail: Any = JSONArray()
                        amtopTdetail = if (msgjson.get("AMTOPT") is JSONObject) {
                            msgjson.getJSONObject("AMTOPT")
                        } else {
                            msgjson.getJSONArray("AMTOPT")
                        }
                        // REQID links the later NPWAUBSOA request to this verify.
                        var reqid = msgjson.getString("REQID")
                        billavenuedilog(billrspdetail, amtopTdetail, reqid, msgjson)

                    } else {
                        // Builds one line per key, with hyphens turned into spaces, e.g. key
                        // "Bill-Number" with value "A1" becomes "Bill Number : A1".
                        var msg = StringBuilder()
                        val keys: Iterator<*> = billrspdetail.keys()

                        while (keys.hasNext()) {
                            val nxt_key = keys.next() as String
                            val values = billrspdetail.getString(nxt_key)
                            msg.append("$nxt_key".replace("-", " "))
                            msg.append(" : ").append(values).append("\n")
                        }
                        val container = findViewById<LinearLayout>(R.id.detail_container)
                        // The amount EditText found by the amtField tag receives BAMT, so the
                        // verified amount is the one paid. If no view has that tag,
                        // findViewWithTag returns null and setText throws into the catch.
                        val amt = container.findViewWithTag<EditText>(amtField)
                        amt.setText(billrspdetail.getString("BAMT"))
                        AwesomeInfoDialog(this)
                                .setTitle(NPResponseString.getNpappname()).setMessage(msg.toString())
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonClick(object : Closure {
                                    // OK runs no extra action.
                                    override fun exec() {}
                                })
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white).show()
                    }
                } else {
                    // Without BILLRESP, the whole STMSG object is listed in the same "key : value"
                    // form.
                    var msg = StringBuilder()
                    val keys: Iterator<*> = msgjson.keys()
                    while (keys.hasNext()) {
                        val nxt_key = keys.next() as String
                        val values = msgjson.getString(nxt_key)
                        msg.append("$nxt_key".replace("-", " "))
                        msg.append(" : ").append(values).append("\n")
                    }
                    val container = findViewById<LinearLayout>(R.id.detail_container)
                    val amt = container.findViewWithTag<EditText>(amtField)
                    // On this path BAMT is read from the top-level reply, not from STMSG.
                    amt.setText(jsonObject.getString("BAMT"))
                    AwesomeInfoDialog(this)
                            .setTitle(NPResponseString.getNpappname()).setMessage(msg.toString())
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white).show()
                }
                // Reached only on STCODE 0 without an exception; these two lines reveal the pay
                // button and amount field that ISVBE = 1 hid.
                findViewById<Button>(R.id.nprecharge_btn).visibility = View.VISIBLE
                etamtfield.visibility = View.VISIBLE
            } else {

                toastValidationMessagenew(this@NPUtilityDetails, jsonObject.getString("STMSG"), R.drawable.nperror)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityDetails, "Data Parsing Error", R.drawable.nperror)
        }
    }

    /**
     * Requests the field definitions of service sid with NPWAUGFL; setfieldlist builds the form
     * from the reply. Errors while sending are only logged.
     */
    private fun GetFieldList(sid: String) {
        try {

            var reqdata = "<REQTYPE>NPWAUGFL</REQTYPE><SID>$sid</SID>"
            CommonWebservice(reqdata, "NPWA_UBGetFieldList", "AppService.asmx", this@NPUtilityDetails, object : WebCallback
            {
                override fun WebCallback(jsonObject: JSONObject) {
                    setfieldlist(jsonObject)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns the field list into views inside detail_container, in server order, and records each
     * definition in fieldArray. STMSG is an array for several fields or a single object for one.
     * ISVBE then chooses the buttons. On a non-zero STCODE the container is emptied and both
     * buttons are hidden.
     */
    private fun setfieldlist(jsonObject: JSONObject) {
        try
        {
            if (jsonObject.getInt("STCODE") == 0)
            {
                // isamount ends true only if no master or choice field is processed after the last
                // field with ISAF = 1. For example, fields [amount text, choice] leave it false,
                // so etamtfield is not assigned.
                var isamount = false
                // fieldArray is replaced, not appended to, on each success; this path does not
                // remove views already in the container.
                fieldArray = ArrayList()
                if (jsonObject.get("STMSG") is JSONArray) {
                    val jsonarray = jsonObject.getJSONArray("STMSG")
                    val length = jsonarray.length()
                    for (i in 0 until length) {
                        val fieldjson = jsonarray.getJSONObject(i)
                        val fieldmodel = NPUBSerFieldGeSe()
                        fieldmodel.fieldId = fieldjson.getString("FLDID")
                        fieldmodel.fieldName = fieldjson.getString("FLDNAME")
                        fieldmodel.fieldType = fieldjson.getString("FLDTYPE")
                        fieldmodel.maxlength = fieldjson.getInt("MAXLEN")
                        fieldmodel.primaryField = fieldjson.getInt("ISPF")
                        fieldmodel.amountField = fieldjson.getInt("ISAF")
                        if (fieldjson.getInt("ISMND") == 1) {
                            fieldmodel.isMandatory = true
                        } else {
                            fieldmodel.isMandatory = false
                        }
                        fieldArray!!.add(fieldmodel)
                        // Exact, case-sensitive match on the field name.
                        if (fieldjson.getString("FLDNAME") == "Customer Name") {
                            crname = "FIELD" + fieldjson.getString("FLDID")
                        }
                        val fieldName = fieldjson.getString("FLDNAME")
                        var fieldid = fieldjson.getString("FLDID")
                        if (fieldjson.getInt("ISAF") == 1) {
                            amtField = "FIELD" + fieldjson.getString("FLDID")
                            isamount = true
                        }

                        // Type names compare case-insensitively; master and choice fields become
                        // spinners whose options load through a separate request.
                        if (fieldjson.getString("FLDTYPE").equals("master", ignoreCase = true) || fieldjson.getString("FLDTYPE").equals("choice", ignoreCase = true)) {
                            AddSingleSelectionView(fieldName, fieldid)
                            isamount = false
                        } else {
                            val fldNM = fieldjson.getString("FLDNAME")
                            val fldid = fieldjson.getString("FLDID")
                            var fldtyp: Int = 0
                            // In the array path a Numeric field gets plain number input, without
                            // the decimal flag that the single-field path gives an amount field.
                            if (fieldjson.getString("FLDTYPE").equals("Numeric", ignoreCase = true)) {
                                fldtyp = InputType.TYPE_CLASS_NUMBER
                            } else
                                fldtyp = InputType.TYPE_CLASS_TEXT

                            val fldmaxlen = fieldjson.getInt("MAXLEN")
                            AddEditText(fldNM, fldid, fldtyp, fldmaxlen)

                            }

                    }

                } else {
                    val fieldjson = jsonObject.getJSONObject("STMSG")
                    val fieldmodel = NPUBSerFieldGeSe()
                    fieldmodel.fieldId = fieldjson.getString("FLDID")
                    fieldmodel.fieldName = fieldjson.getString("FLDNAME")
                    fieldmodel.fieldType = fieldjson.getString("FLDTYPE")
                    fieldmodel.maxlength = fieldjson.getInt("MAXLEN")
                    fieldmodel.primaryField = fieldjson.getInt("ISPF")
                    fieldmodel.amountField = fieldjson.getInt("ISAF")
                    if (fieldjson.getInt("ISMND") == 1) {
                        fieldmodel.isMandatory = true
                    } else {
                        fieldmodel.isMandatory = false
                    }
                    fieldArray!!.add(fieldmodel)

                    if (fieldjson.getInt("ISAF") == 1) {
                        amtField = "FIELD" + fieldjson.getString("FLDID")
                        isamount = true
                    }

                    if (fieldjson.getString("FLDTYPE").equals("master", ignoreCase = true) || fieldjson.getString("FLDTYPE").equals("choice", ignoreCase = true)) {
                        val fieldName = fieldjson.getString("FLDNAME")
                        val fieldid = fieldjson.getString("FLDID")
                        AddSingleSelectionView(fieldName, fieldid)
                        isamount = false
                    } else {
                        val fldNM = fieldjson.getString("FLDNAME")
                        val fldid = fieldjson.getString("FLDID")
                        var fldtyp = 0
                        // A lone numeric amount field accepts decimals such as 250.5; other
                        // numeric fields take digits only.
                        if (fieldjson.getString("FLDTYPE").equals("Numeric", ignoreCase = true) && isamount) {
                            fldtyp = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        } else if (fieldjson.getString("FLDTYPE").equals("Numeric", ignoreCase = true)) {
                            fldtyp = InputType.TYPE_CLASS_NUMBER
                        } else {
                            fldtyp = InputType.TYPE_CLASS_TEXT
                        }


                        val fldmaxlen = fieldjson.getInt("MAXLEN")
                        AddEditText(fldNM, fldid, fldtyp, fldmaxlen)
                    }

                }
                val container = findViewById<LinearLayout>(R.id.detail_container)
                // Looked up by tag only after all fields are added. AddEditText puts the tag on
                // the inner TextInputEditText inside its wrapper layout, and findViewWithTag
                // searches the whole subtree.
                if (isamount) {
                    etamtfield = container.findViewWithTag<EditText>(amtField)
                }

                // ISVBE = 1: the bill must be verified first, and setVerifyDetails reveals pay and
                // the amount field afterwards.
                if (jsonObject.getInt("ISVBE") == 1) {
                    findViewById<Button>(R.id.npverify_btn).visibility = View.VISIBLE
                    findViewById<Button>(R.id.nprecharge_btn).visibility = View.GONE
                    if (etamtfield != null) {
                        etamtfield.visibility = View.GONE
                    }
                }
                else if (jsonObject.getInt("ISVBE") == 2)
                {
                    findViewById<Button>(R.id.npverify_btn).visibility = View.GONE
                    findViewById<Button>(R.id.nprecharge_btn).visibility = View.VISIBLE
                    if (etamtfield != null) {
                        etamtfield.visibility = View.VISIBLE
                    }
                }
                else
                {
                    // Any other ISVBE value only makes pay visible and leaves the verify button
                    // and amount field as they were.
                    findViewById<Button>(R.id.nprecharge_btn).visibility = View.VISIBLE
                }

            }
            else
            {
                // Removes views from an earlier successful load so that no stale inputs stay on
                // screen.
                if (findViewById<LinearLayout>(R.id.detail_container).childCount > 0) {

                    findViewById<LinearLayout>(R.id.detail_container).removeAllViews()
                }
                toastValidationMessagenew(this@NPUtilityDetails, jsonObject.getString("STMSG"), R.drawable.nperror)
                findViewById<Button>(R.id.npverify_btn).visibility = View.GONE
                findViewById<Button>(R.id.nprecharge_btn).visibility = View.GONE

            }
        }catch (e:Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Runs the default back handling, then opens NPUtilityCategory with the same pagenm, so the
     * category screen receives the page it came from.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        var utilitycategory = Intent(this@NPUtilityDetails, NPUtilityCategory::class.java)
        utilitycategory.putExtra("pagenm", pagenm)
        startActivity(utilitycategory)
    }

    /**
     * Reads operator rows whose service type column equals servicetype, passed as text, and maps
     * each one to a ServiceListGeSe holding id, name, SMS code, mode and UB flag. A null cursor or
     * zero rows gives an empty list.
     */
    fun getUtilityServices(servicetype: Int): ArrayList<ServiceListGeSe> {

        val npuoserlist = db.getNPParticularRecord(db.getSqtable_NPOperatorList(), db.getCOLUMN_NPServicetype(), "$servicetype")

        val sls: ArrayList<ServiceListGeSe> = ArrayList()
        if (npuoserlist != null && npuoserlist.count > 0) {
            // moveToFirst comes before the do-while because the first row must be read before
            // moveToNext advances; the count > 0 check guarantees that row exists.
            npuoserlist.moveToFirst()
            do {
                val sid = npuoserlist.getString(npuoserlist.getColumnIndex(db.getCOLUMN_NPServiceId()))
                val snm = npuoserlist.getString(npuoserlist.getColumnIndex(db.getCOLUMN_NPServiceName()))
                val sms = npuoserlist.getString(npuoserlist.getColumnIndex(db.getCOLUMN_NPSMSCode()))
                val moreinfo = ServiceListGeSe()
                moreinfo.serviceId = sid
                moreinfo.serviceName = snm
                moreinfo.sMSCode = sms
                moreinfo.setServicemode(npuoserlist.getString(npuoserlist.getColumnIndex(db.getCOLUMN_NPServicemode())))
                moreinfo.setUBFlag(npuoserlist.getInt(npuoserlist.getColumnIndex(db.getCOLUMN_NPUB())))
                sls.add(moreinfo)

            } while (npuoserlist.moveToNext())
        }

        return sls

    }

    /**
     * Adds a label and a Spinner tagged "spinner<fieldID>" for one master or choice field, then
     * requests its options with NPWAUGML.
     */
    private fun AddSingleSelectionView(fieldName: String, fieldID: String) {
        try {
            // Each master or choice field gets its own tempClass and adapter; the list callback
            // restores them before setMasterlist, and values are read through the spinner's adapter.
            tempclass = tempClass()
            val title = TextView(this@NPUtilityDetails)
            title.text = fieldName
            title.layoutParams = setLayoutParam(0)
            findViewById<LinearLayout>(R.id.detail_container).addView(title, setLayoutParam(0))

            val spMasterdata = Spinner(this@NPUtilityDetails)
            // The Get* helpers and utilityconfirm find this spinner by this tag.
            spMasterdata.tag = "spinner$fieldID"
            // The adapter receives the same list object as tempclass.masterArray as its
            // masterData, so options added to tempclass later are what getCustomView reads. Its
            // own item count stays 0 until setMasterlist calls addAll.
            adapter = NPAdapterOfflineMaster(this@NPUtilityDetails, R.layout.np_listview_raw, tempclass!!.masterArray)
            spMasterdata.adapter = adapter
            // Local copies keep this field's pair even if another field's AddSingleSelectionView
            // overwrites the shared slots before this reply arrives.
            val fieldTemp = tempclass
            val fieldAdapter = adapter

            // The two-argument getDrawable with a null theme exists from API 21; older versions
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spMasterdata.background = resources.getDrawable(R.drawable.npwhite_background_border, null)
            } else {
                spMasterdata.background = resources.getDrawable(R.drawable.npwhite_background_border)
            }
            // Fixed height of 35 dp, e.g. 70 px at density 2.0.
            val px = convertDpToPixels(35F, this@NPUtilityDetails)
            spMasterdata.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px)
            findViewById<LinearLayout>(R.id.detail_container).addView(spMasterdata)

            try {

                var reqdata = "<REQTYPE>NPWAUGML</REQTYPE><FID>$fieldID</FID>"
                CommonWebservice(reqdata, "NPWA_UBGetMasterList", "AppService.asmx", this@NPUtilityDetails, object : WebCallback
                {
                    override fun WebCallback(jsonObject: JSONObject) {
                        tempclass = fieldTemp
                        adapter = fieldAdapter
                        setMasterlist(jsonObject)
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Fills the options of the spinner whose tempclass and adapter were restored just before the
     * call. On success the prompt row goes in front of the server rows, and the whole list is
     * handed to the adapter with addAll. On a non-zero STCODE only the prompt row is added to
     * tempclass and the adapter gets nothing, so the spinner keeps zero items.
     */
    private fun  setMasterlist(jsonObject: JSONObject)
    {
        try {
            if(jsonObject.getInt("STCODE")==0)
            {
                val stmsg = jsonObject.get("STMSG")
                // Resets the masterArray field; the rows themselves go into tempclass.
                masterArray = ArrayList()
                if (stmsg is JSONArray) {
                    val jsonarray = jsonObject.getJSONArray("STMSG")

                    // the "--- Select ---" entry goes first, the list entries follow it
                    var h = 0
                    // The do-while reads index 0 before checking the length, so an empty array
                    // makes getJSONObject(0) throw. The catch then shows its toast, with only the
                    // prompt row in tempclass.
                    do {
                        if (h == 0) {
                            val selectmodel = MasterDataGeSe()
                            selectmodel.display_field = "--- Select ---"
                            selectmodel.value_field = ""
                            // The prompt row is inserted at index 0 before any list row, so list
                            // row h lands at h + 1 and spinner position p maps to masterArray[p];
                            // this is the mapping that the spinner adapter's
                            // masterData[spinner.selectedItemPosition] relies on.
                            tempclass!!.addMasterArray(0, selectmodel)
                        }
                        // With rows [DF "A", VF "1"] and [DF "B", VF "2"], tempclass ends as ["---
                        // Select ---"/"", A/1, B/2].
                        val mastermodel = MasterDataGeSe()
                        val masterjson = jsonarray.getJSONObject(h)

                        mastermodel.display_field = masterjson.getString("DF")
                        mastermodel.value_field = masterjson.getString("VF")
                        tempclass?.addMasterArray(h + 1, mastermodel)
                        h++
                    } while (h < jsonarray.length())
                } else if (stmsg is JSONObject) {
                    val jsonarray = jsonObject.getJSONObject("STMSG")
                    val selectmodel = MasterDataGeSe()
                    selectmodel.display_field = "--- Select ---"
                    selectmodel.value_field = ""
                    // A single STMSG object gives exactly two rows: the prompt at 0 and the server
                    // row at 1.
                    tempclass?.addMasterArray(0, selectmodel)
                    val mastermodel = MasterDataGeSe()

                    mastermodel.display_field = jsonarray.getString("DF")
                    mastermodel.value_field = jsonarray.getString("VF")

                    tempclass?.addMasterArray(1, mastermodel)

                }
                // addAll copies the rows into the adapter's own list in masterArray order, which
                // keeps the adapter's positions aligned with masterData.
                adapter?.addAll(tempclass!!.masterArray)
                adapter?.notifyDataSetChanged()

            }
            else
            {
                val selectmodel = MasterDataGeSe()
                selectmodel.display_field = "--- Select ---"
                selectmodel.value_field = ""
                tempclass?.addMasterArray(0, selectmodel)
                toastValidationMessagenew(this@NPUtilityDetails,jsonObject.getString("STMSG"),R.drawable.nperror)
            }
        }catch (e:Exception)
        {
            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityDetails,"Exception Generate",R.drawable.nperror)
        }
    }

    /**
     * Adds one TextInputEditText, wrapped in its own LinearLayout with top padding, to
     * detail_container.
     */
    private fun AddEditText(hint: String, tag: String, inputType: Int, maxlength: Int) {
        try {
            val margin = resources.getDimensionPixelOffset(R.dimen.npactivity_horizontal_margin)
            val container = LinearLayout(this)
            val params = setLayoutParam(0)
            val editText = TextInputEditText(this)
            // The tag becomes "FIELD" plus the id, e.g. "12" gives "FIELD12", matching the lookups
            // and amtField; only the literal "FIELDPIN" is kept as it is.
            editText.tag = if (tag != "FIELDPIN") "FIELD$tag" else tag


            editText.inputType = inputType
            editText.textSize = 14f

            // LengthFilter caps the input at MAXLEN characters.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxlength))

            editText.hint = hint
            editText.setHintTextColor(resources.getColor(R.color.npblack))

            editText.maxLines = 1

            editText.setPadding(margin, margin, margin, margin)
            editText.layoutParams = params

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editText.background = resources.getDrawable(R.drawable.np_edittext_background, null)
            } else {
                editText.background = resources.getDrawable(R.drawable.np_edittext_background)

            }
            // Padding is set again after the background, because setting a background drawable can
            // replace the view's padding with the drawable's own.
            editText.setPadding(margin, margin, margin, margin)
            editText.layoutParams = params
            container.setPadding(0, margin, 0, 0)
            container.addView(editText)

            findViewById<LinearLayout>(R.id.detail_container).addView(container)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Every call in this class passes 0, which gives full width and wrap-content height.
     */
    private fun setLayoutParam(dp: Int): LinearLayout.LayoutParams {
        return if (dp != 0) {
            convertDpToPixels(dp.toFloat(), this@NPUtilityDetails)
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp)
        } else {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        }
    }

    /**
     * applyDimension multiplies by the display density and toInt drops the fraction, e.g. 35 dp at
     * density 2.625 gives 91.875, returned as 91.
     */
    private fun convertDpToPixels(dp: Float, context: Context): Int {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.resources.displayMetrics).toInt()
    }

    /**
     * Holds one spinner's option list; the same list object serves as that spinner adapter's
     * masterData.
     */
    class tempClass {
        val masterArray: ArrayList<MasterDataGeSe> = ArrayList()

        /**
         * add(position, ...) inserts and shifts later rows, so position must be between 0 and the
         * current size or IndexOutOfBoundsException is thrown.
         */
        fun addMasterArray(position: Int, mdgs: MasterDataGeSe) {
            masterArray.add(position, mdgs)
        }

        /**
         * Returns the row at position and throws for an index outside the list.
         */
        fun getMasterArray(position: Int): MasterDataGeSe {
            return masterArray[position]

        }
    }
    /**
     * display_field is shown in the spinner row; value_field is what goes into fieldData and the
     * confirm text. The prompt row's value is empty.
     */
    class MasterDataGeSe {
        var display_field: String? = null
        var value_field: String? = null
    }


    /**
     * Checks and packs the form for the verify request. An empty primary text field gets an error,
     * takes focus and stops the walk with false. A mandatory spinner is rejected only when it has
     * no selection at all (position -1). Spinners send the chosen row's value_field. Any exception
     * shows a toast and returns false with fieldData unchanged.
     */
    private fun GetNPFieldDatavery(): Boolean {
        var issuccess = false
        val sbfielddata = StringBuilder()
        try {
            val container = findViewById<LinearLayout>(R.id.detail_container)
            // fieldArray?.indices!! throws while the list has not loaded, which ends in the catch.
            for (i in fieldArray?.indices!!) {
                val fieldmodel = fieldArray!![i]
                // Looked up for every field, but the result is used only for text and numeric
                // fields.
                var editText = container.findViewWithTag<EditText>("FIELD" + fieldmodel.fieldId)
                if (fieldmodel.fieldType.equals("master", ignoreCase = true) || fieldmodel.fieldType.equals("choice", ignoreCase = true)) {
                    val spinner = container.findViewWithTag<Spinner>("spinner" + fieldmodel.fieldId)
                    if (fieldmodel.isMandatory && spinner.selectedItemPosition < 0) {
                        val errortext = spinner.getChildAt(0) as TextView
                        errortext.error = "Please Select " + fieldmodel.fieldName
                        spinner.requestFocus()
                        return false
                    }
                }
                else
                {
                    if (fieldArray!![i].primaryField == 1 && editText.text!!.length <= 0)
                    {
                        // if field is primary then you must enter some value there
                        editText.error = "Enter " + fieldmodel.fieldName
                        editText.requestFocus()
                        return false
                    }
                }
                if (fieldmodel.fieldType.equals("master", ignoreCase = true) || fieldmodel.fieldType.equals("choice", ignoreCase = true)) {
                    val spinner = container.findViewWithTag<Spinner>("spinner" + fieldmodel.fieldId)
                    // selectedItemPosition indexes masterData directly, so position 0 sends the
                    // prompt row's empty value.
                    sbfielddata.append(fieldmodel.fieldId).append("|").append((spinner.adapter as NPAdapterOfflineMaster).masterData[spinner.selectedItemPosition].value_field).append("$")
                } else {
                    // amount fields are sent as 1 for bill verification
                    if (fieldArray!![i].amountField == 1) {
                        sbfielddata.append(fieldArray!![i].fieldId).append("|").append("1").append("$")
                    }
                    else
                    {
                        sbfielddata.append(fieldArray!![i].fieldId).append("|").append(editText.text.toString()).append("$")
                    }
                }

            }
            // Drops the trailing '$', e.g. "5|123$7|1$" becomes "5|123$7|1". With no fields the
            // end index is -1, so substring throws into the catch.
            fieldData = sbfielddata.toString().substring(0, sbfielddata.length - 1)
            issuccess = true
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityDetails, "Error Occurred - Get Field Data", R.drawable.nperror)
        }
        return issuccess
    }
    /**
     * Checks and packs the form for payment. Unlike the verify variant, it checks text fields by
     * isMandatory and rejects a mandatory spinner left on position 0, the prompt row. The amount
     * field is sent with its real text. It returns true only after fieldData has been rebuilt.
     */
    fun GetFieldData(): Boolean {
        var issuccess = false
        val sbfielddata = StringBuilder()
        try {

            val container = findViewById<LinearLayout>(R.id.detail_container)
            for (i in fieldArray?.indices!!) {
                val fieldmodel = fieldArray!![i]

                if (fieldmodel.fieldType.equals("master", ignoreCase = true) || fieldmodel.fieldType.equals("choice", ignoreCase = true)) {

                    val spinner = container.findViewWithTag<Spinner>("spinner" + fieldArray!![i].fieldId)
                    if (fieldmodel.isMandatory && spinner.selectedItemPosition == 0) {

                        val errortext = spinner.getChildAt(0) as TextView
                        errortext.error = "Message"
                        spinner.requestFocus()
                        return false

                    }
                    // E.g. field 3 with row "B"/"2" selected appends "3|2$".
                    sbfielddata.append(fieldmodel.fieldId).append("|").append((spinner.adapter as NPAdapterOfflineMaster).masterData[spinner.selectedItemPosition].value_field).append("$")

                } else {

                    var editText = container.findViewWithTag<EditText>("FIELD" + fieldArray!![i].fieldId)
                    if (fieldArray!![i].isMandatory && editText.text!!.length <= 0)
                    {
                        editText.error = "Enter " + fieldmodel.fieldName
                        editText.requestFocus()
                        return false
                    }
                    sbfielddata.append(fieldArray!![i].fieldId).append("|").append(editText.text.toString()).append("$")



                }


            }
            // The trailing '$' is cut off here the same way as in the verify variant.
            fieldData = sbfielddata.toString().substring(0, sbfielddata.length - 1)
            issuccess = true
        } catch (e: Exception) {

            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityDetails,"Error Occured - Get Field Data",R.drawable.nperror)
        }
        return issuccess
    }
    /**
     * After a successful payment, resets mandatory spinners to the prompt row and empties
     * mandatory text fields, leaving optional fields as they are. It then repacks fieldData from
     * the reset form.
     */
    private fun GetFieldDataClear() {
        try {
            val sbfielddata = StringBuilder()

            val container = findViewById<LinearLayout>(R.id.detail_container)
            for (i in fieldArray?.indices!!) {
                val fieldmodel = fieldArray!![i]

                if (fieldmodel.fieldType.equals("master", ignoreCase = true) || fieldmodel.fieldType.equals("choice", ignoreCase = true)) {

                    val spinner = container.findViewWithTag<Spinner>("spinner" + fieldArray!![i].fieldId)
                    if (fieldmodel.isMandatory && spinner.selectedItemPosition > 0) {
                        spinner.setSelection(0)

                    }
                    // Read after the reset, so a reset mandatory spinner contributes the prompt
                    // row's empty value.
                    sbfielddata.append(fieldmodel.fieldId).append("|").append((spinner.adapter as NPAdapterOfflineMaster).masterData[spinner.selectedItemPosition].value_field).append("$")

                } else {

                    var editText = container.findViewWithTag<EditText>("FIELD" + fieldArray!![i].fieldId)
                    if (fieldArray!![i].isMandatory ) {
                        var clear: Boolean = true
                        // Text is cleared only when it is non-empty; an empty mandatory field is
                        // left untouched.
                        if (editText.text!!.length <= 0) {
                            clear = false
                        }
                        if (clear) {
                            editText.setText("")
                        }

                    }
                    sbfielddata.append(fieldArray!![i].fieldId).append("|").append(editText.text.toString()).append("$")



                }


            }
            fieldData = sbfielddata.toString().substring(0, sbfielddata.length - 1)
        } catch (e: Exception) {

            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityDetails,"Error Occured - Get Field Data",R.drawable.nperror)
        }
    }

    /**
     * Opens the bill dialog after a verify reply with AMTOPT. It shows the BILLRESP details, puts
     * BAMT into the total field, lists the amount options in a RecyclerView and keeps the
     * after-charge text in step with the charge field. Its pay button asks for confirmation, and
     * on yes it saves the chosen amounts under reqid, which leads on to the payment.
     */
    private fun billavenuedilog(billrspdetail: JSONObject, amtopTdetail: Any, reqid: String, msgjson: JSONObject) {

        billavenuedilog = Dialog(this@NPUtilityDetails, R.style.NPDialogSlideAnim)
        billavenuedilog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        billavenuedilog.setContentView(R.layout.np_billavnue_layout)
        billavenuedilog.setCancelable(true)
        val billervalue = billavenuedilog.findViewById<TextView>(R.id.billername)
        val customername = billavenuedilog.findViewById<TextView>(R.id.customername)
        val billdate = billavenuedilog.findViewById<TextView>(R.id.billdate)
        val billperiod = billavenuedilog.findViewById<TextView>(R.id.billperiod)
        val billnumber = billavenuedilog.findViewById<TextView>(R.id.billnumber)
        val duedate = billavenuedilog.findViewById<TextView>(R.id.duedate)
        tvtotalamt = billavenuedilog.findViewById<EditText>(R.id.tvtotalamount)
        val recyclerView = billavenuedilog.findViewById<RecyclerView>(R.id.rvchekbox)

        tvamtafterccf = billavenuedilog.findViewById<TextView>(R.id.tvamountafterccf)
        etamtrcff = billavenuedilog.findViewById<EditText>(R.id.etamountccf)
        val btnpayment = billavenuedilog.findViewById<Button>(R.id.button4)
        try {
            // Each key must exist in BILLRESP. A missing one throws JSONException, the catch stops
            // the filling, and the dialog is still shown below.
            billervalue!!.text = billrspdetail.getString("Biller-Name")
            customername!!.text = billrspdetail.getString("Customer-Name")
            billdate!!.text = billrspdetail.getString("Bill-Date")
            billperiod!!.text = billrspdetail.getString("Bill-Period")
            billnumber!!.text = billrspdetail.getString("Bill-Number")
            duedate!!.text = billrspdetail.getString("DueDate")

            tvtotalamt!!.setText(billrspdetail.getString("BAMT"))
            // Kept as the original total so that run can restore it when the selection changes.
            totalamount = billrspdetail.getString("BAMT")


            billAvenuearray = ArrayList<NPBillAvenueGeSe>()
            if (msgjson.has("AMTOPT")) {
                if (amtopTdetail is JSONArray) {
                    var jsonobj = JSONArray()
                    jsonobj = msgjson.getJSONArray("AMTOPT")

                    // An empty AMTOPT array leaves the RecyclerView without an adapter.
                    if (jsonobj.length() > 0) {

                        for (i in 0 until jsonobj.length()) {
                            val amtdetail = jsonobj.getJSONObject(i)
                            val billmodel = NPBillAvenueGeSe()

                            billmodel.setAmtname(amtdetail.getString("AMTNM"))
                            billmodel.setAmtvalue(amtdetail.getString("AMTVAL"))
                            billAvenuearray!!.add(billmodel)
                        }
                        // Each option is drawn with the npbillavenue_row layout.
                        var billavenuechekadpter: NPBillavenueCheckAdapter = NPBillavenueCheckAdapter(this@NPUtilityDetails, billAvenuearray!!, R.layout.npbillavenue_row)


                        recyclerView!!.setLayoutManager(LinearLayoutManager(this@NPUtilityDetails))
                        recyclerView!!.setItemAnimator(DefaultItemAnimator())
                        recyclerView!!.adapter = billavenuechekadpter
                    }


                } else if (amtopTdetail is JSONObject) {
                    // A single AMTOPT object becomes a one-entry option list.
                    var amtdetail = JSONObject()
                    amtdetail = msgjson.getJSONObject("AMTOPT")

                    val billmodel = NPBillAvenueGeSe()

                    billmodel.setAmtname(amtdetail.getString("AMTNM"))
                    billmodel.setAmtvalue(amtdetail.getString("AMTVAL"))
                    billAvenuearray!!.add(billmodel)


                    var billavenuechekadpter: NPBillavenueCheckAdapter = NPBillavenueCheckAdapter(this@NPUtilityDetails, billAvenuearray!!, R.layout.npbillavenue_row)


                    recyclerView!!.setLayoutManager(LinearLayoutManager(this@NPUtilityDetails))
                    recyclerView!!.setItemAnimator(DefaultItemAnimator())
                    recyclerView!!.adapter = billavenuechekadpter
                }
            }

            // Amount after charge = charge + total, e.g. charge 10 and total 250.5 give 260.5. An
            // empty or non-numeric charge counts as 0.
            etamtrcff.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    if (etamtrcff.text.toString().isEmpty()) {
                        val charge = 0

                        var amountAfterCharge = charge + tvtotalamt.text.toString().toDouble()

                        tvamtafterccf.text = amountAfterCharge.toString()
                    } else {

                        val charge = etamtrcff.text.toString().toDoubleOrNull() ?: 0.0
                        var amountAfterCharge = charge + tvtotalamt.text.toString().toDouble()
                        tvamtafterccf.text = amountAfterCharge.toString()
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {}
            })
            // Before any charge is typed, the after-charge text equals the total, e.g. "250.5".
            val total = tvtotalamt.text.toString().toDouble()


            tvamtafterccf.text = total.toString()
            // utilityconfirm runs first, so confirmData is current and the form's amount field
            // holds the dialog total before the confirm dialog shows it.
            btnpayment.setOnClickListener { v ->
                utilityconfirm()

                AwesomeInfoDialog(this)
                        .setTitle(NPResponseString.getNpappname()).setMessage(confirmData)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_yes_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setNegativeButtonText(getString(R.string.dialog_no_button))
                        .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setNegativeButtonTextColor(R.color.white)
                        .setPositiveButtonClick(object : Closure {
                            override fun exec() {
                                // Yes sends the last selection, e.g. ["120", "80.5"] as
                                // "120,80.5"; with nothing selected, AMTLST is empty.
                                sendckeckedamt(selectedchecked.joinToString(","), reqid)
                            }
                        })
                        .setNegativeButtonClick(object : Closure {
                            override fun exec() {}
                        })
                        .show()


            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Shown after the try, so it opens even when filling stopped at a JSONException.
        billavenuedilog.show()
    }

    /**
     * Receives the current selection of amounts. The total first returns to the original BAMT,
     * then each selected value replaces it in turn, so the last one stays: total 500 with ["120",
     * "80.5"] shows 80.5, and with charge 10 the after-charge text is 90.5. An empty selection
     * restores 500.0. The after-charge is recomputed here because the text watcher only listens to
     * the charge field.
     */
    override fun run(selectedStrings: java.util.ArrayList<String>) {
        val a = totalamount!!.toDouble()
        tvtotalamt.setText(a.toString())
        if (selectedStrings.size > 0) {
            for (i in selectedStrings.indices) {

                val k = selectedStrings[i].toDouble()
                tvtotalamt.setText(k.toString())
                if (etamtrcff.text.toString().isNotEmpty()) {
                    val charge = etamtrcff.text.toString().toDoubleOrNull() ?: 0.0
                    var amountAfterCharge = charge + tvtotalamt.text.toString().toDouble()
                    tvamtafterccf.text = amountAfterCharge.toString()
                } else if (etamtrcff.text.toString().isEmpty()) {
                    val charge = 0
                    var amountAfterCharge = charge + tvtotalamt.text.toString().toDouble()
                    tvamtafterccf.text = amountAfterCharge.toString()
                }

            }
        } else {
            if (etamtrcff.text.toString().isEmpty()) {
                val charge = 0

                var amountAfterCharge = charge + tvtotalamt.text.toString().toDouble()

                tvamtafterccf.text = amountAfterCharge.toString()
            } else {
                val charge = etamtrcff.text.toString().toDoubleOrNull() ?: 0.0
                var amountAfterCharge = charge + tvtotalamt.text.toString().toDouble()
                tvamtafterccf.text = amountAfterCharge.toString()
            }
        }
        // Keeps the caller's list object, not a copy; the confirm dialog's yes button reads it.
        selectedchecked = selectedStrings
    }


    /**
     * Sends NPWAUBSOA with the verify REQID and the comma-joined amounts in AMTLST;
     * setcheckamtresponse continues with the payment.
     */
    fun sendckeckedamt(amtcheckedlist: String, reqid: String) {

        try {

            var reqdata = "<REQTYPE>NPWAUBSOA</REQTYPE><REQID>" + reqid + "</REQID><AMTLST>" + amtcheckedlist + "</AMTLST>"
            CommonWebservice(reqdata, "NPWA_UBSaveOptionAmount", "AppService.asmx", this, object : WebCallback
            {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setcheckamtresponse(jsonObject)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
    /**
     * On STCODE 0 the saved options are followed by the payment request, built the same way as the
     * pay button's. Otherwise STMSG is shown as an error, and no payment is sent.
     */
    private fun setcheckamtresponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0)
            {

                // The payment rebuilds fieldData from the form, where utilityconfirm has copied
                // the chosen total into the amount field.
                if (!GetFieldData()) return
                var reqtsbiller = "<REQTYPE>NPWAUBP</REQTYPE><SID>$serviceid</SID><DATA>${fieldData!!.trim { it <= ' ' }}</DATA><LAT>${NPResponseString.getNplatitude()}</LAT><LONG>${NPResponseString.getNplongitue()}</LONG><GA>${NPResponseString.getNpaccuracy()}</GA>"
                CommonWebservice(reqtsbiller, "NPWA_UBBillPayment", "AppService.asmx", this@NPUtilityDetails, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setbillpayment(jsonObject)
                    }
                })
            }
            else
            {
                toastValidationMessagenew(this@NPUtilityDetails, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        }catch (e:Exception)
        {
            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityDetails, "Data Parsing Error", R.drawable.nperror)
        }
    }


    /**
     * Prepares the confirm text and writes the dialog total into the form's amount field, which
     * GetFieldData later packs for payment. The text has a heading line and one "name:value" line
     * per field, e.g. "Consumer No:123" and "Amount:250.5". Spinners show value_field, not the
     * displayed name. Errors show a toast and leave confirmData as it was.
     */
    fun utilityconfirm()
    {

        val sbfielddata = StringBuilder()

        try {
            val container = findViewById<LinearLayout>(R.id.detail_container)
            var editText = container.findViewWithTag<EditText>(amtField)
            // If amtField matches no view, findViewWithTag returns null, and this call throws into
            // the catch before any text is built.
            editText.setText(tvtotalamt.text.toString())
            sbfielddata.append("Please conform bill payment details").append("\n")
            for (i in fieldArray?.indices!!) {
                val fieldmodel = fieldArray!![i]
                if (fieldmodel.fieldType.equals("master", ignoreCase = true) || fieldmodel.fieldType.equals("choice", ignoreCase = true)) {

                    val spinner = container.findViewWithTag<Spinner>("spinner" + fieldArray!![i].fieldId)

                    sbfielddata.append(fieldArray!![i].fieldName).append(":").append((spinner.adapter as NPAdapterOfflineMaster).masterData[spinner.selectedItemPosition].value_field).append("\n")

                } else {
                    var editText = container.findViewWithTag<EditText>("FIELD" + fieldArray!![i].fieldId)

                    sbfielddata.append(fieldArray!![i].fieldName).append(":").append(editText.text.toString()).append("\n")

                }
                // Updated on every pass with the last newline cut off, so it always holds the text
                // built so far; with no fields it keeps its earlier value.
                confirmData = sbfielddata.toString().substring(0, sbfielddata.length - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this@NPUtilityDetails,"Error Occured - Get Field Data",R.drawable.nperror)
        }


    }
    /**
     * ArrayAdapter created without items: getCount follows the rows added by addAll, while each
     * row's text comes from masterData at the same position, so the two lists must stay in the
     * same order.
     */
    class NPAdapterOfflineMaster constructor(var con: Context, var resourceId: Int, var masterData: ArrayList<MasterDataGeSe>) : ArrayAdapter<MasterDataGeSe>(con, resourceId) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return getCustomView(position, convertView, parent)
        }

        /**
         * Inflates a fresh row on every call, ignoring convertView, and shows display_field in
         * R.id.desc; the closed spinner and its drop-down both use it.
         */
        fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val holder: listHolder
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(resourceId, parent, false)

            holder = listHolder()

            holder.txtTitle = convertView!!.findViewById(R.id.desc)
            val item = masterData[position]
            holder.txtTitle.text = item.display_field

            return convertView

        }

        /**
         * Holds the row's TextView; getCustomView makes a new one on every call.
         */
        inner class listHolder {
            lateinit var txtTitle: TextView
        }


    }

}
