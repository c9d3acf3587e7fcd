/*
 * Holds one Bitmap, reachable through the public field or the getter and setter.
 */
package com.norvalia.BeansLib;

import android.graphics.Bitmap;

public class BannerImagesGeSe {
    public Bitmap Imagebitmape;

    public Bitmap getImagebitmape() {
        return Imagebitmape;
    }

    public void setImagebitmape(Bitmap imagebitmape) {
        this.Imagebitmape = imagebitmape;
    }
}
