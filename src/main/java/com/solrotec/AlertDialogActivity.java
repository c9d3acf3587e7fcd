/*
 * Runs an empty screen whose only work on creation is applying system bar padding through
 * SystemBarUtils.
 */
package com.solrotec;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.SystemBarUtils;

public class AlertDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.applySystemBarPadding(this);
    }
}
