/*
 * Runs a biometric banking screen for cash withdrawal, balance enquiry and mini statement.
 * onCreate wires every widget and then asks the server for the bank list through aepsrequest. The
 * user opens the transaction section, picks a type and a bank, and captures a fingerprint or face
 * through an external RD service app using startActivityForResult. onActivityResult routes the
 * returned PID data into NPCURDCI. Confirm checks the form in a fixed order, builds a JSON
 * request, Base64-encodes it and posts it through aepstrnrequest, whose response drives result
 * dialogs, receipt fetching, printing and form resets. The listeners set shared fields such as
 * BankId, bankname, amnt, methodtype and NPCURDCI, the Confirm handler reads them, and reset paths
 * clear them.
 */
package com.nornenix

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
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
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * Overrides MainActivity's showNPProgressDialog and closeProgressDialog. Every network call in
 * this class shows and later dismisses the single NPpleaseWaitDialog field, so only one request's
 * dialog can be tracked at a time.
 */
class NPAeps : MainActivity() {
    /**
     * These are positions in the sp_trntype spinner after "All Type" has been removed from its
     * list. onRadioButtonClicked maps cashwithdrawpos 0, balanceinqpos 1 and Ministatementpos 2 to
     * methodtype "2", "3" and "4".
     */
    var balanceinqpos = 1
    var Ministatementpos = 2
    /**
     * This request code marks face capture results. It must differ from 7000 to 7003 so that the
     * when in onActivityResult sends each result to the right handler.
     */
    var CAPTURE_REQ_CODE = 100
    /**
     * Holds a strong reference to the WebView being built for printing from the moment it starts
     * loading until onPageFinished has created the print job. Otherwise only a local variable
     * would refer to it.
     */
    private var mWebView: WebView? = null
    /**
     * Each showNPProgressDialog call creates a new dialog for this field. closeProgressDialog
     * reads it, so calling close before any show throws UninitializedPropertyAccessException.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    /**
     * Comes from the launching intent's "isBack" extra and defaults to false. logout uses it to
     * decide whether the home page receives an empty service type or the current one.
     */
    var isBack: Boolean = false
    /**
     * The starting value is non-zero, so on a fresh screen the BankId == 0L check alone would
     * pass. The bankname == "" check is what stops a request before a bank is picked. Reset paths
     * set BankId to 0.
     */
    var BankId: Long = 608112
    var bankname = ""
    var cashwithdrawpos = 0
    /**
     * Sent both as the JSON "Method" value and as the "&Method=" URL suffix, so a mini statement
     * posts to ...?&Method=4. It stays empty until the transaction section is opened or a type is
     * chosen.
     */
    var methodtype = ""
    /**
     * Read from etamt only when Confirm is pressed. An empty field leaves the previous value in
     * place. AMT is put into the request for every transaction type, not only cash withdrawal.
     */
    var amnt = 0
    /**
     * Package of the chosen fingerprint device app, taken from the device type spinner. It targets
     * both the INFO and the CAPTURE intents, so both steps go to the same app.
     */
    var NPRD_SERVICE_PACKAGE: String = ""
    /**
     * Request codes come in pairs. A successful 7001 (customer INFO) result leads to a capture
     * launched with 7000. A successful 7002 (agent INFO) result leads to a capture launched with
     * 7003.
     */
    private val NPRD_CUSERVICE_CAPTURE = 7000
    private val NPRD_CUSERVICE_INFO = 7001
    private val NPRD_AGTSERVICE_CAPTURE = 7003
    private val NPRD_AGTSERVICE_INFO = 7002
    /**
     * An empty string means no valid capture, and both Confirm branches reject that. A successful
     * capture stores the HTML-escaped PID XML here. Every type change, server response and reset
     * clears it, so each transaction needs a fresh capture.
     */
    var NPCURDCI = ""       // Captured customer biometric data
    /**
     * Only onRDServiceAGTCaptureResponse fills this. It is cleared together with NPCURDCI but is
     * not put into any request built in this class.
     */
    var NPAGTRDCI = ""
    val errorcode = "errorcode = \"0\" "
    /**
     * Set to false once npaepsaddmoney_btn opens the transaction section, and back to true by each
     * full form reset.
     */
    var temp = true
    /**
     * Assigned in onCreate before any listener is attached, so every handler that touches etamt
     * can rely on it.
     */
    lateinit var etamt: EditText
    var initialvalue = 0
    /**
     * Device type names from NPRDserviceType. Position 0 counts as "no device chosen": the capture
     * button refuses to start while it is selected, and the device listener skips it.
     */
    var statusOption = ArrayList<String>()
    /**
     * Stays null until the bank list arrives. The bankList view has no adapter before then, so its
     * click handler only runs once dadapter exists.
     */
    var dadapter: NPBanklistSpinnerAdapter? = null
    /**
     * Filled by aepsrequest from the server's bank array. npaepsaddmoney_btn will not open the
     * transaction section while it is empty.
     */
    val bankArray = ArrayList<NPSelfBankGese>()
    /**
     * KYC type spinner. Position 0 selects the fingerprint path and any other position selects
     * face capture.
     */
    var spNPKYCType: Spinner? = null
    /**
     * Parallel to the npkyctypeoption labels. The request's KYCTYP value is
     * kycTypeId[selectedItemPosition], so both resource arrays must list entries in the same
     * order.
     */
    var kycTypeId = ArrayList<String>()

    /**
     * Inflates the layout, fills the three spinners from resources, and attaches all click and
     * selection listeners. It then starts the bank list download last, so the bankList adapter is
     * set only after the listeners exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        // NPResponseString.getNpcolour() must return a string that Color.parseColor accepts, such
        // as "#RRGGBB". Otherwise parseColor throws IllegalArgumentException and onCreate stops
        // here.
        val colorDrawable = ColorDrawable(Color.parseColor(NPResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val etmobno = findViewById<EditText>(R.id.npet_walletmobile)
        etamt = findViewById<EditText>(R.id.npet_walletamount)

        spNPKYCType = findViewById(R.id.sp_np_kyc_type)
        // Labels shown in the KYC spinner. The ids sent to the server come from the parallel
        // kycTypeId list loaded on the next line.
        val kycTypeArrayList = ArrayList(listOf<String>(*resources.getStringArray(R.array.npkyctypeoption)))
        kycTypeId = ArrayList(listOf<String>(*resources.getStringArray(R.array.npkyctypeid)))

        this.isBack = this.intent.getBooleanExtra("isBack", false)
        // Maps each device type name to its app package so the device listener can look up the
        // package from the selected text.
        val detailservice = HashMap<String?, String?>()

        val nprNPserType = resources.getStringArray(R.array.NPRDserviceType)
        val nprNPservicePackage = resources.getStringArray(R.array.NPRDservicePackage)
        statusOption = ArrayList(listOf<String>(*nprNPserType))

        val statusttOption =
            ArrayList(listOf<String>(*resources.getStringArray(R.array.np_statusttOption)))
        // Removing "All Type" shifts the remaining entries so they start at 0, which is the
        // position scheme cashwithdrawpos, balanceinqpos and Ministatementpos assume.
        statusttOption.remove("All Type")

        // Pairs the two arrays by index. NPRDservicePackage must have at least as many entries as
        // NPRDserviceType, or this loop throws ArrayIndexOutOfBoundsException. For example,
        // type[2] maps to package[2].
        for (i in nprNPserType.indices) {
            detailservice[nprNPserType[i]] = nprNPservicePackage[i]
        }

        val statusOptionadapter =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusOption)
        findViewById<Spinner>(R.id.npserviceOption)!!.adapter = statusOptionadapter

        val sptranoptionadapter =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusttOption)
        findViewById<Spinner>(R.id.sp_trntype)!!.adapter = sptranoptionadapter


        for (i in nprNPservicePackage.indices) {
            if (this.getSharedPreferences(
                    this.getString(R.string.np_selectedservies),
                    Context.MODE_PRIVATE
                ).equals(nprNPservicePackage[i].toString())
            ) findViewById<Spinner>(R.id.npserviceOption)!!.setSelection(i)
        }

        val spinnerArrayAdapter =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, kycTypeArrayList)
        spNPKYCType!!.setAdapter(spinnerArrayAdapter)
        // Switches the capture button between fingerprint mode and face mode. The device spinner
        // is only needed for fingerprint capture, so it is hidden in face mode.
        spNPKYCType!!.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if(position == 0) {
                    findViewById<Spinner?>(R.id.npserviceOption)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.buttoncustcap).text =
                        resources.getString(R.string.npbtn_cust)
                } else {
                    findViewById<Spinner?>(R.id.npserviceOption)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.buttoncustcap).text =
                        resources.getString(R.string.npbtn_cust_face)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })

        // A click toggles the check box and also opens a dialog with the consent text, both when
        // checking and when unchecking. Confirm later requires both boxes to be checked.
        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setOnClickListener {
            val agent_consent = getString(R.string.npagent_consnt)
            npaepsaconsent_dialog(agent_consent)
        }

        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setOnClickListener {
            val cust_consent = getString(R.string.npcust_consnt)
            npaepsaconsent_dialog(cust_consent)
        }

        // Copies the tapped bank's id and name into BankId and bankname and shows the name in
        // bankList and txnbank. position indexes dadapter, and the request sends these two fields
        // as BIN and BNM.
        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener =
            AdapterView.OnItemClickListener { parent, itemView, position,id ->
                if (dadapter!!.count > 0) {
                    val item = dadapter!!.getItem(position)
                    // An entry with a null name clears both text views but leaves BankId and
                    // bankname as they were.
                    if (item!!.bankName != null) {
                        BankId = item.bankId
                        bankname = item.bankName
                        findViewById<AutoCompleteTextView?>(R.id.bankList)!!.setText(bankname)
                        findViewById<TextView?>(R.id.txnbank)!!.text = bankname
                    } else {
                        findViewById<AutoCompleteTextView?>(R.id.bankList)!!.setText("")
                        findViewById<TextView?>(R.id.txnbank)!!.text = ""
                    }
                } else {
                    findViewById<AutoCompleteTextView?>(R.id.bankList)!!.setText("")
                    findViewById<TextView?>(R.id.txnbank)!!.text = ""
                }
            }


        // Picking a real device (position > 0) sets NPRD_SERVICE_PACKAGE and stores it in this
        // activity's private preferences under the np_selectedservies key.
        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position > 0) {
                        // The !! throws if the selected text is missing from detailservice. That
                        // can only happen when the two device resource arrays disagree.
                        this@NPAeps.NPRD_SERVICE_PACKAGE =
                            detailservice[findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()]!!
                        val sharedPref: SharedPreferences =
                            this@NPAeps.getPreferences(Context.MODE_PRIVATE) ?: return
                        with(sharedPref.edit()) {
                            putString(
                                this@NPAeps.getString(R.string.np_selectedservies),
                                this@NPAeps.NPRD_SERVICE_PACKAGE
                            )
                            apply()
                        }
                    } else {
                        findViewById<TextView?>(R.id.txnbank)!!.text = ""
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {

                }
            }


        // Each type selection runs onRadioButtonClicked, which updates the visible fields and
        // methodtype and clears any earlier capture.
        findViewById<Spinner>(R.id.sp_trntype).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    this@NPAeps.onRadioButtonClicked(position)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {

                }
            }

        // Starts the capture chain. The button background turns np_edittext_yellbackground while
        // capture is pending. A successful capture handler replaces it with the green background,
        // and every path that clears NPCURDCI restores np_edittext_background.
        findViewById<TextView>(R.id.buttoncustcap).setOnClickListener {
            try {
                findViewById<TextView>(R.id.buttoncustcap).background =
                    ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_yellbackground)
                if (spNPKYCType!!.selectedItemPosition == 0) {
                    // Fingerprint capture needs a device app package. With the device spinner at
                    // position 0, NPRD_SERVICE_PACKAGE may still be empty, so the flow stops here.
                    if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                        this@NPAeps.toastValidationMessagenew(
                            this@NPAeps,
                            "Please Select Device Type",
                            R.drawable.nperror
                        )
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    } else {
                        // The device is queried with the INFO action first rather than captured
                        // directly. The result comes back on NPRD_CUSERVICE_INFO, and
                        // onRDServiceInfoResponse then launches the CAPTURE intent with
                        // DEVICE_INFO data added.
                        var intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.setPackage(this@NPAeps.NPRD_SERVICE_PACKAGE)
                        this@NPAeps.startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select app for fingerprint capture"
                            ), this@NPAeps.NPRD_CUSERVICE_INFO
                        )
                    }
                } else {
                    // Face capture goes straight to CAPTURE with the PidOptions XML in the
                    // "request" extra. The result comes back on CAPTURE_REQ_CODE to
                    // onRDServiceFaceCaptureResponse.
                    val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    val randomTid = getRandomNumber()
                    intent.setPackage("in.gov.uidai.facerd")
                    intent.putExtra("request", createPidOptionForAuth(randomTid, "P"))
                    startActivityForResult(
                        Intent.createChooser(intent, "Select app for fingerprint capture"),
                        CAPTURE_REQ_CODE
                    )
                }
            } catch (e: Exception) {
                // Any exception while building or starting the intent is only logged. The button
                // keeps the pending background set above.
                e.printStackTrace()
            }
        }

        // Runs the checks in a fixed order: UID, mobile, type, agent consent, customer consent,
        // then type-specific amount, bank and capture checks. The first failing check shows a
        // toast, sometimes moves focus, and stops. Only when all checks pass does a confirmation
        // dialog appear, and the request is sent only from its OK button.
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            // amnt is updated only when etamt has text. With an empty field it keeps its last
            // value, which is 0 after any reset.
            if (this@NPAeps.etamt.text.toString().length > 0) {
                amnt = Integer.parseInt(this@NPAeps.etamt.text.toString())
            }
            if (findViewById<NPCustomEditText?>(R.id.npet_uid)!!.text.toString().length == 0) {
                this@NPAeps.toastValidationMessagenew(
                    this@NPAeps,
                    this@NPAeps.resources.getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText?>(R.id.npet_uid)!!.requestFocus()
            } else if (findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.text.toString().length == 0 || findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.text.toString().length != 10) {
                this@NPAeps.toastValidationMessagenew(
                    this@NPAeps,
                    this@NPAeps.resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.requestFocus()
            } else if (findViewById<Spinner?>(R.id.sp_trntype)!!.selectedItemPosition < 0) {
                toastValidationMessagenew(
                    this@NPAeps,
                    "Please Select Action",
                    R.drawable.nperror
                )
            } else if (!findViewById<AppCompatCheckBox?>(R.id.chkAgentConsent)!!.isChecked) {
                toastValidationMessagenew(
                    this@NPAeps,
                    "Please Accept Agent Consent.",
                    R.drawable.nperror
                )
            } else if (!findViewById<AppCompatCheckBox?>(R.id.chkCustomerConsent)!!.isChecked) {
                toastValidationMessagenew(
                    this@NPAeps,
                    "Please Accept Customer Consent.",
                    R.drawable.nperror
                )
            } else {
                var npalalertvar = ""
                // Cash withdrawal is the only type that requires a positive amount. The other
                // types skip to the bank and capture checks in the else branch below.
                if (findViewById<Spinner?>(R.id.sp_trntype)!!.selectedItemPosition == this@NPAeps.cashwithdrawpos) {
                    if (etamt.text.toString().length == 0) {

                        this@NPAeps.toastValidationMessagenew(
                            this@NPAeps,
                            this@NPAeps.resources.getString(R.string.npplsenteramnt),
                            R.drawable.nperror
                        )
                        findViewById<EditText>(R.id.npet_walletamount)!!.requestFocus()
                    } else {

                        // Rejects 0 and negative amounts. For example, "0" parses to 0 and shows
                        // npplsentercrectamnt.
                        if (amnt <= 0) {
                            this@NPAeps.toastValidationMessagenew(
                                this@NPAeps,
                                this@NPAeps.resources.getString(R.string.npplsentercrectamnt),
                                R.drawable.nperror
                            )
                            etamt.requestFocus()
                        } else {
                            // bankname is checked as well as BankId because BankId starts at a
                            // non-zero value before any bank is picked.
                            if (bankname == "" || BankId == 0L) {
                                toastValidationMessagenew(
                                    this@NPAeps,
                                    "Please Select Bank",
                                    R.drawable.nperror
                                )
                                findViewById<AutoCompleteTextView?>(R.id.bankList)!!.requestFocus()
                            } else {
                                // NPCURDCI is empty until a capture handler stores valid PID data,
                                // and any type change clears it again.
                                if (NPCURDCI == "") {
                                    toastValidationMessagenew(
                                        this@NPAeps,
                                        "Invalid Captured Data, Please Try Again",
                                        R.drawable.nperror
                                    )
                                    findViewById<AutoCompleteTextView?>(R.id.bankList)!!.requestFocus()
                                } else {
                                    try {
                                        // Builds the confirmation text from the txnaction label
                                        // and the bank name. A NullPointerException is caught and
                                        // shown as a toast, and the dialog still opens with
                                        // whatever text was built so far.
                                        npalalertvar =
                                            "Please Confirm Transaction \n                Type : " + findViewById<TextView?>(
                                                R.id.txnaction
                                            )!!.text + "\n                Bank : " + this@NPAeps.bankname + "\n                 "
                                        if (findViewById<Spinner?>(R.id.sp_trntype)!!.selectedItemPosition == this@NPAeps.cashwithdrawpos) {
                                            npalalertvar =
                                                """${npalalertvar}Amount : $amnt"""
                                        }
                                    } catch (e: NullPointerException) {
                                        e.printStackTrace()
                                        this@NPAeps.toastValidationMessagenew(
                                            this@NPAeps,
                                            this@NPAeps.resources.getString(R.string.nperror_occured),
                                            R.drawable.nperror
                                        )
                                    }

                                    // The request is built only in the OK handler, so the field
                                    // values are read when the user confirms, not when the dialog
                                    // opens. Cancelling sends nothing.
                                    AwesomeInfoDialog(this@NPAeps)
                                        .setTitle(NPResponseString.getNpappname())
                                        .setMessage(npalalertvar)
                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                        .setDialogIconAndColor(
                                            R.drawable.ic_dialog_info,
                                            R.color.white
                                        )
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {
                                            // Request keys: session and access keys from
                                            // NPResponseString, Method, the UID and mobile text,
                                            // BIN and BNM for the bank, AMT, TMD, location, KYC
                                            // type and the captured PID as RDCI.
                                            val jsonRequestDataObj = JSONObject()
                                            try {
                                                jsonRequestDataObj.put(
                                                    "SSNID",
                                                    NPResponseString.getNpsesionkey()
                                                )
                                                jsonRequestDataObj.put(
                                                    "ASKEY",
                                                    NPResponseString.getNpacceskey()
                                                )
                                                jsonRequestDataObj.put(
                                                    "Method",
                                                    methodtype
                                                )
                                                jsonRequestDataObj.put(
                                                    "UID",
                                                    findViewById<NPCustomEditText>(R.id.npet_uid).text
                                                )
                                                jsonRequestDataObj.put(
                                                    "CNO",
                                                    findViewById<NPCustomEditText>(R.id.npet_mobile).text
                                                )
                                                jsonRequestDataObj.put("BIN", BankId)
                                                jsonRequestDataObj.put("BNM", bankname)
                                                jsonRequestDataObj.put("AMT", amnt)
                                                jsonRequestDataObj.put("TMD", "31")
                                                jsonRequestDataObj.put(
                                                    "LAT",
                                                    NPResponseString.getNplatitude()
                                                )
                                                jsonRequestDataObj.put(
                                                    "LNG",
                                                    NPResponseString.getNplongitue()
                                                )
                                                // Indexes kycTypeId with the current KYC spinner
                                                // position, so the id always matches the label
                                                // shown.
                                                jsonRequestDataObj.put(
                                                    "KYCTYP",
                                                    kycTypeId[spNPKYCType!!.selectedItemPosition]
                                                )
                                                // Sends the HTML-escaped PID XML, trimmed of
                                                // surrounding whitespace.
                                                jsonRequestDataObj.put(
                                                    "RDCI",
                                                    this@NPAeps.NPCURDCI.trim()
                                                )
                                            } catch (e: Exception) {
                                                // If a put throws, a toast reports it, but the code
                                                // below still encodes and sends the object with
                                                // whatever keys were added before the failure.
                                                this@NPAeps.toastValidationMessagenew(
                                                    this@NPAeps,
                                                    "Failed to parse JSON data :" + e.message,
                                                    R.drawable.nperror
                                                )
                                                e.printStackTrace()
                                            }

                                            // Serialises the JSON, Base64-encodes it with
                                            // encodeBase64, and posts it as CData. methodtype is
                                            // also added to the URL, so for example a balance
                                            // enquiry posts to ...?&Method=3.
                                            val data = jsonRequestDataObj.toString()
                                            val encodeData =
                                                this@NPAeps.encodeBase64(data)
                                            val seravicename = "&Method=" + methodtype
                                            aepstrnrequest(seravicename, encodeData)
                                        }
                                        .show()
                                }
                            }
                        }
                    }
                } else {
                    // Balance enquiry and mini statement skip the amount check, but still need a
                    // chosen bank because BIN and BNM are sent.
                    if (bankname == "" || BankId == 0L) {
                        // Same bank check as the cash branch. A fresh screen fails it because
                        // bankname is still empty.
                        toastValidationMessagenew(
                            this@NPAeps,
                            "Please Select Bank",
                            R.drawable.nperror
                        )
                        findViewById<AutoCompleteTextView?>(R.id.bankList)!!.requestFocus()
                    } else if (NPCURDCI == "") {
                        toastValidationMessagenew(
                            this@NPAeps,
                            "Invalid Captured Data, Please Try Again",
                            R.drawable.nperror
                        )
                        findViewById<AutoCompleteTextView?>(R.id.bankList)!!.requestFocus()
                    } else {
                        // Builds the same confirmation and request as the cash branch. Only
                        // methodtype differs, and AMT carries whatever amnt holds at that moment.
                        var confirmMessage = ""
                        try {
                            confirmMessage =
                                "Please Confirm Transaction \n                Type : " + (findViewById<TextView?>(
                                    R.id.txnaction
                                ))!!.text + "\n                Bank : " + bankname + "\n                 "
                            if (findViewById<Spinner?>(R.id.sp_trntype)!!.selectedItemPosition == this@NPAeps.cashwithdrawpos) {
                                confirmMessage = """${confirmMessage}Amount : $amnt"""
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            this@NPAeps.toastValidationMessagenew(
                                this@NPAeps,
                                this@NPAeps.resources.getString(R.string.nperror_occured),
                                R.drawable.nperror
                            )
                        }

                        AwesomeInfoDialog(this@NPAeps)
                            .setTitle(NPResponseString.getNpappname())
                            .setMessage(confirmMessage)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(
                                R.drawable.ic_dialog_info,
                                R.color.white
                            )
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {
                                // Same key set as the cash branch request, so the server receives
                                // an identical structure for every transaction type.
                                val jsonRequestDataObj = JSONObject()
                                try {
                                    jsonRequestDataObj.put(
                                        "SSNID",
                                        NPResponseString.getNpsesionkey()
                                    )
                                    jsonRequestDataObj.put(
                                        "ASKEY",
                                        NPResponseString.getNpacceskey()
                                    )
                                    jsonRequestDataObj.put("Method", methodtype)
                                    jsonRequestDataObj.put(
                                        "UID",
                                        findViewById<NPCustomEditText>(R.id.npet_uid).text
                                    )
                                    jsonRequestDataObj.put(
                                        "CNO",
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).text
                                    )
                                    jsonRequestDataObj.put("BIN", BankId)
                                    jsonRequestDataObj.put("BNM", bankname)
                                    jsonRequestDataObj.put("AMT", amnt)
                                    jsonRequestDataObj.put("TMD", "31")
                                    jsonRequestDataObj.put("LAT", NPResponseString.getNplatitude())
                                    jsonRequestDataObj.put("LNG", NPResponseString.getNplongitue())
                                    jsonRequestDataObj.put(
                                        "KYCTYP",
                                        kycTypeId[spNPKYCType!!.selectedItemPosition]
                                    )
                                    jsonRequestDataObj.put(
                                        "RDCI",
                                        this@NPAeps.NPCURDCI.trim()
                                    )
                                } catch (e: Exception) {
                                    this@NPAeps.toastValidationMessagenew(
                                        this@NPAeps,
                                        "Failed to parse JSON data :" + e.message,
                                        R.drawable.nperror
                                    )
                                    e.printStackTrace()
                                }

                                val data = jsonRequestDataObj.toString()
                                // Encodes the request and posts it the same way as the cash
                                // branch, through aepstrnrequest.
                                val encodeData = this@NPAeps.encodeBase64(data)
                                val seravicename = "&Method=" + methodtype
                                aepstrnrequest(seravicename, encodeData)
                            }
                            .show()
                    }
                }
            }
        }

        findViewById<Button>(R.id.buttonReset).setOnClickListener {
            // Reset sets the action back to cash withdrawal and unchecks both consents, so a new
            // transaction starts in the default state.
            this@NPAeps.methodtype = "2"
            this@NPAeps.etamt.setText("")
            this@NPAeps.findViewById<Spinner?>(R.id.sp_trntype)!!.setSelection(0)
            this@NPAeps.findViewById<Button?>(R.id.npaepsaddmoney_btn)!!.visibility =
                View.VISIBLE
            this@NPAeps.findViewById<Button?>(R.id.buttonConfirm)!!.visibility = View.GONE
            findViewById<NPCustomEditText>(R.id.npet_uid)!!.setText("")
            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.setText("")


            // BankId 0 together with an empty bankname makes the bank check fail until a bank is
            // picked again.
            this@NPAeps.BankId = 0
            this@NPAeps.bankname = ""
            this@NPAeps.amnt = 0
            this@NPAeps.NPCURDCI = ""
            this@NPAeps.NPAGTRDCI = ""
            findViewById<TextView?>(R.id.buttoncustcap)!!.background = ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
            findViewById<AppCompatCheckBox?>(R.id.chkAgentConsent)!!.isChecked = false
            findViewById<AppCompatCheckBox?>(R.id.chkCustomerConsent)!!.isChecked = false
            findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.setText("")
            findViewById<Spinner?>(R.id.npserviceOption)!!.setSelection(0)
            // Hiding llbank matters because npaepsaddmoney_btn only reopens the transaction
            // section while llbank is GONE.
            findViewById<LinearLayout?>(R.id.llbank)!!.visibility = View.GONE
            findViewById<NPCustomEditText?>(R.id.npet_uid)!!.requestFocus()
            this@NPAeps.temp = true

        }

        // Each preset chip writes a fixed amount string from resources into etamt. amnt itself
        // only changes when Confirm parses etamt.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener {
            this@NPAeps.etamt.setText(this@NPAeps.resources.getString(R.string._500))
        }

        findViewById<TextView>(R.id.thousand).setOnClickListener {
            this@NPAeps.etamt.setText(this@NPAeps.resources.getString(R.string._1500))
        }

        findViewById<TextView>(R.id.hundred).setOnClickListener {
            this@NPAeps.etamt.setText(this@NPAeps.resources.getString(R.string._1000))
        }

        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener {
            this@NPAeps.etamt.setText(this@NPAeps.resources.getString(R.string._2000))
        }

        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener {
            this@NPAeps.etamt.setText(this@NPAeps.resources.getString(R.string._3000))
        }

        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener {
            this@NPAeps.etamt.setText(this@NPAeps.resources.getString(R.string._5000))
        }


        // Requests the bank list from the server with "Method=1" and an empty body parameter.
        // Until the reply fills bankArray, the transaction section cannot be opened.
        val method = "Method=1"
        val finalparam = ""
        this.aepsrequest(method, finalparam)


        // Opens the transaction section after UID and mobile validation. It hides this button,
        // shows Confirm, the type spinner and the bank row, preselects cash withdrawal, and sets
        // methodtype to "2".
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {
            if (findViewById<NPCustomEditText?>(R.id.npet_uid)!!.text.toString().length == 0) {
                this@NPAeps.toastValidationMessagenew(
                    this@NPAeps,
                    this@NPAeps.resources.getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText?>(R.id.npet_uid)!!.requestFocus()
            } else if (findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.text.toString().length == 0 || findViewById<NPCustomEditText>(R.id.npet_mobile)!!.text.toString().length != 10) {
                this@NPAeps.toastValidationMessagenew(
                    this@NPAeps,
                    this@NPAeps.resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror
                )
                findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.requestFocus()
            } else {
                // An empty bankArray means the download in aepsrequest has not succeeded, so the
                // form stays closed.
                if (bankArray.size == 0) {
                    this@NPAeps.toastValidationMessagenew(
                        this@NPAeps,
                        "Bank List is Not Found Please Try After Some time",
                        R.drawable.nperror
                    )
                    findViewById<Spinner>(R.id.npserviceOption)!!.requestFocus()
                } else {
                    try {
                        // Runs only while the bank row is hidden. A second tap after the section
                        // is open changes nothing.
                        if (findViewById<View?>(R.id.llbank)!!.visibility == View.GONE && bankArray.size > 0) {

                            this@NPAeps.findViewById<Button?>(R.id.npaepsaddmoney_btn)!!.visibility =
                                View.GONE
                            this@NPAeps.findViewById<Button?>(R.id.buttonConfirm)!!.visibility =
                                View.VISIBLE
                            this@NPAeps.findViewById<Spinner?>(R.id.sp_trntype)!!.visibility = View.VISIBLE
                            this@NPAeps.findViewById<LinearLayout?>(R.id.llbank)!!.visibility =
                                View.VISIBLE
                            // Selecting cashwithdrawpos here also lets the sp_trntype listener run
                            // onRadioButtonClicked. The block below sets the same cash withdrawal
                            // fields directly.
                            this@NPAeps.findViewById<Spinner?>(R.id.sp_trntype)!!
                                .setSelection(this@NPAeps.cashwithdrawpos)
                            if (findViewById<Spinner?>(R.id.sp_trntype)!!.selectedItemPosition == this@NPAeps.cashwithdrawpos) {
                                findViewById<TextView?>(R.id.txnaction)!!.text = "Cash Withdraw"
                                etamt.visibility = View.VISIBLE
                                (findViewById<LinearLayout?>(R.id.lltvamtref1))!!.visibility =
                                    View.VISIBLE
                                (findViewById<LinearLayout?>(R.id.lltvamtref2))!!.visibility =
                                    View.VISIBLE
                                methodtype = "2"
                            }
                            temp = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * Posts the bank list request with method as the URL query. A JSON array reply becomes
     * NPSelfBankGese entries in bankArray and the bankList adapter. Any other reply text is shown
     * as an error toast.
     */
    private fun aepsrequest(method: String, pera: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.payments-gateway.example/NPWAPI/AEPS1Service.ashx?$method")
            .setPriority(Priority.MEDIUM).addBodyParameter(pera)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // Only a body starting with "[" counts as a bank list. A plain message such as
                    // "Session expired" goes to the toast instead.
                    if (sRresponse.startsWith("[")) {
                        val aepsResponsearray = JSONArray(sRresponse)
                        for (i in 0 until aepsResponsearray.length()) {
                            val aepsResponse = aepsResponsearray.getJSONObject(i)
                            val banks = NPSelfBankGese()
                            // Each element needs an "IIN" readable as a long and a "BankName"
                            // string. These become bankId and bankName, which the bankList click
                            // handler later copies.
                            banks.bankId = aepsResponse.getLong("IIN")
                            banks.bankName = aepsResponse.getString("BankName")
                            // New entries are appended without clearing bankArray. This method is
                            // only called once, from onCreate.
                            bankArray.add(banks)
                        }
                        if (bankArray.size > 0) {
                            dadapter =
                                NPBanklistSpinnerAdapter(
                                    this@NPAeps,
                                    R.layout.np_listview_raw,
                                    bankArray
                                )
                            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.setAdapter(dadapter)
                        }
                    } else {
                        this@NPAeps.toastValidationMessagenew(
                            this@NPAeps,
                            sRresponse,
                            R.drawable.nperror
                        )
                    }
                    // The dialog is dismissed only after the whole reply has been handled.
                    closeProgressDialog()
                }

                // On a network failure the dialog is dismissed and the error's text is shown as a
                // toast. bankArray stays empty, so the form cannot be opened.
                override fun onError(error: ANError) {
                    closeProgressDialog()
                    this@NPAeps.toastValidationMessagenew(
                        this@NPAeps,
                        error.toString(),
                        R.drawable.nperror
                    )
                }
            })

    }

    /**
     * Computes the WADH value with getWADH, passes it to createPidOptions with purpose "auth", and
     * returns the PidOptions XML handed to the face capture app.
     */
    fun createPidOptionForAuth(txnId: String, buildType: String): String {
        val s: String = getWADH()
        var purpose = "auth"
        return createPidOptions(txnId, purpose, s, buildType)
    }

    /**
     * Returns an 8-digit decimal string. nextInt(90000000) gives 0 to 89999999, and adding
     * 10000000 shifts that to 10000000 to 99999999. For example, a draw of 5 gives "10000005".
     */
    fun getRandomNumber(): String {
        val rand = Random(java.lang.System.nanoTime())
        val minnonce: Int = 10000000
        val maxnonce: Int = 90000000
        val nonce = rand.nextInt(maxnonce) + minnonce
        return nonce.toString()
    }

    /**
     * Returns the PidOptions XML that goes into the face capture intent's "request" extra, with
     * env "P", pidVer "2.0", and txnId, purpose and language as CustOpts params.
     */
    private fun createPidOptions(
        txnId: String,
        purpose: String,
        s: String,
        buildType: String
    ): String {
        val str =
            "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
        return str
    }

    /**
     * Turns the checked NoSuchAlgorithmException into a RuntimeException, so
     * createPidOptionForAuth does not need to declare it.
     */
    fun getWADH(): String {
        try {
            return getWADHValue("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Hashes the UTF-8 bytes of PlainWADH and Base64-encodes the digest. NO_WRAP keeps the result
     * on one line: a 32-byte digest becomes 44 characters ending in one "=".
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun getWADHValue(PlainWADH: String): String {
        val MessageDigester = MessageDigest.getInstance("SHA256")
        val byteResult = MessageDigester.digest(PlainWADH.toByteArray())
        return Base64.encodeToString(byteResult, Base64.NO_WRAP)
    }


    /**
     * Posts the encoded transaction as the CData body parameter. The reply is sorted by its shape:
     * a JSON object with Success, one with Error, any other JSON object, or a non-JSON body. Every
     * branch dismisses the progress dialog and, apart from the mini statement print, clears the
     * captured data.
     */
    private fun aepstrnrequest(method: String, pera: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.payments-gateway.example/NPWAPIWH/AEPS1Service.ashx?$method")
            .setPriority(Priority.MEDIUM).addBodyParameter("CData", pera)
            .setContentType("application/text").build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // The progress dialog is closed first, before parsing, so it is also gone on
                    // every JSON path below.
                    if (sRresponse.startsWith("{")) {
                        closeProgressDialog()
                        val jsonObject = JSONObject(sRresponse)
                        if (jsonObject.has("Success")) {
                            // For a mini statement, a Success value that starts with "<" is
                            // treated as an HTML table. It is printed through npdoWebViewPrin, and
                            // the form is then fully reset.
                            if (methodtype == "4") {
                                if (jsonObject.getString("Success").startsWith("<")) {
                                    val success = jsonObject.getString("Success")
                                    this@NPAeps.npdoWebViewPrin(success)
                                    // Resets the form the same way the Reset button does. The
                                    // early return skips the result dialog and the shared clearing
                                    // further down.
                                    methodtype = "2"
                                    etamt.setText("")
                                    findViewById<Spinner?>(R.id.sp_trntype)!!.setSelection(0)
                                    findViewById<Button?>(R.id.npaepsaddmoney_btn)!!.visibility =
                                        View.VISIBLE
                                    findViewById<Button?>(R.id.buttonConfirm)!!.visibility =
                                        View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                    findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                    findViewById<AutoCompleteTextView?>(R.id.bankList)!!.setText("")
                                    bankname = ""
                                    BankId = 0
                                    amnt = 0
                                    NPCURDCI = ""
                                    NPAGTRDCI = ""
                                    (findViewById<TextView?>(R.id.buttoncustcap))!!.background =
                                        ContextCompat.getDrawable(
                                            this@NPAeps,
                                            R.drawable.np_edittext_background
                                        )
                                    findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.setText("")
                                    findViewById<Spinner?>(R.id.npserviceOption)!!.setSelection(0)
                                    (findViewById<LinearLayout?>(R.id.llbank))!!.visibility =
                                        View.GONE
                                    findViewById<NPCustomEditText?>(R.id.npet_uid)!!.requestFocus()
                                    temp = true
                                    return
                                }
                            }
                            // org.json's getString returns the text "null" for a JSON null, so
                            // this comparison skips Success fields that are present but null.
                            if (jsonObject.getString("Success") != "null") {
                                // The server text gets a receipt question appended. The Yes button
                                // fetches and prints a receipt when the reply has a TrnID.
                                val successs = jsonObject.getString("Success") + "\n DO you want receipt ?"

                                AwesomeInfoDialog(this@NPAeps)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(successs)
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
                                        // Receipt printing needs the server's TrnID. GetReceipt
                                        // fetches the receipt details, and setreceiptresponse
                                        // prints them.
                                        if (jsonObject.has("TrnID")) {
                                            val respid = jsonObject.getString("TrnID")
                                            this@NPAeps.GetReceipt(respid)
                                        }

                                        // Only cash withdrawal clears the whole form after Yes.
                                        // After a balance enquiry the entered details stay for
                                        // another request.
                                        if (methodtype == "2") {
                                            this@NPAeps.methodtype = "2"
                                            etamt.setText("")
                                            findViewById<Spinner?>(R.id.sp_trntype)!!
                                                .setSelection(0)
                                            findViewById<Button?>(R.id.npaepsaddmoney_btn)!!.visibility =
                                                View.VISIBLE
                                            findViewById<Button?>(R.id.buttonConfirm)!!.visibility =
                                                View.GONE
                                            findViewById<NPCustomEditText>(R.id.npet_uid).setText(
                                                ""
                                            )
                                            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.setText(
                                                ""
                                            )
                                            bankname = ""
                                            BankId = 0
                                            amnt = 0
                                            NPCURDCI = ""
                                            NPAGTRDCI = ""
                                            findViewById<TextView>(R.id.buttoncustcap).background =
                                                ContextCompat.getDrawable(
                                                    this@NPAeps,
                                                    R.drawable.np_edittext_background
                                                )
                                            findViewById<AppCompatCheckBox?>(R.id.chkAgentConsent)!!.isChecked =
                                                false
                                            findViewById<AppCompatCheckBox?>(R.id.chkCustomerConsent)!!.isChecked =
                                                false
                                            findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.setText(
                                                ""
                                            )
                                            findViewById<Spinner?>(R.id.npserviceOption)!!.setSelection(
                                                0
                                            )
                                            (findViewById<LinearLayout?>(R.id.llbank))!!.visibility =
                                                View.GONE
                                            findViewById<NPCustomEditText?>(R.id.npet_uid)!!.requestFocus()
                                            this@NPAeps.temp = true
                                        }

                                    }
                                    .setNegativeButtonClick {

                                    }
                                    .show()

                            } else if (jsonObject.has("Error")) {
                                // A null-valued Success falls through to here, and the Error text
                                // is shown only when it is not null itself.
                                if (jsonObject.getString("Error") != "null") {
                                    AwesomeInfoDialog(this@NPAeps)
                                        .setTitle(NPResponseString.getNpappname())
                                        .setMessage(jsonObject.getString("Error"))
                                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                        .setDialogIconAndColor(
                                            R.drawable.ic_dialog_error,
                                            R.color.white
                                        )
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {

                                        }
                                        .show()

                                }

                            }
                            // This runs as soon as the dialogs above are shown, without waiting
                            // for a button, so the next transaction always needs a new capture.
                            NPCURDCI = ""
                            NPAGTRDCI = ""
                            (findViewById<TextView?>(R.id.buttoncustcap))!!.background =
                                ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                                )



                        } else if (jsonObject.has("Error")) {
                            // An Error-only reply clears the capture before the error dialog
                            // appears, so a retry needs a new capture.
                            NPCURDCI = ""
                            NPAGTRDCI = ""
                            findViewById<TextView?>(R.id.buttoncustcap)!!.background =
                                ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                                )

                            if (jsonObject.getString("Error") != "null") {
                                AwesomeInfoDialog(this@NPAeps)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(jsonObject.getString("Error"))
                                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {

                                    }
                                    .show()

                            }

                        } else {
                            // Handles a JSON object with neither key.
                            NPCURDCI = ""
                            NPAGTRDCI = ""
                            findViewById<TextView?>(R.id.buttoncustcap)!!.background =
                                ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                                )
                            // Strips every brace and shows the rest. For example,
                            // {"Msg":"Pending"} is shown as "Msg":"Pending".
                            val result = sRresponse.replace("{", "").replace("}", "")
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(NPResponseString.getNpappname())
                                .setMessage(result)
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick {

                                }
                                .show()
                        }
                    } else {
                        // A non-JSON body is shown unchanged in an info dialog, after the capture
                        // data is cleared.
                        closeProgressDialog()
                        NPCURDCI = ""
                        NPAGTRDCI = ""
                        findViewById<TextView?>(R.id.buttoncustcap)!!.background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        AwesomeInfoDialog(this@NPAeps)
                            .setTitle(NPResponseString.getNpappname())
                            .setMessage(sRresponse)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {

                            }
                            .show()
                    }
                }

                // On a network failure the dialog is closed and errorDetail is shown after the
                // "Anerror" prefix. The captured data is kept, so the user can confirm again
                // without recapturing.
                override fun onError(error: ANError) {
                    closeProgressDialog()
                    this@NPAeps.toastValidationMessagenew(
                        this@NPAeps,
                        "Anerror" + error.errorDetail,
                        R.drawable.nperror
                    )
                }
            })

    }


    /**
     * Posts to the same endpoint as aepstrnrequest. On a Success reply with a TrnID, the Yes
     * button rebuilds the transaction JSON with an empty TXID and sends it through aepstrnrequest,
     * so that second reply is handled there.
     */
    private fun aepstrnauthrequest(method: String, pera: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.payments-gateway.example/NPWAPIWH/AEPS1Service.ashx?$method")
            .setPriority(Priority.MEDIUM).addBodyParameter("CData", pera)
            .setContentType("application/text").build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // The same reply shapes as in aepstrnrequest: a Success object, an Error
                    // object, another JSON object, or plain text.
                    if (sRresponse.startsWith("{")) {
                        closeProgressDialog()
                        val jsonObject = JSONObject(sRresponse)
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getString("Success") != "null") {
                                AwesomeInfoDialog(this@NPAeps)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(jsonObject.getString("Success"))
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
                                        if (jsonObject.has("TrnID")) {
                                            val jsonRequestDataObj = JSONObject()
                                            try {
                                                jsonRequestDataObj.put(
                                                    "SSNID",
                                                    NPResponseString.getNpsesionkey()
                                                )
                                                jsonRequestDataObj.put(
                                                    "ASKEY",
                                                    NPResponseString.getNpacceskey()
                                                )
                                                // Same key set as the Confirm request, built from
                                                // the form values as they are when Yes is pressed.
                                                jsonRequestDataObj.put("Method", methodtype)
                                                jsonRequestDataObj.put(
                                                    "UID",
                                                    findViewById<NPCustomEditText>(R.id.npet_uid).text
                                                )
                                                jsonRequestDataObj.put(
                                                    "CNO",
                                                    findViewById<NPCustomEditText>(R.id.npet_mobile).text
                                                )
                                                jsonRequestDataObj.put("BIN", BankId)
                                                jsonRequestDataObj.put("BNM", bankname)
                                                jsonRequestDataObj.put("AMT", amnt)
                                                jsonRequestDataObj.put("TMD", "31")
                                                jsonRequestDataObj.put(
                                                    "LAT",
                                                    NPResponseString.getNplatitude()
                                                )
                                                jsonRequestDataObj.put(
                                                    "LNG",
                                                    NPResponseString.getNplongitue()
                                                )
                                                jsonRequestDataObj.put(
                                                    "KYCTYP",
                                                    kycTypeId[spNPKYCType!!.selectedItemPosition]
                                                )
                                                jsonRequestDataObj.put(
                                                    "RDCI",
                                                    this@NPAeps.NPCURDCI.trim()
                                                )
                                                // TXID is the only key that the Confirm request does
                                                // not include.
                                                jsonRequestDataObj.put("TXID", "")
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                            val data = jsonRequestDataObj.toString()
                                            val encodeData = this@NPAeps.encodeBase64(data)
                                            val serviceName = "&Method=$methodtype"
                                            // Sending through aepstrnrequest means the receipt
                                            // offer, mini statement printing and form resets apply
                                            // to this second reply.
                                            this@NPAeps.aepstrnrequest(serviceName, encodeData)
                                        }
                                    }
                                    .setNegativeButtonClick {

                                    }
                                    .show()

                            } else if (jsonObject.has("Error")) {
                                if (jsonObject.getString("Error") != "null") {
                                    AwesomeInfoDialog(this@NPAeps)
                                        .setTitle(NPResponseString.getNpappname())
                                        .setMessage(jsonObject.getString("Error"))
                                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                        .setDialogIconAndColor(
                                            R.drawable.ic_dialog_error,
                                            R.color.white
                                        )
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {

                                        }
                                        .show()

                                }

                            }

                        } else if (jsonObject.has("Error")) {
                            // An Error reply clears the capture data before showing the error
                            // text.
                            NPCURDCI = ""
                            NPAGTRDCI = ""
                            (findViewById<TextView?>(R.id.buttoncustcap))!!.background =
                                ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                                )

                            if (jsonObject.getString("Error") != "null") {
                                AwesomeInfoDialog(this@NPAeps)
                                    .setTitle(NPResponseString.getNpappname())
                                    .setMessage(jsonObject.getString("Error"))
                                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {

                                    }
                                    .show()

                            }

                        } else {
                            NPCURDCI = ""
                            NPAGTRDCI = ""
                            findViewById<TextView?>(R.id.buttoncustcap)!!.background =
                                ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                                )
                            // Drops every brace and shows the rest of the body, as aepstrnrequest
                            // does.
                            val result = sRresponse.replace("{", "").replace("}", "")
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(NPResponseString.getNpappname())
                                .setMessage(result)
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick {

                                }
                                .show()
                        }
                    } else {
                        // A non-JSON body is shown unchanged. The captured data is kept on this
                        // path.
                        closeProgressDialog()
                        AwesomeInfoDialog(this@NPAeps)
                            .setTitle(NPResponseString.getNpappname())
                            .setMessage(sRresponse)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {

                            }
                            .show()
                    }
                }

                override fun onError(error: ANError) {
                    // A network failure shows the library's errorDetail in a toast after the
                    // progress dialog closes.
                    closeProgressDialog()
                    this@NPAeps.toastValidationMessagenew(
                        this@NPAeps,
                        "Anerror" + error.errorDetail,
                        R.drawable.nperror
                    )
                }
            })


    }


    /**
     * When NPResponseString reports the ATS status as on and a non-empty service type, the server
     * session is closed first, and logout runs from the callback. Otherwise the screen returns
     * straight to NPHomePage with a slide animation.
     */
    override fun onBackPressed() {
        if (NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            val requestdata = "<REQTYPE>NPWASC</REQTYPE>"
            val reqtype = "NPWA_SessionClose"
            val filename = "AppService.asmx"
            // Any JSON handed to the callback leads to logout. The reply content is not checked
            // here.
            CommonWebservice(
                requestdata,
                reqtype,
                filename,
                this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        this@NPAeps.logout()
                    }
                })
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            val onbackService = Intent(this, NPHomePage::class.java)
            startActivity(onbackService)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }
    }

    /**
     * Service type "6" just finishes this screen. Any other type opens NPHomePage with
     * getMastext() as "msg" and a "Sertype" extra that is empty when isBack is set. finish() runs
     * in both cases.
     */
    private fun logout() {
        if (NPResponseString.getNpServicetype() == "6") {
            finish()
        } else {
            val intent = Intent(this@NPAeps, NPHomePage::class.java)
            intent.putExtra("msg", this.getMastext())
            if (isBack) {
                // With isBack set, the stored service type is also cleared, so the home page gets
                // no service to reopen.
                NPResponseString.setNpServicetype("")
                intent.putExtra("Sertype", "")
            } else {
                intent.putExtra("Sertype", NPResponseString.getNpServicetype())
            }
            this.startActivity(intent)
        }
        finish()
    }


    /**
     * Applies the chosen transaction type. It sets methodtype, shows or hides the amount fields,
     * and clears any capture, so PID data captured for one type cannot be sent with another.
     */
    private fun onRadioButtonClicked(position: Int) {

        // Cash withdrawal shows the amount field and the quick-amount rows and sets methodtype to
        // "2".
        if (position == this.cashwithdrawpos) {
            findViewById<TextView?>(R.id.txnaction)!!.text = "Cash Withdraw"
            etamt.visibility = View.VISIBLE
            findViewById<TableRow?>(R.id.trbankdetails)!!.visibility = View.VISIBLE
            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.visibility = View.VISIBLE
            methodtype = "2"
            // The capture is cleared and the button background restored, so the user must capture
            // again after switching type.
            NPCURDCI = ""
            NPAGTRDCI = ""
            (findViewById<TextView?>(R.id.buttoncustcap))!!.background = ContextCompat.getDrawable(
                this,
                R.drawable.np_edittext_background
            )

            findViewById<LinearLayout?>(R.id.lltvamtref1)!!.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.lltvamtref2)!!.visibility = View.VISIBLE
            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.requestFocus()
        } else if (position == balanceinqpos) {
            findViewById<TextView?>(R.id.txnaction)!!.text = "Balance Enquiry"
            etamt.visibility = View.GONE
            findViewById<TableRow?>(R.id.trbankdetails)!!.visibility = View.VISIBLE
            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.visibility = View.VISIBLE
            methodtype = "3"
            findViewById<LinearLayout?>(R.id.lltvamtref1)!!.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.lltvamtref2)!!.visibility = View.GONE
            NPCURDCI = ""
            NPAGTRDCI = ""
            (findViewById<TextView?>(R.id.buttoncustcap))!!.background = ContextCompat.getDrawable(
                this,
                R.drawable.np_edittext_background
            )
            etamt.setText("")
            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.requestFocus()
        } else if (position == Ministatementpos) {
            findViewById<TextView?>(R.id.txnaction)!!.text = "Mini Statement"
            etamt.visibility = View.GONE
            findViewById<TableRow?>(R.id.trbankdetails)!!.visibility = View.VISIBLE
            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.visibility = View.VISIBLE
            methodtype = "4"
            NPCURDCI = ""
            NPAGTRDCI = ""
            (findViewById<TextView?>(R.id.buttoncustcap))!!.background = ContextCompat.getDrawable(
                this,
                R.drawable.np_edittext_background
            )

            findViewById<LinearLayout?>(R.id.lltvamtref1)!!.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.lltvamtref2)!!.visibility = View.GONE
            etamt.setText("")
            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.requestFocus()
        } else if (position == 0) {
            methodtype = "2"
            etamt.setText("")
            findViewById<Spinner?>(R.id.sp_trntype)!!.setSelection(0)
            findViewById<Button?>(R.id.npaepsaddmoney_btn)!!.visibility = View.VISIBLE
            findViewById<Button?>(R.id.buttonConfirm)!!.visibility = View.GONE
            findViewById<NPCustomEditText?>(R.id.npet_uid)!!.setText("")
            findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.setText("")
            findViewById<AutoCompleteTextView?>(R.id.bankList)!!.setText("")
            bankname = ""
            BankId = 0
            amnt = 0
            NPCURDCI = ""
            NPAGTRDCI = ""
            (findViewById<TextView?>(R.id.buttoncustcap))!!.background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<NPCustomEditText?>(R.id.npet_mobile)!!.setText("")
            findViewById<Spinner?>(R.id.npserviceOption)!!.setSelection(0)
            (findViewById<LinearLayout?>(R.id.llbank))!!.visibility = View.GONE
            findViewById<NPCustomEditText?>(R.id.npet_uid)!!.requestFocus()
            temp = true
        }

    }


    /**
     * Sends successful results to the handler for their request code. A non-OK result shows a
     * toast for that code. An OK result without data is ignored.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK)
            when (requestCode) {
                this.NPRD_CUSERVICE_CAPTURE -> {
                    if (data != null) {
                        this.onRDServiceCUCaptureResponse(data)
                    }
                }
                this.NPRD_CUSERVICE_INFO -> {
                    if (data != null) {
                        // A successful fingerprint INFO reply leads to the CAPTURE step. The
                        // capture code passed here decides whether the customer or the agent
                        // handler receives the final PID data.
                        this.onRDServiceInfoResponse(data, this.NPRD_CUSERVICE_CAPTURE)
                    }
                }
                this.NPRD_AGTSERVICE_CAPTURE -> {
                    if (data != null) {
                        this.onRDServiceAGTCaptureResponse(data)
                    }
                }
                this.NPRD_AGTSERVICE_INFO -> {
                    if (data != null) {
                        this.onRDServiceInfoResponse(data, this.NPRD_AGTSERVICE_CAPTURE)
                    }
                }
                CAPTURE_REQ_CODE -> {
                    if (data != null) {
                        this.onRDServiceFaceCaptureResponse(data)
                    }
                }

            }
        else if (requestCode == this.NPRD_CUSERVICE_CAPTURE) {
            toastValidationMessagenew(
                this,
                "Fingerprint capture failed! , please try again",
                R.drawable.nperror
            )
        } else if (requestCode == this.NPRD_CUSERVICE_INFO) {
            toastValidationMessagenew(
                this,
                "Service Discovery Failed! , please try again",
                R.drawable.nperror
            )
        } else if (requestCode == this.NPRD_AGTSERVICE_CAPTURE) {
            toastValidationMessagenew(
                this,
                "Fingerprint capture failed! , please try again",
                R.drawable.nperror
            )
        } else if (requestCode == this.NPRD_AGTSERVICE_INFO) {
            toastValidationMessagenew(
                this,
                "Service Discovery Failed! , please try again",
                R.drawable.nperror
            )
        } else if (requestCode == CAPTURE_REQ_CODE) {
            toastValidationMessagenew(
                this,
                "Face capture failed! , please try again",
                R.drawable.nperror
            )
        } else {
            toastValidationMessagenew(
                this,
                "Something went wrong! , please try again",
                R.drawable.nperror
            )
        }
    }

    /**
     * Reads the face app's "response" XML, checks its error code with XmlUtils.getErrorDetails,
     * and keeps the data in NPCURDCI only when the code is "0". Any other outcome leaves NPCURDCI
     * empty, which blocks Confirm.
     */
    private fun onRDServiceFaceCaptureResponse(data: Intent) {
        val finalPIDData: String
        val extras = data.extras
        if (extras != null) {
            NPCURDCI = ""
            // A missing extra comes back as the "" default, which the empty check below catches.
            finalPIDData = extras.getString("response", "")
            NPCURDCI = finalPIDData
            if (NPCURDCI.isEmpty()) {
                toastValidationMessagenew(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
                return
            }

            // The error check reads the raw XML, so HTML escaping happens only after this
            // succeeds. A null result means the XML could not be parsed.
            val errorTyperesult = XmlUtils.getErrorDetails(NPCURDCI)
            if (errorTyperesult != null) {
                val errCode: String? = errorTyperesult.first
                val errInfo: String? = errorTyperesult.second
                if ("0" == errCode) {
                    // The escaped form is stored, and the Confirm handler sends it as RDCI.
                    NPCURDCI = TextUtils.htmlEncode(NPCURDCI)
                    (findViewById<TextView?>(R.id.buttoncustcap))!!.background = ContextCompat.getDrawable(this, R.drawable.np_edittext_greenbackground)
                    toastValidationMessagenew(
                        this,
                        "Customer Face Data Access Successfully.",
                        R.drawable.npsuccess
                    )

                } else {
                    NPCURDCI = ""
                    toastValidationMessagenew(this, errInfo.toString(), R.drawable.nperror)
                }
            } else {
                NPCURDCI = ""
                toastValidationMessagenew(
                    this,
                    "Failed to parse XML Data",
                    R.drawable.nperror
                )
            }
        }
    }


    /**
     * Stores the fingerprint PID_DATA for the customer, HTML-escaped, and turns the capture button
     * green. An empty or missing extra leaves NPCURDCI empty and shows an error toast.
     */
    private fun onRDServiceCUCaptureResponse(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            this.NPCURDCI = extras.getString("PID_DATA", "")
            if (NPCURDCI != "" && this.NPCURDCI.isNotEmpty()) {
                // TextUtils.htmlEncode escapes characters such as <, >, & and quotes, so for
                // example "<Resp" becomes "&lt;Resp".
                NPCURDCI = TextUtils.htmlEncode(NPCURDCI)
                (findViewById<TextView?>(R.id.buttoncustcap))!!.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.np_edittext_greenbackground
                    )
                toastValidationMessagenew(
                    this,
                    "Customer Finger Print Data Access Successfully.",
                    R.drawable.npsuccess
                )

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
     * Same steps as the customer handler, but the data goes into NPAGTRDCI and the capture button
     * keeps its current background.
     */
    private fun onRDServiceAGTCaptureResponse(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            this.NPAGTRDCI = extras.getString("PID_DATA", "")
            if (NPAGTRDCI != "" && this.NPAGTRDCI.isNotEmpty()) {
                NPAGTRDCI = TextUtils.htmlEncode(NPAGTRDCI)
                toastValidationMessagenew(
                    this,
                    "Customer Finger Print Data Access Successfully.",
                    R.drawable.npsuccess
                )
            } else
                toastValidationMessagenew(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
        }
    }


    /**
     * Handles the INFO reply. A device whose RD_SERVICE_INFO contains "NOTREADY" is refused.
     * Otherwise the CAPTURE intent is launched for the same package, with PidOptions whose
     * CustOpts carry data from DEVICE_INFO.
     */
    private fun onRDServiceInfoResponse(data: Intent, captureid: Int) {
        val bundles = data.extras
        if (bundles != null) {
            var custOpts = ""
            var message = ""
            val serviceInfo = bundles.getString("RD_SERVICE_INFO", "")
            if (serviceInfo != null) {
                // A status text containing "NOTREADY" stops here with the nprdservicestatus
                // message, and no capture is launched.
                if (serviceInfo.contains("NOTREADY")) {
                    toastValidationMessagenew(
                        this,
                        this.getString(R.string.nprdservicestatus),
                        R.drawable.nperror
                    )
                } else {
                    message = bundles.getString("RD_SERVICE_INFO", "")
                    if (message != null && message != "" && message.isNotEmpty()) {
                        try {
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.setPackage(this.NPRD_SERVICE_PACKAGE)
                            try {
                                custOpts = bundles.getString("DEVICE_INFO", "")
                                // Keep only the contents of the <additional_info> element
                                if (custOpts.contains("<additional_info>")) {
                                    // Skips the 17 characters of "<additional_info>". For example,
                                    // "<a><additional_info><Param x/></additional_info></a>"
                                    // becomes "<Param x/></additional_info></a>" here, and the
                                    // next step cuts it to "<Param x/>".
                                    custOpts =
                                        custOpts.substring(custOpts.indexOf("<additional_info>") + 17)
                                    try {
                                        // If the closing tag is missing, indexOf returns -1 and
                                        // substring throws. The exception is caught, and custOpts
                                        // keeps everything after the opening tag.
                                        custOpts = custOpts.substring(
                                            0,
                                            custOpts.indexOf("</additional_info>")
                                        )

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Whatever was pulled out of DEVICE_INFO goes inside CustOpts as it
                            // is. When the device info has no additional_info element, custOpts is
                            // still the whole DEVICE_INFO string.
                            intent.putExtra(
                                "PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" " +
                                        "fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" " +
                                        "format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" " +
                                        "wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + custOpts + "</CustOpts>" +
                                        "</PidOptions>"
                            )
                            // Launching with captureid sends the capture result to
                            // onRDServiceCUCaptureResponse or onRDServiceAGTCaptureResponse,
                            // depending on which INFO code started this step.
                            this.startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    "Select app for fingerprint capture"
                                ), captureid
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else
                        toastValidationMessagenew(
                            this,
                            this.getString(R.string.nprdservicestatusother),
                            R.drawable.nperror
                        )
                }
            }
        } else
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
    }

    /**
     * Wraps the server's HTML fragment in a full page with its own styles and loads it into a new
     * off-screen WebView. The print job starts once the page has finished loading.
     */
    private fun npdoWebViewPrin(sTable: String) {

        val myWebView = WebView(this)
        myWebView.webViewClient = object : WebViewClient() {
            // The print job is created only once loading ends, so the adapter prints the finished
            // page. The reference is then dropped.
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
            // Returning false lets the WebView load any navigated URL itself instead of handing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        val xsStartTag = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title></title><style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { " + "border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n" +
                " }\n" +
                "</style>" + "<script type=\"text/javascript\"></script>\n" +
                "</head>\n" + "<body onload=\"gotoHtml()\">\n"
        val xsEndTag = "</body>\n" + "</html>"
        val html = "$xsStartTag$sTable$xsEndTag"
        // Loaded from a string with no base URL, so the fragment is rendered exactly as the server
        // sent it.
        myWebView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)

        // Stored after loading starts and kept until onPageFinished clears it.
        mWebView = myWebView

    }

    /**
     * Sends the WebView's content to the system print service as a job named "Document" with
     * default print attributes.
     */
    private fun npcreateWebPrintJob(webView: WebView) {

        // PrintManager is requested only on KitKat and newer. On older systems nothing is printed.
        val printManager: PrintManager? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }

        val printAdapter: PrintDocumentAdapter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.createPrintDocumentAdapter("Document")
        } else {
            null
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Creates a new non-cancelable progress dialog each time and swaps in npprogress_dialog as its
     * content on a transparent window.
     */
    override fun showNPProgressDialog(c: Context) {
        try {
            NPpleaseWaitDialog = ProgressDialog(c)
            // show() runs before setContentView, so the dialog has built its own layout before
            // this content replaces it.
            NPpleaseWaitDialog.show()
            if (NPpleaseWaitDialog.window != null) {
                NPpleaseWaitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            NPpleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            // The user cannot dismiss the dialog, so the request callbacks must call
            // closeProgressDialog on every outcome.
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            this.toastValidationMessagenew(
                c,
                c.resources.getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }

    }

    /**
     * Dismisses the most recent dialog only if it is still showing, so calling it twice does no
     * harm.
     */
    override fun closeProgressDialog() {
        if (NPpleaseWaitDialog.isShowing) {
            NPpleaseWaitDialog.dismiss()
        }
    }

    /**
     * Encodes the UTF-8 bytes. Base64.DEFAULT inserts a line break after every 76 output
     * characters and at the end, so a 100-byte JSON gives 136 Base64 characters split over two
     * lines.
     */
    fun encodeBase64(encodeMe: String): String {
        val encodeData = encodeMe.toByteArray()
        return Base64.encodeToString(encodeData, Base64.DEFAULT)
    }

    /**
     * Asks AppService.asmx for the receipt data of transaction tid and passes the reply to
     * setreceiptresponse. For example, tid "123" sends
     * <REQTYPE>NPWAAEPSTRD</REQTYPE><TID>123</TID>.
     */
    private fun GetReceipt(tid: String) {
        var requestdata = "<REQTYPE>NPWAAEPSTRD</REQTYPE>"
        requestdata += "<TID>$tid</TID>"
        val reqtype = "NPWA_AEPSTrnRecData"
        val filename = "AppService.asmx"
        this.CommonWebservice(
            requestdata,
            reqtype,
            filename,
            this,
            object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    this@NPAeps.setreceiptresponse(jsonObject)
                }
            })
    }

    /**
     * When STCODE is 0 and STMSG is an object, it reads the receipt fields and prints them through
     * the thirteen-argument npdoWebViewPrin. Otherwise it shows STMSG as an error toast. A missing
     * key or bad number throws, which is caught and only logged, so nothing is printed.
     */
    private fun setreceiptresponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                if (jsonObject["STMSG"] is JSONObject) {
                    val receipt = jsonObject.getJSONObject("STMSG")
                    // Total is AMT plus CCF parsed as doubles. For example, "1000" and "10" give
                    // 1010.0, which is printed as "1010.0".
                    val total = receipt.getString("AMT").toDouble() + receipt.getString("CCF").toDouble()
                    val msgname = receipt.getString("FRNM").trim()
                    // Joins the two ids with a bar. For example, TRNID "T1" and ARNO "A9" give "T1
                    // | A9".
                    val trid = receipt.getString("TRNID").trim() + " | " + receipt.getString("ARNO")
                        .trim()
                    val trnType = receipt.getString("TRNTYP").trim()
                    val date = receipt.getString("TRNDATE").trim()
                    val bknm = receipt.getString("BKNM").trim()
                    val mobilno = receipt.getString("CMOBNO").trim()
                    val aadharno = receipt.getString("UIDVID").trim()
                    val rrn = receipt.getString("BRNO").trim()
                    val status = receipt.getString("STATUS").trim()
                    val amt = receipt.getString("AMT").trim()
                    val ccfee = receipt.getString("CCF").trim()
                    val totamt = total.toString()
                    val abl = receipt.getString("ABL").trim()
                    this.npdoWebViewPrin(
                        msgname,
                        trid,
                        trnType,
                        date,
                        bknm,
                        mobilno,
                        aadharno,
                        rrn,
                        status,
                        amt,
                        ccfee,
                        totamt,
                        abl
                    )
                } else {
                    // STCODE is 0 but STMSG is plain text, so it is shown as the reason no receipt
                    // can be printed.
                    this.toastValidationMessagenew(
                        this,
                        jsonObject.getString("STMSG"),
                        R.drawable.nperror
                    )
                }
            } else {
                this.toastValidationMessagenew(
                    this,
                    jsonObject.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a fixed receipt table with the logo from the app's assets, places each argument in
     * its row as given, and prints the page once it finishes loading, the same way as the
     * single-argument overload.
     */
    private fun npdoWebViewPrin(
        member: String,
        trid: String,
        trntype: String,
        date: String,
        bknm: String,
        custno: String,
        aadharno: String,
        rrn: String,
        status: String,
        amt: String,
        ccfee: String,
        totalamt: String,
        abl: String
    ) {


        val myWebView = WebView(this)
        myWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        // Page header and styles for the receipt. Unlike the mini statement page, it has no onload
        // script.
        val xsStartTag = "" +
                "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title>AEPS</title><style type=\"text/css\">body {" +
                "font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {" +
                "border-bottom: 1px solid black;border-collapse: collapse;}\u200B.newStyle1 {" +
                "font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {" +
                "border-collapse: collapse;}</style></head><body >"

        val xsEndTag = "</body></html>"
        // Rows appear in this order: member, transaction id, type, date, bank, customer number,
        // UID, bank reference, available balance, status, amount, fee and total. The values are
        // inserted into the HTML without escaping.
        val html =
            xsStartTag +
                    "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr>" +
                    "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                    "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" +
                    member +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" +
                    trid +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" +
                    trntype +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" +
                    date +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" +
                    bknm +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" +
                    custno +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" +
                    aadharno +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                    rrn +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                    abl +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" +
                    status +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" +
                    amt +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" +
                    ccfee +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" +
                    totalamt +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr>" +
                    "<tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table>" +
                    xsEndTag
        myWebView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)

        mWebView = myWebView

    }

    /**
     * Shows the given consent text in a title-less dialog with the NPDialogAnimation style. The
     * dialog has no buttons of its own, and the check box state is not changed here.
     */
    private fun npaepsaconsent_dialog(sagentcon: String) {
        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_aeconstdialog)
        dialog.findViewById<TextView>(R.id.txt_edtagentconst).text = sagentcon
        dialog.show()
    }


}
