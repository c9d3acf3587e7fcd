package com.nornenix

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

/**
 * Runs the photo-picker flow for a screen: it opens NPTempActivity, which asks for storage
 * permission when needed, lets the user pick an image, offers it to a crop app, and hands the
 * final image back through onPicked.
 */
class NPPickerManager(private val context: Context, private val onPicked: (Uri?) -> Unit) {

    private var activity: Activity? = null
    private var uri: Uri? = null

    /** Where the crop app writes its result: a FileProvider content URI, as another app cannot write to a file URI in this app's cache. */
    var imageFile: Uri? = null

    /** Starts the flow; NPTempActivity picks this manager up from GlobalHolder. */
    fun start() {
        GlobalHolder.instance.pickerManager = this
        val intent = Intent(context, NPTempActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
        imageFile = FileProvider.getUriForFile(activity, "com.solrotec.fileprovider", File(activity.cacheDir, "np_picked_crop.jpg"))
    }

    fun setUri(uri: Uri?) {
        this.uri = uri
    }

    fun pickPhotoWithPermission() {
        val host = activity!!
        // From Android 13 the system picker needs no storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            pickPhoto()
        } else {
            ActivityCompat.requestPermissions(host, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 201)
        }
    }

    fun handlePermissionResult(grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickPhoto()
        } else {
            activity?.finish()
        }
    }

    private fun pickPhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity!!.startActivityForResult(Intent.createChooser(intent, "Select photo"), 200)
    }

    /** Offers the picked image to a crop app; without one the image is used as picked. */
    fun startCropActivity() {
        val host = activity!!
        val crop = Intent("com.android.camera.action.CROP")
            .setDataAndType(uri, "image/*")
            .putExtra("crop", "true")
            .putExtra("output", imageFile)
            // The grant flags cover the data and the clip, so the output goes in the clip too.
            .apply { clipData = ClipData.newRawUri(null, imageFile) }
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (crop.resolveActivity(host.packageManager) != null) {
            host.startActivityForResult(crop, 69)
        } else {
            handleCropResult(uri)
        }
    }

    fun handleCropResult(result: Uri?) {
        GlobalHolder.instance.pickerManager = null
        onPicked(result)
        activity?.finish()
    }
}
