/*
 * Runs an Aadhaar fingerprint check-out screen that talks to a biometric RD service app and to a
 * SOAP back end. onCreate shows the Aadhaar and mobile numbers it was given and maps each device
 * label in the spinner to a package name. The button sends an RD INFO intent to that package.
 * onActivityResult then routes the INFO reply to onRDServiceInfoResponse, which launches CAPTURE,
 * and routes the capture reply to onRDServiceCaptureResponse, which confirms and calls
 * AepsCheckout. Location comes from getlocation or requestPermission and is kept in
 * ResponseString, where checkout reads it. A separate onboarding path fetches partner data, opens
 * HostActivity and reports its result back through UpdateMemberOnboard.
 */
package com.solrotec

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.norbevel.locationutils.easylocationutility.EasyLocationUtility
import com.norbevel.locationutils.easylocationutility.LocationRequestCallback
import com.solrotec.adapter.SpinnerAdapter
import com.paysprint.onboardinglib.activities.HostActivity
import com.somesh.permissionmadeeasy.enums.Permission
import com.somesh.permissionmadeeasy.helper.PermissionHelper
import com.somesh.permissionmadeeasy.intefaces.PermissionListener
import org.json.JSONObject

@Suppress("DEPRECATION")
class PS_Aeps2FA : BaseActivity(),PermissionListener{

    /**
     * Package that both RD intents are limited to through setPackage. It stays empty until the
     * spinner reports a position above 0, and the button refuses to continue while position 0 is
     * selected.
     */
    var PSRD_SERVICE_PACKAGE = ""

    /**
     * Filled in by getlocation once both location permissions are granted.
     */
    var locationManager: LocationManager? = null

    // string array of permissions,
    // which need to be requested
    private lateinit var PERMISSIONS: Array<String>
    /**
     * Last known fix read in getlocation. When it is null, the live-update fallback is used.
     */
    private var location: Location? = null

    /**
     * Coarse accuracy with no cost allowed, built in getlocation to choose a provider.
     */
    private var criteria: Criteria? = null


    /**
     * Provider name returned by getBestProvider and then used for getLastKnownLocation.
     */
    var provider : String? = null
    /**
     * Request code for the RD INFO activity. onActivityResult uses it to send the reply to
     * onRDServiceInfoResponse.
     */
    private val PSRD_SERVICE_INFO = 7006
    /**
     * Request code for the RD CAPTURE activity. onActivityResult uses it to send the reply to
     * onRDServiceCaptureResponse.
     */
    private val PSRD_SERVICE_CAPTURE = 7000

    var bankname: String = ""
    /**
     * PID_DATA text from the capture reply. It is HTML-encoded before the confirmation dialog, and
     * both checkout requests then place it inside RDCI.
     */
    var PSRDCI: String = ""

    /**
     * Starts true. The first non-empty, ready INFO reply only flips it to false, and nothing in
     * this class sets it back, so only later INFO replies go on to capture.
     */
    var temp: Boolean = true
    /**
     * Taken from the required AANO extra and shown in psetuid. Checkout reads the number back from
     * that view.
     */
    var adharno : String = ""
    /**
     * Taken from the required TFAS extra. When it is "1", the onboarding link is shown and
     * checkout sends MT 46 followed by a second MT 47 request. Any other value sends MT 47 only.
     */
    var tfas : String = ""
    /**
     * REFNO from a successful onboarding-parameters reply. UpdateMemberOnboard sends it back. It
     * stays "" if that reply never succeeded.
     */
    var Refno : String? = ""
    /**
     * JSON copy of the extras handed to HostActivity. UpdateMemberOnboard sends it in the REQUEST
     * element.
     */
    var requestpera:String? = ""
    /**
     * Device labels from R.array.RDserviceType. Index 0 acts as the placeholder that the button
     * rejects.
     */
    var statusOption: ArrayList<String> = ArrayList()
    /**
     * Set from a fix in getlocation or requestPermission. The checkout requests read
     * ResponseString, not these fields.
     */
    var latitude: String = ""
    var longitude: String = ""

    /**
     * Created only in getlocation's no-last-location branch. The granted branch of
     * requestPermission dereferences it, and that branch is reached only after this creation.
     */
    var locationUtility: EasyLocationUtility? = null
    /**
     * Built inside requestPermission when location permission is still missing. Its results come
     * back through onPermissionsGranted or onPermissionsDenied.
     */
    var permissionHelper: PermissionHelper? = null

    /**
     * Both AANO and TFAS extras must be present, because each is read with !!. Setup order: fill
     * the views, pair device labels with packages, ask for permissions or read location, then
     * attach the spinner and button listeners.
     */
    @SuppressLint("SetTextI18n", "SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ps_aeps2fa)
        Updatetollfrg(resources.getString(R.string.aeps))
        val intent: Intent = getIntent()
        // A missing AANO or TFAS extra throws here and ends the activity's start-up.
        adharno  = intent.getStringExtra("AANO")!!
        tfas  = intent.getStringExtra("TFAS")!!

        findViewById<TextView>(R.id.psetuid)!!.text = adharno
        findViewById<TextView>(R.id.psetmobile)!!.text = ResponseString.getMobno()
        val detailservice = HashMap<String, String>()
        // The two arrays are paired by index, so label i maps to package i. RDservicePackage must
        // be at least as long as RDserviceType, or indexing it throws.
        val statusArr = resources.getStringArray(R.array.RDserviceType)
        val statusArrPOS = resources.getStringArray(R.array.RDservicePackage)
        statusOption =ArrayList(listOf(*statusArr))
        // Each label is paired with the package at the same position, for example the label at
        // index 2 with the package at index 2.
        for (i in statusArr.indices) {
            detailservice[statusArr[i]] = statusArrPOS[i]
        }

        val adapter = SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, statusOption)
        val spinner = findViewById<Spinner>(R.id.ps_serviceOption)
        spinner!!.adapter = adapter

        // From API 29 the request leaves out WRITE_EXTERNAL_STORAGE. Below that, all four
        // permissions are requested.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PERMISSIONS = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            PERMISSIONS = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

        // we are checking if permissions are not allowed.
        if (!hasPermissions(this, *PERMISSIONS)) {
            // this method is used to request
            // the permissions for location.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1)
        } else {
            // in this else condition we are
            // calling a get location method.
            getlocation()
        }

        // The onboarding link only becomes visible for tfas "1". Its click listener is attached
        // regardless.
        if(tfas == "1"){
            findViewById<TextView>(R.id.tv_memberonboard).visibility = View.VISIBLE
        }

        // Starts the onboarding flow by asking the back end for partner parameters.
        findViewById<TextView>(R.id.tv_memberonboard)!!.setOnClickListener(){
            GetMemberOnboardpera()
        }

        findViewById<Spinner>(R.id.ps_serviceOption).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View,
                position: Int, id: Long
            ) {
                // Position 0 is the placeholder. Selecting it leaves PSRD_SERVICE_PACKAGE as it
                // was.
                if (position > 0) {
                    val BankName = findViewById<Spinner>(R.id.ps_serviceOption).selectedItem.toString()
                    // The lookup cannot miss, because the adapter and the map keys both come from
                    // statusArr.
                    PSRD_SERVICE_PACKAGE = detailservice[BankName]!!
                    // Stores the chosen package in this activity's private preferences under the
                    // selectedservies key. This class never reads it back.
                    val sharedPref = getPreferences(Context.MODE_PRIVATE)?: return
                    with(sharedPref.edit()) {
                        putString(getString(R.string.selectedservies), PSRD_SERVICE_PACKAGE)
                        apply()
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        findViewById<Button>(R.id.aepsaddmoneybtn).setOnClickListener(){
            // Blocks the RD call until a real device type is chosen, so PSRD_SERVICE_PACKAGE has
            // been set by the spinner listener.
            if(findViewById<Spinner>(R.id.ps_serviceOption).selectedItemPosition==0){
                toastValidationMessage(this,"Please Select Device Type",R.drawable.error)
                findViewById<Spinner>(R.id.ps_serviceOption).requestFocus()
                return@setOnClickListener
            }

            try {
                // Device-info request to the chosen RD service. Its reply returns with
                // PSRD_SERVICE_INFO, and because of temp, capture starts only from a later reply.
                var intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                intent.setPackage(PSRD_SERVICE_PACKAGE)
                startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), PSRD_SERVICE_INFO)
            }
            catch (e: Exception) {
                // Failures here are only printed. The user sees no toast.
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles the request made in onCreate. It checks every entry of PERMISSIONS again instead of
     * reading grantResults, so a partial grant leads to the settings dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        //checking again if permissions are allowed or not.
        if (hasPermissions(this, *PERMISSIONS)) {
            getlocation()
        } else {
            displayNeverAskAgainDialog()
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button opens this app's system settings page.
     * Returning from there with request code 100 matches neither RD code, so a non-OK result
     * reaches the generic toast in onActivityResult.
     */
    private fun displayNeverAskAgainDialog() {
        val builder = AlertDialog.Builder(this)

        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission")
            .setCancelable(false)
            .setPositiveButton("Permit Manually") { dialog, id ->
                dialog.dismiss()
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, 100)
            }
        builder.show()
    }

    /**
     * Called by PermissionHelper. It goes on only when every entry of PERMISSIONS was accepted, at
     * which point PERMISSIONS holds the two location permissions set in getlocation. The second
     * call to requestPermission then takes the already-granted branch and starts live updates.
     */
    override fun onPermissionsGranted(requestCode: Int, acceptedPermissionList: ArrayList<String>?) {
        if(PERMISSIONS.size==acceptedPermissionList!!.size){
            requestPermission(PERMISSIONS)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, deniedPermissionList: ArrayList<String>?) {
        TODO("Not yet implemented")
    }
    /**
     * Routes results by request code. With RESULT_OK, the two RD codes go to their handlers and
     * 999 goes to the onboarding handler. Without it, the user gets a toast for the matching code.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PSRD_SERVICE_CAPTURE) {
                if (data != null) {
                    // A null intent is skipped with no message.
                    onRDServiceCaptureResponse(data)
                }
            } else if (requestCode == PSRD_SERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data)
                }
            }else if(requestCode == 999) {

                // The 999 result comes from HostActivity. A null data is passed on and reported as
                // failed onboarding.
                onmerchantonboardResponse(data)
            }
        } else {
            // Any non-OK result gets a toast chosen by code, including the return from the
            // settings screen.
            if (requestCode == PSRD_SERVICE_CAPTURE) {
                toastValidationMessage(this, "Fingerprint capture failed! , please try again", R.drawable.error)
            } else if (requestCode == PSRD_SERVICE_INFO) {
                toastValidationMessage(this, "Service Discovery Failed! , please try again", R.drawable.error)
            } else {
                toastValidationMessage(this, "Something went wrong! , please try again", R.drawable.error)
            }
        }
    }

    /**
     * Reads status, response and message from HostActivity's result, defaulting to false and 0
     * when absent. A missing message extra makes the !! throw. A null intent is reported as false,
     * 1, "Empty Data".
     */
    private fun onmerchantonboardResponse(data: Intent?) {
        if (data != null) {
            val success = data.getBooleanExtra("status", false);
            val response = data.getIntExtra("response", 0);
            val message = data.getStringExtra("message");

            if (success) {
                // Only a successful result shows the message to the user. Every case is still
                // reported to the server.
                toastValidationMessage(this@PS_Aeps2FA, message!!, R.drawable.success)
            }
            UpdateMemberOnboard(
                success,
                response,
                message!!
            )
        } else {
            UpdateMemberOnboard(
                false,
                1,
                "Empty Data"
            )
        }
    }

    /**
     * Sends the onboarding outcome as a PSAMOU request. Message, Refno and requestpera are
     * HTML-encoded so that markup inside them stays text in the XML. Without a connection, only a
     * toast is shown and nothing is sent.
     */
    private fun UpdateMemberOnboard(success: Boolean, response: Int, message: String) {
        if(!isInternetConnected(this)){
            toastValidationMessage(this,resources.getString(R.string.checkinternet), R.drawable.error)
        }else{
            showProgressDialog(this)
            var request = "<MRREQ><REQTYPE>PSAMOU</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } + "</SMSPWD><STATUS>"+"$success"+"</STATUS><RC>"+"$response"+"</RC><MSG>"+TextUtils.htmlEncode(message)+"</MSG><REFNO>"+TextUtils.htmlEncode(Refno.toString())+"</REFNO><REQUEST>"+TextUtils.htmlEncode(requestpera.toString())+"</REQUEST></MRREQ>"
            // The plain XML and the operation name go to soapRequestdata, and its result is the
            // posted body.
            request = soapRequestdata(request, "PSAadharpay_MemberOnboardUpdate")
            // Posts the SOAP body as raw bytes. Each callback branch closes the progress dialog
            // opened above.
            AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.toByteArray())
                .setTag("PSAadharpay_MemberOnboardUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if(response.isNotEmpty()){
                            try {
                                // The reply is a SOAP envelope with JSON inside. This keeps
                                // everything from the first "{" to the last "}". Without a "{" the
                                // index is -1 and substring throws, which the catch turns into the
                                // generic error toast. An empty reply closes the progress dialog
                                // and shows the same toast.
                                val dataraw = JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP")
                                setUpdateMemberOnboardResponse(dataraw)
                                closeProgressDialog()
                            }catch (e : Exception){
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(this@PS_Aeps2FA,resources.getString(R.string.error_occured),R.drawable.error)
                            }
                        }else{
                            closeProgressDialog()
                            toastValidationMessage(this@PS_Aeps2FA,resources.getString(R.string.error_occured),R.drawable.error)
                        }
                    }
                    // Logs only when the error carries a non-zero code. The dialog is always
                    // closed and the generic toast shown.
                    override fun onError(anError: ANError) {
                        if (anError.errorCode != 0) {
                            Log.d("PayUMoneySDK Sample", "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}")
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@PS_Aeps2FA,resources.getString(R.string.error_occured),R.drawable.error)
                    }
                })
        }
    }

    /**
     * Requests the partner parameters needed to open HostActivity. The request carries only the
     * mobile number and SMS password. The reply is handled by setGetMemberOnboardperaResponse.
     */
    private fun GetMemberOnboardpera() {
        if(!isInternetConnected(this)){
            toastValidationMessage(this,resources.getString(R.string.checkinternet), R.drawable.error)
        }else{
            showProgressDialog(this)
            var request = "<MRREQ><REQTYPE>PSAMO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } + "</SMSPWD></MRREQ>"
            request = soapRequestdata(request, "PSAadharpay_MemberOnboard")
            AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.toByteArray())
                .setTag("PSAadharpay_MemberOnboard")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if(response.isNotEmpty()){
                            try {
                                // Same JSON extraction from the SOAP reply as in
                                // UpdateMemberOnboard. An empty reply closes the progress dialog
                                // and shows the generic error.
                                val dataraw = JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP")
                                setGetMemberOnboardperaResponse(dataraw)
                                closeProgressDialog()
                            }catch (e : Exception){
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(this@PS_Aeps2FA,resources.getString(R.string.error_occured),R.drawable.error)
                            }
                        }else{
                            closeProgressDialog()
                            toastValidationMessage(this@PS_Aeps2FA,resources.getString(R.string.error_occured),R.drawable.error)
                        }
                    }
                    override fun onError(anError: ANError) {
                        if (anError.errorCode != 0) {
                            Log.d("PayUMoneySDK Sample", "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}")
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@PS_Aeps2FA,resources.getString(R.string.error_occured),R.drawable.error)
                    }
                })
        }
    }

    /**
     * STCODE 0 shows STMSG as a long plain toast, and any other code shows it as an error toast.
     * Parse failures are only printed.
     */
    private fun setUpdateMemberOnboardResponse(dataraw: JSONObject) {
        try {
            val stcode = dataraw.getInt("STCODE")
            val stmsg = dataraw.getString("STMSG")
            if (stcode==0){
                Toast.makeText(this, dataraw.getString("STMSG"), Toast.LENGTH_LONG).show()
            }else{
                toastValidationMessage(this,dataraw.getString("STMSG"),R.drawable.error)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * On STCODE 0, STMSG is a JSON object rather than text. It holds REFNO, PID and JWTKEY. Those
     * values and the user's stored details are passed to HostActivity, which returns with request
     * code 999.
     */
    private fun setGetMemberOnboardperaResponse(dataraw: JSONObject) {
        try {
            val stcode = dataraw.getInt("STCODE")
            val stmsg = dataraw.getString("STMSG")
            if (stcode==0){
                val data = dataraw.getJSONObject("STMSG")
                // Kept so that UpdateMemberOnboard can send the same reference back.
                Refno = data.getString("REFNO")
                val intent = Intent(this@PS_Aeps2FA, HostActivity::class.java)
                intent.putExtra("pId", data.getString("PID")) // Partner ID
                intent.putExtra("pApiKey", data.getString("JWTKEY")) // JWT Key

                intent.putExtra("mCode", ResponseString.getMemberCode())
                intent.putExtra("mobile", ResponseString.getMobno())
                intent.putExtra("lat", ResponseString.getLatitude())
                intent.putExtra("lng", ResponseString.getLongitude())

                intent.putExtra("firm", ResponseString.getFirm())
                intent.putExtra("email", ResponseString.getCUemail())

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivityForResult(intent, 999)

                // This runs right after the launch, before any result comes back, so requestpera
                // is ready when onmerchantonboardResponse fires. Its keys are pId, pApiKey, mCode,
                // mobile, lat, lng, firm and email.
                val extras = intent.extras!!
                val jsonObject : JSONObject = JSONObject()
                for (key in extras.keySet()) {
                    try {
                        // A key that fails to copy shows a toast, and the loop carries on with the
                        // remaining keys.
                        jsonObject.put(key, extras[key])
                    } catch (e : Exception) {
                        toastValidationMessage(this,"Data Passing Error",R.drawable.error)
                        e.printStackTrace()
                    }
                }
                requestpera = jsonObject.toString()

            }else{
                toastValidationMessage(this,dataraw.getString("STMSG"),R.drawable.error)
            }
        }catch (e : Exception){
            e.printStackTrace()
            // Any parse failure, such as a missing REFNO, PID or JWTKEY, shows the exception
            // message.
            toastValidationMessage(this,e.message.toString(),R.drawable.error)
        }
    }

    /**
     * Handles the RD CAPTURE reply. A non-empty PID_DATA leads to a confirmation dialog whose OK
     * button runs AepsCheckout. An empty one shows a retry toast.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        // data = the response we received from after fingerprint scan from the scanner app
        val extras = data.extras
        if (extras != null) {
            PSRDCI = extras.getString("PID_DATA", "")
            if (PSRDCI != "" && PSRDCI.isNotEmpty()) {
                val latitude = ResponseString.getLatitude()
                val longitude = ResponseString.getLongitude()
                // Empty stored coordinates trigger getlocation, but the dialog opens without
                // waiting. A last-known fix is stored at once, while a live fix arrives later, so
                // checkout reads whatever ResponseString holds when OK is pressed.
                if(latitude == "" || longitude == ""){
                    getlocation()
                }
                var message: String = ""
                try {
                    message = """Please Confirm Registration
                Aadhaar No : ${adharno}
                Mobile No : ${ResponseString.getMobno()}
                 """

                } catch (e:NullPointerException) {
                    e.printStackTrace()
                    toastValidationMessage(this, resources.getString(R.string.error_occured), R.drawable.error)
                }
                // Encoded once here, so the XML inside the PID data goes into RDCI as escaped
                // text. Both checkout requests reuse this encoded value.
                PSRDCI = TextUtils.htmlEncode(PSRDCI)
                AwesomeInfoDialog(this)
                    .setTitle(resources.getString(R.string.app_name))
                    .setMessage(message)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setPositiveButtonClick {
                        // Dismissing the dialog instead of pressing OK sends nothing, and PSRDCI
                        // keeps the captured data.
                        AepsCheckout()
                    }
                    .show()
            } else {
                toastValidationMessage(this, "Empty data capture , please try again", R.drawable.error)
            }
        }
    }

    /**
     * Sends the PSACO check-out request. tfas "1" selects MT 46 and any other value MT 47. UID and
     * CUMOBILENO are read back from the views filled in onCreate, and BIIN, BNM and AMT are sent
     * empty.
     */
    private fun AepsCheckout() {
        val latitude = ResponseString.getLatitude()
        val longitude = ResponseString.getLongitude()
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, resources.getString(R.string.checkinternet), R.drawable.error)
        } else {
            showProgressDialog(this)
            var request = ""
            if(tfas == "1"){
                request = "<MRREQ><REQTYPE>PSACO</REQTYPE><MOBILENO>${ResponseString.getMobno().trim { it <= ' ' }}</MOBILENO><SMSPWD>${ResponseString.getSmspwd().trim { it <= ' ' }}</SMSPWD><MT>46</MT><UID>${findViewById<TextView>(R.id.psetuid)!!.text}</UID><BIIN></BIIN><BNM></BNM><AMT></AMT><RDCI>${PSRDCI}</RDCI><LAT>${latitude} </LAT><LNG>${longitude}</LNG><CUMOBILENO>${findViewById<TextView>(R.id.psetmobile)!!.text}</CUMOBILENO></MRREQ>"
            }else{
                request = "<MRREQ><REQTYPE>PSACO</REQTYPE><MOBILENO>${ResponseString.getMobno().trim { it <= ' ' }}</MOBILENO><SMSPWD>${ResponseString.getSmspwd().trim { it <= ' ' }}</SMSPWD><MT>47</MT><UID>${findViewById<TextView>(R.id.psetuid)!!.text}</UID><BIIN></BIIN><BNM></BNM><AMT></AMT><RDCI>${PSRDCI}</RDCI><LAT>${latitude} </LAT><LNG>${longitude}</LNG><CUMOBILENO>${findViewById<TextView>(R.id.psetmobile)!!.text}</CUMOBILENO></MRREQ>"
            }


            request = soapRequestdata(request, "PSAadharpay_Checkout")
            AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.toByteArray())
                .setTag("PSAadharpay_Checkout")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    // The reply handler is chosen by the same tfas test that chose the MT value.
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                val dataraw = JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP")
                                if(tfas == "1"){
                                    setAEPS1_CheckoutResponse(dataraw)
                                }else{
                                    setAEPS2_CheckoutResponse(dataraw)
                                }
                                // For tfas "1" the handler only starts the follow-up request, so
                                // this dialog closes before that request replies.
                                closeProgressDialog()
                            } catch (e: Exception) {
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(
                                    this@PS_Aeps2FA,
                                    resources.getString(R.string.error_occured),
                                    R.drawable.error
                                )
                            }
                        } else {
                            closeProgressDialog()
                            toastValidationMessage(this@PS_Aeps2FA, resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    }

                    override fun onError(anError: ANError) {
                        if (anError.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}"
                            )
                        }
                        closeProgressDialog()
                        toastValidationMessage(
                            this@PS_Aeps2FA,
                            resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }
                })
        }
    }

    /**
     * On STCODE 0, opens PSAeps_Activity and finishes this screen. Otherwise it shows STMSG.
     */
    private fun setAEPS2_CheckoutResponse(dataraw: JSONObject) {
        try {
            val stcode = dataraw.getInt("STCODE")
            val stmsg = dataraw.getString("STMSG")
            if (stcode==0){
                val intent = Intent(this,PSAeps_Activity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            }else{
                toastValidationMessage(this,dataraw.getString("STMSG"),R.drawable.error)
            }
        }catch (e : Exception){
            e.printStackTrace()
            toastValidationMessage(this,e.message.toString(),R.drawable.error)
        }
    }

    /**
     * Handles the MT 46 reply. On STCODE 0 it sends a second PSACO with MT 47, reusing the same
     * encoded PSRDCI and stored coordinates. That reply goes through setAEPS2_CheckoutResponse,
     * which decides whether to open PSAeps_Activity.
     */
    private fun setAEPS1_CheckoutResponse(dataraw: JSONObject) {
        try {
            val stcode = dataraw.getInt("STCODE")
            val stmsg = dataraw.getString("STMSG")
            if (stcode==0){
                val request = "<MRREQ><REQTYPE>PSACO</REQTYPE><MOBILENO>${ResponseString.getMobno().trim { it <= ' ' }}</MOBILENO><SMSPWD>${ResponseString.getSmspwd().trim { it <= ' ' }}</SMSPWD><MT>47</MT><UID>${findViewById<TextView>(R.id.psetuid)!!.text}</UID><BIIN></BIIN><BNM></BNM><AMT></AMT><RDCI>${PSRDCI}</RDCI><LAT>${ResponseString.getLatitude()} </LAT><LNG>${ResponseString.getLongitude()}</LNG><CUMOBILENO>${findViewById<TextView>(R.id.psetmobile)!!.text}</CUMOBILENO></MRREQ>"
                val soapRequest = soapRequestdata(request, "PSAadharpay_Checkout")
                AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.toByteArray())
                    .setTag("PSAadharpay_Checkout")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        override fun onResponse(response: String) {
                            if(response.isNotEmpty()){
                                try {
                                    val dataraw = JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP")
                                    setAEPS2_CheckoutResponse(dataraw)
                                    closeProgressDialog()
                                }catch (e : Exception){
                                    closeProgressDialog()
                                    e.printStackTrace()
                                    toastValidationMessage(this@PS_Aeps2FA,resources.getString(R.string.error_occured),R.drawable.error)
                                }
                            }
                        }
                        override fun onError(anError: ANError) {
                            if (anError.errorCode != 0) {
                                Log.d("PayUMoneySDK Sample", "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}")
                            }
                            closeProgressDialog()
                            toastValidationMessage(this@PS_Aeps2FA,resources.getString(R.string.error_occured),R.drawable.error)
                        }
                    })
            }else{
                toastValidationMessage(this,dataraw.getString("STMSG"),R.drawable.error)
            }
        }catch (e : Exception){
            e.printStackTrace()
            toastValidationMessage(this,e.message.toString(),R.drawable.error)
        }
    }

    /**
     * Returns to HomePage with CLEAR_TOP and a backpage extra of "home", then finishes this
     * activity.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomePage::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage","home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    /**
     * Handles the RD INFO reply. Every reply with extras is logged. A reply whose RD_SERVICE_INFO
     * contains NOTREADY, or one with an empty RD_SERVICE_INFO, gets its own toast. The first
     * usable reply is absorbed by temp, and later ones start the CAPTURE intent.
     */
    private fun onRDServiceInfoResponse(data: Intent) {
        // data = the response we received from RDService application in DEVICE INFO method
        val extras = data.extras
        var DPID: String = ""

        if (extras != null) {
            Log.i("",
                """onRDServiceInfoResponse: Device Info: 
                    Device = ${extras.getString("DEVICE_INFO", "")}    
                    RDService = ${extras.getString("RD_SERVICE_INFO", "")}"""
            )

            // The status test is a plain substring search for NOTREADY anywhere in
            // RD_SERVICE_INFO.
            if (extras.getString("RD_SERVICE_INFO", "")?.contains("NOTREADY") == true) {
                toastValidationMessage(this, getString(R.string.rdservicestatus), R.drawable.error)
            } else {
                if (extras.getString("RD_SERVICE_INFO", "")=="" || extras.getString("RD_SERVICE_INFO", "").isNullOrEmpty()) {
                    toastValidationMessage(this, getString(R.string.rdservicestatusother), R.drawable.error)
                }else{
                    // the first device info response is skipped
                    if(temp){
                        temp = false
                    }else {
                        try {
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.setPackage(PSRD_SERVICE_PACKAGE)
                            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                            try {
                                val deviceinfo = extras.getString("DEVICE_INFO", "")
                                if (deviceinfo.contains("<additional_info>")) {
                                    // 17 is the length of "<additional_info>", so the cut starts
                                    // right after the opening tag. The next line trims at the
                                    // closing tag, so "<additional_info>X</additional_info>"
                                    // yields "X". If the closing tag is missing, that second
                                    // substring throws, and DPID keeps everything after the
                                    // opening tag.
                                    DPID = deviceinfo.substring(deviceinfo.indexOf("<additional_info>") + 17)
                                    DPID = DPID.substring(0, DPID.indexOf("</additional_info>"))
                                }
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                            // Asks for one finger capture. CustOpts holds the text taken from
                            // additional_info, and stays empty when DEVICE_INFO has none.
                            intent.putExtra(
                                "PID_OPTIONS", "<PidOptions ver=\"1.0\">" +
                                        "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\" />" +
                                        "<CustOpts>" + DPID + "</CustOpts>" +
                                        "</PidOptions>"
                            )
                            // The capture reply returns with PSRD_SERVICE_CAPTURE and goes to
                            // onRDServiceCaptureResponse.
                            startActivityForResult(
                                Intent.createChooser(intent, "Select app for fingerprint capture"), PSRD_SERVICE_CAPTURE
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            // A result that carries no extras only gets this short toast.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Does nothing unless both fine and coarse location are granted. It then chooses a provider
     * for coarse accuracy with no cost, passing false so that disabled providers may also be
     * returned, and reads that provider's last known location.
     */
    @SuppressLint("MissingPermission")
    private fun getlocation() {

        // checking if both location permissions
        // are provided by user
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // if permission is provided by user
            // this method will fetch location from last knows location.

            // get the location manager from context.
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager // initializing location manager.

            // below line creates an instance of criteria.
            criteria = Criteria()

            // below line is used to set coarse accuracy.
            criteria!!.accuracy = Criteria.ACCURACY_COARSE

            // below line is to disallow providers that may incur monetary cost.
            criteria!!.setCostAllowed(false)

            // below line it to get the best provider of accuracy and
            // pass the criteria to it.
            provider = locationManager!!.getBestProvider(criteria!!, false)!!
            assert(provider != null)

            // below line is used to get the
            // location pro location  provider.
            location = locationManager!!.getLastKnownLocation(provider!!)

            // A cached fix is stored right away, and no live updates are started.
            if (location != null) {

                // we are calling a method to get the
                // location from latitude and longitude.
                latitude = location!!.latitude.toString()
                longitude =  location!!.longitude.toString()
                // The coordinates are stored in ResponseString, which the checkout
                // request reads.
                ResponseString.setLatitude(latitude)
                ResponseString.setLongitude(longitude)
            }
            else{
                // With no cached fix, PERMISSIONS is narrowed to the two location permissions.
                // Later checks in onRequestPermissionsResult and onPermissionsGranted then compare
                // against this pair.
                locationUtility = EasyLocationUtility(this)
                PERMISSIONS = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                // we are checking if permissions are not allowed.
                requestPermission(PERMISSIONS)
            }
        }
    }

    /**
     * If the permissions are still missing, it asks for location through PermissionHelper with
     * code 5000, and onPermissionsGranted calls back in. Otherwise it starts live updates through
     * locationUtility and keeps the first fix.
     */
    private fun requestPermission(permissions: Array<String>) {
        if (!hasPermissions(this, *permissions)) {
            // permission is not granted so request permission
            permissionHelper = PermissionHelper.Buildernew()
                .with(this)
                .requestCode(5000)
                .setPermissionResultCallback(this)
                .askFor(Permission.LOCATION)
                .rationalMessage("Permissions are required for app to work properly")
                .build()

            permissionHelper!!.requestPermissions()
        } else {
            // permission is already granted request latlng
            if (locationUtility!!.permissionIsGranted()) {
                locationUtility!!.checkDeviceSettings(1)
                locationUtility!!.getCurrentLocationUpdates(object : LocationRequestCallback {
                    override fun onLocationResult(location: Location) {
                        // A live fix updates this activity's fields and ResponseString.
                        longitude=location.longitude.toString()
                        latitude=location.latitude.toString()
                        ResponseString.setLatitude(latitude)
                        ResponseString.setLongitude(longitude)
                        // Stopping here means only the first live fix is taken. Failed requests
                        // are ignored, which leaves the stored coordinates as they were.
                        locationUtility!!.stopLocationUpdates()
                    }

                    override fun onFailedRequest(result: String?) {
                    }
                })
            }
        }
    }
}
