/*
 * Describes the navigation step to a preview destination, carrying a file Uri and two optional
 * strings. The companion factory builds an ActionVideoToVideoPreview. Its arguments getter packs
 * the three values into a new Bundle on every read, under the keys filePath, otp and otpType.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import `in`.torvenor.sdk.kyc.R

import java.io.Serializable

class TorvenorVideoFragmentDirections private constructor() {
    class ActionVideoToVideoPreview(
            private val filePath: Uri,
            private val otp: String?,
            private val otpType: String?
    ) : NavDirections {
        override val actionId: Int = R.id.action_video_to_video_preview

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Uri implements Parcelable, so the first branch is the one taken; the
                // Serializable and exception branches apply only to types that are neither.
                if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                    result.putParcelable("filePath", this.filePath as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                    result.putSerializable("filePath", this.filePath as Serializable)
                } else {
                    throw UnsupportedOperationException(Uri::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // putString accepts null, so a null otp or otpType is stored as a present key
                // holding null.
                result.putString("otp", this.otp)
                result.putString("otpType", this.otpType)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as ActionVideoToVideoPreview

            if (filePath != other.filePath) return false
            if (otp != other.otp) return false
            if (otpType != other.otpType) return false

            return true
        }

        override fun hashCode(): Int {
            // filePath is non-null and is hashed directly, while each of the two strings counts as
            // 0 when null.
            var result = filePath.hashCode()
            result = 31 * result + (otp?.hashCode() ?: 0)
            result = 31 * result + (otpType?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ActionVideoToVideoPreview(filePath=$filePath, otp=$otp, otpType=$otpType)"
        }
    }

    companion object {
        fun actionVideoToVideoPreview(
                filePath: Uri,
                otp: String?,
                otpType: String?
        ): NavDirections = ActionVideoToVideoPreview(filePath, otp, otpType)
    }
}
