/*
 * Base activity whose subclasses call a SOAP web service and show its results. CommonWebservice
 * wraps the request text in WAREQ tags and has soapRequestdatanew build an envelope carrying the
 * session header from NPResponseString. It posts the envelope to that base URL plus a page name,
 * cuts the JSON object out of the reply, and either passes WARESP to the WebCallback or, on status
 * 2, ends the activity. The shared pleaseWaitDialog field links showNPProgressDialog and
 * closeProgressDialog, and toastValidationMessagenew shows errors as alert dialogs. The class also
 * saves Base64 images to storage and pads the content view for system bars, while extension
 * accessors at the end expose its string settings.
 */
package com.nornenix

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.NPHomepageGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.interface_.WebCallback
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Open so that screens can extend it and inherit the request, dialog and image helpers, along with
 * the string state below.
 */
open class MainActivity : AppCompatActivity() {

    var hgese: NPHomepageGeSe? = null
    /**
     * CommonWebservice takes its base URL from NPResponseString.getNpurl(), not from this value.
     */
    val MAINURLnew: String = " https://api.rechargeservice.example/NPWAPI/"
    val AppNM : String = "DemoSDK"

    var okHttpClient: OkHttpClient? = null

    /**
     * Holds the STMSG text from the last status-2 reply; it is sent back in the result intent and
     * read through getMastext.
     */
    var mastext: String = ""
    val Version: Int = 1

    /**
     * Per-service and per-report string settings; the extension functions at the end of the file
     * read and set them.
     */
    var sessionid: String = ""
    var required: Boolean = true
    var accesskey: String = ""
    var appname: String = ""
    var billpayment: String = ""
    var otherbillpayment: String = ""
    var npkyc: String = ""
    var npselfbank: String = ""
    var npfundsettlement: String = ""
    var npipcreditcard: String = ""
    var wallet: String = ""
    var aeps: String = ""
    var aadharpay: String = ""
    var miniatm: String = ""
    var cms: String = ""
    var paytmupi: String = ""
    var report: String = ""
    var geoaccuracy: String = ""

    var walletreport: String = ""
    var aepsreport: String = ""
    var settlementreport: String = ""
    var otherutilityreport: String = ""
    var utilityreport: String = ""
    var aadharpayreport: String = ""
    var paytmUPIreport: String = ""
    var creditcardreport: String = ""

    /**
     * Assigned only in showNPProgressDialog; closeProgressDialog checks isInitialized first, so it
     * can run before any dialog was made.
     */
    lateinit var pleaseWaitDialog: ProgressDialog
    var TIMEOUT_MS = 10000


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarUtils.applySystemBarPadding(this)
    }

    private fun setupAndroid15SystemBars() {
        val rootView = findViewById<View>(android.R.id.content)
        // Adds the action bar height on top of the status bar inset, so content starts below both;
        // for example, a top inset of 24 px plus a 112 px action bar gives a top padding of 136
        // px.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val actionBarHeight = calculateActionBarHeight()
            view.setPadding(insets.left, insets.top + actionBarHeight, insets.right, insets.bottom)
            // Returning CONSUMED stops the insets from reaching child views, so they are not
            // padded a second time.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Returns 0 when the activity has no support action bar; otherwise it resolves the theme's
     * actionBarSize, or falls back to the Material app bar elevation dimension if that attribute
     * is missing.
     */
    private fun calculateActionBarHeight(): Int {
        return if (supportActionBar != null) {
            val typedValue = TypedValue()
            if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                // Converts the theme's complex dimension to whole pixels for this screen; for
                // example, 56 dp at density 2.0 becomes 112 px.
                TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(com.google.android.material.R.dimen.design_appbar_elevation)
            }
        } else {
            0
        }
    }



    /**
     * Sends one request asynchronously; the callback runs only when a non-empty reply parses and
     * its STCODE is not 2. Empty replies, parse errors and network errors never reach webCallback.
     */
    fun CommonWebservice(
        srequest: String,
        methodName: String,
        Pagenm: String,
        context: Context,
        webCallback: WebCallback
    ) {
        try {
            // Logo and news requests show no progress dialog; every other method blocks the screen
            // until a reply or error arrives.
            if (methodName.equals("NPWA_GetServiceLogo") || methodName.equals("NPWA_GetNewsList")) {
            } else {
                showNPProgressDialog(context)
            }
            val sReqDataFinal = "<WAREQ>$srequest</WAREQ>"
            // Shadows the parameter, so from here on srequest is the full SOAP envelope rather
            // than the caller's inner request.
            var srequest = soapRequestdatanew(sReqDataFinal, methodName)
            // Extended timeouts for bill verification
            if(methodName.equals("NPWA_UBBillVerify"))
            {
                // The 120-second client is kept in the field and attached only to the bill-verify
                // request below; all other requests use the networking library's default client.
                okHttpClient = OkHttpClient().newBuilder()
                    .connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS).build()
            }
            val postRequest = AndroidNetworking.post(NPResponseString.getNpurl() + Pagenm)
                .setContentType("application/soap+xml").addByteBody(
                    srequest.toByteArray()
                ).setTag(methodName)
                .setPriority(Priority.HIGH)
            if(methodName.equals("NPWA_UBBillVerify"))
            {

                postRequest.setOkHttpClient(okHttpClient);
            }
            postRequest.build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        // An empty body skips all other handling, but the dialog is still closed.
                        closeProgressDialog()
                        if (response.length > 0) {
                            try {
                                // Keeps the text from the first '{' to the last '}', which
                                // extracts the JSON object from the SOAP reply; if the reply has
                                // no '{', substring throws and the catch below handles it.
                                val response = response.substring(
                                    response.indexOf("{"),
                                    response.lastIndexOf("}") + 1
                                )
                                val jsonobject = JSONObject(response)
                                val jsonobjres = jsonobject.getJSONObject("WARESP")
                                // closeProgressDialog does nothing when no dialog is showing, so
                                // closing again after the earlier call is harmless.
                                if (methodName.equals("NPWA_GetServiceLogo")) {
                                } else {
                                    closeProgressDialog()
                                }
                                // A missing STCODE or WARESP key throws JSONException, which lands
                                // in the catch below, so the callback is skipped.
                                val code = jsonobjres.getInt("STCODE")
                                // Status code 2 ends this screen and hands the message back to the caller
                                if (code == 2) {
                                    val stmsg = jsonobjres.getString("STMSG")
                                    mastext = stmsg
                                    val returnIntent = Intent()
                                    returnIntent.putExtra("msg", mastext)
                                    // The caller that started this activity for a result gets
                                    // RESULT_OK with the server message under the key "msg".
                                    setResult(RESULT_OK, returnIntent)
                                    finish()
                                } else {
                                    // Every other status code, success included, hands the raw
                                    // WARESP object to the caller to interpret.
                                    webCallback.WebCallback(jsonobjres)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (methodName.equals("NPWA_GetServiceLogo")) {
                                } else {
                                    closeProgressDialog()
                                }

                            }
                        }
                    }

                    override fun onError(anError: ANError) {
                        if (methodName.equals("NPWA_GetServiceLogo")) {
                        } else {
                            closeProgressDialog()
                        }
                        // Network failures reach the user only through this alert, which shows the
                        // library's error detail.
                        toastValidationMessagenew(context, anError.errorDetail+" ",R.drawable.nperror)
                    }
                })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every character of the WAREQ string is URL-encoded, so it travels as plain text inside
     * sRequest rather than as nested XML. For example, "<WAREQ>a b</WAREQ>" becomes
     * "%3CWAREQ%3Ea+b%3C%2FWAREQ%3E".
     */
    fun soapRequestdatanew(sReqDataFinal: String, methodName: String): String {
        var sReqFinal = ""
        try {
            val folio: String = sReqDataFinal
            val encodedURL: String = URLEncoder.encode(folio, "utf-8")
            // The header repeats the session key, access key, latitude and longitude from
            // NPResponseString on every call, and the body element is named after the method.
            sReqFinal = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                    "<soap:Header>" +
                    "<NTAWLASoapHeader xmlns=\"http://tempuri.org/\">" +
                    "<SessionID>"+NPResponseString.getNpsesionkey()+"</SessionID>" +
                    "<AccessKey>"+NPResponseString.getNpacceskey()+"</AccessKey>" +
                    "<Latitude>"+NPResponseString.getNplatitude()+"</Latitude>" +
                    "<Longitude>"+NPResponseString.getNplongitue()+"</Longitude>" +
                    "</NTAWLASoapHeader>" +
                    "</soap:Header>" +
                    "<soap:Body>" +
                    "<"+methodName+" xmlns=\"http://tempuri.org/\">" +
                    "<sRequest>"+encodedURL+"</sRequest>" +
                    "</"+methodName+">" +
                    "</soap:Body>" +
                    "</soap:Envelope>"

        } catch (eion: Exception) {
            eion.printStackTrace()
        }
        return sReqFinal
    }


    /**
     * Only the MEDIA_MOUNTED state counts as available; read-only, unmounted and removed states
     * all return false.
     */
    fun checkExternalStorage(): Boolean {
        var result = false
        val state = Environment.getExternalStorageState()
        result = if (Environment.MEDIA_MOUNTED == state) {
            true
        } else {
            false
        }
        return result
    }

    // Saves the decoded image under the app's folder and returns the file
    fun saveToFileAndUri(baseString: String?, fileName: String, fileType: String): File {
        // If the Base64 text does not decode to an image, decodeByteArray returns null and the !!
        // throws before any file is touched.
        val bitmapImage = decodeBase64(baseString)!!
        var mediaStorageDir: File? = null
        if (checkExternalStorage()) {
            // If the external storage is available
            mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            // If there is no external storage
            mediaStorageDir = Environment.getDataDirectory()
        }
        // The app-name subfolder is created along with any missing parent directories.
        val m = File(mediaStorageDir!!.absoluteFile.toString() + "/" + NPResponseString.getNpappname())
        if (!m.exists()) {
            if (!m.mkdirs()) {
                m.mkdirs()
            }
        }
        val imageFile =
            File(mediaStorageDir.absoluteFile.toString() + "/" + NPResponseString.getNpappname() + "/" + fileName)
        // An old file with the same name is deleted first, so each call leaves only the newest
        // image.
        if (imageFile.exists()) {
            imageFile.delete()
        }

        val filePathRegular = m.absolutePath + "/" + fileName
        // Opening the stream creates or truncates the file; if fileType is not .jpg, .jpeg or
        // .png, nothing is written and the file stays empty.
        val out = FileOutputStream(filePathRegular)
        if (fileType.equals(".jpg", ignoreCase = true) || fileType.equals(
                ".jpeg",
                ignoreCase = true
            )
        ) bitmapImage.compress(
            Bitmap.CompressFormat.JPEG,
            90,
            out
        ) else if (fileType.equals(".png", ignoreCase = true)) bitmapImage.compress(
            Bitmap.CompressFormat.PNG,
            90,
            out
        )
        out.flush()
        out.close()

        // This is the same path that was just written, returned as a File.
        return imageFile
    }

    fun decodeBase64(input: String?): Bitmap? {
        // Base64.DEFAULT accepts text with line breaks; the decoded bytes must form an image
        // format that BitmapFactory can read.
        val decodedBytes = Base64.decode(input, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }


    open fun closeProgressDialog() {
        if (::pleaseWaitDialog.isInitialized && pleaseWaitDialog.isShowing()) {
            pleaseWaitDialog.dismiss()
        }
    }

    /**
     * Does nothing for a context that is not an Activity. A finishing activity takes the else
     * branch, which runs the same steps.
     */
    open fun showNPProgressDialog(c: Context) {
        if (c is Activity) {
            if (!c.isFinishing()) {
                try {
                    // Each call closes any dialog still showing, then makes a new one and replaces
                    // the field, so only one dialog is open at a time.
                    closeProgressDialog()
                    pleaseWaitDialog = ProgressDialog(c)
                    // The custom layout is set after show(), once the dialog has built its own
                    // default view, so that the layout replaces it. The transparent window
                    // background lets the layout's own shape show through.
                    pleaseWaitDialog.show()
                    val window: Window? = pleaseWaitDialog.getWindow()
                    if (window != null) {
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    pleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
                    pleaseWaitDialog.setIndeterminate(true)
                    // With both cancel paths off, neither the back key nor an outside touch can
                    // hide the dialog; only closeProgressDialog dismisses it.
                    pleaseWaitDialog.setCancelable(false)
                    pleaseWaitDialog.setCanceledOnTouchOutside(false)
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    closeProgressDialog()
                    pleaseWaitDialog = ProgressDialog(c)
                    pleaseWaitDialog.show()
                    val window: Window? = pleaseWaitDialog.getWindow()
                    if (window != null) {
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    pleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
                    pleaseWaitDialog.setIndeterminate(true)
                    pleaseWaitDialog.setCancelable(false)
                    pleaseWaitDialog.setCanceledOnTouchOutside(false)
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shows a modal alert titled with the app name and a single Ok button, which is the only way
     * to dismiss it. For a finishing activity nothing is shown, and any exception from building or
     * showing the dialog is caught and printed.
     */
    fun toastValidationMessagenew(c: Context, msg: String, icon: Int) {
        if (c is Activity) {
            if (!c.isFinishing()) {
                try {
                    val builder =
                        AlertDialog.Builder(c)
                    builder.setMessage(msg).setTitle(NPResponseString.getNpappname()).setIcon(icon)
                        .setCancelable(
                            false
                        ).setPositiveButton("Ok", { dialog, _ ->
                            dialog.dismiss()
                        })

                    val alert = builder.create()
                    alert.setCancelable(false)
                    alert.show()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // A context that is not an Activity still gets an attempt; if showing fails, the error
            // is caught and printed.
            try {
                val builder =
                    AlertDialog.Builder(c)
                builder.setMessage(msg).setTitle(NPResponseString.getNpappname()).setIcon(icon)
                    .setCancelable(
                        false
                    ).setPositiveButton("Ok", { dialog, _ ->
                        dialog.dismiss()
                    })

                val alert = builder.create()
                alert.setCancelable(false)
                alert.show()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

// The Java-style accessors the NP screens use.
fun MainActivity.getHgese(): NPHomepageGeSe? = hgese
fun MainActivity.setHgese(value: NPHomepageGeSe?) { hgese = value }
fun MainActivity.getMastext(): String = mastext
/**
 * Each accessor reads or writes the field of the same name directly, with no checks or copying;
 * the report settings have setters only.
 */
fun MainActivity.setBillpayment(value: String) { billpayment = value }
fun MainActivity.getBillpayment(): String = billpayment
fun MainActivity.setOtherbillpayment(value: String) { otherbillpayment = value }
fun MainActivity.getOtherbillpayment(): String = otherbillpayment
fun MainActivity.setWallet(value: String) { wallet = value }
fun MainActivity.getWallet(): String = wallet
fun MainActivity.setNpipcreditcard(value: String) { npipcreditcard = value }
fun MainActivity.getNpipcreditcard(): String = npipcreditcard
fun MainActivity.setAeps(value: String) { aeps = value }
fun MainActivity.getAeps(): String = aeps
fun MainActivity.setAadharpay(value: String) { aadharpay = value }
fun MainActivity.getAadharpay(): String = aadharpay
fun MainActivity.setMiniatm(value: String) { miniatm = value }
fun MainActivity.getMiniatm(): String = miniatm
fun MainActivity.setCms(value: String) { cms = value }
fun MainActivity.getCms(): String = cms
fun MainActivity.setPaytmupi(value: String) { paytmupi = value }
fun MainActivity.getPaytmupi(): String = paytmupi
fun MainActivity.setReport(value: String) { report = value }
fun MainActivity.getReport(): String = report
fun MainActivity.setNpkyc(value: String) { npkyc = value }
fun MainActivity.getNpkyc(): String = npkyc
fun MainActivity.setNpselfbank(value: String) { npselfbank = value }
fun MainActivity.getNpselfbank(): String = npselfbank
fun MainActivity.setNpfundsettlement(value: String) { npfundsettlement = value }
fun MainActivity.getNpfundsettlement(): String = npfundsettlement
fun MainActivity.setUtilityreport(value: String) { utilityreport = value }
fun MainActivity.setOtherutilityreport(value: String) { otherutilityreport = value }
fun MainActivity.setWalletreport(value: String) { walletreport = value }
fun MainActivity.setCreditcardreport(value: String) { creditcardreport = value }
fun MainActivity.setAepsreport(value: String) { aepsreport = value }
fun MainActivity.setSettlementreport(value: String) { settlementreport = value }
fun MainActivity.setAadharpayreport(value: String) { aadharpayreport = value }
fun MainActivity.setPaytmUPIreport(value: String) { paytmUPIreport = value }
