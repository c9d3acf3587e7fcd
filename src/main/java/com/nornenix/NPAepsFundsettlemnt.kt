/*
 * Runs a two-step funds settlement screen: it loads a bank list into a spinner, then posts the
 * chosen bank, amount and payment mode to the settlement service. On submit, the fields are
 * checked and a JSON request is built, Base64 encoded and posted with methodtype "8". A reply
 * carrying Success is shown as the charge in a yes/no dialog. Confirming sets methodtype to "9"
 * and posts the same data again through FinalSettlemtTransfer. methodtype is the shared state that
 * tells each reply handler which step it is in, and a successful step-9 reply sets it back to "8"
 * and clears the form.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.Spinner

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.NPBankGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPAdapterStBank
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback

import java.util.Arrays

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NPAepsFundsettlemnt : MainActivity() {
   /**
    * Filled by getnpBankList and handed to NPAdapterStBank. It is replaced with a new list each
    * time a successful bank list reply arrives.
    */
   var npbankArray: ArrayList<NPBankGeSe>? = null
    var npbankadapter: NPAdapterStBank? = null
    /**
     * Maps each payment mode label shown in the spinner to its id. Label and id are paired by
     * index from two parallel string arrays, so np_paymentid needs at least as many entries as
     * np_paymentmode.
     */
    var detailStatus: HashMap<String, String>? = null
    var npsettamt:String? = null
    var npslectedpmode:String? = null
    var npslectedptext:String? = null
    /**
     * Holds 0 until a real bank is picked. The "Select" entry also carries id 0, and submit
     * rejects 0.
     */
    var BankID: Int = 0
    var BankNM: String = ""
    /**
     * Sent both in the JSON body and in the query string. "8" is the first request, whose Success
     * value is shown as the charge, and "9" is the confirmed transfer.
     */
    var methodtype: String="8"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npaepssettlement)
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // colour it can parse.
        val colorDrawable = ColorDrawable(Color.parseColor(NPResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        detailStatus = HashMap()
        val listnpstatus = resources.getStringArray(R.array.np_paymentmode)
        var listpmvalue = resources.getStringArray(R.array.np_paymentid)
        val data = ArrayList(Arrays.asList(*listnpstatus))
        try {
            // The callback passes the reply to getnpBankList, which builds the bank spinner. An
            // exception thrown by the call itself is only printed.
            CommonWebservice("<REQTYPE>NPWAGABL</REQTYPE>", "NPWA_GetAgentBankList", "AppService.asmx", this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        getnpBankList(jsonObject)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        for (i in listnpstatus.indices) {
            detailStatus!![listnpstatus[i]] = listpmvalue[i]
        }

        // The spinner shows the labels in array order. Position 0 is treated as "no mode chosen"
        // by the submit checks.
        val adapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, data)

        findViewById<Spinner>(R.id.sp_nppaymentmode)!!.adapter = adapter

        findViewById<Spinner>(R.id.sp_npbanklist).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // npbankadapter is assigned in getnpBankList together with this spinner's adapter,
                // so it is set by the time a selection is reported. The !! on the name throws if a
                // bank entry has no name.
                val se = npbankadapter!!.getItem(position) as NPBankGeSe
                BankNM=se.npbankname!!
                BankID = se.npbankid
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        findViewById<Button>(R.id.btn_fundnpsettsumbit).setOnClickListener {

            // These values are read before validation. With the mode spinner at position 0, the
            // lookup still returns the first id, but submit stops before sending it.
            npsettamt = findViewById<NPCustomEditText>(R.id.edt_npsettamt).text.toString()
            npslectedptext = findViewById<Spinner>(R.id.sp_nppaymentmode)!!.selectedItem.toString()
            npslectedpmode = detailStatus!![npslectedptext]
            try {
                // Only the first failing check is reported. For example, with a bank chosen and
                // both amount and account number empty, only "Please Enter Settlement Amount" is
                // shown.
                when {
                    BankID == 0 -> {
                        toastValidationMessagenew(this,"Please Select Bank",R.drawable.nperror)
                        findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                    }
                    findViewById<NPCustomEditText>(R.id.edt_npsettamt).text.toString() == "" -> {
                        toastValidationMessagenew(this,"Please Enter Settlement Amount",R.drawable.nperror)
                        findViewById<NPCustomEditText>(R.id.edt_npsettamt).requestFocus()
                    }
                    findViewById<NPCustomEditText>(R.id.edt_npaccountno).text.toString() == "" -> {
                        toastValidationMessagenew(this,"Please Enter Account No",R.drawable.nperror)
                        findViewById<NPCustomEditText>(R.id.edt_npaccountno).requestFocus()
                    }
                    findViewById<Spinner>(R.id.sp_nppaymentmode).selectedItemPosition == 0 -> {
                        toastValidationMessagenew(this,"Please Select Payment Mode",R.drawable.nperror)
                        findViewById<Spinner>(R.id.sp_nppaymentmode).requestFocus()
                    }
                    else ->
                    {
                        // put failures are only printed, so a request can still be sent with some
                        // keys missing.
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("SSNID", NPResponseString.getNpsesionkey())
                            jsonObject.put("ASKEY", NPResponseString.getNpacceskey())
                            jsonObject.put("Method", methodtype)
                            jsonObject.put("BKID", BankID)
                            jsonObject.put("SAMT", npsettamt)
                            jsonObject.put("TRMD", npslectedpmode)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The request JSON is Base64 encoded and sent as the CData field of the
                        // body.
                        val input = jsonObject.toString()
                        val npbase64 = encodeBase64(input)
                        // Example: with methodtype "8", pera is "&Method=8".
                        val pera = "&Method=" + methodtype
                        aepsettlementrequest(pera,npbase64)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the UTF-8 bytes of the JSON text as Base64. Both the first request and the final
     * transfer use it.
     */
    fun encodeBase64(encodeMe: String): String {
        // Base64.DEFAULT wraps lines with '\n' and keeps '+', '/' and '=' unescaped. The form
        // body that carries the value encodes these characters.
        return Base64.encodeToString(encodeMe.toByteArray (Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * Shows the progress dialog and posts to the service, with pera appended to the query string
     * and the encoded JSON as the CData body parameter. A JSON reply without a Success key
     * produces no message at all.
     */
    private fun aepsettlementrequest(pera: String, data: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.settlehub.example/NPWAPI/AEPS1Service.ashx?"+pera)
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addBodyParameter("CData", data)
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // Only replies that start with "{" are parsed. Any other reply is shown as an
                    // error; the progress dialog is closed either way.
                    closeProgressDialog()
                    if (sRresponse.startsWith("{")) {
                        val jsonObject = JSONObject(sRresponse)
                        if (jsonObject.has("Success")) {
                            // org.json getString returns the text "null" for a JSON null, so this
                            // compares against that text. For example, Success "10" gives the line
                            // "Charge : 10" in the dialog. The check on methodtype keeps a reply
                            // from acting as step 8 once the state has moved on.
                            if (methodtype=="8" && jsonObject.getString("Success")!="null") {
                                val namtnconfirm="""
             Transaction Confirmation
            Transaction Mode : $npslectedptext
            Bank Name : $BankNM
             Amount : $npsettamt
              Charge : ${jsonObject.getString("Success")}
            """.trimIndent()
                                AwesomeInfoDialog(this@NPAepsFundsettlemnt)
                                    .setTitle(R.string.app_name)
                                    .setMessage(namtnconfirm)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setNegativeButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        // methodtype must become "9" before the call, because
                                        // FinalSettlemtTransfer writes it into both the JSON and
                                        // the query, and finalsettlemnetrequest only treats a
                                        // reply as success when it is "9". Choosing No leaves it
                                        // at "8", so the next submit asks for the charge again.
                                        methodtype="9"
                                        FinalSettlemtTransfer(npsettamt!!,npslectedpmode!!, BankID)
                                    }
                                    .setNegativeButtonClick { }
                                    .show()
                            }
                            else {
                                // This runs when Success is null or methodtype is not "8". The
                                // server's Error text is shown only when it is not the text
                                // "null".
                                if (jsonObject.getString("Error")!="null") {
                                    toastValidationMessagenew(this@NPAepsFundsettlemnt,jsonObject.getString("Error"),R.drawable.nperror)
                                } }
                        } } else {
                        toastValidationMessagenew(this@NPAepsFundsettlemnt,sRresponse,R.drawable.nperror)
                    }
                }
                override fun onError(anError: ANError) {
                    closeProgressDialog()
                    // A network failure shows the library's error detail after the "Anerror"
                    // prefix and leaves methodtype unchanged.
                    toastValidationMessagenew(this@NPAepsFundsettlemnt,"Anerror"+anError.errorDetail,R.drawable.nperror)
                }
            })
    }

    /**
     * Builds the same JSON keys as the submit handler, with amount and pmode taken from the
     * arguments and BKID from the BankID field. It is called from the confirmation dialog after
     * methodtype has become "9".
     */
    internal fun FinalSettlemtTransfer(amount:String,pmode:String,bankid:Int)
    {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SSNID", NPResponseString.getNpsesionkey())
            jsonObject.put("ASKEY", NPResponseString.getNpacceskey())
            jsonObject.put("Method", methodtype)
            jsonObject.put("BKID", BankID)
            jsonObject.put("SAMT", amount)
            jsonObject.put("TRMD", pmode)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        val input = jsonObject.toString()
        val npbase64 = encodeBase64(input)
        // With methodtype "9", pera is "&Method=9".
        val pera = "&Method=" + methodtype
        finalsettlemnetrequest(pera,npbase64)
    }

    /**
     * Posts to the same endpoint and reads the reply the same way as aepsettlementrequest, but
     * only a Success reply while methodtype is "9" counts as a completed transfer.
     */
    private fun finalsettlemnetrequest(pera: String, data: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.settlehub.example/NPWAPI/AEPS1Service.ashx?"+pera)
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addBodyParameter("CData", data)
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    closeProgressDialog()
                    if (sRresponse.startsWith("{")) {
                        val jsonObject = JSONObject(sRresponse)
                        if (jsonObject.has("Success")) {
                            if (methodtype=="9" && jsonObject.getString("Success")!="null") {
                                // methodtype is reset to "8", so a later submit without reopening
                                // the screen starts again with the charge quote and confirmation.
                                methodtype="8"
                                findViewById<NPCustomEditText>(R.id.edt_npsettamt).setText("")
                                findViewById<NPCustomEditText>(R.id.edt_npaccountno).setText("")
                                // Puts the payment mode back on its placeholder. The bank spinner
                                // and BankID keep their values, so the same bank stays selected.
                                findViewById<Spinner>(R.id.sp_nppaymentmode).setSelection(0)
                            }
                            else {
                                if (jsonObject.getString("Error")!="null") {
                                    toastValidationMessagenew(this@NPAepsFundsettlemnt,jsonObject.getString("Error"),R.drawable.nperror)
                                } }
                        } } else {
                        toastValidationMessagenew(this@NPAepsFundsettlemnt,sRresponse,R.drawable.nperror)
                    }
                }
                override fun onError(anError: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(this@NPAepsFundsettlemnt,"Anerror"+anError.errorDetail,R.drawable.nperror)
                }
            })
    }

    /**
     * STCODE 0 means the list was returned, and any other code shows STMSG as an error. STMSG may
     * be an array or a single object. Only the array branch adds the id-0 "Select" entry first, so
     * an array of two banks becomes three entries: Select, bank one, bank two. An empty array
     * gives an empty list, and a single object gives one bank with no placeholder. That single
     * bank is then reported as selected, which sets BankID without user action. A JSONException is
     * only printed.
     */
    private fun getnpBankList(
        jsonObject: JSONObject
    ) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                npbankArray = ArrayList()
                if (jsonObject.get("STMSG") is JSONArray)
                {
                    val jArray = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until jArray.length()) {
                        if (i==0){
                            val selectBank = NPBankGeSe()
                            selectBank.npbankid=0
                            selectBank.npbankname= "Select"
                            npbankArray!!.add(selectBank)
                        }
                        val c = jArray.getJSONObject(i)
                        val npbankList = NPBankGeSe()
                        npbankList.npbankid=c.getInt("BKID")
                        npbankList.npbankname=c.getString("BKNM")
                        npbankArray!!.add(npbankList) } }
                else if (jsonObject.get("STMSG") is JSONObject) { //It's an object

                    val c = jsonObject.getJSONObject("STMSG")
                    val npbankList = NPBankGeSe()
                    npbankList!!.npbankid=c.getInt("BKID")
                    npbankList.npbankname=c.getString("BKNM")
                    npbankArray!!.add(npbankList) }
                // npbankArray was assigned on the success path just above, so this check passes
                // whenever STCODE is 0.
                if (npbankArray != null) {
                    npbankadapter = NPAdapterStBank(this, R.layout.np_listview_raw, npbankArray!!)
                    findViewById<Spinner>(R.id.sp_npbanklist).adapter = npbankadapter
                } } else {
                toastValidationMessagenew(this,jsonObject.getString("STMSG"),R.drawable.nperror) } } catch (e: JSONException) {
            e.printStackTrace() }
    }
    @Override
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPHomePage::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
