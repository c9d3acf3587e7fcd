// Stand-in for the paysprint onboarding SDK's screen (com.paysprint.onboardinglib.activities.HostActivity): it onboards no one.
package com.paysprint.onboardinglib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HostActivity extends Activity {

    private static Intent nextAnswer;
    private static int nextResultCode;

    /** A test's own call: the next start of this screen answers with this outcome instead of "not onboarded". */
    public static void answerNextWith(int resultCode, boolean status, int response, String message) {
        nextResultCode = resultCode;
        nextAnswer = answer(status, response, message);
    }

    private static Intent answer(boolean status, int response, String message) {
        return new Intent().putExtra("status", status).putExtra("response", response).putExtra("message", message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nextAnswer != null) {
            setResult(nextResultCode, nextAnswer);
            nextAnswer = null;
        } else {
            setResult(RESULT_CANCELED, answer(false, 1, "Merchant not onboarded"));
        }
        finish();
    }
}
