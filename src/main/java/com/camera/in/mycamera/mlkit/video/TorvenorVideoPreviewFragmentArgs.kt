/*
 * Builds the fragment's typed navigation arguments from a Bundle. filePath must be present and
 * non-null. The otp and otpType keys must be present, but their values may be null. Any missing
 * key, or a null filePath, throws IllegalArgumentException.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

internal data class TorvenorVideoPreviewFragmentArgs(
  val filePath: Uri,
  val otp: String?,
  val otpType: String?
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TorvenorVideoPreviewFragmentArgs {
      // Sets the class loader so the parcelled Uri can be read back out of the bundle.
      bundle.setClassLoader(TorvenorVideoPreviewFragmentArgs::class.java.classLoader)
      val __filePath : Uri?
      if (bundle.containsKey("filePath")) {
        // Uri implements Parcelable, so this branch is taken and the throw below is not reached.
        if (Parcelable::class.java.isAssignableFrom(Uri::class.java) ||
            Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          __filePath = bundle.get("filePath") as Uri?
        } else {
          throw UnsupportedOperationException(Uri::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__filePath == null) {
          throw IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"filePath\" is missing and does not have an android:defaultValue")
      }
      val __otp : String?
      if (bundle.containsKey("otp")) {
        // A key that is present with a null value yields null, which the nullable field accepts.
        __otp = bundle.getString("otp")
      } else {
        throw IllegalArgumentException("Required argument \"otp\" is missing and does not have an android:defaultValue")
      }
      val __otpType : String?
      if (bundle.containsKey("otpType")) {
        __otpType = bundle.getString("otpType")
      } else {
        throw IllegalArgumentException("Required argument \"otpType\" is missing and does not have an android:defaultValue")
      }
      // After the checks above, __filePath is known to be non-null, so it satisfies the non-null
      // constructor parameter.
      return TorvenorVideoPreviewFragmentArgs(__filePath, __otp, __otpType)
    }
  }
}
