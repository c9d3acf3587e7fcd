package `in`.torvenor.sdk.kyc

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import `in`.torvenor.sdk.gateway.TorvenorActivity
import `in`.torvenor.sdk.gateway.TorvenorConstants
import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.model.TorvenorException
import `in`.torvenor.sdk.kyc.workflow.WorkflowResponseListener
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * API to start and handle the Torvenor Workflow API.
 *
 */
class TorvenorWorkflowSession : ActivityResultCallback<ActivityResult> {

    /**
     * Null until one of the init overloads runs; start and setConfig use this to detect a missing
     * init.
     */
    internal var activityLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Fallback handler, used only when the activity or fragment passed to init does not implement
     * WorkflowResponseListener or has been collected.
     */
    var responseListener: WorkflowResponseListener? = null

    internal var activityResponseListener: WeakReference<WorkflowResponseListener>? = null

    /**
     * [Intent] to start the gateway fragment and the other information.
     */
    internal var intent: Intent? = null

    /**
     * Create Intent with the parameters and [config].
     *
     * @param context context.
     * @param config torvenor config.
     */
    private fun createIntent(context: Context, config: TorvenorConfig) {
        // Built from the application context, so the intent holds no reference to the activity or
        // fragment.
        intent = Intent(context, TorvenorActivity::class.java)
        intent?.putExtra("config", config)
        intent?.putExtra("aar_version", "4.0.3")
        intent?.putExtra("navigation_graph", R.navigation.workflow)
    }

    /**
     * @param activity from with the torvenor workflow to be initialized.
     * @param config config for the workflow.
     */
    fun init(activity: ComponentActivity, config: TorvenorConfig) {
        if (activity is WorkflowResponseListener) {
            activityResponseListener = WeakReference(activity)
        }
        // Uses the application context so the stored intent does not keep the activity alive.
        val context = activity.applicationContext
        createIntent(context, config)
        activityLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                this,
            )
    }

    /**
     * Set config to the initialized object.
     *
     * @param config [TorvenorConfig] object.
     * */
    @Throws(TorvenorException::class)
    fun setConfig(config: TorvenorConfig) {
        // Replaces only the config extra; document, identifier and token extras from an earlier
        // start stay on the intent.
        if (activityLauncher != null && intent != null) {
            intent?.putExtra("config", config)
        } else throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
    }

    /**
     * @param fragment from with the torvenor workflow to be initialized.
     * @param config config for the workflow.
     */
    fun init(fragment: Fragment, config: TorvenorConfig) {
        if (fragment is WorkflowResponseListener) {
            activityResponseListener = WeakReference(fragment)
        }
        // requireContext throws if the fragment is not attached yet, so this overload must be
        // called after attach and before the fragment is started.
        val context = fragment.requireContext()
        createIntent(context, config)
        activityLauncher =
            fragment.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                this,
            )
    }

    /**
     * To start the workflow with the given [documentId] and [identifier].
     *
     * @param documentId document id to be used for initializing to torvenor service.
     * @param identifier customer identifier to be used for initializing the process.
     * @throws TorvenorException throws in wrong initialization.
     */
    @Throws(TorvenorException::class)
    fun start(documentId: String, identifier: String) {
        // Passes a null token and no additional data.
        start(documentId, identifier, null)
    }

    /**
     * To start the workflow with the given [documentId] and [identifier].
     *
     * @param documentId document id to be used for initializing to torvenor service.
     * @param identifier customer identifier to be used for initializing the process.
     * @param additionalData additional data that needs to be passed.
     * @throws TorvenorException throws in wrong initialization.
     */
    @JvmOverloads
    @Throws(TorvenorException::class)
    fun start(
        documentId: String,
        identifier: String,
        tokenId: String?,
        additionalData: HashMap<String, String>? = null,
    ) {
        if (activityLauncher == null || intent == null) {
            throw TorvenorException(TorvenorErrorCode.INIT_NOT_CALLED)
        }

        // The weakly held host listener takes priority over responseListener; if neither exists
        // the launch is refused, because the result would have nowhere to go.
        val responseHandler = activityResponseListener?.get() ?: responseListener
        if (responseHandler == null) {
            throw TorvenorException(TorvenorErrorCode.UNIMPLEMENTED_RESPONSE_LISTENER)
        }

        intent?.putExtra("customer_identifier", identifier)
        intent?.putExtra("document_id", documentId)
        intent?.putExtra("token_id", tokenId)
        intent?.putExtra("additional_data", additionalData)
        // Reuses one intent, so extras from a previous start persist unless overwritten here.
        activityLauncher?.launch(intent)
    }

    override fun onActivityResult(result: ActivityResult) {
        val intent = result.data
        val resultCode: Int = result.resultCode

        val response = WorkflowResponse()
        response.code = resultCode
        if (intent != null) {
            response.message = intent.getStringExtra("message")
            // Defaults the screen name when the returned intent carries none; when no intent is
            // returned, screen stays null until the failure branch below.
            response.screen = intent.getStringExtra("screen_name") ?: "starting_torvenor"
            response.step = intent.getStringExtra("step")
            response.documentId = intent.getStringExtra("document_id")
            response.permissions = intent.getStringArrayExtra("permissions")
            // Falls back to the activity result code when the returned intent has no explicit
            // error code.
            response.errorCode = intent.getIntExtra("error_code", resultCode)
            response.failingUrl = intent.getStringExtra("failing_url")
        }

        // Resolved again at result time, because the weak host reference may have been cleared
        // since start, in which case responseListener is used.
        val responseHandler = activityResponseListener?.get() ?: responseListener
        if (resultCode == TorvenorConstants.RESPONSE_CODE_SUCCESS) {
            if (response.message == null) {
                response.message = "KYC Success"
            }
            responseHandler?.onWorkflowSuccess(response)
        } else if (resultCode == TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode) {
            // For permission failures the result code overrides any error_code extra, and no
            // default message is added.
            response.errorCode = resultCode
            responseHandler?.onWorkflowFailure(response)
        } else {
            if (response.message == null) {
                response.message = "KYC Failure"
            }
            // Covers a result with no data intent, where the earlier default was never applied.
            response.screen = response.screen ?: "starting_torvenor"
            responseHandler?.onWorkflowFailure(response)
        }
    }
}
