package `in`.torvenor.sdk.kyc

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.TorvenorConstants
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.enums.KycMode
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.kyc.offline.OKycResponseListener
import `in`.torvenor.sdk.kyc.offline.model.OKycResponse
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * An API to perform the OKYC Operation.
 *
 * @constructor Create empty Torvenor o kyc session
 */
class TorvenorOkycSession : ActivityResultCallback<ActivityResult> {
    /**
     * Held weakly so this session does not keep the listener, usually the host activity, alive; if
     * it has been collected, results are dropped silently.
     */
    private lateinit var responseListener: WeakReference<OKycResponseListener>
    private lateinit var intent: Intent
    internal var activityLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Method to initialize the OKYC SDK within given [activity] and [config].
     *
     * @param activity takes implementation of [OKycResponseListener] to handle response.
     * @param config [TorvenorConfig] for setting the configuration.
     * @throws TorvenorException throws [TorvenorException] exception incase of invalid input.
     * */
    @Throws(TorvenorException::class)
    fun init(activity: ComponentActivity, config: TorvenorConfig) {
        // The single-argument form needs the activity itself to receive results, so it is refused
        // before any state is set up.
        if (activity !is OKycResponseListener) {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }
        init(activity, config, activity)
    }

    /**
     * Initialize Torvenor OKYC activity within [activity], [config] and [workflowResponseListener]
     *
     * @param activity take the activity for which the OKYC is performed.
     * @param config setup configuration for [activity].
     * @param workflowResponseListener handler instance for the [OKycResponse].
     * @throws TorvenorException throws exception if the environment is invalid.
     */
    @Throws(TorvenorException::class)
    fun init(
        activity: ComponentActivity,
        config: TorvenorConfig,
        workflowResponseListener: OKycResponseListener,
    ) {
        // Checked before any field is assigned, so a rejected call leaves the session
        // uninitialised and start() still throws INIT_NOT_CALLED.
        if (config.environment == null) throw TorvenorException(
            TorvenorErrorCode.INVALID_INPUT,
            "Invalid value for Torvenor Environment"
        )
        responseListener = WeakReference(workflowResponseListener)
        intent = Intent(activity, TorvenorActivity::class.java)
        // Overwrites any mode already set on the caller's config, so this session always launches
        // OKYC.
        config.kycMode = KycMode.OKYC
        intent.putExtra("config", config)
        intent.putExtra("aar_version", "4.0.3")
        intent.putExtra("navigation_graph", R.navigation.okyc)
        // registerForActivityResult must run before the activity reaches STARTED, so init has to
        // be called early, typically from onCreate.
        activityLauncher =
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this)
    }

    /**
     * Start the OKYC process.
     *
     * @throws TorvenorException throws exception if the activity or fragment is not initialized.
     */
    @Throws(TorvenorException::class)
    fun start() {
        if (activityLauncher == null) throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        // The public start passes empty document and identifier and a null token.
        start("", "", null)
    }

    /**
     * Start the OKYC process.
     *
     * @param tokenId the value of the tokenId.
     * @throws TorvenorException throws exception if the activity or fragment is not initialized.
     */
    @Throws(TorvenorException::class)
    private fun start(documentId: String, identifier: String, tokenId: String?, additionalData: HashMap<String, String>? = null) {
        if (activityLauncher == null) throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        // Extras are written onto the same intent on every launch, so each call replaces the
        // values left by the previous one.
        intent.putExtra("customer_identifier", identifier)
        intent.putExtra("document_id", documentId)
        intent.putExtra("token_id", tokenId)
        intent.putExtra("additional_data", additionalData)
        activityLauncher?.launch(intent)
    }

    override fun onActivityResult(result: ActivityResult) {
        val intent = result.data
        val resultCode: Int = result.resultCode

        val response = OKycResponse()
        response.code = resultCode
        intent?.let { response.message = it.getStringExtra("message") }

        // 1001 is the success code; any other result, including cancellation, is treated as
        // failure.
        if (resultCode == TorvenorConstants.RESPONSE_CODE_SUCCESS) {
            if (response.message == null) response.message = "OKYC Success"
            response.shareCode = intent?.getStringExtra("share_code")
            // The typed getParcelableExtra overload exists only on API 33 and up; older devices
            // fall back to the untyped form.
            @Suppress("DEPRECATION")
            response.aadhaarXML =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent?.getParcelableExtra(
                    "aadhaar_xml", Uri::class.java
                ) else intent?.getParcelableExtra("aadhaar_xml")

            responseListener.get()?.onOKycSuccess(response)
        } else if (resultCode == TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode) {
            response.errorCode = resultCode
            responseListener.get()?.onOKycFailure(response)
        } else {
            if (response.message == null) response.message = "OKYC Failure"
            response.errorCode = resultCode
            responseListener.get()?.onOKycFailure(response)
        }
    }
}
