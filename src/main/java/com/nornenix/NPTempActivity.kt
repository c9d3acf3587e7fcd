/*
 * Hosts, with no layout of its own, the photo flow run by the shared NPPickerManager from
 * GlobalHolder. onCreate binds the manager to this activity and starts a permission-checked pick,
 * then activity results drive picking and cropping in turn. A result other than RESULT_OK, or a
 * permission result with another request code, finishes the activity.
 */
package com.nornenix

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class NPTempActivity : AppCompatActivity() {

    var pickerManager: NPPickerManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarUtils.applySystemBarPadding(this)
        pickerManager = GlobalHolder.instance.pickerManager
        pickerManager!!.setActivity(this)
        pickerManager!!.pickPhotoWithPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            finish()
            return
        }

        when (requestCode) {
            // photo picked
            200 -> {
                // When the returned intent carries no URI, the manager's imageFile is used
                // instead.
                val imageUri = data?.data ?: pickerManager!!.imageFile
                pickerManager!!.setUri(imageUri)
                pickerManager!!.startCropActivity()
            }

            // crop finished
            69 -> {
                pickerManager!!.handleCropResult(pickerManager!!.imageFile)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // storage permission request
        if (requestCode == 201) {
            pickerManager!!.handlePermissionResult(grantResults)
        } else {
            finish()
        }
    }
}
