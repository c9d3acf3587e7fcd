/*
 * Runs a card bill form: the card number field regroups its digits in fours as the user types, the
 * submit button checks all four input fields, and a valid form is sent as an XML-like request
 * through CommonWebservice. The first request, NPWAIPCCBR, returns an STMSG that is shown as card
 * info in a yes/no dialog; yes sends the same fields again as NPWAIPCCBP, and a success clears the
 * form. Both requests carry the latitude and longitude kept in NPResponseString. The activity
 * fills those from LocationManager, after a runtime permission request, when neither value is
 * stored yet. This activity registers itself as the location listener and removes itself in
 * onDestroy.
 */
package com.nornenix

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.interface_.WebCallback
import org.json.JSONObject

/**
 * The class implements LocationListener itself, so this same instance is registered with both
 * providers in getLocation_2 and unregistered in onDestroy.
 */
class NPIPCreditCardActivity : MainActivity(), LocationListener {
    /**
     * True when the launching intent set isSerType. onBackPressed then only finishes instead of
     * opening NPHomePage.
     */
    var isType:Boolean = false
    lateinit var np_etcreditcardno: EditText
    var canGetLocation: Boolean = false
    var isGPSEnabled: Boolean = false
    var isNetworkEnabled: Boolean = false
    /**
     * Minimum movement in metres between listener updates. It is converted to Float when passed to
     * requestLocationUpdates alongside the 60 000 ms interval below.
     */
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10

    // The minimum time between updates in milliseconds
    private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong()
    /**
     * Last coordinates read from a provider or the listener. They are also copied as strings into
     * NPResponseString, which is what the requests read.
     */
    var latitude = 0.0
    var longitude = 0.0
    var accurcy = 0.0
    /**
     * Kept across calls to getLocation_2. Once the network provider yields a last known fix, the
     * GPS block is skipped, including on later calls.
     */
    var location: Location? = null
    protected var locationManager: LocationManager? = null
    var credit_Number:String = ""
    var credit_Name:String = ""
    var credit_custMobno:String = ""
    var credit_amount:String = ""
    var credit_lattitude:String = ""
    var credit_longitude:String = ""
    /**
     * Holds the STMSG of the last successful info request, shown as Card Info in the confirmation
     * dialog.
     */
    var credit_stmsg:String = ""
    var npcreditsubmit_btn: Button? = null
    var np_etcredithname: EditText? = null
    var np_etmobno: EditText? = null
    var np_etamount: EditText? = null
    /**
     * Parsed amount from the last submit click. It keeps its old value when the field is empty,
     * which is why the empty check runs before the amount <= 0 check.
     */
    var amount =0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npip_credit_card)
        var np_colour = Color.parseColor(NPResponseString.getNpcolour())
        var colorDrawable = ColorDrawable(np_colour)
        supportActionBar!!.setBackgroundDrawable(colorDrawable);

        val intent = intent
        isType = intent.getBooleanExtra("isSerType",false)

        npcreditsubmit_btn = findViewById(R.id.npcreditsubmit_btn)
        np_etcreditcardno = findViewById(R.id.np_etcreditcardno)
        np_etmobno = findViewById(R.id.np_etmobno)
        np_etcredithname = findViewById(R.id.np_etcredithname)
        np_etamount = findViewById(R.id.np_etamount)

        // Reformats the whole field after each edit rather than patching only the changed part, so
        // pasted text and edits in the middle also end up grouped.
        np_etcreditcardno.addTextChangedListener(object : TextWatcher {
            private var isFormatting = false
            private var cursorPosition = 0
            private var deletingSpace = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Caret position before the edit. beforeTextChanged runs before the Editable
                // changes, so this is the old position.
                cursorPosition = np_etcreditcardno.selectionStart
                deletingSpace = count > after // Check if text is being deleted.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Stops this block from running again while it rewrites the text.
                if (isFormatting) return
                isFormatting = true

                s?.let {
                    // Spaces are stripped first so the grouping always restarts from the raw
                    // characters, e.g. "12345678" becomes "1234 5678". Characters other than
                    // spaces are kept as typed.
                    val original = it.toString().replace(" ", "")
                    val formatted = StringBuilder()

                    // Format the input: "1234 5678 9012 3456"
                    for (i in original.indices) {
                        if (i > 0 && i % 4 == 0) formatted.append(" ")
                        formatted.append(original[i])
                    }

                    // Temporarily remove the listener to avoid recursion
                    np_etcreditcardno.removeTextChangedListener(this)
                    np_etcreditcardno.setText(formatted.toString())

                    // Adjust the cursor position
                    val newCursorPosition = when {
                        // On deletion the caret moves one left of where it was. Any insertion puts
                        // it at the end of the text, even when the user typed in the middle.
                        deletingSpace && cursorPosition > 0 -> cursorPosition - 1
                        else -> formatted.length
                    }
                    // coerceAtMost keeps the caret inside the new text. Backspacing the 5 in "1234
                    // 5" with the caret at 6 gives 5, but the reformatted "1234" is only 4 long,
                    // so the caret lands at 4.
                    np_etcreditcardno.setSelection(newCursorPosition.coerceAtMost(formatted.length))

                    // Add the listener back
                    np_etcreditcardno.addTextChangedListener(this)
                }

                isFormatting = false
            }
        })

        // Only look up the location when none is stored yet
        if (NPResponseString.getNplatitude().isEmpty() && NPResponseString.getNplongitue().isEmpty()) {
            val PERMISSIONS_ALL = arrayOf<String>(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            // The request code 1 is handled in onRequestPermissionsResult, which starts
            // getLocation_2 once permission is granted.
            if (!(NPhasPermissions(PERMISSIONS_ALL) as Boolean)) {
                ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_ALL,
                    1
                )
            } else {
                getLocation_2()
            }
        }

        // Checks run in order and stop at the first failure, each showing its own error toast.
        // Only when all pass is the info request sent; the payment request is never sent directly
        // from here.
        npcreditsubmit_btn!!.setOnClickListener {
            if (np_etamount!!.text.toString().length > 0){
                amount = np_etamount!!.text.toString().toInt()
            }
            if (getCreditCardNumberWithoutSpaces().isEmpty()) {
                toastValidationMessagenew(this,resources.getString(R.string.npplsentercradno),R.drawable.nperror)
            } else if (getCreditCardNumberWithoutSpaces().length <= 15) {
                toastValidationMessagenew(this,resources.getString(R.string.npplsentercradnolength),R.drawable.nperror)
            } else if (np_etcredithname!!.text.toString().isEmpty()) {
                toastValidationMessagenew(this,resources.getString(R.string.np_plsentercradholdername),R.drawable.nperror)

            } else if (np_etcredithname!!.text.toString().length <3) {
                toastValidationMessagenew(this,resources.getString(R.string.np_plsentercradholdername),R.drawable.nperror)
            } else if (np_etmobno!!.text.toString().isEmpty()) {
                toastValidationMessagenew(this,resources.getString(R.string.plsentermobileno),R.drawable.nperror)
            } else if (np_etamount!!.text.toString().isEmpty()) {
                toastValidationMessagenew(this,resources.getString(R.string.nppls_amt),R.drawable.nperror)

            }  else if ((amount) <= 0) {
                toastValidationMessagenew(this,resources.getString(R.string.np_plsentercrectamnt),R.drawable.nperror)

            } else {
                GetDataShow()
            }
        }
    }

    /**
     * Both the validation and the requests use this, so the spaces added by the formatter never
     * reach the server.
     */
    private fun getCreditCardNumberWithoutSpaces(): String {
        // Remove all spaces from the input value
        return np_etcreditcardno.text.toString().replace(" ", "")
    }

    /**
     * Escapes only &, < and >, with & first so the entities added after it are not escaped twice:
     * "A&B<C" becomes "A&amp;B&lt;C". Quotes are left as they are.
     */
    private fun xmlText(value: String): String {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    }

    /**
     * Sends the payment request. It is reached only from the yes button of the dialog built in
     * GetDataShow, and it rereads the four fields at click time.
     */
    private fun GetData() {

        var cardNumber = getCreditCardNumberWithoutSpaces()
        var holderName = np_etcredithname!!.text.toString()
        var mobileNo = np_etmobno!!.text.toString()
        var amountText = np_etamount!!.text

        var Request = ""

        // Latitude and longitude are inserted as stored in NPResponseString, without passing
        // through xmlText.
        Request =
            "<REQTYPE>NPWAIPCCBP</REQTYPE><CCN>${xmlText(cardNumber)}</CCN><CCNM>${xmlText(holderName)}</CCNM>" +
                    "<CMOBNO>${xmlText(mobileNo)}</CMOBNO><AMT>${xmlText(amountText.toString())}</AMT><LAT>${NPResponseString.getNplatitude()}</LAT><LNG>${NPResponseString.getNplongitue()}</LNG>"

        CommonWebservice(Request,
            "NPWA_IPCCBillPayment",
            "AppService.asmx",
            this,
            object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    // STCODE 0 is the success path: the message gets the success icon and all four
                    // fields are cleared for the next entry. Any other code keeps the input so it
                    // can be corrected.
                    if (jsonObject.getInt("STCODE") == 0) {
                        // Both branches close the progress dialog before showing STMSG.
                        closeProgressDialog()
                        toastValidationMessagenew(this@NPIPCreditCardActivity,jsonObject.getString("STMSG"),R.drawable.npsuccess)
                            np_etcreditcardno.setText("")
                            np_etcredithname!!.setText("")
                            np_etamount!!.setText("")
                            np_etmobno!!.setText("")
                    } else {
                        closeProgressDialog()
                        toastValidationMessagenew(this@NPIPCreditCardActivity,jsonObject.getString("STMSG"),R.drawable.nperror)
                    }
                }
            })
    }

    /**
     * Builds the same fields and layout as GetData, but with type NPWAIPCCBR and method
     * NPWA_IPCCBillRequest. Its success is the only path to the payment request.
     */
    private fun GetDataShow() {

        var cardNumber = getCreditCardNumberWithoutSpaces()
        var holderName = np_etcredithname!!.text.toString()
        var mobileNo = np_etmobno!!.text.toString()
        var amountText = np_etamount!!.text

        var Request = ""

        Request =
            "<REQTYPE>NPWAIPCCBR</REQTYPE><CCN>${xmlText(cardNumber)}</CCN><CCNM>${xmlText(holderName)}</CCNM>" +
                    "<CMOBNO>${xmlText(mobileNo)}</CMOBNO><AMT>${xmlText(amountText.toString())}</AMT><LAT>${NPResponseString.getNplatitude()}</LAT><LNG>${NPResponseString.getNplongitue()}</LNG>"

        CommonWebservice(Request,
            "NPWA_IPCCBillRequest",
            "AppService.asmx",
            this,
            object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)

                    if (jsonObject.getInt("STCODE") == 0) {
                        closeProgressDialog()
                        // Stored in the field so the dialog text below can show it.
                        credit_stmsg = jsonObject.getString("STMSG")
                        // The summary reads the fields again at response time, so it shows the
                        // values the payment request will resend unless the fields change in
                        // between.
                        var confirmDialog = AwesomeInfoDialog(this@NPIPCreditCardActivity)
                            .setTitle(NPResponseString.getNpappname())
                            .setMessage(
                                "Card Info : ${credit_stmsg}" + "\nCard No : ${getCreditCardNumberWithoutSpaces()}\nName : ${
                                    np_etcredithname!!.text.toString()
                                }\nMobile No : ${np_etmobno!!.text.toString()}\nAmount : ${np_etamount!!.text}"
                            )
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_yes_button))
                            .setNegativeButtonText(getString(R.string.dialog_no_button))
                            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setNegativeButtonTextColor(R.color.white)
                        // Yes starts GetData. No has an empty handler, so the form stays filled.
                        confirmDialog.setPositiveButtonClick {
                            GetData()
                        }
                            .setNegativeButtonClick {
                            }
                            .show()
                    } else {
                        closeProgressDialog()
                        toastValidationMessagenew(this@NPIPCreditCardActivity,jsonObject.getString("STMSG"),R.drawable.nperror)
                    }
                }
            })
    }

    /**
     * When the activity was opened with isSerType, back just finishes it. Otherwise back opens
     * NPHomePage with backpage set to home and plays a slide transition.
     */
    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (isType) {
            finish()
        } else {


            val intent = Intent()
            intent.setClass(this@NPIPCreditCardActivity, NPHomePage::class.java)
            intent.putExtra("backpage", "home")
            startActivity(intent)
            finish()
            // Called after finish so this animation replaces the default close transition.
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)


        }
    }

    /**
     * Reads a location once and registers this activity for updates, storing each fix in the
     * fields and in NPResponseString. GPS must be on: otherwise only the settings dialog is shown
     * and neither provider is queried, even when the network provider is enabled. With GPS on, the
     * network provider is tried first, and GPS is registered and read only if no location has been
     * found yet.
     */
    fun getLocation_2() {
        // Any exception, such as a SecurityException when permission is missing, is printed, and
        // the stored location stays unchanged.
        try {
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

            // getting GPS status
            this.isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // getting network status
            this.isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)


            if (!isGPSEnabled) {
                showSettingsAlert()
            } else {
                this.canGetLocation = true
                // if GPS Enabled get lat/long using GPS Services
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                    )
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        // getLastKnownLocation can return null right after registration. The
                        // listener then supplies the coordinates later through onLocationChanged.
                        location = locationManager!!
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (location != null) {
                            latitude = location!!.latitude
                            longitude = location!!.longitude
                            accurcy = (location!!.accuracy).toDouble()
                            NPResponseString.setNplongitue(longitude.toString())
                            NPResponseString.setNplatitude(latitude.toString())
                            NPResponseString.setNpaccuracy(accurcy.toString())
                        }
                    }
                }
                if (isGPSEnabled) {
                    if (location == null) {
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                        )
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            location = locationManager!!
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                latitude = location!!.latitude
                                longitude = location!!.longitude
                                accurcy = (location!!.accuracy).toDouble()
                                NPResponseString.setNplongitue(longitude.toString())
                                NPResponseString.setNplatitude(latitude.toString())
                                NPResponseString.setNpaccuracy(accurcy.toString())
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Either granted permission is enough: a coarse-only grant also starts getLocation_2. A full
     * denial leaves the location unset.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            getLocation_2()
        }
    }

    override fun onDestroy() {
        // Unregisters the listener added in getLocation_2 so providers stop calling this activity
        // after it is gone. The ?. skips this when getLocation_2 never set the manager.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    /**
     * The Settings button opens the system location settings screen, and Cancel dismisses the
     * dialog.
     */
    fun showSettingsAlert() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("GPS settings")
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")
        alertDialog.setPositiveButton("Settings", DialogInterface.OnClickListener { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        })
        alertDialog.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
        alertDialog.show()
    }

    /**
     * Listener updates store the latitude and longitude. The stored accuracy keeps its
     * value from the first fix.
     */
    override fun onLocationChanged(location: Location) {
        longitude = location.longitude
        latitude = location.latitude
        NPResponseString.setNplongitue(longitude.toString())
        NPResponseString.setNplatitude(latitude.toString())
    }

    /**
     * The interface default forwards each location in the list to the single-location overload, so
     * batched updates also refresh the stored coordinates.
     */
    override fun onLocationChanged(locations: List<Location>) {
        super.onLocationChanged(locations)
    }

    override fun onFlushComplete(requestCode: Int) {
        super.onFlushComplete(requestCode)
    }

    //Provider disabled by the user. GPS turned off
    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
    }

    //Provider enabled by the user. GPS turned on
    override fun onProviderEnabled(provider: String) {
        super.onProviderEnabled(provider)
    }

    //Called when the provider status changes. This method is called when a provider is unable to fetch a location or if the provider has recently become available after a period of unavailability.
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        super.onStatusChanged(provider, status, extras)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    /**
     * Returns false at the first permission not granted and true when all are granted. Below
     * Lollipop it returns true without checking. The result is typed Any, so the caller casts it
     * to Boolean.
     */
    private fun NPhasPermissions(permissions: Array<String>): Any {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

}
