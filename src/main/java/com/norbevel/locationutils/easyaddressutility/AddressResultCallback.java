/*
 * Receives a geocoding outcome: a list of addresses on success, or a readable failure message.
 */
package com.norbevel.locationutils.easyaddressutility;

import android.location.Address;

import java.util.List;

public interface AddressResultCallback {
    void onAddressSuccessfulResult(List<Address> addresses);
    void onAddressFailedResult(String message);
}
