/*
 * Collects a credit card bill payment from a form, asks a remote SOAP service what charge applies,
 * and sends the transaction after the user confirms in a dialog. The payment button validates the
 * fields, then Getcharge posts an IPCCGTC request. A reply with STCODE 0 opens
 * confiramationdialog, whose OK button posts an IPCCTR request carrying card, holder, mobile,
 * amount, remarks and the stored location. Each reply is read by cutting a JSON object out of the
 * response text and checking MRRESP.STCODE. When ResponseString holds no coordinates, location
 * comes from LocationManager and is written back into ResponseString so the transaction request
 * can include it.
 */
package com.solrotec

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.solrotec.adapter.SpinnerAdapter

import java.util.Arrays
import java.util.Objects

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * The activity is also its own LocationListener, so the updates requested in getLocation_2 arrive
 * in onLocationChanged on this same object.
 */
class IPCreditCardActivity : BaseActivity(), LocationListener {
    var TAG = "Credit Card"
    var btnpayment: Button? = null
    var edtcardno: EditText? = null
    var edtmobno: EditText? = null
    var otp: String? = null
    var edtamount: EditText? = null
    var edtchn: EditText? = null
    var edtremarks: EditText? = null
    var dialog_operator: Dialog? = null
    /**
     * Maps each status label from creditcardstatusOption to the ID at the same index in
     * creditcardstatusID; onCreate fills it.
     */
    var detailStatus: HashMap<String, String>? = null
    /**
     * Whole-number amount parsed from the amount field on each payment click. It is used only for
     * the greater-than-zero check; the requests send the field text itself.
     */
    var amount: Int = 0

    // flag for GPS status
    var isGPSEnabled = false

    // flag for network status
    var isNetworkEnabled = false

    // flag for whether a location can be obtained
    var canGetLocation = false

    /**
     * The last fix read in getLocation_2 or onLocationChanged; the same values are also pushed to
     * ResponseString as strings.
     */
    var location: Location? = null // location
    var latitude = 0.0 // latitude
    var longitude = 0.0 // longitude
    var accurcy = 0.0

    // The minimum distance to change Updates in meters
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10 // 10 meters

    // The minimum time between updates in milliseconds
    private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1 // 1 minute
            ).toLong()

    // Declaring a Location Manager
    protected var locationManager: LocationManager? = null


    /**
     * Binds the form views and builds the status map. It fetches a location only if none is stored
     * yet, and wires the payment button to validation followed by Getcharge.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ip_credit_card)
        Updatetollfrg(resources.getString(R.string.ccbillpay3))
        btnpayment = findViewById(R.id.btn_payment)
        edtcardno = findViewById(R.id.edt_ccnumber)
        edtmobno = findViewById(R.id.edt_mobno)
        edtchn = findViewById(R.id.edt_chn)
        edtremarks = findViewById(R.id.edt_remarks)
        edtamount = findViewById(R.id.edt_amt)

        val creditcardstatusname = resources.getStringArray(R.array.creditcardstatusOption)
        val creditstatusname = resources.getStringArray(R.array.creditcardstatusID)

        detailStatus = HashMap()
        // Keeps the labels in resource order for the spinner adapter.
        val statusList = ArrayList<String>(Arrays.asList(*creditcardstatusname))
        // Pairs the arrays by index, so label i maps to ID i; the ID array must be at least as
        // long as the label array.
        for (i in creditcardstatusname.indices) {
            detailStatus!![creditcardstatusname[i]] = creditstatusname[i]
        }

        var arrayAdapter = SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, statusList)


        // A location is fetched only when both stored latitude and longitude are empty; if either
        // already has a value, the stored values are reused as they are.
        if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty()) {
            // try current Location
            val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            // If either location permission is missing, both are requested with request code 1 and
            // no location is read here. If both are granted, getLocation_2 runs at once.
            if (!hasPermissions(this, *permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1)
            } else {
                getLocation_2()
            }
        }

        // Checks run in a fixed order and stop at the first failure, which shows one toast. Only
        // when all of them pass does Getcharge start the network chain.
        btnpayment!!.setOnClickListener {
            // When the field is empty, amount is not reassigned here; the empty-amount check below
            // rejects that case before amount is tested.
            if(edtamount!!.text.toString().isNotEmpty())
            amount = edtamount!!.text.toString().toInt()
            if (edtcardno!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsentercradno), R.drawable.error)
            } else if (!(edtcardno!!.getText().toString().length == 16)) {
                toastValidationMessage(this, resources.getString(R.string.plsentercradnolength), R.drawable.error)
            } else if (edtchn!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsentercradholdername), R.drawable.error)
            } else if (edtchn!!.getText().toString().length<3) {
                toastValidationMessage(this, resources.getString(R.string.plsentercradholdername), R.drawable.error)
            } else if (edtmobno!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.error)
            } else if (!(edtmobno!!.getText().toString().length == 10)) {
                toastValidationMessage(this, resources.getString(R.string.plsenterdigitmobno), R.drawable.error)
            } else if (edtamount!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsenteramnt), R.drawable.error)
            } else if (amount <= 0) {
                toastValidationMessage(this, resources.getString(R.string.plsentercrectamnt), R.drawable.error)
            } else {
                Getcharge()
            }
        }
    }

    /**
     * Asks the service what charge applies to the entered amount before any payment is made. The
     * reply's STMSG is only shown in the confirmation dialog; it is not acted on here.
     */
    private fun Getcharge(){
        // Every path through onResponse and onError closes the progress dialog opened here.
        showProgressDialog(this)
        val uidBuilder = StringBuilder()
        uidBuilder.append(ResponseString.getMobno())
        val uid = uidBuilder.toString()
        val passwordBuilder = StringBuilder()
        passwordBuilder.append(ResponseString.getSmspwd())
        val password = passwordBuilder.toString()

        // AMT takes the raw field text, which has already passed the numeric and greater-than-zero
        // checks in the click listener.
        val request = "<MRREQ><REQTYPE>IPCCGTC</REQTYPE><MOBILENO>$uid</MOBILENO><SMSPWD>$password</SMSPWD><AMT>${edtamount!!.text}</AMT></MRREQ>"
        val url = "https://www.rechargeportal.example/mRechargeWSA/DMRService.asmx"
        // soapRequestdata receives the XML and the operation name. Its string form is sent as a
        // UTF-8 byte body with a SOAP content type.
        val requestdata = soapRequestdata(request, """IPCC_GetTransactionCharge""").toString()

        AndroidNetworking.post(url)
                .setContentType("application/soap+xml")
                .addByteBody(requestdata.toByteArray(Charsets.UTF_8))
                .setTag("""IPCC_GetTransactionCharge""")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        // An empty response body closes the progress dialog and shows the
                        // generic error.
                        if (response.isNotEmpty()) {
                            closeProgressDialog()
                            try {
                                // The reply carries its JSON inside other text, so the span from
                                // the first { to the last } is parsed. If no { is present, indexOf
                                // gives -1 and substring throws; the catch below turns that into
                                // the generic error toast.
                                var result: String = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                var jsonObject = JSONObject(result)
                                var jsonObject_data = jsonObject.getJSONObject("MRRESP")
                                // STCODE 0 means success; any other code shows the service's own
                                // STMSG as an error toast.
                                if (jsonObject_data.getInt("STCODE") == 0) {
                                    var message = jsonObject_data.getString("STMSG")
                                    // The confirmation body lists card number, holder name,
                                    // amount, mobile number and the service message, one per line.
                                    val confirmText = StringBuilder()
                                    confirmText.append("${edtcardno!!.text}")
                                    confirmText.append("\n")
                                    confirmText.append("${edtchn!!.text}")
                                    confirmText.append("\n")
                                    confirmText.append("${edtamount!!.text}")
                                    confirmText.append("\n")
                                    confirmText.append("${edtmobno!!.text}")
                                    confirmText.append("\n")
                                    confirmText.append(message)
                                    // Nothing is charged yet; the transaction request is sent only
                                    // if the user presses OK in this dialog.
                                    confiramationdialog(this@IPCreditCardActivity, confirmText.toString(), R.drawable.confirmation)
                                } else {
                                    toastValidationMessage(this@IPCreditCardActivity, jsonObject_data.getString("STMSG"), R.drawable.error)
                                }
                                closeProgressDialog()
                            } catch (e: Exception) {
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        } else {
                            closeProgressDialog()
                            toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    }

                    // Only the logging differs between the two branches. In both, the progress
                    // dialog closes and the generic error toast appears.
                    override fun onError(anError: ANError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            Log.d(TAG, anError.getErrorCode().toString() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail())
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, anError.getErrorDetail())
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                    }
                })
    }

    /**
     * Posts the same IPCCTR transaction request as the OK button in confiramationdialog, using the
     * current form values and the stored location.
     */
    private fun Get_TransactionUpate(){
        showProgressDialog(this)
        val uidBuilder = StringBuilder()
        uidBuilder.append(ResponseString.getMobno())
        val uid = uidBuilder.toString()
        val passwordBuilder = StringBuilder()
        passwordBuilder.append(ResponseString.getSmspwd())
        val password = passwordBuilder.toString()
        // htmlEncode escapes characters such as < and & in user-typed text so they cannot break
        // the XML tags. uid, password and the location strings are inserted as they are.
        val cardno = TextUtils.htmlEncode("""${edtcardno!!.text}""")
        val cardholdername = TextUtils.htmlEncode("""${edtchn!!.text}""")
        val cardmobno = TextUtils.htmlEncode("""${edtmobno!!.text}""")
        val amount = TextUtils.htmlEncode("""${edtamount!!.text}""")
        val remarks = TextUtils.htmlEncode("""${edtremarks!!.text}""")
        // The location values come from ResponseString, so they are whatever getLocation_2 or
        // onLocationChanged last stored, or whatever was there before this screen opened.
        val longitude = ResponseString.getLongitude()
        val latitude = ResponseString.getLatitude()
        val accuracy = ResponseString.getAccuracy()

        val request = "<MRREQ><REQTYPE>IPCCTR</REQTYPE><MOBILENO>$uid</MOBILENO><SMSPWD>$password</SMSPWD><CNO>$cardno</CNO><CHNM>$cardholdername</CHNM><CMOBNO>$cardmobno</CMOBNO><AMT>$amount</AMT>" +
                "<LG>$longitude</LG><LT>$latitude</LT><GAC>$accuracy</GAC><REMARKS>$remarks</REMARKS></MRREQ>"
        val url = "https://www.rechargeportal.example/mRechargeWSA/DMRService.asmx"
        val requestdata = soapRequestdata(request, """IPCC_TransactionRequest""")

        AndroidNetworking.post(url)
                .setContentType("application/soap+xml")
                .addByteBody(requestdata!!.toByteArray(Charsets.UTF_8))
                .setTag("""IPCC_TransactionRequest""")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            closeProgressDialog()
                            try {
                                var result: String = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                var jsonObject = JSONObject(result)
                                var jsonObject_data = jsonObject.getJSONObject("MRRESP")
                                // On success the form is cleared and updateHomeUI is called. The
                                // next press of the payment button therefore fails validation
                                // until the fields are filled in again.
                                if (jsonObject_data.getInt("STCODE") == 0) {
                                    var message = jsonObject_data.getString("STMSG")
                                    toastValidationMessage(this@IPCreditCardActivity, message, R.drawable.success)
                                    dialog_operator!!.dismiss()
                                    edtcardno!!.setText("")
                                    edtmobno!!.setText("")
                                    edtchn!!.setText("")
                                    edtremarks!!.setText("")
                                    edtamount!!.setText("")
                                    updateHomeUI(this@IPCreditCardActivity)
                                } else {
                                    toastValidationMessage(this@IPCreditCardActivity, jsonObject_data.getString("STMSG"), R.drawable.error)
                                }
                                closeProgressDialog()
                            } catch (e: Exception) {
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        } else {
                            closeProgressDialog()
                            toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    }

                    override fun onError(anError: ANError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            Log.d(TAG, anError.getErrorCode().toString() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail())
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d(TAG, anError.getErrorDetail())
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                    }
                })
    }

    /**
     * super is not called, so this screen does not close itself. Instead it opens HomePage with
     * the extra backpage set to home and a slide transition.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomePage::class.java)
        intent.putExtra("backpage", "home");
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Shows a non-cancelable custom dialog with the given message and icon. OK sends the
     * transaction; Cancel only closes the dialog and leaves the form as it is.
     */
    fun confiramationdialog(c: Context, msg: String?, icon: Int){
        try {
            val dialog = Dialog(c)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.toast_sucessmsg_dialog)
            // The transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            Objects.requireNonNull<Window>(dialog.window).setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

            // These typed lookups are what the ClassCastException catch guards: if an ID resolves
            // to a view of another type, an error toast is shown instead of the dialog.
            val txtmsg: TextView = dialog.findViewById(R.id.txt_errormsg)
            val btnok: Button = dialog.findViewById(R.id.btn_ok)
            val btncancel: Button = dialog.findViewById(R.id.btn_cancel)
            val imgresponse: ImageView = dialog.findViewById(R.id.error_icon)
            imgresponse.setBackgroundResource(icon)
            txtmsg.text = msg

            // The dialog is dismissed before the request starts. The form fields are read at this
            // moment, and the modal dialog has blocked edits since the charge reply, so the values
            // sent are the ones the user just confirmed.
            btnok.setOnClickListener {
                dialog.dismiss()
                showProgressDialog(this)
                val uidBuilder = StringBuilder()
                uidBuilder.append(ResponseString.getMobno())
                val uid = uidBuilder.toString()
                val passwordBuilder = StringBuilder()
                passwordBuilder.append(ResponseString.getSmspwd())
                val password = passwordBuilder.toString()
                val cardno = TextUtils.htmlEncode("""${edtcardno!!.text}""")
                val cardholdername = TextUtils.htmlEncode("""${edtchn!!.text}""")
                val cardmobno = TextUtils.htmlEncode("""${edtmobno!!.text}""")
                val amount = TextUtils.htmlEncode("""${edtamount!!.text}""")
                val remarks = TextUtils.htmlEncode("""${edtremarks!!.text}""")
                val longitude = ResponseString.getLongitude()
                val latitude = ResponseString.getLatitude()
                val accuracy = ResponseString.getAccuracy()

                // Same IPCCTR layout as in Get_TransactionUpate: credentials, card, holder, mobile
                // and amount, then longitude, latitude, accuracy and remarks.
                val request = "<MRREQ><REQTYPE>IPCCTR</REQTYPE><MOBILENO>$uid</MOBILENO><SMSPWD>$password</SMSPWD><CNO>$cardno</CNO><CHNM>$cardholdername</CHNM><CMOBNO>$cardmobno</CMOBNO><AMT>$amount</AMT>" +
                        "<LG>$longitude</LG><LT>$latitude</LT><GAC>$accuracy</GAC><REMARKS>$remarks</REMARKS></MRREQ>"
                val url = "https://www.rechargeportal.example/mRechargeWSA/DMRService.asmx"
                val requestdata = soapRequestdata(request, """IPCC_TransactionRequest""").toString()

                AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(requestdata.toByteArray(Charsets.UTF_8))
                        .setTag("""IPCC_TransactionRequest""")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(object : StringRequestListener {
                            override fun onResponse(response: String) {
                                if (response.isNotEmpty()) {
                                    closeProgressDialog()
                                    try {
                                        // Same extraction as in Getcharge: the text from the first
                                        // { to the last } is parsed as JSON.
                                        var result: String = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                        var jsonObject = JSONObject(result)
                                        var jsonObject_data = jsonObject.getJSONObject("MRRESP")
                                        if (jsonObject_data.getInt("STCODE") == 0) {
                                            var message = jsonObject_data.getString("STMSG")
                                            toastValidationMessage(this@IPCreditCardActivity, message, R.drawable.success)
                                            // Because this uses ?., a null dialog_operator is
                                            // skipped and the fields below are still cleared.
                                            dialog_operator?.dismiss()
                                            edtcardno!!.setText("")
                                            edtmobno!!.setText("")
                                            edtchn!!.setText("")
                                            edtremarks!!.setText("")
                                            edtamount!!.setText("")
                                            updateHomeUI(this@IPCreditCardActivity)
                                        } else {
                                            toastValidationMessage(this@IPCreditCardActivity, jsonObject_data.getString("STMSG"), R.drawable.error)
                                        }
                                        closeProgressDialog()
                                    } catch (e: Exception) {
                                        closeProgressDialog()
                                        e.printStackTrace()
                                        toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                                    }
                                } else {
                                    closeProgressDialog()
                                    toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                                }
                            }

                            // Failures only log and show the generic error; the form keeps its
                            // values so the user can press the payment button again.
                            override fun onError(anError: ANError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, anError.getErrorCode().toString() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail())
                                } else {
                                    Log.d(TAG, anError.getErrorDetail())
                                }
                                closeProgressDialog()
                                toastValidationMessage(this@IPCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        })
            }

            btncancel.setOnClickListener {
                dialog.dismiss()
            }

            // Because the dialog is not cancelable, back or a touch outside cannot close it; only
            // OK or Cancel can.
            dialog.setCancelable(false)
            dialog.show()
        } catch (e: ClassCastException) {
            e.printStackTrace()
            toastValidationMessage(c, c.resources.getString(R.string.error_occured), R.drawable.error)
        }
    }

    /**
     * Reads a last-known location, trying the network provider first and GPS second, and registers
     * this activity for later updates from each provider it tries.
     */
    fun getLocation_2() {
        try {
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

            // getting GPS status
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            // getting network status
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // GPS being on gates everything. When GPS is off, only the settings prompt appears and
            // neither provider is queried, even if the network provider is on.
            if (!isGPSEnabled) {
                showSettingsAlert()
            } else {
                canGetLocation = true
                //First get location from Network Provider
                if (isNetworkEnabled) {
                    // Updates are requested before the cached fix is read, so later fixes still
                    // reach onLocationChanged when this read returns null.
                    locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        // getLastKnownLocation returns null when the provider has no cached fix.
                        // In that case nothing is stored and the GPS branch below is tried.
                        location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (location != null) {
                            latitude = location!!.getLatitude()
                            longitude = location!!.getLongitude()
                            accurcy = location!!.accuracy.toDouble()
                            ResponseString.setLongitude(longitude.toString())
                            ResponseString.setLatitude(latitude.toString())
                            ResponseString.setAccuracy(accurcy.toString())
                        }
                    }
                }

                //get the location by gps
                if (isGPSEnabled) {
                    // GPS is used only when the network branch left location null, for example
                    // when the network provider is off or had no cached fix.
                    if (location == null) {
                        locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                latitude = location!!.getLatitude()
                                longitude = location!!.getLongitude()
                                accurcy = location!!.accuracy.toDouble()
                                ResponseString.setLongitude(longitude.toString())
                                ResponseString.setLatitude(latitude.toString())
                                ResponseString.setAccuracy(accurcy.toString())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a SecurityException when location permission is missing, is
            // only printed; the stored location stays as it was.
            e.printStackTrace()
        }
    }

    /**
     * Settings opens the system location-source screen and Cancel only closes the prompt. Neither
     * button calls getLocation_2 again.
     */
    fun showSettingsAlert() {
        val alertDialog = AlertDialog.Builder(this)

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings")

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")

        // On pressing Settings button
        alertDialog.setPositiveButton(
                "Settings"
        ) { dialog, which ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        // on pressing cancel button
        alertDialog.setNegativeButton(
                "Cancel"
        ) { dialog, which -> dialog.cancel() }

        // Showing Alert Message
        alertDialog.show()
    }

    /**
     * Each update refreshes only the stored latitude; longitude and accuracy in ResponseString
     * keep the values written by getLocation_2.
     */
    override fun onLocationChanged(location: Location) {
        latitude = location.getAltitude()
        latitude = location.getLatitude()
        ResponseString.setLatitude(latitude.toString())
    }

    /**
     * This and the callbacks below defer to the LocationListener defaults. For this list form, the
     * default passes each location to the single-location method above.
     */
    override fun onLocationChanged(locations: MutableList<Location>) {
        super<LocationListener>.onLocationChanged(locations)
    }

    override fun onFlushComplete(requestCode: Int) {
        super<LocationListener>.onFlushComplete(requestCode)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        super<LocationListener>.onStatusChanged(provider, status, extras)
    }

    /**
     * Provider on/off changes trigger nothing here; getLocation_2 checks provider state only at
     * the moment it runs.
     */
    override fun onProviderEnabled(provider: String) {
        super<LocationListener>.onProviderEnabled(provider)
    }

    override fun onProviderDisabled(provider: String) {
        super<LocationListener>.onProviderDisabled(provider)
    }

    /**
     * Defers entirely to the superclass.
     */
    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

}
