/*
 * Tests the GPay availability checks against a portal whose gateway handlers are reset before each
 * test. setUp starts a plain activity and has GPayUtils read the service addresses from the
 * manifest into GPayConfig.SINGLETON. gatewayOffersGPay posts to the address held in that
 * singleton and judges the answer with isTezUpiSupported. Whether the app is installed is checked
 * separately through the package manager.
 */
package com.payu.gpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.norvalia.TestSupport;
import com.payu.gpay.utils.GPayConfig;
import com.payu.gpay.utils.GPayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import portal.PayuHandlers;
import portal.Portal;

/** GPay's availability: the gateway's options for the merchant (from the manifest's service address) and the GPay app on the phone. */
@RunWith(RobolectricTestRunner.class)
public class GPayAvailabilityTest {

    private Portal portal;
    private Activity activity;

    @Before
    public void setUp() {
        portal = TestSupport.portal();
        PayuHandlers.of(portal).reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fills GPayConfig.SINGLETON, which every test reads, so it must run first.
        GPayUtils.configureServiceUrls(activity);
    }

    @Test
    public void gpayIsAvailableWhenTheGatewayOffersItAndTheAppIsInstalled() throws Exception {
        assertEquals("https://info.gateway.example/merchant/postservice.php?form=2", GPayConfig.SINGLETON.getWebServiceUrl());
        assertEquals("https://secure.gateway.example/_payment", GPayConfig.SINGLETON.getPostUrl());
        assertTrue(gatewayOffersGPay(PayuHandlers.MERCHANT_KEY));

        // False until a PackageInfo with the GPay package name is installed on the shadow package
        // manager.
        assertFalse(GPayUtils.isPaisaAppInstalled(activity));
        PackageInfo gpay = new PackageInfo();
        gpay.packageName = "com.google.android.apps.nbu.paisa.user";
        shadowOf(activity.getPackageManager()).installPackage(gpay);
        assertTrue(GPayUtils.isPaisaAppInstalled(activity));
    }

    @Test
    public void gpayIsNotOfferedForAnUnknownKeyOrWhenTheGatewaySwitchedItOff() throws Exception {
        assertFalse(gatewayOffersGPay("someoneElse"));
        // With the gateway's UPI app list emptied, even the known merchant key gets no GPay
        // option.
        PayuHandlers.of(portal).upiApps.clear();
        assertFalse(gatewayOffersGPay(PayuHandlers.MERCHANT_KEY));
    }

    @Test
    public void postDataValuesEndingInBase64PaddingAreSentWhole() {
        // '=' padding inside a value must survive addSdkPlatform, so splitting on & must find the
        // hash pair whole.
        String sent = new GPayUtils().addSdkPlatform("key=" + PayuHandlers.MERCHANT_KEY + "&txnid=T1&hash=aGFzaA==");

        assertTrue(sent, Arrays.asList(sent.split("&")).contains("hash=aGFzaA=="));
    }

    private static boolean gatewayOffersGPay(String key) throws Exception {
        // Posts the payment-details command for the given key and reads the whole answer as UTF-8.
        // The connection is disconnected in finally, even when reading fails.
        HttpsURLConnection c = new GPayUtils().openPostConnection(GPayConfig.SINGLETON.getWebServiceUrl(),
                "key=" + key + "&command=payment_related_details_for_mobile_sdk&var1=default", -1, null);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(b);
        } finally {
            c.disconnect();
        }
        return GPayUtils.isTezUpiSupported(b.toString("UTF-8"));
    }
}
