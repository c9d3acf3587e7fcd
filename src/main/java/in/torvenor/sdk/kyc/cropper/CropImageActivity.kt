/*
 * A crop screen built in code: a CropImageView filling the space above a Crop button. The options
 * and the source uri come from the intent extras set by CropImage.ActivityBuilder. Pressing Crop
 * writes the framed part to a new JPEG in the cache and returns its file uri with RESULT_OK. With
 * no picture to crop it returns RESULT_CANCELED.
 */
package `in`.torvenor.sdk.kyc.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import java.io.File
import java.io.FileOutputStream

/**
 * The crop screen: shows the picture with its frame; "Crop" returns the framed part as a new JPEG.
 * Back cancels.
 */
class CropImageActivity : Activity() {

    private lateinit var cropImageView: CropImageView

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cropImageView = CropImageView(this)
        cropImageView.aspectRatioX = intent.getFloatExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_X, 1f)
        cropImageView.aspectRatioY = intent.getFloatExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, 1f)
        cropImageView.fixAspectRatio = intent.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, false)
        // A missing guidelines extra falls back to ON_TOUCH; a name that is not a Guidelines value
        // makes valueOf throw.
        cropImageView.guidelines = CropImageView.Guidelines.valueOf(
            intent.getStringExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES) ?: CropImageView.Guidelines.ON_TOUCH.name
        )
        val source: Uri? = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE)
        if (source != null) {
            // If the source is missing, unreadable or cannot be decoded, the view holds no bitmap,
            // and Crop later ends with RESULT_CANCELED.
            contentResolver.openInputStream(source)?.use { cropImageView.setImageBitmap(BitmapFactory.decodeStream(it)) }
        }
        val crop = Button(this)
        crop.text = "Crop"
        crop.setOnClickListener { crop() }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(cropImageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(crop, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }

    private fun crop() {
        val cropped = cropImageView.getCroppedImage()
        if (cropped == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        // Crops go under cacheDir/torvenor, and createTempFile gives each one its own name, so
        // earlier results are kept.
        val dir = File(cacheDir, "torvenor")
        if (!dir.exists()) dir.mkdirs()
        val file = File.createTempFile("CROP_", ".jpg", dir)
        FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)))
        finish()
    }
}
