/*
 * Tests EasyAddressUtility against Robolectric's Geocoder shadow. setUp reads the utility's own
 * Geocoder by reflection, so each test can set what the shadow returns for a reverse lookup before
 * it calls getAddressList or getAddressElement. The callback stores the last address list and the
 * last failure message in fields. The asserts read those fields straight after each call, so they
 * only pass if the callback has run by the time the call returns.
 */
package com.norbevel.locationutils.easyaddressutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.norbevel.locationutils.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The address of a location through the platform Geocoder, as the README's example asks for it. */
@RunWith(RobolectricTestRunner.class)
public class EasyAddressUtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private EasyAddressUtility utility;
    private Geocoder geocoder;
    /**
     * JUnit builds a new test object for each test method, so found and failed start null in every
     * test; a null here afterwards means that branch of the callback never ran.
     */
    private List<Address> found;
    private String failed;

    private final AddressResultCallback callback = new AddressResultCallback() {
        @Override
        public void onAddressSuccessfulResult(List<Address> addresses) {
            found = addresses;
        }

        @Override
        public void onAddressFailedResult(String message) {
            failed = message;
        }
    };

    @Before
    public void setUp() {
        utility = new EasyAddressUtility(context);
        // The field name must match the utility's private Geocoder field; if it is renamed, this
        // returns nothing usable and every shadowOf(geocoder) call fails.
        geocoder = ReflectionHelpers.getField(utility, "mGeocoder");
    }

    private static Location at(double lat, double lng) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void aLocationGivesItsAddress() {
        Address pune = new Address(Locale.US);
        pune.setLocality("Pune");
        pune.setAdminArea("Maharashtra");
        pune.setPostalCode("411001");
        // Every reverse lookup through this Geocoder now answers with this one address, including
        // the lookups that getAddressElement makes below.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(pune));

        utility.getAddressList(at(18.5204, 73.8567), callback);

        assertEquals("Pune", found.get(0).getLocality());
        assertNull(failed);
        // getAddressElement does its own lookup on the same shadow, so ADMIN_AREA and POST_CODE
        // come from the address set above.
        assertEquals("Maharashtra", utility.getAddressElement(EasyAddressUtility.AddressCodes.ADMIN_AREA, at(18.5204, 73.8567)));
        assertEquals("411001", utility.getAddressElement(EasyAddressUtility.AddressCodes.POST_CODE, at(18.5204, 73.8567)));
    }

    @Test
    public void failuresAnswerWithAMessage() {
        // No answer has been set on the shadow yet, so the lookup finds no address and the
        // not-found message comes back.
        utility.getAddressList(at(18.5204, 73.8567), callback);
        assertEquals(context.getString(R.string.deviceLocationUtil_geocoder_address_not_found), failed);

        // A latitude of 95 is outside the range of -90 to 90, so the invalid-coordinates message
        // replaces the earlier one and the success branch is still never reached.
        utility.getAddressList(at(95, 73.8567), callback);
        assertEquals(context.getString(R.string.deviceLocationUtil_geocoder_invalid_latLong), failed);
        assertNull(found);

        // The lookup now finds an address, but 99 is not one of the AddressCodes, so the element
        // call returns the invalid-element text.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(new Address(Locale.US)));
        assertEquals(context.getString(R.string.deviceLocationUtil_geocoder_invalid_element),
                utility.getAddressElement(99, at(18.5204, 73.8567)));
    }
}
