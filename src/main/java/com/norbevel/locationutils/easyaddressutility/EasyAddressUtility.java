/*
 * Reverse-geocodes a Location with Android's Geocoder, asking for at most one match.
 * getAddressList passes the outcome to an AddressResultCallback. getAddressElement returns one
 * field of the first address as a string and puts error text from string resources in place of a
 * value on failure. The geocoder is kept in a field, so changeGeocoderLocale affects every later
 * call. getFromLocation runs synchronously on the calling thread.
 */
package com.norbevel.locationutils.easyaddressutility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.norbevel.locationutils.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EasyAddressUtility {
    private static final String TAG = EasyAddressUtility.class.getSimpleName();

    private Context mContext;
    private Geocoder mGeocoder;

    public EasyAddressUtility(Context context) {
        mContext = context;
        // Starts with the device's default locale; changeGeocoderLocale replaces the whole
        // Geocoder.
        mGeocoder = new Geocoder(mContext, Locale.getDefault());
    }

    /**
     * Change the locales of the geocoder
     *
     * @param locale a valid Locale constant -> eg. Locale.getDefault()
     */
    public void changeGeocoderLocale(Locale locale){
        mGeocoder = new Geocoder(mContext, locale);
    }

    public void getAddressList(Location location, AddressResultCallback callback) {
        List<Address> addressList = null;
        try {
            // maxResults is 1, so the list holds at most one address.
            addressList = mGeocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(),
                    1);
        } catch (IOException ioException) {
            // An IOException (geocoder service or network unavailable) and an
            // IllegalArgumentException (latitude outside -90..90 or longitude outside -180..180)
            // each report their own message and return, so the callback fires exactly once.
            callback.onAddressFailedResult(mContext.getString(R.string.deviceLocationUtil_geocoder_not_available));
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            callback.onAddressFailedResult(mContext.getString(R.string.deviceLocationUtil_geocoder_invalid_latLong));
            return;
        }

        // A null or empty list is reported as address not found, not as success.
        if (addressList == null || addressList.size() == 0) {
            callback.onAddressFailedResult(mContext.getString(R.string.deviceLocationUtil_geocoder_address_not_found));
        } else {
            callback.onAddressSuccessfulResult(addressList);
        }
    }

    /**
     * Error messages are returned in the same slot as real values, so callers cannot tell them
     * apart by type. A field the address lacks comes back as null.
     */
    public String getAddressElement(int addressCode, Location location) {
        List<Address> addressList = null;
        try {
            addressList = mGeocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(),
                    1);
        } catch (IOException ioException) {

            return mContext.getString(R.string.deviceLocationUtil_geocoder_not_available);
        } catch (IllegalArgumentException illegalArgumentException) {

            return mContext.getString(R.string.deviceLocationUtil_geocoder_invalid_latLong);
        }

        if (addressList == null || addressList.size() == 0) {

            return mContext.getString(R.string.deviceLocationUtil_geocoder_address_not_found);
        } else {
            String addressElement;
            Address address = addressList.get(0);
            // The code selects one Address getter; for example, CITY_NAME (1) gives getLocality(),
            // and an unknown code such as 12 gives the invalid-element text.
            switch (addressCode) {
                case AddressCodes.ADMIN_AREA:
                    addressElement = address.getAdminArea();
                    break;
                case AddressCodes.SUB_ADMIN_AREA:
                    addressElement = address.getSubAdminArea();
                    break;
                case AddressCodes.CITY_NAME:
                    addressElement = address.getLocality();
                    break;
                case AddressCodes.COUNTRY_CODE:
                    addressElement = address.getCountryCode();
                    break;
                case AddressCodes.COUNTRY_NAME:
                    addressElement = address.getCountryName();
                    break;
                case AddressCodes.PREMISES:
                    addressElement = address.getPremises();
                    break;
                case AddressCodes.STREET_NAME:
                    addressElement = address.getThoroughfare();
                    break;
                case AddressCodes.FEATURE_NAME:
                    addressElement = address.getFeatureName();
                    break;
                case AddressCodes.POST_CODE:
                    addressElement = address.getPostalCode();
                    break;
                case AddressCodes.SUB_THOROUGHFARE:
                    addressElement = address.getSubThoroughfare();
                    break;
                case AddressCodes.PHONE_NUMBER:
                    addressElement = address.getPhone();
                    break;
                case AddressCodes.FULL_ADDRESS:
                    addressElement = address.toString();
                    break;
                default:
                    addressElement = mContext.getString(R.string.deviceLocationUtil_geocoder_invalid_element);
            }

            return addressElement;
        }
    }

    /**
     * Field selectors for getAddressElement: twelve distinct ints from 0 to 11, not in declaration
     * order.
     */
    public static class AddressCodes {
        public final static int ADMIN_AREA = 0;
        public final static int SUB_ADMIN_AREA = 10;
        public final static int CITY_NAME = 1;
        public final static int COUNTRY_CODE = 2;
        public final static int COUNTRY_NAME = 3;
        public final static int PREMISES = 8;
        public final static int STREET_NAME = 9;
        public final static int FEATURE_NAME = 4;
        public final static int POST_CODE = 7;
        public final static int SUB_THOROUGHFARE = 11;
        public final static int PHONE_NUMBER = 6;
        public final static int FULL_ADDRESS = 5;
    }

}
