package `in`.torvenor.sdk.kyc.mlkit

import android.content.Context
import android.preference.PreferenceManager
import android.util.Size
import androidx.annotation.StringRes
import com.google.mlkit.vision.face.FaceDetectorOptions

/**
 * Camera and detector settings, kept in the app's default shared preferences.
 */
object PreferenceUtils {

    @Suppress("DEPRECATION")
    fun setCameraLiveportEnabled(context: Context, enabled: Boolean?, @StringRes prefKeyId: Int) {
        // A null value is stored as false. The key is the text of the string resource.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(context.getString(prefKeyId), enabled == true)
            .apply()
    }

    /**
     * Classification mode 2 (all) gives the smile and eye-open probabilities the liveness checks
     * need; null means none.
     */
    fun getFaceDetectorOptionsForLivePreview(context: Context, classificationMode: Int?): FaceDetectorOptions {
        return FaceDetectorOptions.Builder()
            .setClassificationMode(classificationMode ?: FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .build()
    }

    /**
     * No analysis resolution is set, so CameraX picks its default.
     */
    fun getCameraXTargetAnalysisSize(context: Context): Size? = null
}
