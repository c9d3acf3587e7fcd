/*
 * Two data-binding adapters: one shows a message as a TextInputLayout error, the other puts a
 * bitmap into an ImageView.
 */
package `in`.torvenor.sdk.kyc.offline

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputLayout

/**
 * Binding adapters of the offline KYC layouts.
 */
@BindingAdapter("errorMessage")
fun setErrorMessage(layout: TextInputLayout, message: String?) {
    // An empty message becomes null, which removes the error instead of showing a blank one.
    layout.error = if (message.isNullOrEmpty()) null else message
}

@BindingAdapter("imageBitmap")
fun loadImage(view: ImageView, bitmap: Bitmap?) {
    // A null bitmap clears the image.
    view.setImageBitmap(bitmap)
}
