/*
 * Shows a list of service transactions and lets the user print a receipt for each one or raise and
 * track a complaint about it. Each row opens one of two dialogs. The receipt dialog takes an
 * optional convenience charge, fetches receipt data from the server, builds an HTML receipt and
 * prints it through an off-screen WebView. The complaint dialog loads a list of reasons, then
 * either registers a complaint or checks an existing complaint's status. Every server call goes
 * through mainActivity.CommonWebservice with an XML request fragment, a method name and
 * "AppService.asmx", and the reply arrives in a WebCallback as JSON with STCODE (0 means success)
 * and STMSG. The complaint dialog's views and reason list live in adapter fields, so the callbacks
 * always act on the dialog that confirmationdialog opened most recently.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps a reference to the list passed in rather than a copy, so getItemCount and binding see
 * changes to it once the adapter is notified. Every click handler it installs starts a dialog flow
 * that ends in a server call.
 */
class AdapterserRpt(mData: ArrayList<ServiceListGeSe>, context : Context) :
    RecyclerView.Adapter<AdapterserRpt.ViewHolder>() {
    /**
     * Nullable, but every use dereferences it with !!, so it must stay non-null for as long as
     * rows can be bound or dialogs opened.
     */
    var context : Context? = context
    /**
     * All server requests, toast messages and closeProgressDialog go through this object.
     */
    var mainActivity = MainActivity()
    private val data = mData
    /**
     * Points to the complaint dialog opened last. The register and status callbacks dismiss it
     * through this field, so opening a new dialog redirects later callbacks to the new one.
     */
    var confirmdialog : Dialog? = null
    /**
     * This field and the three below are assigned each time confirmationdialog runs and stay null
     * before that. The server callbacks clear them after a successful reply.
     */
    var et_tranrefid : EditText? = null
    var et_description : EditText? = null
    var spiiner_desc : Spinner? = null
    var et_complaintid : EditText? = null
     /**
      * Reasons loaded by Getspiinerdata. Index i matches spinner position i, which is how
      * btn_register turns the selection into a reason id. The list is null until the first
      * successful reply.
      */
     var desposostionArray : ArrayList<DesposostionGese>? = null
     var desposostionAdapter : DesposostionAdapter? = null

    /**
     * Holds the receipt WebView from the moment loading starts until onPageFinished has handed it
     * to printing, so the view is not released mid-load.
     */
    private var mWebView: WebView? = null
    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view =
                LayoutInflater.from(context)
                    .inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Listeners are installed again on every bind, so a recycled row's clicks always refer to the
     * item currently bound to it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = data[position]
        holder.nps_txtamt.setText(item.amt)
        holder.nps_txttrnno.setText(item.trnId)
        holder.nps_txttrndate.setText(item.trndate)
        holder.nps_txtmobno.setText(item.cumob)
        holder.nps_txtstatus.setText(item.stdiscription)
        holder.nps_txtstmsg.setText(item.stmsg)
        holder.nps_txtserid.setText(item.serviceId)
        holder.nps_txtproid.setText(item.proid)
        holder.nps_txtsername.setText(item.serviceName)
        holder.nps_txtsertype.setText(item.servicetype)
        holder.nps_txtoprid.setText(item.oprID)
        // The comparison is case-sensitive (ignoreCase = false), so only exactly "Success" shows
        // the receipt button; for example, "SUCCESS" or "success" hides it.
        if (item!!.stdiscription.equals("Success",false)){
            holder.nps_btnshow.visibility = View.VISIBLE
        }else{
            holder.nps_btnshow.visibility = View.GONE
        }
        // Opens the charge and receipt dialog for this row's item.
        holder!!.nps_btnshow.setOnClickListener {
            nptrncharge_dialog(
                context!!,
                item!!
            )
        }
        // Takes the transaction number from the row's TextView, which this bind has just filled
        // from item.trnId.
        holder.nps_img_confirm.setOnClickListener {
            var txtrnnno = holder.nps_txttrnno.text.toString()
            confirmationdialog(context!!,txtrnnno)
        }
    }

    /**
     * Builds the complaint dialog with two modes, register and track, which the radio buttons
     * switch between. The reason spinner is reloaded from the server each time the dialog opens.
     * The trnid argument is captured for the register request.
     */
    private fun confirmationdialog(context: Context, trnid: String) {

        confirmdialog = Dialog(context)
        confirmdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be cancelled, so only img_close or a successful server reply closes
        // it.
        confirmdialog!!.setCancelable(false)
        confirmdialog!!.setContentView(R.layout.np_utlity_reciept_dialog)

        var dataArray = arrayOf<String>("--Select Reason--")
        val layout_register = confirmdialog!!.findViewById<View>(R.id.layout_register) as LinearLayout
        val register_rb = confirmdialog!!.findViewById<View>(R.id.register_rb) as RadioButton
        val complaint_rb = confirmdialog!!.findViewById<View>(R.id.complaint_rb) as RadioButton
        et_tranrefid = confirmdialog!!.findViewById<View>(R.id.et_tranrefid) as EditText
        spiiner_desc = confirmdialog!!.findViewById<View>(R.id.spiiner_desc) as Spinner
        et_description = confirmdialog!!.findViewById<View>(R.id.et_details) as EditText
        val btn_register = confirmdialog!!.findViewById<View>(R.id.btn_register) as Button
        val img_close = confirmdialog!!.findViewById<View>(R.id.img_close) as ImageView
        val layout_complaintrack = confirmdialog!!.findViewById<View>(R.id.layout_complaintrack) as LinearLayout
        et_complaintid = confirmdialog!!.findViewById<View>(R.id.et_complaintid) as EditText
        val btn_checkstatus = confirmdialog!!.findViewById<View>(R.id.btn_checkstatus) as Button
        // Asynchronous. Until the reply arrives, the spinner has no adapter (or keeps none), and
        // btn_register cannot resolve a reason.
        Getspiinerdata(spiiner_desc!!)
        img_close.setOnClickListener {
            // Closes any progress dialog still showing from a pending request before the complaint
            // dialog goes away.
            mainActivity.closeProgressDialog()
            confirmdialog!!.dismiss()
        }

        // The two radio buttons are not grouped by the code here, so each handler sets both
        // checked states itself. Switching to register mode clears the tracking field.
        register_rb.setOnClickListener {
            layout_register.visibility = View.VISIBLE
            layout_complaintrack.visibility = View.GONE
            register_rb.isChecked = true
            complaint_rb.isChecked = false
            et_complaintid!!.setText("")

        }

        // Switching to tracking mode clears all register inputs and moves the spinner back to its
        // first entry.
        complaint_rb.setOnClickListener {
            layout_register.visibility = View.GONE
            layout_complaintrack.visibility = View.VISIBLE
            register_rb.isChecked = false
            complaint_rb.isChecked = true
            et_tranrefid!!.setText("")
            et_description!!.setText("")
            spiiner_desc!!.setSelection(0)

        }

        // Validates in a fixed order: reference id, then description, then reason. The first check
        // that fails shows a toast, focuses the field where it can, and stops the request.
        btn_register.setOnClickListener {
            val msg = et_tranrefid!!.text.toString().length
            if (msg == 0){
                mainActivity.toastValidationMessagenew(
                    context,
                    context.getString(R.string.plsentertrnrefid),
                    R.drawable.nperror
                )
                et_tranrefid!!.requestFocus()
                return@setOnClickListener
            }
            val descriptionLength = et_description!!.text.toString().length
            if (descriptionLength == 0){
                mainActivity.toastValidationMessagenew(
                    context,
                    context.getString(R.string.plsenterdesc),
                    R.drawable.nperror
                )
                et_description!!.requestFocus()
                return@setOnClickListener
            }
            // selectedItemPosition is -1 when nothing is selected. getOrNull then gives null, as
            // it does when the list is null or the position is past its end, and the click ends
            // without any message.
            var position = spiiner_desc!!.selectedItemPosition
            var desposition = desposostionArray?.getOrNull(position) ?: return@setOnClickListener
            var desposionid = desposition!!.id
            // Sends the reason's id, not its displayed name, along with the row's transaction
            // number and the typed text.
            Getcheckregister(trnid,et_tranrefid!!.text.toString(),et_description!!.text.toString(),desposionid!!)

        }
        
        // Tracking needs only a non-empty complaint id. The text is XML-escaped later in
        // GetcheckStatus.
        btn_checkstatus.setOnClickListener {
            val msg = et_complaintid!!.text.toString().length
            if (msg == 0){
                mainActivity.toastValidationMessagenew(
                    context,
                    context.getString(R.string.plsentercomplid),
                    R.drawable.nperror
                )
                et_complaintid!!.requestFocus()
                return@setOnClickListener
            }
            GetcheckStatus(et_complaintid!!.text.toString())
        }

        confirmdialog!!.show()
    }

    /**
     * Requests the reason list. On STCODE 0 it replaces desposostionArray with a new list built
     * from the STMSG array, whose elements each carry NM (name) and ID. Any other code shows STMSG
     * as an error toast. A JSONException is only printed, which leaves the spinner and list
     * unchanged.
     */
    private fun Getspiinerdata(spiiner_desc : Spinner) {
                mainActivity.CommonWebservice(
                        "<REQTYPE>NPWAUBGCD</REQTYPE>",
                        "NPWA_UBGetComplaintDespBA",
                        "AppService.asmx",
                        context!!,
                        object : WebCallback {
                            override fun WebCallback(jsonObject: JSONObject) {
                                try {
                                    when (jsonObject.getInt("STCODE")) {
                                        0 -> {
                                            desposostionArray = ArrayList()
                                            val jsonArray = jsonObject.getJSONArray("STMSG")
                                            // The adapter is rebuilt and set on every pass, so
                                            // after the last pass the spinner shows all items. If
                                            // STMSG is an empty array, the list becomes empty but
                                            // no new adapter is set.
                                            for (i in 0..jsonArray.length() - 1) {
                                                val jsonObject1 = jsonArray.getJSONObject(i)
                                                val msgbeans = DesposostionGese()
                                                msgbeans.name = jsonObject1.getString("NM")
                                                msgbeans.id = jsonObject1.getString("ID")
                                                desposostionArray!!.add(msgbeans)
                                                if (desposostionArray != null) {
                                                    desposostionAdapter = DesposostionAdapter(context!!, R.layout.np_listview_raw, desposostionArray!!)
                                                    spiiner_desc.adapter = desposostionAdapter
                                                }
                                            }

                                        }
                                        else -> {
                                            mainActivity.toastValidationMessagenew(
                                                context!!,
                                                jsonObject.getString("STMSG"),
                                                R.drawable.nperror
                                            )
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        })
    }

    /**
     * Registers a complaint. Each value is passed through xmlText before it goes into the request.
     * On success, STMSG may be an array or a single object; either way MSG, CMPID and CASS are
     * read from it and shown in a success toast.
     */
    private fun Getcheckregister(trnid: String?,refno: String?,descrip: String?,despos: String) {
        var desc = descrip
        var tranrefnoid = refno
                mainActivity.CommonWebservice(
                        "<REQTYPE>NPWAUBRC</REQTYPE>" +
                                "<TNO>" + xmlText(trnid) + "</TNO>" +
                                "<REFNO>"+xmlText(tranrefnoid)+"</REFNO>" +
                                "<DESC>"+xmlText(desc)+"</DESC>" +
                                "<SREAS>${xmlText(despos)}</SREAS>",
                        "NPWA_UBRegComplaintBA",
                        "AppService.asmx",
                        context!!,
                        object : WebCallback {
                            override fun WebCallback(jsonObject: JSONObject) {
                                try {
                                    when (jsonObject.getInt("STCODE")) {
                                        0 -> {
                                            var MSG = ""
                                            var CMPID = ""
                                            var CASS = ""
                                            // get throws JSONException when STMSG is absent, so
                                            // the catch below handles that case and no toast is
                                            // shown.
                                            val jsonObj = jsonObject.get("STMSG")
                                            // For an array, each element overwrites the previous
                                            // one, so the last element's values are shown; for
                                            // example, with two elements the second one's
                                            // complaint id is displayed. Any other STMSG type
                                            // leaves all three values empty.
                                            if (jsonObj is JSONArray) {
                                                val jsonArray = jsonObject.getJSONArray("STMSG")
                                                for (i in 0..jsonArray.length() - 1) {
                                                    val jsonObject1 = jsonArray.getJSONObject(i)
                                                    MSG = jsonObject1.getString("MSG")
                                                    CMPID = jsonObject1.getString("CMPID")
                                                    CASS = jsonObject1.getString("CASS")
                                                }
                                            }else if ((jsonObj is JSONObject)){
                                                val jsonObject1 = jsonObject.getJSONObject("STMSG")
                                                MSG = jsonObject1.getString("MSG")
                                                CMPID = jsonObject1.getString("CMPID")
                                                CASS = jsonObject1.getString("CASS")
                                            }

                                            mainActivity.toastValidationMessagenew(
                                                context!!,
                                               "$MSG" + "\nComplaint Id : " + CMPID + "\nComplaint Assigned : "  +CASS,
                                                R.drawable.npsuccess
                                            )
                                            // After a successful registration the dialog closes
                                            // and its inputs are cleared, so the fields are blank
                                            // if the same views are seen again.
                                            confirmdialog!!.dismiss()
                                            et_tranrefid!!.setText("")
                                            et_description!!.setText("")
                                            spiiner_desc!!.setSelection(0)

                                        }

                                        else -> {
                                            // A non-zero STCODE keeps the dialog open and shows
                                            // the server's message, so the user can correct the
                                            // input and retry.
                                            mainActivity.toastValidationMessagenew(
                                                context!!,
                                                jsonObject.getString("STMSG"),
                                                R.drawable.nperror
                                            )
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        })
    }

    /**
     * Queries a complaint's status by id. It parses the reply the same way as Getcheckregister:
     * STMSG as an array (last element wins) or an object, yielding MSG, CMPID and CASS.
     */
    private fun GetcheckStatus(comid: String) {
        var compid = comid
                mainActivity.CommonWebservice(
                        "<REQTYPE>NPWAUBCS</REQTYPE>" +
                                "<CMPID>${xmlText(compid)}</CMPID>",
                        "NPWA_UBComplaintStatusBA",
                        "AppService.asmx",
                        context!!,
                        object : WebCallback {
                            override fun WebCallback(jsonObject: JSONObject) {
                                try {
                                    when (jsonObject.getInt("STCODE")) {
                                        0 -> {
                                            var MSG = ""
                                            var CMPID = ""
                                            var CASS = ""
                                            val jsonObj = jsonObject.get("STMSG")
                                            if (jsonObj is JSONArray) {
                                                val jsonArray = jsonObject.getJSONArray("STMSG")
                                                for (i in 0..jsonArray.length() - 1) {
                                                    val jsonObject1 = jsonArray.getJSONObject(i)
                                                    MSG = jsonObject1.getString("MSG")
                                                    CMPID = jsonObject1.getString("CMPID")
                                                    CASS = jsonObject1.getString("CASS")
                                                }
                                            }else if ((jsonObj is JSONObject)){
                                                val jsonObject1 = jsonObject.getJSONObject("STMSG")
                                                MSG = jsonObject1.getString("MSG")
                                                CMPID = jsonObject1.getString("CMPID")
                                                CASS = jsonObject1.getString("CASS")
                                            }

                                            mainActivity.toastValidationMessagenew(
                                                context!!,
                                                "$MSG" + "\nComplaint Id : " + CMPID + "\nComplaint Assigned : "  +CASS,
                                                R.drawable.npsuccess
                                            )
                                            // On success the id field is cleared before the dialog
                                            // is dismissed. On failure both stay as they are.
                                            et_complaintid!!.setText("")
                                            confirmdialog!!.dismiss()

                                        }

                                        else -> {
                                            mainActivity.toastValidationMessagenew(
                                                context!!,
                                                jsonObject.getString("STMSG"),
                                                R.drawable.nperror
                                            )
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        })
    }

    /**
     * Handles the receipt-data reply for the receipt dialog. On STCODE 0, STMSG must be a single
     * object with all 15 keys read below. A missing key or a non-object STMSG throws
     * JSONException, which is printed, and nothing is printed to paper. totalamt and sercharge
     * come from the dialog's charge calculation, not from the server.
     */
    fun setrecieptlist(jsonObject: JSONObject, list : ServiceListGeSe,totalamt : String,sercharge : String) {
        try {
            when (jsonObject.getInt("STCODE")) {
                0 -> {
                    val jsonObject1 = jsonObject.getJSONObject("STMSG")
                    var fname = jsonObject1.getString("FRNM")
                    var trdt = jsonObject1.getString("TRDT")
                    var blrName = jsonObject1.getString("BLNM")
                    var blrId = jsonObject1.getString("BLID")
                    var trid = jsonObject1.getString("TRID")
                    var trmod = jsonObject1.getString("TRMD")
                    var cusname = jsonObject1.getString("CSNM")
                    var blPeriod = jsonObject1.getString("BLPR")
                    var blNo = jsonObject1.getString("BLNO")
                    var blDate = jsonObject1.getString("BLDT")
                    var dedate = jsonObject1.getString("DUDT")
                    var initchn = jsonObject1.getString("INCH")
                    var aprno = jsonObject1.getString("APNO")
                    var trset = jsonObject1.getString("TRST")
                    var cmobno = jsonObject1.getString("RFMN")
                    // All 18 parameters are Strings passed by position, so the order here must
                    // match npdoWebViewPrin's signature; a swap still compiles and silently puts
                    // values in the wrong receipt rows.
                    npdoWebViewPrin(
                        list!!,totalamt!!,fname,trdt,blrId,trid,trmod,cusname,blPeriod,blNo,blDate,dedate,sercharge,blrName,initchn,aprno,trset,cmobno
                    )
                }
                else -> {
                    // A non-zero STCODE shows STMSG as an error and prints nothing.
                    mainActivity.toastValidationMessagenew(
                        context!!,
                        jsonObject.getString("STMSG"),
                        R.drawable.nperror
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the item's details with a field for an optional convenience charge. The download
     * button works out the total and requests receipt data. Printing follows from setrecieptlist
     * once the server replies.
     */
    private fun nptrncharge_dialog(context: Context,list : ServiceListGeSe)
    {
        val dialog = Dialog(context,R.style.NPDialogAnimation)
        //set layout for dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be cancelled and is not dismissed after a download, so the user can
        // print again or must press cancel to leave.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.np_trncharge)
        val nps_txttranno =
                dialog.findViewById<View>(R.id.txttrnid) as TextView
        val nps_txtsername =
                dialog.findViewById<View>(R.id.txtsername) as TextView
        val nps_txtmobileno =
                dialog.findViewById<View>(R.id.txtcid) as TextView
        val nps_txttrndate =
                dialog.findViewById<View>(R.id.txttrndate) as TextView
        val nps_txtstatus =
                dialog.findViewById<View>(R.id.txtstatus) as TextView
        var nps_txtamount =
                dialog.findViewById<View>(R.id.txtamt) as TextView
        var nps_et_amount = dialog.findViewById<View>(R.id.et_amt) as EditText
        var nps_downlaodbtn =
                dialog.findViewById<View>(R.id.downlaod_btn) as Button
        var nps_btn_cancle =
                dialog.findViewById<View>(R.id.cancle_btn) as Button

        nps_txtamount.text = list.amt
        nps_txtsername.text = list.serviceName
        nps_txttranno.text = list.trnId
        nps_txtmobileno.text = list.cumob
        nps_txttrndate.text = list.trndate
        nps_txtstatus.text = list.stmsg

        nps_downlaodbtn.setOnClickListener {
            // Works out the total with BigDecimal to avoid rounding. For example, amt "100.50"
            // with charge "10" gives 110.50, and toPlainString gives "110.50". An empty charge
            // keeps the total equal to amt and prints the charge as "0". Text that does not parse,
            // including a single space, shows a toast and sends nothing. list.amt must be non-null
            // and numeric for toBigDecimal to succeed.
            var servicecharge = nps_et_amount.text.toString()
            val totalamt: String
            if (servicecharge != ""){
                val charge = servicecharge.toBigDecimalOrNull()
                if (charge == null) {
                    mainActivity.toastValidationMessagenew(context, "Enter a valid charge", R.drawable.nperror)
                    return@setOnClickListener
                }
                totalamt =  list.amt!!.toBigDecimal().add(charge).toPlainString()
            }else{
                totalamt = list.amt!!
                servicecharge = "0"
            }
                    // totalamt and servicecharge are captured by the callback, so the values
                    // computed on this click are the ones that reach the receipt.
                    mainActivity.CommonWebservice(
                            "<REQTYPE>NPWAUBTRD</REQTYPE>" +
                                    "<TNO>" + list.trnId + "</TNO>",
                            "NPWA_UBTrnRecData",
                            "AppService.asmx",
                            context,
                            object : WebCallback {
                                override fun WebCallback(jsonObject: JSONObject) {
                                    setrecieptlist(jsonObject, list, totalamt, servicecharge)
                                }
                            }

                    )

        }

        nps_btn_cancle.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * Builds the receipt as one HTML string with each value inserted as it is. It then loads that
     * string into a new WebView that is never shown; printing starts only when the page has
     * finished loading.
     */
    private fun npdoWebViewPrin(list : ServiceListGeSe,totalamt: String, npfirm : String,
                                nptrndate : String, npbid : String,nptid : String,
                                nptmode : String,mnpcname : String, npbperiod : String,
                                npbno : String,npbdate : String,npddate : String,
                                npcfee : String,npbname : String,npchnnel : String,
                                npano : String,npstatus : String,nprefmob : String) {
        // Layout is a table of label/value rows separated by hr rows. Bill Amount comes from
        // list.amt, Customer Convenience Fees from the charge text, and Total amount from the
        // computed sum. Customer No uses the list item's cumob, while Mobile Number uses the
        // server's RFMN. The logo is referenced from the app's assets folder.
        val dochtml =
                "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n " +
                        "body {" +
                        "font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                        ".auto-style2 { text-align: justify; }\n" +
                        ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                        "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                        "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                        ".newStyle2 {\n" +
                        "border-collapse: collapse;\n }\n</style><script type=\"text/javascript\"></script>\n</head>\n<body onload=\"gotoHtml()\">\n" +
                        "<table style=\"width: 400px; margin: 0px auto auto auto; border: none; height: 100px;\">\n" +
                        "<tr>\n" +
                        "<td style=\"border-bottom: none\">\n" +
                        "<table style=\"border-bottom: none;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td class=\"auto-style2\">&nbsp;</td>\n" +
                        "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:right;\">\n" +
                        "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/bbps.png\" style=\"width:100px; height:34px;\" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%; padding: 2px 2px 2px 2px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Firm Name</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtfirmname \"  style=\"font-family:7px;\">$npfirm</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px\" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Biller Name</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtBillerName\" style=\"font-family:7px;\">$npbname</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px\" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Biller ID</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtBillerId \" style=\"font-family:7px;\">$npbid</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer No</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtcusmob\" style=\"font-family:7px;\">${list.cumob}</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction ID</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txttrnId \" style=\"font-family:7px;\">$nptid</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer Name</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" trCustName \" style=\"font-family:7px;\">$mnpcname</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Mobile Number</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtMobileNo \" style=\"font-family:7px;\">${nprefmob}</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<tr id=\" trBillDate \">\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Date</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtBillDate \" style=\"font-family:7px;\">$npbdate</td>\n" +
                        "</tr>\n" +
                        "<tr id=\" lineBillperiod \">\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr id=\" trBillPeriod \">\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Period</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtBillPeriod \" style=\"font-family:7px;\">$npbperiod</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Number</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtBillNo \" style=\"font-family:7px;\">$npbno</td>\n" +
                        "</tr>\n" +
                        "<tr id=\" tdDD \">\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr id=\" trDueDate \">\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Due Date</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtDueDate \"style=\"font-family:7px;\">$npddate</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Amount</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtBillAmount \"style=\"font-family:7px;\">${list.amt}</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Customer Convenience Fees</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtSCharge \"style=\"font-family:7px;\">$npcfee</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Total amount</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtTotalAmount \" style=\"font-family:7px;\">$totalamt</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Transaction Date And Time</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtTrnDate \" style=\"font-family:7px;\">$nptrndate</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Initiating Channel</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtInitChannel \" style=\"font-family:7px;\">$npchnnel</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Payment Mode</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\"txtTrnMode\" style=\"font-family:7px;\">$nptmode</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "</td>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\"height : - 6 px \" />\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction Status</td>\n" +
                        "<td class=\"auto -style2\">:</td>\n" +
                        "<td id=\" txtStatus\" style=\"font-family:7px;\">$npstatus</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td colspan=\"4\">\n" +
                        "<hr style=\" height : - 6 px\"/>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Approval Number</td>\n" +
                        "<td class=\" auto -style2\">:</td>\n" +
                        "<td id=\" txtApprovalNo \" style=\"font-family:7px;\">$npano</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "        </tr>\n" +
                        "<td style=\" text -align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td>" +
                        "\n        </tr>\n    " +
                        "</table>\n" +
                        "</body>\n" +
                        "</html>"
        // Webview which is used to create a print job
        val webView = WebView(context!!)
        // The client is set before loading so that onPageFinished is sure to be seen. Printing
        // waits for it because the print adapter renders the loaded content.
        webView!!.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load any navigated URL itself instead of passing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Hands the finished page to the print framework, then drops the reference, since the
            // print adapter now holds what it needs from the view.
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                // release the webview once the print job is created
                mWebView = null
            }
        }
        // Loads the page from the string, with no base URL and no history URL, as UTF-8.
        webView.loadDataWithBaseURL(
                null,
                dochtml,
                "text/HTML",
                "UTF-8",
                null
        )
        // keep a reference until the page has been printed
        mWebView = webView
    }

    /**
     * Row count comes straight from the shared list.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Escapes the five XML special characters so that user text cannot change the shape of the
     * request fragment; for example, "A&B<1>" becomes "A&amp;B&lt;1&gt;". A null value becomes the
     * text "null" through toString.
     */
    private fun xmlText(value: String?): String {
        val text = value.toString()
        val out = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '&' -> out.append("&amp;")
                '<' -> out.append("&lt;")
                '>' -> out.append("&gt;")
                '"' -> out.append("&quot;")
                '\'' -> out.append("&apos;")
                else -> out.append(c)
            }
        }
        return out.toString()
    }
    /**
     * Looks up every row view once per inflated row. Each id must exist in
     * serlistrpt_npcustom_row, otherwise the cast of a null lookup throws when the holder is
     * created.
     */
    class ViewHolder(row: View) :
        RecyclerView.ViewHolder(row) {
        var nps_txttrnno = row.findViewById<TextView>(R.id.nps_tranid) as TextView
        var nps_txttrndate = row.findViewById<TextView>(R.id.nps_trndate) as TextView
        var nps_txtamt = row.findViewById<TextView>(R.id.nps_trn_amount) as TextView
        var nps_txtmobno = row.findViewById<TextView>(R.id.nps_tcusno) as TextView
        var nps_txtstatus = row.findViewById<TextView>(R.id.nps_trnstatus) as TextView
        var nps_txtstmsg = row.findViewById<TextView>(R.id.nps_trnstmsg) as TextView
        var nps_txtsername = row.findViewById<TextView>(R.id.nps_trnsername) as TextView
        var nps_txtsertype = row.findViewById<TextView>(R.id.nps_tsertype) as TextView
        var nps_txtproid = row.findViewById<TextView>(R.id.nps_tproid) as TextView
        var nps_txtserid = row.findViewById<TextView>(R.id.nps_tserid) as TextView
        var nps_txtoprid = row.findViewById<TextView>(R.id.nps_toprid) as TextView
        var nps_btnshow = row.findViewById<Button>(R.id.nps_btn_show) as Button
        var nps_img_confirm = row.findViewById<ImageView>(R.id.npsimg_confirm) as ImageView
        /**
         * Root view of the row.
         */
        var item = row
    }
    /*
    * Once webview is ready we can get printAdapater from the webview
    * we can pass the adapter to print manger to create a print job
    */
    private fun npcreateWebPrintJob(webView: WebView) {
        // Creating the print Manager
        val printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The print service is looked up only on API 19 and above, the level where
            // PrintManager exists; on older versions printManager is null.
            context?.getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }
        // Creating a print adapter instance
        val printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // createPrintDocumentAdapter with a job name is called only on API 21 and above; below
            // that printAdapter is null.
            webView.createPrintDocumentAdapter("Document")
        } else {
            null
        }
        // Create a print job with name and adapter instance
        val name = "Document"
        // Starts a print job named "Document" with default attributes, which opens the system
        // print dialog for this page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print(name, printAdapter!!, PrintAttributes.Builder().build())
        }
    }

}
