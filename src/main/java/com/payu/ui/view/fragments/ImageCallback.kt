package com.payu.ui.view.fragments

import android.graphics.Bitmap
import android.widget.ImageView
import com.payu.base.listeners.OnFetchImageListener

/**
 * Puts a fetched payment-option icon into an image view.
 */
class ImageCallback(private val imageView: ImageView) : OnFetchImageListener {
    /**
     * This touches the view, so the callback must arrive on the main thread.
     */
    override fun onImageGenerated(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }
}
