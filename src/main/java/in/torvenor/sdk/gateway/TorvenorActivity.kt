package `in`.torvenor.sdk.gateway

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import java.io.File

/**
 * TorvenorActivity is a separate activity used to show Torvenor web flow.
 */
public class TorvenorActivity : AppCompatActivity(R.layout.torvenor_activity) {
    /**
     * View Model, stores the data passed to this activity.
     */
    private val viewModel: TorvenorViewModel by viewModels {
        TorvenorViewModel.factory
    }

    private var crashlytics : FirebaseCrashlytics? = null
    /**
     * Captured at construction, before onCreate installs its own handler, so it can be restored
     * and chained to.
     */
    val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()


    private fun sendIntentResult(bundle: Bundle) {
        intent.apply {
            // Values already present on the launching intent take precedence over view-model
            // values.
            putExtra("document_id", getStringExtra("document_id") ?: viewModel.documentId)
            putExtra("txn_id", viewModel.txnId)
            putExtra("customer_identifier", getStringExtra("customer_identifier") ?: viewModel.identifier)
            putExtra("token_id", getStringExtra("token_id") ?: viewModel.tokenId)
            putExtra("mode", getStringExtra("mode") ?: viewModel.mode)
            // Extras from the bundle are added last and overwrite same-named keys set above.
            putExtras(bundle)
        }
        // Returns 0 when the bundle has no response_code.
        setResult(bundle.getInt("response_code"), intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        /*
        * Initialize Firebase
        *
        * A separate Firebase app named "torvenor_sdk_crashlytics" is used for crashlytics.
        *
        * If initializing fails, Firebase Data Collection is disabled.
        *
        * All the instances are initialized inside try catch blocks to avoid crashes due to any error in initializing.
        * */
        var firebaseInstance : FirebaseApp? = null
        try{
            // Reuses the named app if an earlier launch created it; getInstance throws when it
            // does not exist.
            firebaseInstance = FirebaseApp.getInstance("torvenor_sdk_crashlytics")
        }catch (e: Exception){
        }
        try{
            if(firebaseInstance == null) {
                val options = FirebaseOptions.Builder()
                    .setApplicationId(APPLICATION_ID)
                    .setApiKey(API_KEY)
                    .setProjectId("YOUR_FIREBASE_PROJECT_ID")
                    .setStorageBucket("sdk-storage-bucket.example")
                    .build()
                // A named app keeps this configuration apart from the host app's default
                // FirebaseApp.
                firebaseInstance = FirebaseApp.initializeApp(this, options, "torvenor_sdk_crashlytics")
            }
            this.crashlytics = firebaseInstance.get(FirebaseCrashlytics::class.java)
        }catch(e: Exception){
            // Null when initializeApp itself failed, so nothing is disabled in that case.
            firebaseInstance?.setDataCollectionDefaultEnabled(false)
            print(e)
        }

        /*
        * Crash handler
        *
        * If crash occurs:
        * - Send a failure result and close the activity
        * - Record exception on Firebase
        * - Pass the crash on to the previous default handler
        *
        * */
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            sendIntentResult(bundleOf("response_code" to TorvenorConstants.RESPONSE_CODE_FAIL))
            // The failure result is set before finishing, so the caller sees RESPONSE_CODE_FAIL.
            finish()

            try {
                this.crashlytics?.recordException(error)
            }catch(e: Exception) {
            }
            // Chaining keeps the platform's normal crash behaviour after recording.
            defaultUncaughtExceptionHandler?.uncaughtException(thread, error)
        }
        /*
        * Set Torvenor View Model Data
        * */
        viewModel.aarVersion = intent.getStringExtra("aar_version")!!
        // These three extras are required; a missing one throws before the navigation graph is
        // set.
        viewModel.documentId = intent.getStringExtra("document_id")!!
        viewModel.identifier = intent.getStringExtra("customer_identifier")!!
        viewModel.tokenId = intent.getStringExtra("token_id")
        viewModel.mode = intent.getStringExtra("mode")
        // 0 means no graph was supplied and the activity ends with a failure result.
        viewModel.navigationGraph = intent.getIntExtra("navigation_graph", 0)

        /*
        * Firebase Crashlytics custom data
        *
        * This adds custom keys and its values which will help in verifying the crashes and
        * track the user
        **/
        crashlytics?.setUserId(viewModel.identifier)
        crashlytics?.setCustomKey("identifier", viewModel.identifier)
        crashlytics?.setCustomKey("package_name", packageName)
        crashlytics?.setCustomKey("document_id", viewModel.documentId)
        crashlytics?.setCustomKey("aar_version", viewModel.aarVersion)
        // Only whether a token exists is recorded, not its value.
        crashlytics?.setCustomKey("token_id", !TextUtils.isEmpty(viewModel.tokenId))

        // The typed getSerializableExtra overload exists only from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            viewModel.config = intent.getSerializableExtra(
                "config", TorvenorConfig::class.java
            ) ?: viewModel.config
            viewModel.additionalData = intent.getSerializableExtra(
                "additional_data", HashMap::class.java
            ) as HashMap<String, String>? ?: viewModel.additionalData
        } else {
            // Below API 33 a missing config throws, whereas above it the existing config is kept.
            viewModel.config = (intent.getSerializableExtra("config") as TorvenorConfig?)!!
            val data = intent.getSerializableExtra("additional_data")
            if (data != null) viewModel.additionalData = data as HashMap<String, String>
        }

        crashlytics?.setCustomKey("environment", viewModel.config.environment.toString())

        // View-model and crash-handler setup run before super.onCreate so they are ready when
        // fragments are restored.
        super.onCreate(savedInstanceState)
        supportFragmentManager.setFragmentResultListener(
            TORVENOR_RESULT,
            this
        ) { _: String?, bundle: Bundle ->
            sendIntentResult(bundle)

            // Remove cached Torvenor files
            try{
                // Deletion errors are ignored so the result is still delivered and the activity
                // finishes.
                File(cacheDir.path + File.separator + "torvenor").deleteRecursively()
            }catch (e : Exception){

            }

            try{
                // error_code -1 marks a load failure; its URL and message are sent to Crashlytics.
                if(bundle.getInt("error_code") == -1){
                    crashlytics?.setCustomKey("url", bundle.getString("failing_url")?: "")
                    crashlytics?.recordException(Throwable(bundle.getString("message")))
                }
            }catch (e: Exception){
            }

            finish()
        }
        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment).navController
        // A non-zero graph id is required; otherwise the activity returns a failure result
        // immediately.
        if (viewModel.navigationGraph != 0) {
            navController.setGraph(viewModel.navigationGraph)
        } else {
            sendIntentResult(bundleOf("response_code" to TorvenorConstants.RESPONSE_CODE_FAIL))
            finish()
        }
    }

    /**
     * Restores the previous handler so crashes after the activity stops are not reported as Torvenor
     * failures.
     */
    override fun onStop() {
        /*
        * Reset default exception handler
        * */
        Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler)
        super.onStop()
    }
}
