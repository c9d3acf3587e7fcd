/*
 * Runs a biometric bank-transaction screen. It fetches a bank list from the server, collects a UID
 * number, a 10-digit mobile number, an amount, a bank and two consents, and gets PID data from an
 * external RD service app. That data comes either from a fingerprint device, through an INFO call
 * and then a CAPTURE call, or from the face capture app. onActivityResult routes each capture
 * result by request code to a handler that confirms with the user, builds a JSON request,
 * Base64-encodes it and posts it through aepstrnrequest. The fields BankId, bankname, amnt,
 * NPRDCI, methodtype and NPRD_SERVICE_PACKAGE carry the state between these steps, and every
 * result dialog resets them for the next transaction. After a success, the user can fetch a
 * receipt, which is rendered into an off-screen WebView and sent to the print service.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.adpter.NPBanklistSpinnerAdapter
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * The screen is a two-step form. The npaepsaddmoney_btn button reveals the bank section and swaps
 * itself for buttonConfirm, and buttonConfirm starts biometric capture. Network calls, capture
 * results and dialog buttons all come back on callbacks that read and reset the shared fields
 * below.
 */
class NPAdharpay : MainActivity() {
    /**
     * Assigned a fresh dialog on every showNPProgressDialog call and read by closeProgressDialog.
     * Because the property is lateinit, closeProgressDialog must not run before the first
     * showNPProgressDialog, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    /**
     * Parsed from etamt when Confirm is pressed and sent as AMT. It is set only when the field is
     * non-empty, so an empty field keeps the previous value, which is 0 after any reset. For
     * example, "1500" becomes 1500.
     */
    var amnt = 0
    var cashwithdrawpos = 0

    /**
     * The amount field. It is bound in onCreate before any listener can fire, and the
     * preset-amount buttons write into it.
     */
    lateinit var etamt: EditText
    var initialvalue = 0
    /**
     * Holds the WebView that is rendering a print page. The reference is kept while the page loads
     * so the view stays reachable until onPageFinished hands it to the print service, which then
     * clears the reference.
     */
    private var mWebView: WebView? = null

    /**
     * KYC type spinner. Position 0 selects the fingerprint path and any other position selects the
     * face path, both in its own listener and in the Confirm handler. Its position also indexes
     * kycTypeId for the KYCTYP request field.
     */
    var spNPKYCType: Spinner?=null


    /**
     * Package of the chosen RD service app, used with setPackage so the INFO and CAPTURE intents
     * target only that app. The device-type spinner listener writes it for every position above 0
     * and also saves it in preferences.
     */
    var NPRD_SERVICE_PACKAGE = ""
    /**
     * Request code for the RD service INFO call. It must differ from NPRD_SERVICE_CAPTURE and
     * CAPTURE_REQ_CODE so onActivityResult can tell the three results apart.
     */
    private val NPRD_SERVICE_INFO = 7006
    /**
     * Request code for the fingerprint CAPTURE call, which onRDServiceInfoResponse starts once
     * device info has been received.
     */
    private val NPRD_SERVICE_CAPTURE = 7000

    /**
     * Sent both as the Method query parameter and as the Method JSON field of a transaction. The
     * success-with-receipt and the Success/Error result paths set it back to "5".
     */
    var methodtype="5"
     /**
      * Starts non-zero, but the Confirm check also requires a non-empty bankname, so a bank still
      * has to be picked. It is set from the picked bank's IIN and set to 0 by each form reset.
      */
     var BankId: Long = 608112 //default initialization
    var bankname: String = "";

    /**
     * PID data returned by the capture app. It is HTML-encoded before the confirm dialog and sent
     * trimmed as RDCI. Resets and the face-capture failure paths set it back to "".
     */
    var NPRDCI = "";

    var balanceinqpos=1;
    var Ministatementpos=2;
    val errorcode="errorcode = \"0\" ";
    /**
     * Set to false when the bank section is revealed and back to true by every form reset.
     */
    var temp=true


    /**
     * Labels of the RD service types shown in the device-type spinner. Index i of this list
     * matches packages[i] in onCreate, which keeps the restore-by-package loop aligned with the
     * spinner.
     */
    var statusOption: ArrayList<String> = ArrayList<String>()

    /**
     * Filled by aepsrequest from the server's bank list. Entries are appended and never cleared
     * here, and an empty list blocks the first-step button.
     */
    val bankArray = java.util.ArrayList<NPSelfBankGese>()
    /**
     * Created only once aepsrequest has parsed at least one bank. The bank click listener
     * dereferences it with !!, and it is attached to bankList only when it is created.
     */
    var dadapter: NPBanklistSpinnerAdapter? = null

    /**
     * Read from the "pagenm" intent extra in onCreate.
     */
    var pagename: String? = ""


    /**
     * KYC type ids, parallel to the npkyctypeoption labels. The label at spinner position i is
     * sent as kycTypeId[i] in KYCTYP, so both resource arrays must have the same length and order.
     */
    var kycTypeId: ArrayList<String> = ArrayList<String>()



    /**
     * Wires the form in this order: views and adapters, the restored device selection, the bank
     * and device listeners, the Confirm and quick-amount buttons, the bank list request, and the
     * first-step button. The bank list request runs once here, so bankArray is empty until its
     * response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)

        // Colours the action bar from the stored colour string. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        val drawable = ColorDrawable(Color.parseColor(NPResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(drawable)
        val etwalletmobile = findViewById<EditText>(R.id.npet_walletmobile)
        val etwalletamt = findViewById<EditText>(R.id.npet_walletamount)
        spNPKYCType=  findViewById<View>(R.id.sp_np_kyc_type) as Spinner

          etamt = etwalletamt;


        pagename=intent.getStringExtra("pagenm")


        val resources = resources
        // The label and id arrays are read separately and used as parallel lists, and the spinner
        // adapter is built from the labels.
        var list = listOf<String>(
            *resources.getStringArray(R.array.npkyctypeoption)
        )
        var activitylist = ArrayList<String>(list)
        val resources_ids = resources
        var list_ids = listOf<String>(
            *resources_ids.getStringArray(R.array.npkyctypeid)
        )
         kycTypeId = ArrayList<String>(list_ids)

        var adapteroperator =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, activitylist)
        spNPKYCType!!.setAdapter(adapteroperator)

        // Switches the form between fingerprint and face capture. Position 0 shows the device-type
        // spinner and the npbtn_cust caption. Any other position hides the spinner, because face
        // capture always targets one fixed app, and shows the npbtn_cust_face caption.
        spNPKYCType!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                if(position==0){

                    findViewById<Spinner>(R.id.npserviceOption).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.buttoncustcap).setText(getResources().getString(R.string.npbtn_cust))

                }else{
                    findViewById<Spinner>(R.id.npserviceOption).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.buttoncustcap).setText(getResources().getString(R.string.npbtn_cust_face))

                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })



       // Maps each RD service label to its app package, so the device-type listener can look up
       // NPRD_SERVICE_PACKAGE from the selected label.
       var detailservice= HashMap<String, String>()

          // fingerprint option add in this
        val services = resources.getStringArray(R.array.NPRDserviceType)
        val  packages = resources.getStringArray(R.array.NPRDservicePackage)
        statusOption = ArrayList<String>(listOf(*services))
        val listValues  = resources.getStringArray(R.array.np_statusttOption)
        var statusOptionsWithoutAll = ArrayList(listOf(*listValues))
        statusOptionsWithoutAll.remove("All Type")

        // Pairs services[i] with packages[i] by index. The package array must be at least as long
        // as the label array or this loop throws, and a repeated label keeps the package of its
        // last occurrence.
        for (i in services.indices) {
            detailservice[services[i]] = packages[i]
        }

        // The device-type spinner shows statusOption, which is built from the same services array,
        // so spinner position i lines up with packages[i].
        val adapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusOption )
        findViewById<Spinner>(R.id.npserviceOption).setAdapter(adapter)

        // These views are hidden on every start. The caption view buttoncustcap is hidden as well,
        // but the Confirm handler still changes its background.
        findViewById<View>(R.id.sp_trntype).visibility = View.GONE
        findViewById<View>(R.id.cardTable2).visibility = View.GONE


        findViewById<TextView>(R.id.buttoncustcap).visibility=View.GONE


        // Restores the last device choice by finding the saved package in packages and selecting
        // that index. If no package matches, the spinner stays at 0; if several match, the last
        // match wins.
        packages.forEachIndexed { i, pkg ->
            if ((getPreferences(Context.MODE_PRIVATE))
                    ?.getString(getString(R.string.np_selectedservies), "") == pkg.toString()
            ) {
                //set selected value
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }


        // Picking a bank copies its IIN into BankId and its name into bankname, and shows the name
        // in both bankList and txnbank. If the item has a null name, or the adapter is empty, only
        // the two text views are cleared and BankId and bankname keep their previous values.
        findViewById<AutoCompleteTextView>(R.id.bankList)
            .onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                if (dadapter!!.getCount()>0) {
                    val selectedBank: NPSelfBankGese? = dadapter!!.getItem(position)
                    if (selectedBank!!.getBankName()!=null) {
                        BankId = selectedBank.getBankId()
                        bankname = selectedBank.getBankName()!!
                        findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankname)
                        findViewById<TextView>(R.id.txnbank).setText(bankname)
                    } else {
                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                        findViewById<TextView>(R.id.txnbank).setText("")
                    }
                } else {
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    findViewById<TextView>(R.id.txnbank).setText("")
                }
            }


        // Position 0 is the placeholder entry that Confirm rejects with "Please Select Device
        // Type". Every other position resolves its label to a package, stores it in
        // NPRD_SERVICE_PACKAGE and persists it under np_selectedservies, so onCreate can restore
        // it next time.
        findViewById<Spinner>(R.id.npserviceOption).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                if (position>0){
                    val selectedservice=findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
                    // The !! assumes every spinner label is a key of detailservice, which holds
                    // because both come from the services array.
                    NPRD_SERVICE_PACKAGE=detailservice[selectedservice]!!
                    (getPreferences(Context.MODE_PRIVATE))?.run {
                        edit().run {
                            putString(
                                getString(R.string.np_selectedservies),
                                NPRD_SERVICE_PACKAGE
                            )
                            apply()
                        }
                    }
                }else{
                    // Choosing the placeholder clears only the txnbank text. NPRD_SERVICE_PACKAGE
                    // keeps the last chosen package.
                    findViewById<TextView>(R.id.txnbank).setText("")
                }


            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })

        // Validates in a fixed order and stops at the first failure: UID not empty, mobile exactly
        // 10 characters, agent consent, customer consent, and a bank chosen. For fingerprint it
        // then requires a device type and starts the INFO call; for face it starts face capture
        // directly.
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {


            // Parses the amount before validation. Entering "2000" makes amnt 2000; a non-numeric
            // entry would make toInt throw inside the click handler.
            if (etamt!!.text.toString().isNotEmpty()) {
                amnt = etamt!!.text.toString().toInt()
            }
            if (findViewById<NPCustomEditText>(R.id.npet_uid).text.toString().isEmpty()) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }
             else if (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().length==10) {

                // Both consent boxes must be ticked for each transaction, because every reset
                // unchecks them.
                if(findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked){
                    if(findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked){
                        // BIN and BNM are sent, so a bank must be picked from the list: bankname is
                        // empty until then and BankId is 0 after each reset.
                        if (bankname == "" || BankId == 0L) {
                            toastValidationMessagenew(
                                this,
                                "Please Select Bank",
                                R.drawable.nperror
                            )
                            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                        } else try {
                            // Changes the background of the capture caption view just before the
                            // capture intent is launched.
                            findViewById<TextView>(R.id.buttoncustcap).setBackground(ContextCompat.getDrawable(this,R.drawable.np_edittext_yellbackground))

                            // Same position rule as the KYC type listener: position 0 goes through
                            // the fingerprint RD service, and any other position uses face
                            // capture.
                            if(spNPKYCType!!.selectedItemPosition==0){

                                if (findViewById<Spinner>(R.id.npserviceOption).getSelectedItemPosition()==0){
                                    toastValidationMessagenew(
                                        this,
                                        "Please Select Device Type",
                                        R.drawable.nperror
                                    )
                                    findViewById<Spinner>(R.id.npserviceOption).requestFocus()

                                }else{
                                    // Fingerprint capture starts with the RD service INFO call,
                                    // sent only to the selected package. Its result, with code
                                    // NPRD_SERVICE_INFO, leads to onRDServiceInfoResponse, which
                                    // then launches the actual CAPTURE call.
                                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                                    intent.setPackage(NPRD_SERVICE_PACKAGE)
                                    startActivityForResult(
                                        Intent.createChooser(
                                            intent,
                                            "Select app for fingerprint capture"
                                        ), NPRD_SERVICE_INFO
                                    )
                                }

                            }else{

                                // Face capture targets the face RD app directly. The request extra
                                // carries the PidOptions XML, and the result comes back with
                                // CAPTURE_REQ_CODE to onRDServiceFaceCaptureResponse.
                                val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                                intent.setPackage("in.gov.uidai.facerd")
                                intent.putExtra("request", createPidOptionForAuth(randomNumber, "P"));
                                startActivityForResult(
                                    Intent.createChooser(
                                        intent,
                                        "Select app for face capture"
                                    ), CAPTURE_REQ_CODE
                                )


                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }else{
                        toastValidationMessagenew(
                            this,
                            "Please Accept Customer Consent.",
                            R.drawable.nperror
                        )

                    }

                }else{
                    toastValidationMessagenew(
                        this,
                        "Please Accept Agent Consent.",
                        R.drawable.nperror
                    )

                }

            } else {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }



        }


        // Each preset button writes the text of its string resource into the amount field. amnt is
        // read from that field only when Confirm is pressed.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener {
             etamt.setText(resources.getString(R.string._500))


        }
        findViewById<TextView>(R.id.thousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._1500))

        }
        findViewById<TextView>(R.id.hundred).setOnClickListener {
            etamt.setText(resources.getString(R.string._1000))

        }

        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._2000))

        }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._3000))

        }

        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._5000))

        }

        // Loads the bank list once at start with Method=1 and an empty body. Until the response is
        // parsed, bankArray stays empty and the first-step button refuses to continue.
        aepsrequest("&Method=1","")



        // First step of the form. It checks the UID and the 10-digit mobile number and requires a
        // loaded bank list. Then it reveals the bank section and swaps this button for Confirm,
        // doing so only while llbank is still hidden.
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {

            if (findViewById<NPCustomEditText>(R.id.npet_uid).text.toString().isEmpty()) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }
           else if (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().length==10) {

                if(bankArray.size==0){
                    toastValidationMessagenew(
                        this,
                        "Bank List is Not Found Please Try After Some time",
                        R.drawable.nperror
                    )
                    findViewById<Spinner>(R.id.npserviceOption).requestFocus()

                }else{
                    try {
                        // The llbank visibility check makes repeated taps harmless: after the
                        // first reveal, nothing changes until a reset hides llbank again.
                        if ( findViewById<LinearLayout>(R.id.llbank).getVisibility() == View.GONE && bankArray.size > 0){
                            findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.GONE)
                            findViewById<Button>(R.id.buttonConfirm).setVisibility(View.VISIBLE)
                            findViewById<LinearLayout>(R.id.llbank).setVisibility(View.VISIBLE)

                            temp = false

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }




            } else {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }

        }


    }

    /**
     * Recomputed on every read by hashing a fixed input. Because getInstance declares a checked
     * NoSuchAlgorithmException, it is rethrown unchecked so the getter has no throws clause.
     */
    val wADH: String
        get() {
            return try {
                getWADHValue("1000PYNNN")
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }

    // Base64 (no line wrap) of the SHA-256 digest of the plain WADH
    @Throws(NoSuchAlgorithmException::class)
    private fun getWADHValue(plainWADH: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val byteData = digest.digest(plainWADH.toByteArray())
        return Base64.encodeToString(byteData, Base64.NO_WRAP)
    }

    /**
     * Fixes the purpose to "auth" and supplies the WADH value, then delegates the XML building to
     * createPidOptions.
     */
    fun createPidOptionForAuth(txnId: String, buildType: String): String {
        return createPidOptions(txnId, "auth", wADH, buildType)
    }

    /**
     * Returns the PidOptions XML given to the face capture app as its request extra. The string
     * carries env P, pidVer 2.0, and CustOpts params for txnId, purpose and language.
     */
    private fun createPidOptions(
        txnId: String,
        purpose: String,
        wadh: String,
        buildType: String
    ): String {
        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
    }

    /**
     * Request code for face capture. It must stay distinct from 7000 and 7006 so the when branches
     * in onActivityResult do not overlap.
     */
    var CAPTURE_REQ_CODE: Int = 100
    /**
     * Builds an 8-digit decimal string from a new Random seeded with System.nanoTime on each read.
     * nextInt(90000000) gives 0 to 89999999, so the result ranges from 10000000 to 99999999; for
     * example, a draw of 123 gives "10000123".
     */
    val randomNumber: String
        get() {
        val r = Random(System.nanoTime())
        return (10000000 + r.nextInt(90000000)).toString()
    }



    /**
     * Fetches the bank list. A response starting with "[" is read as an array of objects with IIN,
     * a long, and BankName, and each entry is appended to bankArray. Any other text is shown to
     * the user as an error toast.
     */
    private fun aepsrequest(pera: String,data: String)
    {
        showNPProgressDialog(this)
       AndroidNetworking.post("https://api.payservice.example/NPWAPI/AEPS1Service.ashx?" + pera)
            .setPriority(Priority.MEDIUM)

             .addBodyParameter(data)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // The first character decides the branch, so a server message in plain text is
                    // shown as-is instead of being parsed as JSON.
                    if (sRresponse.startsWith("[")) {
                        val baNKResponsearray = JSONArray(sRresponse)
                        for (i in 0 until baNKResponsearray.length()) {
                            val oj: JSONObject = baNKResponsearray.getJSONObject(i)
                            val bank = NPSelfBankGese()
                            bank.setBankId(oj.getLong("IIN"))
                            bank.setBankName(oj.getString("BankName"))
                            bankArray.add(bank)
                        }
                        // The adapter is attached only when at least one bank exists, so dadapter
                        // stays null after an empty array.
                        if (bankArray!!.size > 0) {
                            dadapter = NPBanklistSpinnerAdapter(
                                this@NPAdharpay,
                                R.layout.np_listview_raw,
                                bankArray!!
                            );
                            findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(dadapter)
                        }

                    } else {
                        toastValidationMessagenew(
                            this@NPAdharpay,
                            sRresponse,
                            R.drawable.nperror
                        )
                    }

                    // The progress dialog shown at the start of this request is closed once the
                    // response has been handled. onError closes it as well.
                    closeProgressDialog()
                }

                override fun onError(error: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(
                        this@NPAdharpay,
                        error.toString(),
                        R.drawable.nperror
                    )
                }
            })
    }




    /**
     * Posts one transaction. data is the Base64 request, sent in the CData form field, and pera is
     * the query suffix carrying Method. The response text drives one of several dialogs, and each
     * dialog resets the form when its button is tapped.
     */
    private fun aepstrnrequest(pera: String,data: String) {
        showNPProgressDialog(this)



        AndroidNetworking.post("https://api.payservice.example/NPWAPIWH/AEPS1Service.ashx?" + pera)
            .setPriority(Priority.MEDIUM)

            .setContentType("application/text")
            .addBodyParameter("CData",data)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // A response starting with "{" is parsed as JSON. Anything else goes to the
                    // generic info dialog at the end, which shows the raw text.
                    if (sRresponse.startsWith("{")) {

                        // The progress dialog closes before parsing. If the JSONObject constructor
                        // throws, the dialog is therefore already gone.
                        closeProgressDialog()
                        val oj: JSONObject = JSONObject(sRresponse)

                        // org.json returns the text "null" from getString when the value is JSON
                        // null. So {"Success":null,"Error":"Low balance"} skips the success dialog
                        // and shows "Low balance" through the Error branch.
                        if(oj.has("Success")){
                            if(oj.getString("Success")!="null"){
                                AwesomeInfoDialog(this@NPAdharpay)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(oj.getString("Success")+"\n DO you want receipt ?")
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.succes, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setNegativeButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {

                                        // A receipt is requested only when the response carries
                                        // TrnID. Without it, the form is still reset.
                                        if(oj.has("TrnID")){
                                            val rID= oj.getString("TrnID")
                                            GetReceipt(rID)
                                        }

                                        // After a successful transaction the form returns to its
                                        // first step: methodtype goes back to "5", the bank,
                                        // amount and PID data are cleared, and temp is set to
                                        // true. Both consent boxes are unchecked again.
                                        methodtype="5"
                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
                                        findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname = ""
                                        BankId = 0L
                                        amnt = 0
                                        NPRDCI = ""


                                        // The consent boxes are unchecked here, so the next
                                        // transaction passes the consent checks only after the
                                        // user ticks them again.
                                        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setChecked(false)
                                        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setChecked(false)
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp = true


                                    }

                                    .setNegativeButtonClick {

                                        // The "No" button resets the same fields as "Yes", except
                                        // that methodtype keeps its current value.
                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
                                        findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname = ""
                                        BankId = 0L
                                        amnt = 0
                                        NPRDCI = ""


                                        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setChecked(false)
                                        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setChecked(false)
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp = true


                                    }

                                    .show()


                            }else if(oj.has("Error")&&oj.getString("Error")!="null"){

                                // Error reported alongside a null Success. OK resets the whole
                                // form, methodtype included, so the user starts again from the
                                // first step.
                                AwesomeInfoDialog(this@NPAdharpay)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(oj.getString("Error"))
                                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        methodtype="5"
                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
                                        findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname = ""
                                        BankId = 0L
                                        amnt = 0
                                        NPRDCI = ""
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp = true

                                    }

                                    .show()

                            }

                        }else{
                            // No Success key. A non-null Error is shown, while an Error of "null"
                            // shows no dialog and does no reset.
                            if(oj.has("Error")){
                                if(oj.getString("Error")!="null"){
                                    AwesomeInfoDialog(this@NPAdharpay)
                                        .setTitle(NPResponseString.getNpappname())
                                        .setMessage(oj.getString("Error"))
                                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {

                                            etamt.setText("")
                                            findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
                                            findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)
                                            findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                            bankname = ""
                                            BankId = 0L
                                            amnt = 0
                                            NPRDCI = ""
                                            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                            findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
                                            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                            temp = true
                                        }

                                        .show()
                                }
                            }else{
                                // Neither Success nor Error is present. The JSON text is shown
                                // with every curly brace removed; for example {"Msg":"Pending"} is
                                // shown as "Msg":"Pending".
                                var xml=sRresponse.replace("{","").replace("}","")
                                AwesomeInfoDialog(this@NPAdharpay)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(xml)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {

                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
                                        findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname = ""
                                        BankId = 0L
                                        amnt = 0
                                        NPRDCI = ""
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        temp = true
                                    }

                                    .show()
                            }


                        }





                    }else{
                        // Non-JSON transaction response. The raw text is shown, and OK resets the
                        // form the same way as the error dialogs.
                        closeProgressDialog()
                        AwesomeInfoDialog(this@NPAdharpay)
                            .setTitle(NPResponseString.getNpappname())
                            .setMessage(sRresponse)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {

                                etamt.setText("")
                                findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
                                findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)
                                findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                bankname = ""
                                BankId = 0L
                                amnt = 0
                                NPRDCI = ""
                                findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
                                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                temp = true
                            }

                            .show()
                    }

                }

                // Network failure. The dialog closes and the library's error detail is toasted,
                // and the form fields are kept so the user can retry.
                override fun onError(error: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(
                        this@NPAdharpay,
                        "Anerror" + error.errorDetail,
                        R.drawable.nperror
                    )

                }
            })
    }

    /**
     * Routes a result by request code. With RESULT_OK, data goes to the matching handler, and a
     * null data is ignored without any message. Any other result code produces a failure toast for
     * that code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == NPRD_SERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceCaptureResponse(data)
                }
            } else if (requestCode == NPRD_SERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data)
                }
            } else if (requestCode == CAPTURE_REQ_CODE) {
                if (data != null) {
                    onRDServiceFaceCaptureResponse(data)
                }
            }

        } else {
            when (requestCode) {
                NPRD_SERVICE_CAPTURE -> {
                    toastValidationMessagenew(
                        this,
                        "Fingerprint capture failed! , please try again",
                        R.drawable.nperror
                    )
                }
                NPRD_SERVICE_INFO -> {
                    toastValidationMessagenew(
                        this, "Service Discovery Failed! , please try again",
                        R.drawable.nperror
                    )
                }
                CAPTURE_REQ_CODE -> {
                    toastValidationMessagenew(
                        this, "Face capture failed! , please try again",
                        R.drawable.nperror
                    )
                }
                else -> {
                    toastValidationMessagenew(
                        this, "Something went wrong! , please try again",
                        R.drawable.nperror
                    )
                }
            }
        }

    }
    /**
     * Handles fingerprint PID data. It accepts the data only if its lowercased text contains resp
     * errcode="0". The data is then HTML-encoded, and the confirm dialog's OK button builds and
     * sends the transaction.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val b = data.extras
        if (b != null) {
            var strAadhaaranddevice = ""
            // The default "" covers a missing PID_DATA extra, so the empty check below reports it
            // as "Empty data capture".
            NPRDCI = b.getString("PID_DATA", "")


            if (NPRDCI != "" && NPRDCI.isNotEmpty()) {
                // Lowercasing makes the check case-insensitive: <Resp errCode="0" ...> matches,
                // while errCode="720" goes to "Capture Failed".
                if (NPRDCI.lowercase(Locale.ROOT).contains("resp errcode=\"0\"")) {
                    try {
                        strAadhaaranddevice = "Please Confirm Transaction \n                Amount : ${etamt.text}" +
                                "\n                Bank : ${bankname}" +
                                "\n                 "

                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        toastValidationMessagenew(
                            this,
                            resources.getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                    }
                    // HTML-encoding turns the XML's quote and angle-bracket characters into
                    // entities before the data is stored as RDCI.
                    NPRDCI = TextUtils.htmlEncode(NPRDCI)



                    AwesomeInfoDialog(this)
                        .setTitle(NPResponseString.getNpappname())
                        .setMessage(strAadhaaranddevice)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick {
                            // The request is built when OK is tapped, so it reads the UID, mobile
                            // number, bank and KYC spinner position as they are at that moment,
                            // not as they were at capture time.
                            val job = JSONObject()
                            try {
                                job.put("SSNID", NPResponseString.getNpsesionkey())
                                job.put("ASKEY", NPResponseString.getNpacceskey())
                                job.put("Method", methodtype)
                                job.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text)
                                job.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text)
                                job.put("BIN", BankId)
                                job.put("BNM", bankname)
                                job.put("AMT", amnt)
                                job.put("TMD", "31")
                                job.put("LAT", NPResponseString.getNplatitude())
                                job.put("LNG", NPResponseString.getNplongitue())
                                job.put("RDCI", NPRDCI.trim())
                                // KYCTYP takes the id that matches the KYC spinner's current
                                // position in the parallel kycTypeId list.
                                job.put("KYCTYP", kycTypeId[spNPKYCType!!.getSelectedItemPosition()])

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                            val reqString = job.toString()
                            // The JSON request is Base64-encoded and sent through aepstrnrequest
                            // as CData. Method also goes into the query string from the same
                            // methodtype value.
                            val strRequest: String = encodeBase64(reqString)

                            var psstrequestmsg="&Method=" + methodtype
                            aepstrnrequest(
                                psstrequestmsg,
                                strRequest
                            )


                        }
                        .show()


                } else {
                    toastValidationMessagenew(this, "Capture Failed", R.drawable.nperror)
                }
            } else {
                toastValidationMessagenew(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
            }
        }
    }



    /**
     * Handles face capture output from the "response" extra. An empty result is rejected, and the
     * rest is parsed by XmlUtils.getErrorDetails. Only a response code of "0" leads to the same
     * confirm-and-send flow as fingerprint; any other code toasts the returned message and clears
     * NPRDCI.
     */
    private fun onRDServiceFaceCaptureResponse(data: Intent) {
        val b = data.extras
        if (b != null) {
            var strAadhaaranddevice = ""
            NPRDCI = ""
            NPRDCI = b.getString("response", "")
            if (NPRDCI.isNullOrEmpty()) {
                toastValidationMessagenew(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
                return
            }
            // A null result here is reported as an XML parse failure, and NPRDCI is cleared so
            // stale data cannot be sent.
            val resSet = XmlUtils.getErrorDetails(NPRDCI)
            if (resSet != null) {
                val responseCode = resSet.first
                val errMessage = resSet.second
                // On code "0" the flow matches onRDServiceCaptureResponse: build the summary,
                // HTML-encode NPRDCI, and send the JSON request from the dialog's OK button.
                if ("0" == responseCode) {

                    try {
                        strAadhaaranddevice = "Please Confirm Transaction \n                Amount : ${etamt.text}" +
                                "\n                Bank : ${bankname}" +
                                "\n                 "

                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        toastValidationMessagenew(
                            this,
                            resources.getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                    }
                    NPRDCI = TextUtils.htmlEncode(NPRDCI)



                    AwesomeInfoDialog(this)
                        .setTitle(NPResponseString.getNpappname())
                        .setMessage(strAadhaaranddevice)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick {
                            val job = JSONObject()
                            try {
                                job.put("SSNID", NPResponseString.getNpsesionkey())
                                job.put("ASKEY", NPResponseString.getNpacceskey())
                                job.put("Method", methodtype)
                                job.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text)
                                job.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text)
                                job.put("BIN", BankId)
                                job.put("BNM", bankname)
                                job.put("AMT", amnt)
                                job.put("TMD", "31")
                                job.put("LAT", NPResponseString.getNplatitude())
                                job.put("LNG", NPResponseString.getNplongitue())
                                job.put("RDCI", NPRDCI.trim())
                                job.put("KYCTYP", kycTypeId[spNPKYCType!!.getSelectedItemPosition()])

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                            val reqString = job.toString()
                            val strRequest: String = encodeBase64(reqString)

                            var psstrequestmsg="&Method=" + methodtype
                            aepstrnrequest(
                                psstrequestmsg,
                                strRequest
                            )


                        }
                        .show()

                } else {
                    NPRDCI = ""
                    toastValidationMessagenew(this, errMessage, R.drawable.nperror)
                }
            } else {
                NPRDCI = ""
                toastValidationMessagenew(this, "Failed to parse XML Data", R.drawable.nperror)
            }
        }
    }
    /**
     * Handles the RD service INFO result. If the device info reports NOTREADY, the user is told
     * so. Otherwise a fingerprint CAPTURE intent is built for the same package, with PidOptions
     * requesting one finger and a 20000 ms timeout. When DEVICE_INFO has an additional_info block,
     * its content is inserted as the custom options.
     */
    private fun onRDServiceInfoResponse(data: Intent) {

        val b = data.extras
        if (b != null) {


            // Bundle.getString with a default returns "" when the key is missing, so an absent
            // info value falls through to the nprdservicestatusother message.
            val info = b.getString("RD_SERVICE_INFO", "")
            if (info!=null){
                if (info.contains("NOTREADY")){
                    toastValidationMessagenew(
                        this, getString(R.string.nprdservicestatus),
                        R.drawable.nperror
                    )

                }else{

                    val text = b.getString("RD_SERVICE_INFO", "")
                    if (text != null && text!="" &&text.isNotEmpty()){
                        try {


                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.setPackage(NPRD_SERVICE_PACKAGE)
                            // only the content of <additional_info> from the device info is sent as custom options
                            var strdeviceinfo =""
                            try {

                                val deviceinfo = b.getString("DEVICE_INFO", "")
                                if (deviceinfo.contains("<additional_info>")) {
                                    // The 17 skips past the opening tag, since <additional_info>
                                    // is 17 characters long. For example,
                                    // <x><additional_info><Param name="a"/></additional_info></x>
                                    // leaves <Param name="a"/>.
                                    strdeviceinfo =
                                        deviceinfo.substring(deviceinfo.indexOf("<additional_info>") + 17)
                                    try {
                                        // If the closing tag is missing, indexOf returns -1 and
                                        // substring throws. The catch then keeps everything after
                                        // the opening tag.
                                        strdeviceinfo = strdeviceinfo.substring(
                                            0,
                                            strdeviceinfo.indexOf("</additional_info>")
                                        )

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            intent.putExtra(
                                "PID_OPTIONS", (
                                        "<PidOptions ver=\"1.0\">" +
                                                "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" +
                                                "<CustOpts>" +
                                                strdeviceinfo +
                                                "</CustOpts>" +
                                                "</PidOptions>"
                                        )
                            )
                            // The CAPTURE result comes back with NPRD_SERVICE_CAPTURE and is
                            // handled by onRDServiceCaptureResponse.
                            startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    "Select app for fingerprint capture"
                                ), NPRD_SERVICE_CAPTURE
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }else{
                        toastValidationMessagenew(
                            this, getString(R.string.nprdservicestatusother),
                            R.drawable.nperror
                        )
                    }






                }


            }

        } else {
            // A result with no extras gives only this toast, and no capture is started.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Wraps the given HTML fragment in a page with shared styles, loads it into an off-screen
     * WebView, and prints it once loading finishes. The WebView is stored in mWebView so it stays
     * referenced until printing starts.
     */
    private fun npdoWebViewPrin(sTable: String) {
        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Printing waits for onPageFinished because the print adapter needs a fully loaded
            // page. The reference is dropped afterwards.
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }

        webView.loadDataWithBaseURL(
            null, "<!DOCTYPE html>" +
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                    "<head>" +
                    "<title></title>" +
                    "<style type=\"text/css\">\n" +
                    " body" +
                    " {" +
                    "font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif " +
                    "\n" +
                    " }\n" +
                    ".auto-style2 { text-align: justify; }\n" +
                    ".auto-style4 {" +
                    "text-align: right;" +
                    "height: 2px;" +
                    "margin-top: 0px; }\n" +
                    "tr { " +
                    "border-bottom: 1px solid black;" +
                    "border-collapse: collapse; }\n" +
                    "\u200B.newStyle1 {" +
                    "font-family: Georgia, \"Times New Roman\", Times, serif " +
                    "\n" +
                    "}\n" +
                    ".newStyle2 {" +
                    "\n" +
                    "border-collapse: collapse;" +
                    "\n" +
                    " }\n" +
                    "</style>" +
                    "<script type=\"text/javascript\"></script>\n" +
                    "</head>\n" +
                    "<body onload=\"gotoHtml()\">\n" + sTable + "</body>\n" +
                    "</html>", "text/HTML", "UTF-8", null
        )
        mWebView = webView
    }

    /**
     * Sends the WebView's content to the system print service with default attributes under the
     * job name "Document". Each step is gated by API level: KITKAT for the print manager, LOLLIPOP
     * for the adapter call with a job name.
     */
    private fun npcreateWebPrintJob(webView: WebView) {


        val jobName = "Document"
        var printManager: PrintManager? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = this.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }

        var printAdapter: PrintDocumentAdapter? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(jobName)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print(jobName, printAdapter!!, PrintAttributes.Builder().build())
        }

    }

    /**
     * Replaces the inherited progress dialog with a transparent, non-cancelable spinner using a
     * custom layout. Every call creates a new dialog and stores it in NPpleaseWaitDialog.
     */
    override fun showNPProgressDialog(c: Context) {
        try {
           NPpleaseWaitDialog = ProgressDialog(c)
            NPpleaseWaitDialog!!.show()
            if (NPpleaseWaitDialog!!.window != null) {
                NPpleaseWaitDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // The custom layout is set after show(), because ProgressDialog builds its own content
            // when it is first shown, and content set earlier would be replaced.
            NPpleaseWaitDialog!!.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog!!.isIndeterminate = true
            NPpleaseWaitDialog!!.setCancelable(false)
            NPpleaseWaitDialog!!.setCanceledOnTouchOutside(false)
        } catch (ce: ClassCastException) {
            ce.printStackTrace()
            toastValidationMessagenew(
                c,
                c.getResources().getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }
    }

    /**
     * Dismisses the current dialog only while it is showing, so a second call after the first does
     * nothing.
     */
    override fun closeProgressDialog() {
        if (NPpleaseWaitDialog!!.isShowing) {
            NPpleaseWaitDialog!!.dismiss()
        }
    }

    fun encodeBase64(encodeMe: String): String {
        val data = encodeMe.toByteArray(Charsets.UTF_8)

        // Base64.DEFAULT inserts a line break every 76 output characters, unlike the NO_WRAP
        // encoding used for the WADH value. The server therefore receives wrapped Base64 in CData.
        return Base64.encodeToString(data, Base64.DEFAULT)
    }


    /**
     * Requests the receipt data for a transaction id through the inherited CommonWebservice
     * helper. The JSONObject passed to its callback goes to setreceiptresponse.
     */
    private fun GetReceipt(tid: String) {

        CommonWebservice(
            "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$tid</TID>"
            , "NPWA_AEPSTrnRecData", "AppService.asmx", this, object : WebCallback {
                override fun WebCallback(result: JSONObject) {
                    super.WebCallback(result)
                    setreceiptresponse(result);
                }
            })

    }

    /**
     * Prints a receipt only when STCODE is 0 and STMSG is a JSON object. Otherwise STMSG is shown
     * as an error toast. A missing key or a non-numeric amount throws, is caught here, and
     * produces no receipt.
     */
    private fun setreceiptresponse(jsonObject: JSONObject) {
        try {

            if (jsonObject.getInt("STCODE") == 0) {
                if (jsonObject.get("STMSG") is JSONObject) {
                    val oj: JSONObject = jsonObject.getJSONObject("STMSG");
                    // The total is AMT plus CCF as doubles, printed with Double.toString. AMT
                    // "1000" and CCF "10.5" give "1010.5", while CCF "0" gives "1000.0".
                    var totamt= oj.getString("AMT").toDouble()+oj.getString("CCF").toDouble();
                    // The transaction id line joins TRNID and ARNO with " | ". Every other value
                    // is trimmed and passed to the receipt builder in its parameter order.
                    npdoWebViewPrin(
                        oj.getString("FRNM").trim(),
                        oj.getString("TRNID").trim() + " | " + oj.getString("ARNO").trim(),
                        oj.getString("TRNTYP").trim(),
                        oj.getString("TRNDATE").trim(),
                        oj.getString("BKNM").trim(),
                        oj.getString("CMOBNO").trim(),
                        oj.getString("UIDVID").trim(),
                        oj.getString("BRNO").trim(),
                        oj.getString("STATUS").trim(),
                        oj.getString("AMT").trim(),
                        oj.getString("CCF").trim(),
                        totamt.toString(),
                        oj.getString("ABL").trim()
                    )


                } else {
                    toastValidationMessagenew(
                        this, jsonObject.getString("STMSG"),
                        R.drawable.nperror
                    )
                }

            } else {
                toastValidationMessagenew(
                    this, jsonObject.getString("STMSG"),
                    R.drawable.nperror
                )
            }


        } catch (e: Exception) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the receipt page as a fixed-width table: a logo from the app assets, then one
     * labelled row per value, from Member through Total amount, and a thank-you footer. The page
     * is loaded into an off-screen WebView and printed when loading finishes. The values are
     * concatenated into the HTML as given.
     */
    private fun npdoWebViewPrin(
        member: String, trid: String, trntype: String, date: String, bknm:
        String, custno: String, aadharno: String, rrn: String, status: String, amt: String, ccfee:
        String, totalamt: String, abl: String
    ) {

        val webView = WebView(this)
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        webView.loadDataWithBaseURL(
            null, "<!DOCTYPE html>" +
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                    "<head><title>AEPS</title>" +
                    "<style type=\"text/css\">" +
                    "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                    ".auto-style2 {text-align: justify;}" +
                    ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                    "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                    "\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                    ".newStyle2 {border-collapse: collapse;}" +
                    "</style>" +
                    "</head>" +
                    "<body >" +
                    "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\">" +
                    "<table >" +
                    "<tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                    "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr>" +
                    "<tr><td>" +
                    "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                    "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTrnID\" colspan=\"1\">" + trid + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + trntype + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTrnDate\">" + date + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtBankName\" colspan=\"1\">" + bknm + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                    "<td class=\"auto-style2\">:</td >" +
                    "<td id=\"txtMobileNo\" colspan=\"1\">" + custno + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtAadhaarNo\" colspan=\"1\">" + aadharno + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtBankRefNo\" colspan=\"1\">" + rrn + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtBankRefNo\" colspan=\"1\">" + abl + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtStatus\">" + status + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtAmount\">" + amt + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtSCharge\">" + ccfee + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTotalAmount\">" + totalamt + "</td></tr>" +
                    "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\">" +
                    " <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table>" +

                    "</body></html>",
            "text/HTML",
            "UTF-8",
            null
        )

        // Keeps the WebView referenced until onPageFinished starts the print job, which then
        // clears mWebView.
        mWebView = webView
    }

    /**
     * Back has two outcomes. When the ATS status is on and a service type is set, the session is
     * closed on the server and logout runs from its callback. Otherwise the app returns to
     * NPHomePage with a slide animation and this screen finishes.
     */
    override fun onBackPressed() {
        if (NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype() != "") {
            Log.e("TAG", "onBackPressed: Service Call")


            // The session-close request is sent first, and logout, which finishes the activity,
            // runs only after the service calls back.
            CommonWebservice("<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : WebCallback {
                    override fun WebCallback(sendresuletjs: JSONObject) {
                        super.WebCallback(sendresuletjs)
                        logout();
                    }


                })



        } else {
            Log.e("TAG", "onBackPressed: Service Failed")

            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()

        }

    }

    /**
     * Service type "6" just finishes. Any other type returns RESULT_OK to the caller, with the
     * inherited getMastext message as "msg" and the service type as "Sertype".
     */
    private fun logout() {

        if (NPResponseString.getNpServicetype() == "6")
        {
            finish()
        }

        else
        {
            val intent = Intent()
            intent.putExtra("msg", getMastext())
            intent.putExtra("Sertype", NPResponseString.getNpServicetype())

            // The result is set before finish() so that the calling activity receives these extras
            // in its onActivityResult.
            setResult(RESULT_OK, intent)

            finish()
        }
    }

}
