/*
 * Builds the intent that opens CropImageActivity with the source picture and the frame options,
 * and unpacks the cropped picture's uri from the result intent. The extra keys here are the
 * contract between the two sides: the activity reads each one back, with defaults equal to the
 * builder's own. Callers launch through a launcher their fragment registered, then read the
 * outcome with getActivityResult.
 */
package `in`.torvenor.sdk.kyc.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

/**
 * Starts the crop screen and reads its result.
 */
object CropImage {
    const val CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
    const val CROP_IMAGE_EXTRA_ASPECT_RATIO_X = "CROP_IMAGE_EXTRA_ASPECT_RATIO_X"
    const val CROP_IMAGE_EXTRA_ASPECT_RATIO_Y = "CROP_IMAGE_EXTRA_ASPECT_RATIO_Y"
    const val CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO"
    const val CROP_IMAGE_EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES"
    const val CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"

    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    /**
     * The result of the crop screen; with no data (cancelled) its uri is not to be read.
     */
    fun getActivityResult(data: Intent?): ActivityResult =
        ActivityResult(data?.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT))

    /**
     * A cancelled crop, or a result intent that is null, leaves resultUri null, and reading uri
     * then throws IllegalStateException, so uri is to be read only after RESULT_OK.
     */
    class ActivityResult(private val resultUri: Uri?) {
        val uri: Uri
            get() = resultUri ?: throw IllegalStateException("The crop screen returned no image")
    }

    class ActivityBuilder(private val source: Uri?) {
        private var aspectRatioX = 1f
        private var aspectRatioY = 1f
        private var fixAspectRatio = false
        private var guidelines = CropImageView.Guidelines.ON_TOUCH

        fun setAspectRatio(aspectRatioX: Float, aspectRatioY: Float): ActivityBuilder {
            // Zero or negative values throw IllegalArgumentException, since CropImageView divides
            // by each ratio value when it sizes the frame.
            require(aspectRatioX > 0 && aspectRatioY > 0) { "Cannot set aspect ratio value to a number less than or equal to 0." }
            this.aspectRatioX = aspectRatioX
            this.aspectRatioY = aspectRatioY
            return this
        }

        fun setFixAspectRatio(fixAspectRatio: Boolean): ActivityBuilder {
            this.fixAspectRatio = fixAspectRatio
            return this
        }

        fun setGuidelines(guidelines: CropImageView.Guidelines): ActivityBuilder {
            this.guidelines = guidelines
            return this
        }

        /**
         * Guidelines travel as the enum's name and are turned back with valueOf in the activity.
         */
        fun getIntent(context: Context): Intent = Intent(context, CropImageActivity::class.java)
            .putExtra(CROP_IMAGE_EXTRA_SOURCE, source)
            .putExtra(CROP_IMAGE_EXTRA_ASPECT_RATIO_X, aspectRatioX)
            .putExtra(CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, aspectRatioY)
            .putExtra(CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, fixAspectRatio)
            .putExtra(CROP_IMAGE_EXTRA_GUIDELINES, guidelines.name)

        /**
         * The result comes back through [launcher], which the fragment registered.
         */
        fun start(launcher: ActivityResultLauncher<Intent>, activity: Activity, fragment: Fragment) {
            // Uses the fragment's context while it is attached and falls back to the activity when
            // it is not.
            launcher.launch(getIntent(fragment.context ?: activity))
        }
    }
}
