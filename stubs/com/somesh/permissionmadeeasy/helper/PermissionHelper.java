// Stand-in for PermissionMadeEasy's helper (com.somesh.permissionmadeeasy.helper.PermissionHelper), over Android's permission calls.
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;

public class PermissionHelper {

    private final Activity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final ArrayList<String> permissions;
    private final String rationalMessage;

    private PermissionHelper(Builder b) {
        this.activity = b.activity;
        this.requestCode = b.requestCode;
        this.listener = b.listener;
        this.permissions = b.permissions;
        this.rationalMessage = b.rationalMessage;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** The same factory for Kotlin callers, where Builder() is ambiguous with the Builder class. */
    public static Builder Buildernew() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        private final ArrayList<String> permissions = new ArrayList<>();
        private String rationalMessage;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder askFor(Permission... groups) {
            for (Permission group : groups) {
                for (String p : group.getManifestPermissions()) {
                    if (!permissions.contains(p)) {
                        permissions.add(p);
                    }
                }
            }
            return this;
        }

        public Builder rationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }

    /**
     * Asks Android for the permissions not yet held (after the rational message, where Android says to explain);
     * when all are held already, the callback hears so at once.
     */
    public void requestPermissions() {
        final ArrayList<String> missing = new ArrayList<>();
        boolean explain = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionsGranted(requestCode, new ArrayList<>(permissions));
            }
            return;
        }
        final String[] ask = missing.toArray(new String[0]);
        if (explain && rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) -> ActivityCompat.requestPermissions(activity, ask, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, ask, requestCode);
        }
    }

    /** The activity hands Android's answer on here; granted and refused permissions reach the callback. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || listener == null) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            listener.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }
}
