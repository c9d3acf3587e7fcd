package com.pelbevik.aepslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the customer's Aadhaar QR code. A QR reader (a hand-held scanner types what it reads)
 * fills the field; Done returns the 12-digit uid of the code as "AdharNumber", or a "message"
 * when the text holds none.
 */
public class ScanCodeActivity extends AppCompatActivity {

    /**
     * The pattern is uid, optional spaces around '=', then exactly 12 digits in single or double
     * quotes, e.g. uid = "123456789012". Thirteen digits do not match.
     */
    private static final Pattern UID = Pattern.compile("uid\\s*=\\s*[\"']([0-9]{12})[\"']");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aepslib_scan_code);
        EditText scanText = findViewById(R.id.scanCodeText);
        TextView done = findViewById(R.id.scanCodeDone);
        done.setOnClickListener(v -> {
            Matcher m = UID.matcher(scanText.getText().toString());
            Intent result = new Intent();
            // find() takes the first match anywhere, so the rest of the QR text may surround it.
            if (m.find()) {
                result.putExtra("AdharNumber", m.group(1));
                setResult(Activity.RESULT_OK, result);
            } else {
                result.putExtra("message", "Not an Aadhaar QR code");
                setResult(Activity.RESULT_CANCELED, result);
            }
            finish();
        });
    }
}
