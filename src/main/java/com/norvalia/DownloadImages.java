package com.norvalia;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Storage and picture helpers for the profile image.
 */
public class DownloadImages {

    /**
     * True only when external storage is mounted read-write.
     */
    public boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Scales the bitmap so its longer side is maxSize pixels, keeping the aspect ratio.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        // A landscape picture fixes the width; a portrait or square one fixes the height. For
        // example, 400x200 with maxSize 100 gives 100x50. Smaller pictures are enlarged.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
