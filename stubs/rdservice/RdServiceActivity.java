// Stand-in for the Aadhaar RD-service device apps (fingerprint, iris, face): answers their INFO and CAPTURE intents.
package rdservice;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen a device app shows for an INFO or CAPTURE intent; here it answers at once with what
 * {@link RdService#answer} builds from the request, and closes.
 */
public class RdServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, RdService.answer(getIntent()));
        finish();
    }
}
