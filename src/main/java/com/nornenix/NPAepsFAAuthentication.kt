/*
 * Collects a customer biometric from an external RD service app and posts it, wrapped in JSON and
 * Base64, to a web handler. The customer number, mobile number and Method come from the launching
 * intent. Confirm takes one of two paths, picked by the KYC spinner. On the fingerprint path, an
 * INFO request leads to onRDServiceInfoResponse, which builds PID options and starts a CAPTURE
 * request that returns to onRDServiceCaptureResponse. On the face path, a face CAPTURE request
 * carries createPidOptionForAuth options and returns to onRDServiceFaceCaptureResponse. Both
 * handlers keep the captured XML in NPFARDCI and, on dialog confirmation, call aepstrnrequest,
 * which reads Method to decide whether to re-send with Method "11" or navigate on.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.util.Pair

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

import kotlin.text.Charsets

import org.json.JSONObject

class NPAepsFAAuthentication : MainActivity() {
    /**
     * Request code for face capture; onActivityResult tells results apart only by request code, so
     * it has to differ from the two fingerprint codes below.
     */
    var CAPTURE_REQ_CODE = 100
    /**
     * Assigned only inside showNPProgressDialog; closeProgressDialog reads it, so it must run
     * after a show, since reading an unassigned lateinit throws.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    private val NPRD_SERVICE_CAPTURE = 7000
    private val NPRD_SERVICE_INFO = 7006
    /**
     * Package of the chosen fingerprint app, set when the service spinner moves to a position
     * above 0, and used to target both the INFO and the CAPTURE intents.
     */
    var NPRD_SERVICE_PACKAGE: String = ""
    /**
     * Captured PID XML; html-encoded before it is sent as RDCI, and sent again unchanged in the
     * follow-up Method "11" request.
     */
    var NPFARDCI: String = ""
    var CustomerAANO: String = ""
    var CustomerMob: String = ""

    /**
     * Comes from the "Method" extra and goes into both the JSON payload and the query string;
     * aepstrnrequest changes it to "11" after a successful non-"11" call.
     */
    var Method: String = ""
    var spNPServiceOption: Spinner? = null
    lateinit var spNPKYCType: Spinner
    /**
     * Service display names in the same order as the package array; position 0 is treated as
     * "nothing chosen" by both the listener and the Confirm check.
     */
    var statusOption: ArrayList<String> = arrayListOf()
    var temp = true
    /**
     * Parallel to the KYC type option array; the spinner position indexes it to give the KYCTYP
     * value.
     */
    var kycTypeId: ArrayList<String> = arrayListOf()

    /**
     * Binds the views, loads the intent extras, fills both spinners from resource arrays and wires
     * the listeners; no capture starts until Confirm is pressed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsfaauthentication)
        // Color.parseColor throws IllegalArgumentException when the stored color text is not in a
        // format it accepts.
        val colorDrawable = ColorDrawable(Color.parseColor(NPResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val aaharNo: TextView = findViewById(R.id.npet_uid)
        val mobNo: TextView = findViewById(R.id.npet_mobile)
        val confirmButton = findViewById<Button>(R.id.buttonConfirm)
        spNPServiceOption = findViewById<Spinner>(R.id.npserviceOption)
        spNPKYCType = findViewById<Spinner>(R.id.sp_np_kyc_type)
        val intent = intent
        // The extras are read once here; the two fields are then only displayed and sent, never
        // edited on this screen.
        CustomerAANO = intent.getStringExtra("AANO").toString()
        CustomerMob = intent.getStringExtra("Mob").toString()
        Method = intent.getStringExtra("Method").toString()
        // Methods "10" and "11" only add an info toast on entry; any other value is still carried
        // into requests unchanged.
        if (Method == "10") {
            toastValidationMessagenew(
                this, "Agent 2FA Registration is pending", R.drawable.ic_dialog_info
            )
        }
        if (Method == "11") {
            toastValidationMessagenew(
                this, "Agent 2FA Authentication is pending", R.drawable.ic_dialog_info
            )
        }
        spNPKYCType.visibility = View.VISIBLE
        aaharNo.text = CustomerAANO
        mobNo.text = CustomerMob
        // Maps each service name to its package by index, so the package array must be at least as
        // long as the service array; with duplicate names, the later package wins.
        val detailService = HashMap<String, String>()
        var services: Array<String> = resources.getStringArray(R.array.NPRDserviceType)
        val packages = resources.getStringArray(R.array.NPRDservicePackage)
        val kycTypes = resources.getStringArray(R.array.npkyctypeoption)
        val kycTypeList: ArrayList<String> = ArrayList(listOf(*kycTypes))
        val kycTypeIds = resources.getStringArray(R.array.npkyctypeid)
        kycTypeId = ArrayList(listOf(*kycTypeIds))
        statusOption = ArrayList(listOf(*services))
        for (i in services.indices) {
            detailService[services[i]] = packages[i]
        }
        spNPServiceOption!!.adapter = NPSpinnerAdapter(
            this, R.layout.np_listview_raw, R.id.desc, statusOption
        )
        for (i in packages.indices) {
            if (getSharedPreferences(
                    this.getString(R.string.np_selectedservies), Context.MODE_PRIVATE
                ).equals(packages[i].toString())
            ) {
                spNPServiceOption!!.setSelection(i)
            }
        }
        spNPKYCType.adapter = NPSpinnerAdapter(
            this, R.layout.np_listview_raw, R.id.desc, kycTypeList
        )
        // Position 0 of the KYC spinner is the fingerprint path, so only then is the device
        // spinner shown; any other position hides it for the face path.
        spNPKYCType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    spNPServiceOption!!.visibility = View.VISIBLE
                } else {
                    spNPServiceOption!!.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Position 0 is skipped, so picking the placeholder keeps the previously chosen package in
        // NPRD_SERVICE_PACKAGE.
        spNPServiceOption!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long
            ) {
                if (position > 0) {
                    val serviceName = spNPServiceOption!!.selectedItem.toString()
                    // The name comes from the same array the map was built from, so the lookup
                    // finds a value for every real position.
                    NPRD_SERVICE_PACKAGE = detailService[serviceName]!!
                    // getPreferences uses a file private to this activity, written asynchronously
                    // by apply().
                    val editor: SharedPreferences.Editor? =
                        getPreferences(Context.MODE_PRIVATE)?.edit()
                    editor?.putString(
                        getString(R.string.np_selectedservies), NPRD_SERVICE_PACKAGE
                    )
                    editor?.apply()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }
        }
        // Checks run in order: customer number, then mobile, then the device choice on the
        // fingerprint path; the first failure shows a toast and stops the click.
        confirmButton.setOnClickListener {
            if (CustomerAANO.isEmpty()) {
                toastValidationMessagenew(
                    this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            }

            // The mobile number must be exactly 10 characters; for example, "98765" fails here and
            // the click returns.
            if (CustomerMob.isEmpty() || CustomerMob.length != 10) {
                toastValidationMessagenew(
                    this, resources.getString(R.string.plsentermobileno), R.drawable.nperror
                )
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                return@setOnClickListener
            } else try {
                // The fingerprint path first asks the RD app for service and device info; the real
                // capture is only started from onRDServiceInfoResponse.
                if (spNPKYCType.selectedItemPosition == 0) {
                    if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                        toastValidationMessagenew(
                            this, "Please Select Device Type", R.drawable.nperror
                        )
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                        return@setOnClickListener
                    }
                    // setPackage limits the chooser to the selected app; the result comes back
                    // under NPRD_SERVICE_INFO.
                    val theIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    theIntent.setPackage(NPRD_SERVICE_PACKAGE)
                    startActivityForResult(
                        Intent.createChooser(
                            theIntent, "Select app for fingerprint capture"
                        ), NPRD_SERVICE_INFO
                    )

                } else {
                    // The face path skips the info step and sends its PID options in the "request"
                    // extra; the result returns under CAPTURE_REQ_CODE.
                    val pidOptionsFace: String
                    val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    intent.setPackage("in.gov.uidai.facerd")
                    pidOptionsFace = createPidOptionForAuth(getRandomNumber(), "P")
                    intent.putExtra("request", pidOptionsFace)
                    startActivityForResult(
                        Intent.createChooser(
                            intent, "Select app for fingerprint capture"
                        ), CAPTURE_REQ_CODE
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the Base64 digest of a fixed string; the checked NoSuchAlgorithmException is
     * rethrown unchecked, so callers need no throws clause.
     */
    fun getWADH(): String {
        try {
            return getWADHValue("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw java.lang.RuntimeException(e)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun getWADHValue(plainWADH: String): String {
        // getInstance throws NoSuchAlgorithmException when no provider knows the name given.
        val md = MessageDigest.getInstance("SHA256")
        // Kotlin's toByteArray encodes in UTF-8 by default.
        val digest = md.digest(plainWADH.toByteArray())
        // NO_WRAP keeps the result on a single line with no trailing newline.
        return android.util.Base64.encodeToString(
            digest, android.util.Base64.NO_WRAP
        )
    }

    /**
     * Computes a fresh WADH on each call and passes it with purpose "auth" to createPidOptions.
     */
    fun createPidOptionForAuth(txnId: String, buildType: String): String {
        return createPidOptions(txnId, "auth", getWADH(), buildType)
    }

    /**
     * Builds the face-capture PidOptions XML with env "P", fType "2", pidVer "2.0", and CustOpts
     * params named txnId, purpose and language.
     */
    private fun createPidOptions(
        txnId: String, purpose: String, wadh: String, buildType: String
    ): String {
        return "<PidOptions ver=\"1.0\" env=\"P\">" + "<Opts fCount=\"\" fType=\"2\" iCount=\"\" " + "iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" />" + "<CustOpts>" + "<Param name=\"txnId\" value=\"" + "76435891" + "\"/>" + "<Param name=\"purpose\" value=\"" + "auth" + "\"/>" + "<Param name=\"language\" value=\"" + "en" + "\"/>" + "</CustOpts>" + "</PidOptions>"
    }

    /**
     * nextInt(90000000) yields 0 to 89999999, and adding 10000000 gives 10000000 to 99999999, so
     * the text is always 8 digits; for example, 0 becomes "10000000". A new generator is seeded
     * from nanoTime on each call.
     */
    fun getRandomNumber(): String {
        return (Random(System.nanoTime()).nextInt(
            100000000 - 10000000
        ) + 10000000).toString()
    }

    /**
     * Replaces the default back handling, since super is not called. With ATS status on and a
     * non-empty service type, it closes the session remotely and leaves through logout; in every
     * other case it opens the home page and finishes.
     */
    override fun onBackPressed() {
        if (NPResponseString.getnpATSStatus()){
            if(NPResponseString.getNpServicetype() != ""){
                Log.e("TAG", "onBackPressed: Service Call", )
                CommonWebservice("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose",
                    "AppService.asmx", this@NPAepsFAAuthentication, object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            logout()
                        }

                    })
            }
            else{
                Log.e("TAG", "onBackPressed: Service Failed", )
                startActivity(Intent(this@NPAepsFAAuthentication,NPHomePage::class.java))
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
                finish()
            }
        }
        else{
            Log.e("TAG", "onBackPressed: Service Failed", )
            startActivity(Intent(this@NPAepsFAAuthentication,NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }
    }
    /**
     * Service type "6" just finishes. Otherwise the caller receives RESULT_OK with the message
     * text and the service type as extras.
     */
    private fun logout() {
        if (NPResponseString.getNpServicetype() == "6") {
            finish()
        } else {
            val intentbal = Intent()
            intentbal.putExtra("msg", getMastext())
            intentbal.putExtra("Sertype", NPResponseString.getNpServicetype())
            setResult(RESULT_OK, intentbal)
            finish()
        }
    }
    /**
     * Sends each successful result to its handler by request code; an OK result with null data, or
     * with an unknown code, is dropped. Any other result code shows a toast matching the request.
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
            if (requestCode == NPRD_SERVICE_CAPTURE) {
                toastValidationMessagenew(
                    this, "Fingerprint capture failed! , please try again", R.drawable.nperror
                )
            } else if (requestCode == NPRD_SERVICE_INFO) {
                toastValidationMessagenew(
                    this, "Service Discovery Failed! , please try again", R.drawable.nperror
                )
            } else if (requestCode == CAPTURE_REQ_CODE) {
                toastValidationMessagenew(
                    this, "Face capture failed! , please try again", R.drawable.nperror
                )
            } else {
                toastValidationMessagenew(
                    this, "Something went wrong! , please try again", R.drawable.nperror
                )
            }
        }
    }

    /**
     * Reads the face RD reply from the "response" extra and checks its error code with
     * XmlUtils.getErrorDetails. Only code "0" leads to the confirm dialog; a non-zero code or a
     * failed parse clears NPFARDCI.
     */
    private fun onRDServiceFaceCaptureResponse(data: Intent) {
        var msg = ""
        val b: Bundle? = data.extras
        b?.let {
            NPFARDCI = ""
            NPFARDCI = b.getString("response", "")
            if (NPFARDCI.isEmpty()) {
                toastValidationMessagenew(
                    this, "Empty data capture , please try again", R.drawable.nperror
                )
                // Leaves only the let block, which is also the end of the method.
                return@let
            }

            val responseDetailsPair: Pair<String, String>? =
                XmlUtils.getErrorDetails(NPFARDCI)
            if (responseDetailsPair != null) {
                val errorCode = responseDetailsPair.first
                val errorMessage = responseDetailsPair.second
                // Error code "0" means success; any other code shows the returned message.
                if ("0" != errorCode) {
                    NPFARDCI = ""
                    toastValidationMessagenew(
                        this, errorMessage, R.drawable.nperror
                    )
                } else {
                    try {
                        msg = "Please Confirm Authentication \n" +
                                "                AadhaarNo : $CustomerAANO\n" +
                                "                MobileNo : $CustomerMob\n                 "
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        toastValidationMessagenew(
                            this, resources.getString(R.string.nperror_occured), R.drawable.nperror
                        )
                    }
                    // Escapes <, >, & and quotes, so "<Resp" is sent as "&lt;Resp".
                    NPFARDCI = TextUtils.htmlEncode(NPFARDCI)
                    AwesomeInfoDialog(this).setTitle(NPResponseString.getNpappname()).setMessage(msg)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white).setPositiveButtonClick {
                            // Built when OK is pressed, so KYCTYP follows the KYC spinner's
                            // position at that moment, not at capture time.
                            var jso = JSONObject()
                            try {
                                jso.put("SSNID", NPResponseString.getNpsesionkey())
                                jso.put("ASKEY", NPResponseString.getNpacceskey())
                                jso.put("Method", Method)
                                jso.put("UID", CustomerAANO)
                                jso.put("CNO", CustomerMob)
                                // BIN, BNM and AMT are always zero or empty in this flow, and TMD
                                // is always "31".
                                jso.put("BIN", 0)
                                jso.put("BNM", "")
                                jso.put("AMT", 0)
                                jso.put("TMD", "31")
                                jso.put("LAT", NPResponseString.getNplatitude())
                                jso.put("LNG", NPResponseString.getNplongitue())
                                jso.put("RDCI", NPFARDCI.trim())
                                jso.put("KYCTYP", kycTypeId[spNPKYCType.selectedItemPosition])
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            val noti = jso.toString()
                            // encodeBase64 uses DEFAULT flags, so the payload carries line breaks.
                            val encoded = encodeBase64(noti)
                            val pera = "&Method=$Method"
                            aepstrnrequest(pera, encoded!!)
                        }.show()
                }

            } else {
                NPFARDCI = ""
                toastValidationMessagenew(
                    this, "Failed to parse XML Data", R.drawable.nperror
                )
            }
        }
    }

    /**
     * Reads the fingerprint PID XML from the "PID_DATA" extra. Unlike the face path, no error code
     * is checked before the confirm dialog.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        var msg = ""
        val b = data.extras
        b?.let {
            NPFARDCI = b.getString("PID_DATA", "")
            // Only an empty string fails here, because getString falls back to "" when the key is
            // missing.
            if (NPFARDCI == "" || NPFARDCI.isEmpty()) {
                toastValidationMessagenew(
                    this, "Empty data capture , please try again", R.drawable.nperror
                )
                return@let
            }
            try {
                msg = "Please Confirm Authentication \n" +
                        "                AadhaarNo : $CustomerAANO\n" +
                        "                MobileNo : $CustomerMob\n                 "
            } catch (e: NullPointerException) {
                e.printStackTrace()
                toastValidationMessagenew(
                    this, resources.getString(R.string.nperror_occured), R.drawable.nperror
                )
            }
            // Escaped the same way as the face response before it goes into the payload.
            NPFARDCI = TextUtils.htmlEncode(NPFARDCI)
            AwesomeInfoDialog(this).setTitle(NPResponseString.getNpappname()).setMessage(msg)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white).setPositiveButtonClick {
                    // Same payload as the face path, with the same zero and empty fields and
                    // KYCTYP taken from the spinner when OK is pressed.
                    var jso = JSONObject()
                    try {
                        jso.put("SSNID", NPResponseString.getNpsesionkey())
                        jso.put("ASKEY", NPResponseString.getNpacceskey())
                        jso.put("Method", Method)
                        jso.put("UID", CustomerAANO)
                        jso.put("CNO", CustomerMob)
                        jso.put("BIN", 0)
                        jso.put("BNM", "")
                        jso.put("AMT", 0)
                        jso.put("TMD", "31")
                        jso.put("LAT", NPResponseString.getNplatitude())
                        jso.put("LNG", NPResponseString.getNplongitue())
                        jso.put("RDCI", NPFARDCI.trim())
                        jso.put("KYCTYP", kycTypeId[spNPKYCType.selectedItemPosition])

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    val noti = jso.toString()
                    val encoded = encodeBase64(noti)
                    val pera = "&Method=$Method"
                    aepstrnrequest(pera, encoded!!)
                }.show()
        }
    }

    /**
     * Shows a progress dialog, then POSTs the Base64 payload as the CData form field, with pera
     * appended to the query. Both callbacks close the dialog before showing a result.
     */
    private fun aepstrnrequest(pera: String, Cdata: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.service-host.example/NPWAPIWH/AEPS1Service.ashx?"+pera)
            .setPriority(Priority.MEDIUM).addBodyParameter("CData", Cdata)
            .setContentType("application/text").build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    response.let {
                        // Replies beginning with "{" are handled as JSON; anything else is shown
                        // as raw text.
                        if (it.startsWith("{")) {
                            closeProgressDialog()
                            val mainobj = JSONObject(response)
                            if (mainobj.has("Success")) {
                                // getString returns the text "null" for a JSON null, so a null
                                // Success counts as no success and the Error key is checked next.
                                if (mainobj.getString("Success") != "null") {
                                    AwesomeInfoDialog(this@NPAepsFAAuthentication).setTitle(
                                        NPResponseString.getNpappname()
                                    ).setMessage(mainobj.getString("Success")).setColoredCircle(
                                        R.color.dialogSuccessBackgroundColor
                                    ).setDialogIconAndColor(R.drawable.succes, R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {
                                            // After a "11" success, the "nextpagenm" extra picks
                                            // NPAeps or NPAdharpay; any other value just closes
                                            // the dialog.
                                            if (Method == "11") {
                                                if (intent.getStringExtra("nextpagenm")!! == resources.getString(
                                                        R.string.aeps
                                                    )
                                                ) {
                                                    val intent = Intent(
                                                        this@NPAepsFAAuthentication,
                                                        NPAeps::class.java
                                                    )
                                                    intent.putExtra("pagenm", "Home")
                                                    startActivity(intent)
                                                    overridePendingTransition(
                                                        R.anim.pull_in_right, R.anim.push_out_left
                                                    )
                                                    finish()
                                                    temp = true
                                                } else if (intent.getStringExtra("nextpagenm")!! == resources.getString(
                                                        R.string.aadharpay
                                                    )
                                                ) {
                                                    val intent = Intent(
                                                        this@NPAepsFAAuthentication,
                                                        NPAdharpay::class.java
                                                    )
                                                    intent.putExtra("pagenm", "Home")
                                                    startActivity(intent)
                                                    overridePendingTransition(
                                                        R.anim.pull_in_right, R.anim.push_out_left
                                                    )
                                                    finish()
                                                    temp = true
                                                }
                                            } else {
                                                // Otherwise the same capture is sent again with
                                                // Method "11". Changing the field means the next
                                                // Success reply takes the navigation branch above;
                                                // for example, "10" succeeds, "11" is sent, and the
                                                // following success navigates.
                                                Method = "11"
                                                var jso = JSONObject()
                                                try {
                                                    jso.put(
                                                        "SSNID", NPResponseString.getNpsesionkey()
                                                    )
                                                    jso.put("ASKEY", NPResponseString.getNpacceskey())
                                                    jso.put("Method", Method)
                                                    jso.put("UID", CustomerAANO)
                                                    jso.put("CNO", CustomerMob)
                                                    jso.put("BIN", 0)
                                                    jso.put("BNM", "")
                                                    jso.put("AMT", 0)
                                                    jso.put("TMD", "31")
                                                    jso.put("LAT", NPResponseString.getNplatitude())
                                                    jso.put("LNG", NPResponseString.getNplongitue())
                                                    // This follow-up payload has no KYCTYP key.
                                                    jso.put("RDCI", NPFARDCI.trim())
                                                } catch (e: java.lang.Exception) {
                                                    e.printStackTrace()
                                                }
                                                val noti = jso.toString()
                                                val encoded = encodeBase64(noti)
                                                val method = "&Method=$Method"
                                                aepstrnrequest(method, encoded!!)
                                            }
                                        }.show()
                                } else {
                                    // Success exists but is null, so an Error message is shown if
                                    // there is one; if not, nothing is shown.
                                    if (mainobj.has("Error")) {
                                        if (mainobj.getString("Error") != "null") {
                                            AwesomeInfoDialog(this@NPAepsFAAuthentication).setTitle(
                                                NPResponseString.getNpappname()
                                            ).setMessage(mainobj.getString("Error"))
                                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                                .setDialogIconAndColor(
                                                    R.drawable.ic_dialog_error, R.color.white
                                                ).setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick {
                                                    temp = true
                                                }.show()
                                        }
                                    }
                                }
                            } else {
                                // Without a Success key, the Error text is shown if present.
                                // Otherwise the reply minus its braces is shown as an info
                                // message.
                                if (mainobj.has("Error")) {
                                    if (mainobj.getString("Error") != "null") {
                                        AwesomeInfoDialog(this@NPAepsFAAuthentication).setTitle(
                                            NPResponseString.getNpappname()
                                        ).setMessage(mainobj.getString("Error"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(
                                                R.drawable.ic_dialog_error, R.color.white
                                            ).setCancelable(true)
                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                            .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {
                                                temp = true
                                            }.show()
                                    }
                                } else {
                                    // Only the braces are removed, so {"Msg":"Done"} is displayed
                                    // as "Msg":"Done".
                                    val text: String =
                                        it.replace("{", "").replace("}", "")
                                    AwesomeInfoDialog(this@NPAepsFAAuthentication).setTitle(
                                        NPResponseString.getNpappname()
                                    ).setMessage(text).setColoredCircle(
                                        R.color.dialogInfoBackgroundColor
                                    )
                                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white).setPositiveButtonClick {
                                            temp = true
                                        }.show()
                                }
                            }
                        } else {
                            // A non-JSON reply is shown exactly as received.
                            closeProgressDialog()
                            AwesomeInfoDialog(this@NPAepsFAAuthentication).setTitle(
                                NPResponseString.getNpappname()
                            ).setMessage(response).setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white).setPositiveButtonClick {
                                    temp = true
                                }.show()
                        }
                    }
                }

                // A network or HTTP failure closes the progress dialog and shows the error detail
                // as a toast.
                override fun onError(anError: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(
                        this@NPAepsFAAuthentication,
                        "Anerror" + anError.errorDetail,
                        R.drawable.nperror
                    )
                }
            })

    }

    /**
     * Handles the RD INFO result. A status containing "NOTREADY" stops with a toast. Otherwise a
     * fingerprint CAPTURE intent is started for the same package, with PID options that carry the
     * device's additional info.
     */
    private fun onRDServiceInfoResponse(data: Intent) {
        val b = data.extras
        b?.let {
            val rdServiceStatus = data.getStringExtra("RD_SERVICE_INFO")
            if (rdServiceStatus?.contains("NOTREADY") == true) {
                toastValidationMessagenew(
                    this, getString(R.string.nprdservicestatus), R.drawable.nperror
                )
            } else {
                val rdServiceInfo = data.getStringExtra("RD_SERVICE_INFO")
                if (rdServiceInfo != null && rdServiceInfo != "" && rdServiceInfo.isNotEmpty()) {
                    try {
                        val theIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                        theIntent.setPackage(NPRD_SERVICE_PACKAGE)
                        // Pass the device's <additional_info> content through as custom PID options
                        var additionalSetting: String
                        try {
                            additionalSetting = ""
                            val deviceInfo = data.getStringExtra("DEVICE_INFO")
                            if (deviceInfo?.contains("<additional_info>") == true) {
                                try {
                                    // Adding 17, the length of "<additional_info>", skips the
                                    // opening tag; "<additional_info><Param/></additional_info>"
                                    // therefore gives "<Param/>" after the second cut.
                                    additionalSetting = deviceInfo.substring(
                                        deviceInfo.indexOf("<additional_info>") + 17
                                    )
                                    try {
                                        // With no closing tag, indexOf returns -1 and substring
                                        // throws; the catch keeps everything after the opening
                                        // tag.
                                        additionalSetting = additionalSetting.substring(
                                            0, additionalSetting.indexOf("</additional_info>")
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } catch (e: Exception) {
                                    // If the first cut fails, the whole device info text is used
                                    // instead.
                                    additionalSetting = deviceInfo
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            additionalSetting = ""
                        }
                        // Asks for a single capture with fType 2, pidVer 2.0, a 50000 timeout and
                        // posh UNKNOWN, with the extracted text placed inside CustOpts.
                        theIntent.putExtra(
                            "PID_OPTIONS",
                            "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>$additionalSetting</CustOpts></PidOptions>"
                        )
                        // The result returns under NPRD_SERVICE_CAPTURE to
                        // onRDServiceCaptureResponse.
                        startActivityForResult(
                            Intent.createChooser(
                                theIntent, "Select app for fingerprint capture"
                            ), NPRD_SERVICE_CAPTURE
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    toastValidationMessagenew(
                        this, getString(R.string.nprdservicestatusother), R.drawable.nperror
                    )
                }
            }

            // The let block returns Unit, not null, so the fallback toast appears only when the
            // result has no extras.
            return@let
        } ?: Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
    }

    /**
     * Creates a new dialog on each call and replaces the stored reference. setContentView runs
     * after show(), once the dialog has built its default content, so the custom layout replaces
     * it.
     */
    override fun showNPProgressDialog(c: Context) {
        try {
            NPpleaseWaitDialog = ProgressDialog(c)
            NPpleaseWaitDialog.show()
            if (NPpleaseWaitDialog.window != null) {
                NPpleaseWaitDialog.window
                    ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            NPpleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            // The user cannot dismiss it; it goes away only through closeProgressDialog in the
            // network callbacks.
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            toastValidationMessagenew(
                c, c.resources.getString(R.string.nperror_occured), R.drawable.nperror
            )
        }
    }

    /**
     * Dismisses only the most recently created dialog, and only while it is showing.
     */
    override fun closeProgressDialog() {
        if (NPpleaseWaitDialog.isShowing) {
            NPpleaseWaitDialog.dismiss()
        }
    }
    /**
     * UTF-8 bytes in standard Base64 with DEFAULT flags, which wrap long output and add a trailing
     * newline; "{}" becomes "e30=\n".
     */
    fun encodeBase64(encodeMe: String): String? {
        val bytes: ByteArray = encodeMe.toByteArray(Charsets.UTF_8)
        val encodedString: String? = Base64.encodeToString(bytes, Base64.DEFAULT)
        return encodedString
    }
}
