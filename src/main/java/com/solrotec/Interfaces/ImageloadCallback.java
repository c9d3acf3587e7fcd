/*
 * Single-method callback that hands a Bitmap result to its implementer.
 */
package com.solrotec.Interfaces;

import android.graphics.Bitmap;

public interface ImageloadCallback {
    void run(Bitmap result);
}
