package com.norvalia.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Picks a picture and hands it back as an image file: CropImage.activity().start(activity) opens
 * CropImageActivity, whose result arrives in onActivityResult under
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE and is read with getActivityResult.
 */
public final class CropImage {

    /**
     * Callers match this code in onActivityResult before calling getActivityResult.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result of the crop activity, or null when none came back. */
    public static ActivityResult getActivityResult(Intent data) {
        // A cancelled pick comes back without an intent, so the result is null.
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private ActivityBuilder() {
        }

        public void start(Activity activity) {
            // Started for a result, so the result arrives in the calling activity's
            // onActivityResult.
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped picture, a JPEG file. */
        public Uri getUri() {
            return uri;
        }
    }
}
