// Stand-in for PermissionMadeEasy's permission groups (com.somesh.permissionmadeeasy.enums.Permission).
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum Permission {
    CAMERA(Manifest.permission.CAMERA),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }

    public String[] getManifestPermissions() {
        return manifestPermissions;
    }
}
