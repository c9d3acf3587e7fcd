/*
 * Receives either the current device location or a failure message string.
 */
package com.norbevel.locationutils.easylocationutility;

import android.location.Location;

public interface LocationRequestCallback {
    void onLocationResult(Location currentLocation);
    void onFailedRequest(String result);
}
