/*
 * Single callback run when the user confirms a permission rationale dialog.
 */
package com.norbevel.locationutils.easylocationutility;

public interface PermissionRequestCallback {
    void onRationaleDialogOkPressed();
}
