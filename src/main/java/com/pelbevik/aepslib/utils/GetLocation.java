package com.pelbevik.aepslib.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Locale;

/**
 * The device position for the AEPS requests: the last fix of the GPS or network provider, and the
 * address the geocoder finds for it.
 */
public class GetLocation {

    private final Context context;
    /** True when the GPS or the network provider is on (read when the object is made). */
    public boolean isGPSEnabled;
    private double latitude;
    private double longitude;

    /**
     * The fix is read once, here. Latitude and longitude stay 0 when neither provider has a fix or
     * permission is missing.
     */
    public GetLocation(Context context) {
        this.context = context;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Location best = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    // The newer of the two last fixes wins. On an equal time the GPS fix stays,
                    // since GPS is checked first.
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider: no fix from it
                }
            }
            if (best != null) {
                latitude = best.getLatitude();
                longitude = best.getLongitude();
            }
        }
    }

    /**
     * Gives the same value as the public field: the provider state when the object was made, not
     * now.
     */
    public boolean isGPSEnabled() {
        return isGPSEnabled;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The first address line for the point, or "" when the geocoder knows none. */
    public String getAddress(double lat, double lng) {
        try {
            // This is a blocking lookup. Any failure, including no geocoder service, ends in "".
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                String line = a.getAddressLine(0);
                // With no address line, the locality is used, and then "".
                return line != null ? line : (a.getLocality() != null ? a.getLocality() : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Offers the location settings when location is off. */
    public void showSettingsAlert() {
        // The context must be an Activity with an AppCompat theme, or the dialog cannot be shown.
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
