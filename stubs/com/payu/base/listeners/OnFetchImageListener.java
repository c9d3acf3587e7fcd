// Stand-in for the payment SDK's base (com.payu.base, not served): receives a payment option's icon.
package com.payu.base.listeners;

import android.graphics.Bitmap;

public interface OnFetchImageListener {
    void onImageGenerated(Bitmap bitmap);
}
