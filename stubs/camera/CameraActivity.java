// Stand-in for the device's camera app (MediaStore.ACTION_IMAGE_CAPTURE): answers with a plain photo unless a test's own call sets the next one.
package camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * The camera screen: "takes" a plain light-grey 160 x 120 picture (or the one photographNext set) at once,
 * answers as a camera app does (written to EXTRA_OUTPUT when the caller names one, else as the "data"
 * thumbnail), and closes.
 */
public class CameraActivity extends Activity {

    private static Bitmap nextPhoto;

    /** A test's own call: the next picture taken is this one instead of the grey one. */
    public static void photographNext(Bitmap photo) {
        nextPhoto = photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap photo = nextPhoto;
        nextPhoto = null;
        if (photo == null) {
            photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.LTGRAY);
        }
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent answer = new Intent();
        if (output != null) {
            try (OutputStream o = getContentResolver().openOutputStream(output)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        } else {
            answer.putExtra("data", photo);
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
