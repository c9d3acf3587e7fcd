/*
 * Opens the system content picker when first created. On the pick's result it decodes the picture,
 * writes it as a JPEG at quality 90 to a fixed cache file and returns that file's Uri; the whole
 * picture is kept, and nothing is cut away. Any failure returns RESULT_CANCELED, and the activity
 * finishes either way.
 */
package com.norvalia.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the device and returns it as a JPEG file in the cache
 * (cropped.jpg); the crop covers the whole picture. RESULT_CANCELED when nothing usable was picked.
 */
public class CropImageActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; a re-created activity is already waiting for the picker and must
        // not open a second one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        Uri cropped = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // The file name is fixed, so each pick overwrites the previous file.
                    File file = new File(getCacheDir(), "cropped.jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // The whole bitmap is written at quality 90, with no resizing.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    cropped = Uri.fromFile(file);
                }
            } catch (Exception e) {
                // Any failure to open, decode or write is logged and leaves cropped null, so the
                // caller gets RESULT_CANCELED.
                e.printStackTrace();
            }
        }
        if (cropped != null) {
            setResult(RESULT_OK, new Intent().setData(cropped));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
