package com.norbevel.locationutils.easylocationutility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Live location updates through the platform LocationManager. Priority 1 asks for the GPS
 * provider (high accuracy); any other priority uses the network provider.
 */
public class EasyLocationUtility {
    /**
     * Minimum time between updates in milliseconds (1000 = one second); requestLocationUpdates
     * gets a distance filter of 0 metres with it.
     */
    private static final long UPDATE_INTERVAL = 1000;

    private Activity mActivity;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    /**
     * Defaults to 1, so the GPS provider is used until checkDeviceSettings sets another priority.
     */
    private int mPriority = 1;

    public EasyLocationUtility(Activity activity) {
        mActivity = activity;
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when fine location access has been granted.
     */
    public boolean permissionIsGranted() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Chooses the provider for the given priority and, when that provider is switched off, opens
     * the device's location settings so the user can switch it on.
     */
    public void checkDeviceSettings(int priority) {
        mPriority = priority;
        // When getSystemService gave no manager, nothing is checked and no settings screen opens.
        if (mLocationManager != null && !mLocationManager.isProviderEnabled(provider())) {
            // Only opens the settings screen and doesn't wait for a result; updates must be
            // requested again after the user comes back.
            mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * Starts updates; every fix goes to onLocationResult until stopLocationUpdates. When there is
     * no permission or the provider is off, onFailedRequest is called once instead.
     */
    @SuppressLint("MissingPermission")
    public void getCurrentLocationUpdates(final LocationRequestCallback callback) {
        if (!permissionIsGranted()) {
            callback.onFailedRequest("Location permission not granted");
            return;
        }
        String provider = provider();
        if (mLocationManager == null || !mLocationManager.isProviderEnabled(provider)) {
            callback.onFailedRequest("Location is turned off");
            return;
        }
        // Removes any earlier listener first, so repeated calls never leave two listeners
        // delivering fixes.
        stopLocationUpdates();
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Fires each time the provider is switched off while updates run; the listener
                // stays registered, so the callback can fail more than once.
                callback.onFailedRequest("Location is turned off");
            }
        };
        // Callbacks are delivered on the main thread through the main Looper.
        mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, mLocationListener, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        if (mLocationListener != null && mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        // Cleared even when the manager is null, so a second stop does nothing.
        mLocationListener = null;
    }

    private String provider() {
        // Any priority other than exactly 1 uses the network provider, e.g. 0 or 2.
        return mPriority == 1 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
