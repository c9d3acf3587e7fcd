/*
 * Runs a cash-withdrawal, balance-inquiry and mini-statement screen for Aadhaar-based banking. The
 * user enters an Aadhaar number and a mobile number, then picks a fingerprint device app and an
 * action. The activity talks to the device app through RD service INFO and CAPTURE intents, then
 * posts the captured data to a SOAP web service. Control passes through onActivityResult twice:
 * the first INFO reply only opens the bank and amount section (temp is true), and the second goes
 * on to capture, a confirmation dialog and AepsCheckout, whose reply resets the form. The bank
 * list, onboarding and onboarding-status calls all build an MRREQ XML string and wrap it with
 * soapRequestdata; each reply is cut down to the JSON between its first and last brace and read
 * from MRRESP. Fields such as BankId, bankname, amnt, methodtype, PSRDCI and PSRD_SERVICE_PACKAGE
 * carry state between these callbacks, and ResponseString holds the location.
 */
package com.solrotec

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.provider.Settings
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback
import com.solrotec.Beans.AepsEKOBankGeSe
import com.solrotec.Beans.MINIStatemntGese
import com.solrotec.CrashingReport.ExceptionHandler
import com.solrotec.adapter.MinistatementAdapter
import com.solrotec.adapter.SelfBankAdapter
import com.paysprint.onboardinglib.activities.HostActivity
import com.somesh.permissionmadeeasy.enums.Permission
import com.somesh.permissionmadeeasy.helper.PermissionHelper
import com.somesh.permissionmadeeasy.intefaces.PermissionListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PSAeps_Activity : BaseActivity(), PermissionListener {

    /**
     * Package of the fingerprint device app chosen in psserviceOption. It starts empty and is
     * filled from detailservice only when an entry other than the first is selected. Both the INFO
     * and the CAPTURE intent are addressed to this package.
     */
    var PSRD_SERVICE_PACKAGE = ""
    /**
     * Request codes that onActivityResult uses to tell the device-info reply from the
     * fingerprint-capture reply. Onboarding uses the literal 999 and the settings screen uses 100.
     */
    private val PSRD_SERVICE_INFO = 7006
    private val PSRD_SERVICE_CAPTURE = 7000
    lateinit var mStringArray: Array<String>
    var adapter: SpinnerAdapter? =null
    var pset_uid: EditText? = null
    var pset_mobile: EditText? = null
    /**
     * Transaction code sent as MT in the checkout request. onRadioButtonClicked sets it to "9" for
     * withdrawal, "10" for balance inquiry and "11" for mini statement.
     */
    var methodtype: String = ""
    lateinit var etamt: EditText
    /**
     * Withdrawal amount read from etamt when confirm is pressed. It is sent as AMT and set back to
     * 0 after a successful checkout.
     */
    var amnt: Int = 0
    var buttonConfirm: Button? = null
    var mWebView: WebView? = null
    var txnaction: TextView? = null
    var psserviceOption: Spinner? = null
    /**
     * IIN of the chosen bank as a number. A value of 0 together with an empty bankname means no
     * bank is chosen, and buttonConfirm refuses that state; only a click on a bankList suggestion
     * sets both fields.
     */
    var BankId: Long = 0
    var bankname: String = ""

    private var Spinner_position: Int = 0
    var dadapter: SelfBankAdapter? = null
    var bankArray: ArrayList<AepsEKOBankGeSe>? = null

    private var criteria: Criteria? = null

    /**
     * PID data returned by the capture app. It is HTML-escaped before confirmation so it can sit
     * as text inside the RDCI element of the checkout XML.
     */
    var PSRDCI: String = ""
    /**
     * Positions of the three actions in the trimmed AepsOption list. onRadioButtonClicked and the
     * confirm checks compare sp_trntype.selectedItemPosition against these values.
     */
    var balanceinqpos = 1
    var Ministatementpos = 2
    var cashwithdrawpos = 0
    /**
     * Two-pass switch read by onRDServiceInfoResponse. True means the next good INFO reply only
     * opens the bank section; false means it goes on to fingerprint capture. It becomes false once
     * the section opens and goes back to true after a successful checkout.
     */
    var temp = true

    var sp_trntype: Spinner? = null

    var trbankdetails: TableRow? = null
    var provider: String? = null

    var txnbank: TextView? = null

    var tvmemberonboard: TextView? = null

    private var location: Location? = null

    var locationManager: LocationManager? = null

    var permissionHelper: PermissionHelper? = null
    var locationUtility: EasyLocationUtility? = null
    /**
     * Set in onCreate. getlocation replaces it with a fine-location-only array when no last known
     * fix exists. After that, onRequestPermissionsResult and onPermissionsGranted check against
     * the shorter array.
     */
    private lateinit var PERMISSIONS: Array<String>
    var statusOption = java.util.ArrayList<String>()

    var llbank: LinearLayout? = null
    /**
     * Onboarding values. Refno comes from the onboarding reply, and requestpera is the JSON of the
     * extras sent to HostActivity. UpdateMemberOnboard sends both back, and each stays "" if that
     * reply never arrived.
     */
    var requestpera: String? = ""
    var Refno: String? = ""

    var bankList: AutoCompleteTextView? = null
    var aepsaddmoney_btn: Button? = null

    /**
     * Wires the views and adapters, asks for permissions or reads the location, then starts the
     * bank list download. The two button listeners set up here drive the first and the second INFO
     * pass.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psaeps)
        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler. Re-creating the activity therefore does not swap in a new instance
        // each time.
        if (Thread.getDefaultUncaughtExceptionHandler() !is ExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(this@PSAeps_Activity))
        }

        Updatetollfrg(this.resources.getString(R.string.aeps))


        etamt = findViewById(R.id.pset_walletamount)

        sp_trntype = findViewById(R.id.sp_trntype)

        psserviceOption = findViewById(R.id.psserviceOption)

        pset_uid = findViewById(R.id.pset_uid)
        pset_mobile = findViewById(R.id.pset_mobile)
        llbank = findViewById(R.id.llbank)

        bankList = findViewById(R.id.bankList)

        trbankdetails = findViewById(R.id.trbankdetails)
        txnbank = findViewById(R.id.txnbank)

        buttonConfirm = findViewById(R.id.buttonConfirm)
        aepsaddmoney_btn = findViewById(R.id.aepsaddmoney_btn)

        txnaction = findViewById(R.id.txnaction)
        tvmemberonboard = findViewById(R.id.tvmemberonboard)


        // detailservice maps each device name shown in psserviceOption to its app package. The two
        // string arrays are paired by index, so they must have the same length and order; a
        // shorter package array makes the loop below throw, and a different order pairs the wrong
        // package.
        val detailservice = HashMap<String, String>()
        val serviceArray = resources.getStringArray(R.array.RDserviceType)
        val mdetailArray = resources.getStringArray(R.array.RDservicePackage)


        statusOption = ArrayList(serviceArray.toList())

        val aepsTrn = resources.getStringArray(R.array.AepsTrnOption).toList()
        val AepsOption = ArrayList<String>(aepsTrn.toMutableList())

        // "All Type" is removed so that the remaining positions are the ones cashwithdrawpos,
        // balanceinqpos and Ministatementpos refer to.
        AepsOption.remove("All Type")

        for (i in serviceArray.indices) {
            detailservice[serviceArray[i]] = mdetailArray[i]
        }

        val adapter = com.solrotec.adapter.SpinnerAdapter(this@PSAeps_Activity, R.layout.listview_raw, R.id.desc, statusOption)
        psserviceOption!!.setAdapter(adapter)

        this.adapter = com.solrotec.adapter.SpinnerAdapter(this@PSAeps_Activity, R.layout.listview_raw, R.id.desc, AepsOption)
        sp_trntype!!.setAdapter(this.adapter)

        // From Android 10 (Q) on, the write-storage permission is left out of the request. The two
        // location permissions are in both sets, and getlocation needs both of them.
        PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf<String>(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

        // The reply to request code 1 arrives in onRequestPermissionsResult, which reads the
        // location once everything is granted. When the permissions are already held, the location
        // is read at once.
        if (!hasPermissions(this@PSAeps_Activity, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this@PSAeps_Activity, PERMISSIONS, 1)
        } else {
            getlocation()
        }

        for (i in mdetailArray.indices) {
            val prefs = this@PSAeps_Activity.getSharedPreferences(
                getString(R.string.selectedservies), Context.MODE_PRIVATE
            )
            if (prefs.equals(mdetailArray[i])) {
                psserviceOption!!.setSelection(i)
            }
        }


        // Applies the action spinner's first position so that methodtype and the amount field's
        // visibility are set before the user changes anything.
        onRadioButtonClicked(sp_trntype!!.selectedItemPosition)

        // Choosing a suggestion copies its IIN and name into BankId and bankname, which
        // buttonConfirm checks and AepsCheckout sends. The position refers to dadapter's current
        // list. For example, a suggestion with IIN "123456" gives BankId 123456. Typing a name
        // without picking a suggestion leaves both fields unchanged.
        bankList!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                if (dadapter!!.getCount() > 0) {
                    val bank = dadapter!!.getItem(position)
                    // The IIN must be all digits for toLong to succeed.
                    BankId = bank!!.bankid.toLong()
                    bankname = bank.bankname
                    bankList!!.setText(bankname)
                    txnbank!!.setText(bankname)
                } else {
                    bankList!!.setText("")
                    txnbank!!.setText("")
                }
            }


        psserviceOption!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View,
                position: Int,
                id: Long
            ) {

                // Position 0 is the placeholder entry, and only a real device sets
                // PSRD_SERVICE_PACKAGE. Both buttons refuse position 0, so the package has been
                // set before any INFO intent is built.
                if (position > 0) {

                    var mService = psserviceOption!!.selectedItem.toString()

                    // mService always comes from serviceArray, which supplied the map's keys, so
                    // the lookup finds an entry.
                    PSRD_SERVICE_PACKAGE = detailservice[mService]!!

                    // The chosen package is stored under the selectedservies key in this
                    // activity's own preferences file.
                    val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                    val editor = sharedPref.edit()
                    editor.putString(getString(R.string.selectedservies), PSRD_SERVICE_PACKAGE)
                    editor.apply()


                } else {
                    txnbank!!.setText("")
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }

        })

        // Every change of action reconfigures the form and methodtype through
        // onRadioButtonClicked.
        sp_trntype!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View,
                position: Int,
                id: Long
            ) {
                onRadioButtonClicked(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }

        })

        // Second pass. The checks run in order: Aadhaar number, device, 10-character mobile,
        // action, amount for withdrawal, then a chosen bank. If all pass, a new INFO request is
        // sent; temp is false by now, so onRDServiceInfoResponse goes on to fingerprint capture.
        buttonConfirm!!.setOnClickListener(View.OnClickListener {

            // An empty field leaves amnt at its last value. For cash withdrawal the empty-field
            // check below rejects that case before amnt is used. Text that is not a whole number
            // is taken as zero and refused below.
            if (etamt.text.toString().length > 0) {
                amnt = etamt.text.toString().toIntOrNull() ?: 0
            }

            if (pset_uid!!.text.toString().length == 0) {
                toastValidationMessage(
                    this@PSAeps_Activity,
                    this@PSAeps_Activity.resources.getString(R.string.plsenteraadhar),
                    R.drawable.error
                )
                pset_uid!!.requestFocus()
                return@OnClickListener
            }

            if (psserviceOption!!.selectedItemPosition == 0) {
                toastValidationMessage(
                    this@PSAeps_Activity,
                    "Please Select Device Type",
                    R.drawable.error
                )
                psserviceOption!!.requestFocus()
                return@OnClickListener
            }


            // Only an exact length of 10 passes, so "98765" gets the mobile-number error. A wrong
            // length sends focus to the Aadhaar field.
            if (pset_mobile!!.text.toString().length == 10) {

                if (sp_trntype!!.selectedItemPosition < 0) {
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        "Please Select Action",
                        R.drawable.error
                    )
                    return@OnClickListener
                }

                // The amount is required only for withdrawal. Balance inquiry and mini statement
                // skip straight to the bank check.
                if (sp_trntype!!.selectedItemPosition == cashwithdrawpos) {
                    if (etamt.text.toString().length == 0) {
                        toastValidationMessage(
                            this@PSAeps_Activity,
                            this@PSAeps_Activity.resources.getString(R.string.plsenteramnt),
                            R.drawable.error
                        )
                        etamt.requestFocus()
                        return@OnClickListener
                    }
                    if (amnt <= 0) {
                        toastValidationMessage(
                            this@PSAeps_Activity,
                            this@PSAeps_Activity.resources.getString(R.string.plsentercrectamnt),
                            R.drawable.error
                        )
                        etamt.requestFocus()
                        return@OnClickListener
                    }

                }

                // Both values must be set, and only the bankList suggestion click does that.
                if (bankname != "" && BankId != 0L) {

                    try {

                        // INFO asks the device app for its device and RD service status, and the
                        // reply comes back under PSRD_SERVICE_INFO. If starting the chooser
                        // throws, the exception is only printed.
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.`package` = PSRD_SERVICE_PACKAGE
                        startActivityForResult(
                            Intent.createChooser(intent, "Select app for fingerprint capture"),
                            PSRD_SERVICE_INFO
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        "Please Select Bank",
                        R.drawable.error
                    )
                    return@OnClickListener
                }
            } else {
                toastValidationMessage(
                    this@PSAeps_Activity,
                    this@PSAeps_Activity.resources.getString(R.string.plsentermobileno),
                    R.drawable.error
                )
                pset_uid!!.requestFocus()
                return@OnClickListener
            }
        })

        // Starts onboarding. If ResponseString has no coordinates yet, it first tries to read
        // them, because the onboarding request passes lat and lng to HostActivity.
        tvmemberonboard!!.setOnClickListener {
            val lat = ResponseString.getLatitude()
            val lng = ResponseString.getLongitude()
            if (lat == "" || lng == "") {
                getlocation()
            }

            GetMemberOnboardpera()
        }

        // The bank list is fetched once per creation. The first button and the first INFO pass
        // both refuse to continue while it is empty.
        getBankList_2()


        // First pass. It checks the Aadhaar number, mobile, device and bank list, then sends INFO.
        // With temp still true, the reply only reveals the bank and amount section and swaps this
        // button for buttonConfirm.
        aepsaddmoney_btn!!.setOnClickListener(View.OnClickListener {

            if (pset_uid!!.text.toString().length == 0) {
                toastValidationMessage(
                    this@PSAeps_Activity,
                    this@PSAeps_Activity.resources.getString(R.string.plsenteraadhar),
                    R.drawable.error
                )
                pset_uid!!.requestFocus()
                return@OnClickListener
            }

            if (pset_mobile!!.text.toString().length == 10) {

                if (psserviceOption!!.selectedItemPosition == 0) {
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        "Please Select Device Type",
                        R.drawable.error
                    )
                    psserviceOption!!.requestFocus()
                    return@OnClickListener
                }

                // Covers both a bank download that has not finished and one that failed or
                // returned no banks.
                if (bankArray.isNullOrEmpty()) {
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        "Bank List is Not Found Please Try After Some time",
                        R.drawable.error
                    )
                    psserviceOption!!.requestFocus()
                    return@OnClickListener
                }

                try {

                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")


                    intent.`package` = PSRD_SERVICE_PACKAGE

                    startActivityForResult(
                        Intent.createChooser(intent, "Select app for fingerprint capture"),
                        PSRD_SERVICE_INFO
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                BaseActivity.toastValidationMessage(
                    this@PSAeps_Activity,
                    this@PSAeps_Activity.resources.getString(R.string.plsentermobileno),
                    R.drawable.error
                )
                pset_uid!!.requestFocus()
                return@OnClickListener
            }

        })


    }


    /**
     * Reads STCODE. A value of 0 means STMSG holds one bank object or an array of them; any other
     * value means STMSG is an error text. The list is rebuilt on each call and bound to bankList
     * through SelfBankAdapter. For example, an STMSG of
     * [{"IIN":"1","BANKNAME":"A"},{"IIN":"2","BANKNAME":"B"}] gives two suggestions.
     */
    private fun setBanklistResponse(`object`: JSONObject) {

        try {
            val STCODE = `object`.getInt("STCODE")
            // Read as a string first so it can be shown on failure. For an array or object value,
            // getString returns its JSON text.
            val STMSG = `object`.getString("STMSG")
            if (STCODE == 0) {

                bankArray = java.util.ArrayList<AepsEKOBankGeSe>()

                // A single bank arrives as a plain object instead of a one-element array, so both
                // shapes are accepted.
                val obj = `object`.get("STMSG")

                if (obj is JSONArray) {

                    val jsonArray = `object`.getJSONArray("STMSG")
                    for (i in 0..jsonArray.length() - 1) {
                        val json = jsonArray.getJSONObject(i)
                        val aepsbean = AepsEKOBankGeSe()

                        val BankId = json.getString("IIN")
                        aepsbean.bankid = BankId
                        val BankName = json.getString("BANKNAME")
                        aepsbean.bankname = BankName

                        bankArray!!.add(aepsbean)
                    }
                } else if (obj is JSONObject) {

                    val json = `object`.getJSONObject("STMSG")

                    val aepsbean = AepsEKOBankGeSe()

                    val BankId = json.getString("IIN")
                    aepsbean.bankid = BankId
                    val BankName = json.getString("BANKNAME")
                    aepsbean.bankname = BankName

                    bankArray!!.add(aepsbean)

                } else {
                    // When STMSG is neither shape, for example plain text with STCODE 0, the text
                    // is shown. The empty bankArray is still bound, so the buttons' empty-list
                    // checks apply.
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        `object`.getString("STMSG"),
                        R.drawable.error
                    )
                }


                if (bankArray != null) {
                    dadapter = SelfBankAdapter(
                        this@PSAeps_Activity,
                        R.layout.listview_raw,
                        bankArray!!
                    )
                    bankList!!.setAdapter(dadapter)
                }

            } else {
                toastValidationMessage(this@PSAeps_Activity, STMSG, R.drawable.error)
            }

        } catch (ex: Exception) {
            // A missing IIN or BANKNAME throws JSONException and ends up here. bankArray keeps the
            // banks read before the failure, but they are not bound to bankList.
            ex.printStackTrace()
            toastValidationMessage(this@PSAeps_Activity, ex.message.toString(), R.drawable.error)
        }

    }

    /**
     * On STCODE 0, STMSG is an object with MSG, TRID, TRDATE, RRN, AAB and, for a mini statement,
     * MINI. It shows a toast or the mini-statement dialog, then returns the form to its first-pass
     * state. On a nonzero code the form and temp stay as they are, so pressing confirm sends a new
     * INFO request and a fresh capture.
     */
    private fun setAEPSCheckoutResponse(`object`: JSONObject) {

        try {
            val STCODE = `object`.getInt("STCODE")
            val STMSG = `object`.getString("STMSG")
            if (STCODE == 0) {


                val reportobj = `object`.getJSONObject("STMSG")

                try {

                    // Example: MSG "Success", TRID "T1", TRDATE "d", RRN "R", AAB "100.00" gives
                    // five labelled lines, the last reading "Account Bal : 100.00".
                    val msg = "Message :" + reportobj.getString("MSG") + " \nTrn ID :" +
                            reportobj.getString("TRID") + " \nTrn Date :   " +
                            reportobj.getString("TRDATE") + "  \nRRN :  " +
                            reportobj.getString("RRN") + "   \nAccount Bal : " +
                            reportobj.getString("AAB") + "  "


                    // Only the presence of a MINI key decides between the dialog and the toast;
                    // methodtype is not consulted.
                    if (reportobj.has("MINI")) {

                        ministatementdialog(msg, reportobj)
                    } else {
                        toastValidationMessage(this@PSAeps_Activity, msg, R.drawable.success)
                    }

                } catch (ex: NullPointerException) {
                    ex.printStackTrace()
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        this@PSAeps_Activity.resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }

                // Clears the customer fields and bank choice, hides the bank section and shows the
                // first button again. With temp back to true, the next INFO reply again only opens
                // the section.
                pset_uid!!.setText("")
                pset_mobile!!.setText("")
                amnt = 0
                // The action spinner is not reset, so methodtype is set again from the action it
                // still shows.
                onRadioButtonClicked(sp_trntype!!.selectedItemPosition)
                bankList!!.setText("")
                llbank!!.visibility = View.GONE
                aepsaddmoney_btn!!.visibility = View.VISIBLE

                bankname = ""
                BankId = 0
                temp = true

            } else {
                toastValidationMessage(this@PSAeps_Activity, STMSG, R.drawable.error)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessage(this@PSAeps_Activity, ex.message.toString(), R.drawable.error)
        }

    }


    /**
     * Goes to HomePage instead of the previous screen. CLEAR_TOP drops the activities above an
     * existing HomePage, and the backpage extra carries "home" for HomePage to read.
     */
    override fun onBackPressed() {
        val intent = Intent(this@PSAeps_Activity, HomePage::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        this@PSAeps_Activity.finish()
    }


    /**
     * Sets the action label, field visibility and methodtype for a spinner position. For example,
     * position 1 (balanceinqpos) hides etamt, clears its text and sets methodtype to "10".
     * setSelection keeps the spinner in step when this is called from code, such as from onCreate
     * or after a checkout.
     */
    private fun onRadioButtonClicked(position: Int) {
        if (position == cashwithdrawpos) {
            txnaction!!.text = "Cash Withdraw"
            etamt.visibility = View.VISIBLE
            trbankdetails!!.visibility = View.VISIBLE
            bankList!!.visibility = View.VISIBLE
            methodtype = "9"
            sp_trntype!!.setSelection(cashwithdrawpos)
        } else if (position == balanceinqpos) {
            txnaction!!.text = "Balance Inquiry"
            // Hiding the amount field is not enough, so balance inquiry and mini statement also
            // clear its text, and typed amounts are not kept.
            etamt.visibility = View.GONE
            trbankdetails!!.visibility = View.VISIBLE
            bankList!!.visibility = View.VISIBLE
            methodtype = "10"
            sp_trntype!!.setSelection(balanceinqpos)
            etamt.setText("")
        } else if (position == Ministatementpos) {
            txnaction!!.text = "Mini Statement"
            etamt.visibility = View.GONE
            trbankdetails!!.visibility = View.VISIBLE
            bankList!!.visibility = View.VISIBLE
            methodtype = "11"
            sp_trntype!!.setSelection(Ministatementpos)
            etamt.setText("")
        } else if (position == 0) {

            methodtype = "9"
            etamt.setText("")
            sp_trntype!!.setSelection(cashwithdrawpos)
            aepsaddmoney_btn!!.visibility = View.VISIBLE
            buttonConfirm!!.visibility = View.GONE
            pset_uid!!.setText("")
            pset_mobile!!.setText("")
            bankList!!.setText("")
            bankname = ""
            BankId = 0
            amnt = 0
            PSRDCI = ""
            pset_mobile!!.setText("")
            psserviceOption!!.setSelection(0)
            llbank!!.visibility = View.GONE
            pset_uid!!.requestFocus()
            temp = true
        }
    }


    /**
     * Dispatches results by request code. With RESULT_OK, capture and info replies go to their
     * handlers. Any other result shows a specific error for those two codes. Onboarding (999) is
     * handled on both paths.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            // A capture or info reply without an Intent is ignored silently.
            if (requestCode == PSRD_SERVICE_CAPTURE) {
                if (data != null) onRDServiceCaptureResponse(data)
            } else if (requestCode == PSRD_SERVICE_INFO) {
                if (data != null) onRDServiceInfoResponse(data)
            } else if (requestCode == 999) {
                // The onboarding outcome is reported to the server whatever the result code. With
                // no data, it is reported as a failure.
                onmerchantonboardResponse(data)
            }

        } else if (requestCode == PSRD_SERVICE_CAPTURE)
            // Covers a cancelled or failed capture. temp stays false, so pressing confirm again
            // repeats INFO and capture.
            toastValidationMessage(
                this@PSAeps_Activity,
                "Fingerprint capture failed! , please try again",
                R.drawable.error
            )
        else if (requestCode == PSRD_SERVICE_INFO)
            toastValidationMessage(
                this@PSAeps_Activity,
                "Service Discovery Failed! , please try again",
                R.drawable.error
            )
        else if (requestCode == 999) {
            // Same handling as the RESULT_OK branch, so a cancelled onboarding still reaches
            // UpdateMemberOnboard.
            onmerchantonboardResponse(data)
        } else
            toastValidationMessage(
                this@PSAeps_Activity,
                "Something went wrong! , please try again",
                R.drawable.error
            )
    }

    /**
     * Stores the PID_DATA extra in PSRDCI. If it is non-empty, a confirmation dialog is shown, and
     * its OK button runs AepsCheckout. The location is refreshed first because checkout sends LAT
     * and LNG. Dismissing the dialog leaves PSRDCI set until the next capture overwrites it.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val extras = data.extras
        if (extras != null) {

            PSRDCI = extras.getString("PID_DATA", "")

            if (PSRDCI != "" && PSRDCI.length != 0) {
                val lat = ResponseString.getLatitude()
                val lng = ResponseString.getLongitude()
                if (lat == "" || lng == "") {
                    getlocation()
                }

                var msg = ""
                try {
                    // Example for a withdrawal of 500 at bank "A": the lines read "Type : Cash
                    // Withdraw", "Bank : A" and "Amount : 500". Other actions have no amount line.
                    msg = "Please Confirm Transaction \n                Type : " + txnaction!!.text + "\n                Bank : " + bankname + "\n                 "
                    if (sp_trntype!!.selectedItemPosition == cashwithdrawpos) {
                        msg = msg + "Amount : " + amnt
                    }
                } catch (ex: NullPointerException) {
                    ex.printStackTrace()
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        this@PSAeps_Activity.resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }

                // htmlEncode turns <, >, &, and both quote characters into entities. The PID XML
                // is therefore carried as text inside the RDCI element instead of as nested
                // markup.
                PSRDCI = TextUtils.htmlEncode(PSRDCI)
                AwesomeInfoDialog(this@PSAeps_Activity)
                    .setTitle(R.string.app_name)
                    .setMessage(msg)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setPositiveButtonClick {
                        AepsCheckout()
                    }
                    .show()
            } else {
                toastValidationMessage(
                    this@PSAeps_Activity,
                    "Empty data capture , please try again",
                    R.drawable.error
                )
            }
        }
    }

    /**
     * Reads status, response and message from the onboarding activity's result. A success toast is
     * shown only when status is true. The server is then told the outcome; with no Intent at all
     * it receives status false, code 1 and "Empty Data".
     */
    private fun onmerchantonboardResponse(data: Intent?) {
        if (data != null) {

            val requestStatus = data.getBooleanExtra("status", false)
            val response = data.getIntExtra("response", 0)
            val message = data.getStringExtra("message")

            if (requestStatus) {
                toastValidationMessage(
                    this@PSAeps_Activity,
                    message!!,
                    R.drawable.success
                )
            }

            UpdateMemberOnboard(requestStatus, response, message!!)
        } else {
            UpdateMemberOnboard(false, 1, "Empty Data")
        }
    }


    /**
     * Decision tree for the INFO reply. A status text containing "NOTREADY" or an empty status
     * stops with an error. Otherwise temp picks the first pass, which reveals the form, or the
     * second pass, which starts fingerprint capture with PidOptions built from the device info.
     */
    private fun onRDServiceInfoResponse(data: Intent) {
        val extras = data.extras


        if (extras != null) {

            Log.i(
                "",
                "onRDServiceInfoResponse: Device Info: \n" +
                        "                    Device = " + extras.getString("DEVICE_INFO", "") + "    \n" +
                        "                    RDService = " + extras.getString("RD_SERVICE_INFO", "")
            )

            val mRDService = extras.getString("RD_SERVICE_INFO", "")

            // "NOTREADY" anywhere in the RD_SERVICE_INFO text counts as a device that is not
            // ready, and the flow stops here for both passes.
            if (mRDService != null && mRDService.contains("NOTREADY")) {

                toastValidationMessage(
                    this@PSAeps_Activity,
                    this@PSAeps_Activity.getString(R.string.rdservicestatus),
                    R.drawable.error
                )

            } else {

                val rdStatus = extras.getString("RD_SERVICE_INFO", "")

                if (rdStatus == null || rdStatus == "" || rdStatus.length == 0) {
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        this@PSAeps_Activity.getString(R.string.rdservicestatusother),
                        R.drawable.error
                    )

                } else {
                    // First pass: the user has only pressed aepsaddmoney_btn, so the form is
                    // opened instead of capturing.
                    if (temp) {

                        // The section opens only while it is hidden and banks are loaded.
                        // Otherwise the reply is ignored and temp stays true, so the first button
                        // can be pressed again to retry.
                        if (llbank!!.visibility == View.GONE) {
                            if (bankArray!!.size > 0) {
                                aepsaddmoney_btn!!.visibility = View.GONE
                                buttonConfirm!!.visibility = View.VISIBLE
                                sp_trntype!!.visibility = View.VISIBLE
                                llbank!!.visibility = View.VISIBLE
                                if (sp_trntype!!.selectedItemPosition == cashwithdrawpos) {
                                    txnaction!!.text = "Cash Withdraw"
                                    etamt.visibility = View.VISIBLE
                                    methodtype = "9"
                                }
                                temp = false
                            }
                        }
                    } else {

                        // Second pass: the form was validated by buttonConfirm, so fingerprint
                        // capture is requested from the same device package.
                        try {
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")


                            intent.`package` = PSRD_SERVICE_PACKAGE

                            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

                            // Custom PID options carry the device's <additional_info> block, if present
                            var code = ""
                            try {
                                // Copies the inner text of additional_info into CustOpts. For
                                // example, DEVICE_INFO containing "<additional_info><Param
                                // name=\"a\" value=\"b\"/></additional_info>" yields the Param
                                // element. Without the opening tag, code stays "". Without the
                                // closing tag, substring(0, -1) throws, and code keeps everything
                                // after the opening tag.
                                val deviceInfo = extras.getString("DEVICE_INFO", "")

                                if (deviceInfo.contains("<additional_info>")) {
                                    code = deviceInfo
                                    var start = deviceInfo.indexOf("<additional_info>")
                                    code = code.substring(start + "<additional_info>".length)
                                    try {
                                        var end = code.indexOf("</additional_info>")
                                        code = code.substring(0, end)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                            // Requests one fingerprint (fCount 1), no iris or face images (iCount
                            // and pCount 0) and a 20000 ms timeout. The device's additional info
                            // is placed inside CustOpts. The reply returns under
                            // PSRD_SERVICE_CAPTURE.
                            intent.putExtra(

                                "PID_OPTIONS",
                                "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" +
                                        code +
                                        "</CustOpts></PidOptions>"
                            )

                            startActivityForResult(
                                Intent.createChooser(intent, "Select app for fingerprint capture"),
                                PSRD_SERVICE_CAPTURE
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }

            }


        } else {
            // Shown when the device app returned a result with no extras at all.
            Toast.makeText(this@PSAeps_Activity, "b null ", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Wraps the given HTML in a fixed page and loads it into an off-screen WebView. When loading
     * finishes, onPageFinished starts the print job. mWebView holds the view from load until that
     * callback clears it.
     */
    private fun npdoWebViewPrin(sTable: String) {
        val myWebView = WebView(this)
        myWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                createWebPrintJob(view)
                mWebView = null
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        val sHtml = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n" +
                " }\n" +
                "</style><script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                sTable +
                "</body>\n" +
                "</html>"
        // Loads with a null base URL and reports the content as UTF-8 HTML.
        myWebView.loadDataWithBaseURL(null, sHtml, "text/HTML", "UTF-8", null)
        mWebView = myWebView
    }

    /**
     * Hands the loaded page to the system print dialog as a job named "Document", using default
     * print attributes. PrintManager is fetched from KitKat on, and the WebView print adapter is
     * requested from Lollipop on.
     */
    private fun createWebPrintJob(webView: WebView) {
        var printManager: PrintManager? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = this
                .getSystemService(Context.PRINT_SERVICE) as PrintManager

        }
        var printAdapter: PrintDocumentAdapter? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            printAdapter = webView.createPrintDocumentAdapter("Document")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!,
                PrintAttributes.Builder().build())

        }
    }

    /**
     * Encodes the string's bytes in the platform default charset, which is UTF-8 on Android. The
     * DEFAULT flag adds line feeds, so "abc" becomes "YWJj" followed by a newline.
     */
    fun encodeBase64(encodeMe: String): String {
        return Base64.encodeToString(encodeMe.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Builds a receipt page from the given transaction fields and prints it the same way as the
     * single-argument version. The values are concatenated into the HTML without escaping, so
     * callers must pass plain text; a value containing "<" would be read as markup.
     */
    private fun npdoWebViewPrin(member: String, trid: String, trntype: String, date: String,
                                bknm: String, custno: String,
                                aadharno: String, rrn: String, status: String, amt: String, ccfee: String, totalamt: String, abl: String) {
        val myWebView = WebView(this)

        myWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                createWebPrintJob(view)
                mWebView = null
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

        }


        val myHtmlString = ("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title>" +
                "<style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;" +
                "border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}</style>" +
                "</head><body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\">" +
                "<table >" +
                "<tr><td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr>" +
                "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;" +
                "margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member" +
                "</td><td class=\"auto-style2\">:" +
                "</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" />" +
                "</td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" +
                trid + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" />" +
                "</td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type" +
                "</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" +
                trntype + "</td></tr>" +
                "<tr><td colspan=\"4\">" +
                "<hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" +
                date + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
                "<td class=\"auto-style2\">:" +
                "</td><td id=\"txtBankName\" colspan=\"1\">" + bknm + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                "<td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" + custno + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtAadhaarNo\" colspan=\"1\">" + aadharno + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No" +
                "</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                rrn + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Available Balance</td>" +
                "<td class=\"auto-style2\">:" +
                "</td><td id=\"txtBankRefNo\" colspan=\"1\">" + abl +
                "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtStatus\">" + status + "</td>" +
                "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + amt +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees" +
                "</td><td class=\"auto-style2\">:</td>" +
                "<td id=\"txtSCharge\">" + ccfee + "</td>" +
                "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtTotalAmount\">" + totalamt +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "</table></td></tr>" +
                "<tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\">" +
                " <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table>" +
                "</body></html>")

        myWebView.loadDataWithBaseURL(null, myHtmlString, "text/HTML", "UTF-8", null)
        mWebView = myWebView

    }

    /**
     * Sends a PSAGBL request carrying the stored mobile number and SMS password, then passes
     * MRRESP to setBanklistResponse. Without connectivity it shows an error and sends nothing. A
     * progress dialog stays up until a reply or an error is handled.
     */
    private fun getBankList_2() {
        if (!isInternetConnected(this@PSAeps_Activity)) {
            toastValidationMessage(
                this@PSAeps_Activity,
                this@PSAeps_Activity.resources.getString(R.string.checkinternet),
                R.drawable.error
            )
            return
        }

        BaseActivity.showProgressDialog(this@PSAeps_Activity)

        // trim with the predicate "it <= ' '" removes leading and trailing spaces and control
        // characters from the stored credentials before they are placed in the XML.
        val getBanklistPara =
            "<MRREQ><REQTYPE>PSAGBL</REQTYPE><MOBILENO>" + (ResponseString.getMobno()).trim { it <= ' ' } + "</MOBILENO>" +
                    "<SMSPWD>" + (ResponseString.getSmspwd()).trim { it <= ' ' } + "</SMSPWD></MRREQ>"


        val UploadReq = soapRequestdata(getBanklistPara, "PSAadharpay_GetBankList")

        AndroidNetworking.post("https://www.api-service.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(UploadReq.toByteArray())
            .setTag("PSAadharpay_GetBankList")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    if (response.length != 0) {
                        try {
                            // The SOAP reply carries JSON as text, so the slice runs from the
                            // first "{" to the last "}" inclusive. For example,
                            // "<r>{\"MRRESP\":{...}}</r>" yields the inner object. A reply with no
                            // "{" makes indexOf return -1, substring throws, and the catch shows
                            // the generic error.
                            val jsonText = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val `object` = JSONObject(jsonText).getJSONObject("MRRESP")

                            setBanklistResponse(`object`)

                            BaseActivity.closeProgressDialog()

                        } catch (ex: Exception) {
                            BaseActivity.closeProgressDialog()

                            ex.printStackTrace()
                            toastValidationMessage(
                                this@PSAeps_Activity,
                                this@PSAeps_Activity.resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                // Network and HTTP failures are logged with their code, body and detail when a
                // code is present. The dialog is closed and a generic error is shown.
                override fun onError(error: ANError) {
                    if (error.getErrorCode() != 0) {
                        Log.d(
                            "PayUMoneySDK Sample",
                            error.getErrorCode().toString() + "-" + error.getErrorBody() + "-" + error.getErrorDetail()
                        )
                    }


                    BaseActivity.closeProgressDialog()
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        this@PSAeps_Activity.resources.getString(R.string.error_occured),
                        R.drawable.error
                    )

                }
            })


    }

    /**
     * Posts a PSACO checkout built from the form state: MT from methodtype, UID, BIIN from BankId,
     * BNM, AMT from amnt, RDCI from the escaped PID data, location, and the customer mobile. For
     * example, a withdrawal of 500 sends MT 9 and AMT 500. The reply goes to
     * setAEPSCheckoutResponse.
     */
    private fun AepsCheckout() {

        // Latitude and longitude are read when the OK button is tapped. A fix that getlocation's
        // callback path delivers later is not sent with this request.
        val lat = ResponseString.getLatitude()
        val lng = ResponseString.getLongitude()

        if (!isInternetConnected(this@PSAeps_Activity)) {
            toastValidationMessage(
                this@PSAeps_Activity,
                this@PSAeps_Activity.resources.getString(R.string.checkinternet),
                R.drawable.error
            )
            return
        }

        BaseActivity.showProgressDialog(this@PSAeps_Activity)

        // User-typed text is escaped with htmlEncode so it cannot break the MRREQ markup.
        // methodtype, BankId and amnt are numeric, and PSRDCI was escaped when it was captured.
        val CheckoutPara =
            "<MRREQ><REQTYPE>PSACO</REQTYPE><MOBILENO>" + (ResponseString.getMobno()).trim { it <= ' ' } + "</MOBILENO><SMSPWD>" + (ResponseString.getSmspwd()).trim { it <= ' ' } +
                    "</SMSPWD><MT>" + methodtype + "</MT><UID>" + TextUtils.htmlEncode(pset_uid!!.text.toString()) + "</UID><BIIN>" + BankId + "</BIIN><BNM>" + TextUtils.htmlEncode(bankname) + "</BNM><AMT>" + amnt + "</AMT><RDCI>" +
                    PSRDCI + "</RDCI><LAT>" + lat + " </LAT><LNG>" + lng + "</LNG><CUMOBILENO>" + TextUtils.htmlEncode(pset_mobile!!.text.toString()) + "</CUMOBILENO></MRREQ>"


        val UploadReq = soapRequestdata(CheckoutPara, "PSAadharpay_Checkout")

        AndroidNetworking.post("https://www.api-service.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(UploadReq.toByteArray())
            .setTag("PSAadharpay_Checkout")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    if (response.length != 0) {
                        try {
                            val jsonText = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val `object` = JSONObject(jsonText).getJSONObject("MRRESP")

                            setAEPSCheckoutResponse(`object`)

                            BaseActivity.closeProgressDialog()

                        } catch (ex: Exception) {
                            BaseActivity.closeProgressDialog()

                            ex.printStackTrace()
                            BaseActivity.toastValidationMessage(
                                this@PSAeps_Activity,
                                this@PSAeps_Activity.resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                override fun onError(error: ANError) {
                    if (error.getErrorCode() != 0) {
                        Log.d(
                            "PayUMoneySDK Sample",
                            error.getErrorCode().toString() + "-" + error.getErrorBody() + "-" + error.getErrorDetail()
                        )
                    }

                    BaseActivity.closeProgressDialog()

                    toastValidationMessage(
                        this@PSAeps_Activity,
                        this@PSAeps_Activity.resources.getString(R.string.error_occured),
                        R.drawable.error
                    )

                }
            })

    }

    /**
     * Whatever the request code, the location is read once every entry of the current PERMISSIONS
     * array is granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasPermissions(this@PSAeps_Activity, *PERMISSIONS)) {
            getlocation()
        }

    }

    /**
     * Asks the user to grant permissions by hand. The dialog cannot be cancelled, and its button
     * opens this app's details page in Settings with request code 100, whose result lands in
     * onActivityResult.
     */
    private fun displayNeverAskAgainDialog() {
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission")
        builder.setCancelable(false)
        builder.setPositiveButton("Permit Manually", android.content.DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", this@PSAeps_Activity.packageName, null)
                intent.data = uri
                startActivityForResult(intent, 100)
            })
        builder.show()
    }

    /**
     * Callback from PermissionHelper. When the number of accepted permissions equals the size of
     * PERMISSIONS, location handling runs again through requestPermission. Only the counts are
     * compared, not the names.
     */
    override fun onPermissionsGranted(requestCode: Int, acceptedPermissionList: ArrayList<String>?) {
        if (PERMISSIONS.size == acceptedPermissionList!!.size) {
            requestPermission(PERMISSIONS)

        }
    }


    override fun onPermissionsDenied(requestCode: Int, deniedPermissionList: ArrayList<String>?) {
    }

    /**
     * Sends a PSAMO request with the stored credentials, and setGetMemberOnboardperaResponse
     * handles the reply. The connectivity check, progress dialog and reply slicing follow the same
     * pattern as getBankList_2.
     */
    private fun GetMemberOnboardpera() {
        if (!isInternetConnected(this@PSAeps_Activity)) {
            toastValidationMessage(
                this@PSAeps_Activity,
                this@PSAeps_Activity.resources.getString(R.string.checkinternet),
                R.drawable.error
            )
            return
        }

        BaseActivity.showProgressDialog(this@PSAeps_Activity)

        val request =
            "<MRREQ><REQTYPE>PSAMO</REQTYPE><MOBILENO>" + (ResponseString.getMobno()).trim { it <= ' ' } + "</MOBILENO>" +
                    "<SMSPWD>" + (ResponseString.getSmspwd()).trim { it <= ' ' } + "</SMSPWD></MRREQ>"


        val UploadReq = soapRequestdata(request, "PSAadharpay_MemberOnboard")

        AndroidNetworking.post("https://www.api-service.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(UploadReq.toByteArray())
            .setTag("PSAadharpay_MemberOnboard")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    if (response.length != 0) {
                        try {
                            val jsonText = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val `object` = JSONObject(jsonText).getJSONObject("MRRESP")

                            setGetMemberOnboardperaResponse(`object`)

                            BaseActivity.closeProgressDialog()

                        } catch (ex: Exception) {
                            BaseActivity.closeProgressDialog()

                            ex.printStackTrace()
                            toastValidationMessage(
                                this@PSAeps_Activity,
                                this@PSAeps_Activity.resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                override fun onError(error: ANError) {
                    if (error.getErrorCode() != 0) {
                        Log.d(
                            "PayUMoneySDK Sample",
                            error.getErrorCode().toString() + "-" + error.getErrorBody() + "-" + error.getErrorDetail()
                        )
                    }


                    BaseActivity.closeProgressDialog()
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        this@PSAeps_Activity.resources.getString(R.string.error_occured),
                        R.drawable.error
                    )

                }
            })


    }


    /**
     * Reports the onboarding outcome as a PSAMOU request. Example: a missing result Intent sends
     * STATUS false, RC 1 and MSG "Empty Data". REFNO and REQUEST come from the earlier onboarding
     * reply, so this must follow setGetMemberOnboardperaResponse; otherwise both are sent as empty
     * strings.
     */
    private fun UpdateMemberOnboard(status: Boolean, rc: Int, msg: String) {
        if (!isInternetConnected(this@PSAeps_Activity)) {
            toastValidationMessage(
                this@PSAeps_Activity,
                this@PSAeps_Activity.resources.getString(R.string.checkinternet),
                R.drawable.error
            )
            return
        }

        BaseActivity.showProgressDialog(this@PSAeps_Activity)

        // The Boolean is written as the text "true" or "false". The message, reference and request
        // JSON are escaped because they may contain markup characters.
        val request =
            "<MRREQ><REQTYPE>PSAMOU</REQTYPE><MOBILENO>" + (ResponseString.getMobno()).trim { it <= ' ' } + "</MOBILENO>" +
                    "<SMSPWD>" + (ResponseString.getSmspwd()).trim { it <= ' ' } + "</SMSPWD><STATUS>" + status + "</STATUS>" +
                    "<RC>" + rc + "</RC><MSG>" + TextUtils.htmlEncode(msg) + "</MSG><REFNO>" + TextUtils.htmlEncode(Refno.toString()) + "</REFNO><REQUEST>" + TextUtils.htmlEncode(requestpera.toString()) + "</REQUEST></MRREQ>"


        val UploadReq = soapRequestdata(request, "PSAadharpay_MemberOnboardUpdate")

        AndroidNetworking.post("https://www.api-service.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(UploadReq.toByteArray())
            .setTag("PSAadharpay_MemberOnboardUpdate")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    if (response.length != 0) {
                        try {
                            val jsonText = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val `object` = JSONObject(jsonText).getJSONObject("MRRESP")

                            setUpdateMemberOnboardResponse(`object`)

                            BaseActivity.closeProgressDialog()

                        } catch (ex: Exception) {
                            BaseActivity.closeProgressDialog()

                            ex.printStackTrace()
                            toastValidationMessage(
                                this@PSAeps_Activity,
                                this@PSAeps_Activity.resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                override fun onError(error: ANError) {
                    if (error.getErrorCode() != 0) {
                        Log.d(
                            "PayUMoneySDK Sample",
                            error.getErrorCode().toString() + "-" + error.getErrorBody() + "-" + error.getErrorDetail()
                        )
                    }


                    BaseActivity.closeProgressDialog()
                    toastValidationMessage(
                        this@PSAeps_Activity,
                        this@PSAeps_Activity.resources.getString(R.string.error_occured),
                        R.drawable.error
                    )

                }
            })


    }

    /**
     * On STCODE 0 the server text appears as a plain toast; any other code uses the styled error
     * toast. A parse failure is only printed, so the user sees nothing.
     */
    private fun setUpdateMemberOnboardResponse(`object`: JSONObject) {

        try {
            val STCODE = `object`.getInt("STCODE")
            val STMSG = `object`.getString("STMSG")
            if (STCODE == 0) {

                Toast.makeText(this@PSAeps_Activity, `object`.getString("STMSG"), Toast.LENGTH_LONG).show()

            } else {
                toastValidationMessage(this@PSAeps_Activity, `object`.getString("STMSG"), R.drawable.error)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * On STCODE 0, STMSG is an object holding REFNO, PID and JWTKEY. These, together with the
     * stored member code, mobile, firm, email and location, are passed to HostActivity under
     * request code 999. The same extras are then copied into requestpera as JSON so that
     * UpdateMemberOnboard can send them back.
     */
    private fun setGetMemberOnboardperaResponse(`object`: JSONObject) {

        try {
            // These are the coordinates ResponseString holds right now. If getlocation is still
            // waiting for a fix through its callback path, lat and lng can still be empty here.
            val lat = ResponseString.getLatitude()
            val lng = ResponseString.getLongitude()

            val STCODE = `object`.getInt("STCODE")
            val STMSG = `object`.getString("STMSG")
            if (STCODE == 0) {

                val json = `object`.getJSONObject("STMSG")

                Refno = json.getString("REFNO")

                val intentSdk = Intent(this@PSAeps_Activity, HostActivity::class.java)
                intentSdk.putExtra("pId", json.getString("PID"))
                intentSdk.putExtra("pApiKey", json.getString("JWTKEY"))
                intentSdk.putExtra("mCode", ResponseString.getMemberCode())
                intentSdk.putExtra("mobile", ResponseString.getMobno())
                intentSdk.putExtra("lat", lat)
                intentSdk.putExtra("lng", lng)
                intentSdk.putExtra("firm", ResponseString.getFirm())
                intentSdk.putExtra("email", ResponseString.getCUemail())
                intentSdk.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // startActivityForResult returns at once, and the result is delivered later on the
                // main thread. requestpera is therefore filled in before onmerchantonboardResponse
                // reads it.
                startActivityForResult(intentSdk, 999)

                val arg = Bundle()
                val extras = intentSdk.getExtras()
                val myObj = JSONObject()
                // Each extra put above becomes a JSON member under its extra name, such as "pId",
                // "mCode" or "lat". A value JSONObject rejects shows a toast and is skipped, and
                // the remaining keys are still copied.
                for (key in extras!!.keySet()) {
                    try {
                        myObj.put(key, extras!!.get(key))
                    } catch (e: Exception) {
                        toastValidationMessage(this@PSAeps_Activity, "Data Passing Error", R.drawable.error)
                        e.printStackTrace()
                    }

                }
                requestpera = myObj.toString()
            } else {
                toastValidationMessage(this@PSAeps_Activity, `object`.getString("STMSG"), R.drawable.error)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessage(this@PSAeps_Activity, ex.message.toString(), R.drawable.error)
        }
    }

    /**
     * Works only when both fine and coarse location are granted. It picks the best provider for
     * coarse accuracy with no cost, including providers that are switched off, and stores the last
     * known fix as strings, such as latitude 10.5 as "10.5". Without a last fix it sets up
     * EasyLocationUtility and asks for a fresh one through requestPermission.
     */
    private fun getlocation() {
        if (ActivityCompat.checkSelfPermission(
                this@PSAeps_Activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this@PSAeps_Activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Get the location manager
            // Define the criteria how to select the location provider
            criteria = Criteria()
            criteria!!.setAccuracy(Criteria.ACCURACY_COARSE)

            criteria!!.setCostAllowed(false)
            // get the best provider (GPS or Network)
            provider = locationManager!!.getBestProvider(criteria!!, false)!!

            assert(provider != null)

            location = locationManager!!.getLastKnownLocation(provider!!)

            // Initialize the location fields
            if (location != null) {

                val latitude = location!!.latitude.toString()
                val longitude = location!!.longitude.toString()
                ResponseString.setLatitude(latitude)
                ResponseString.setLongitude(longitude)

            } else {
                locationUtility = EasyLocationUtility(this@PSAeps_Activity)
                // From here on PERMISSIONS lists only fine location, so later full-grant checks
                // look at that one permission.
                PERMISSIONS = arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)
                requestPermission(PERMISSIONS)
            }
        }

    }

    /**
     * Has two paths. The first builds a PermissionHelper for the location group with request code
     * 5000, whose answer comes back through onPermissionsGranted or onPermissionsDenied. The
     * second asks locationUtility for live updates, provided it already reports the permission as
     * granted.
     */
    private fun requestPermission(permissions: Array<String>) {
        if (hasPermissions(this@PSAeps_Activity, permissions.toString())) {
            val helper =
                PermissionHelper.Buildernew().with(this@PSAeps_Activity).requestCode(5000).setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION).rationalMessage("Permissions are required for app to work properly")
                    .build()
            helper!!.requestPermissions()
        } else {
            // locationUtility is created in getlocation when no last known fix exists.
            // checkDeviceSettings is called before updates are started.
            val permissionAlreadyGranted = locationUtility!!.permissionIsGranted()
            if (permissionAlreadyGranted) {
                locationUtility!!.checkDeviceSettings(1)
                locationUtility!!.getCurrentLocationUpdates(object : LocationRequestCallback {
                    // The first fix is stored in ResponseString and updates stop at once, so a
                    // single fix is taken per call. A failed request is ignored, and the stored
                    // coordinates keep their earlier values.
                    override fun onLocationResult(location: Location) {
                        val longitude = location.longitude.toString()
                        val latitude = location.latitude.toString()
                        ResponseString.setLongitude(longitude)
                        ResponseString.setLatitude(latitude)
                        locationUtility!!.stopLocationUpdates()
                    }

                    override fun onFailedRequest(result: String?) {

                    }
                })
            }
        }
    }

    /**
     * Shows the checkout summary and the statement lines in a sliding dialog. MINI may be an array
     * or a single object, and each entry needs DATE, TXNTYP, AMT and NAR. A missing field throws
     * JSONException out to setAEPSCheckoutResponse's outer handler, which shows its message.
     */
    @Throws(JSONException::class)
    private fun ministatementdialog(msg: String, detail: JSONObject) {
        val dialog = Dialog(this@PSAeps_Activity, R.style.DialogSlideAnim)
        val gese_ArrayList = ArrayList<MINIStatemntGese>()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.ministm_fragment_layout)
        dialog.setCancelable(true)


        val productListView = dialog.findViewById<View>(R.id.product_listview) as RecyclerView
        val close = dialog.findViewById<ImageView>(R.id.image_close)
        val tv_msg = dialog.findViewById<View>(R.id.tv_msg) as TextView

        val obj = detail.get("MINI")

        if (obj is JSONArray) {

            val jsonArray = detail.getJSONArray("MINI")
            for (i in 0..jsonArray.length() - 1) {
                val json = jsonArray.getJSONObject(i)
                val aeps_GetmstmBean = MINIStatemntGese()

                val date = json.getString("DATE")
                aeps_GetmstmBean.date = date
                val txntyp = json.getString("TXNTYP")
                aeps_GetmstmBean.txntyp = txntyp
                val amt = json.getString("AMT")
                aeps_GetmstmBean.amount = amt
                val nar = json.getString("NAR")
                aeps_GetmstmBean.narration = nar

                gese_ArrayList.add(aeps_GetmstmBean)
            }
        } else if (obj is JSONObject) {

            val json = detail.getJSONObject("MINI")
            val aeps_GetmstmBean = MINIStatemntGese()

            val date = json.getString("DATE")
            aeps_GetmstmBean.date = date
            val txntyp = json.getString("TXNTYP")
            aeps_GetmstmBean.txntyp = txntyp
            val amt = json.getString("AMT")
            aeps_GetmstmBean.amount = amt
            val nar = json.getString("NAR")
            aeps_GetmstmBean.narration = nar

            gese_ArrayList.add(aeps_GetmstmBean)
        }

        // The RecyclerView is set up only when at least one entry was read. With a MINI value of
        // neither shape, only the summary text is shown.
        if (gese_ArrayList.size > 0) {
            val adapter_mini = MinistatementAdapter(
                this@PSAeps_Activity,
                gese_ArrayList
            )
            val layoutManager = LinearLayoutManager(this@PSAeps_Activity)
            productListView.visibility = View.VISIBLE
            productListView.layoutManager = layoutManager
            productListView.itemAnimator = DefaultItemAnimator()
            productListView.adapter = adapter_mini
        }
        tv_msg.text = msg
        close.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }
}
