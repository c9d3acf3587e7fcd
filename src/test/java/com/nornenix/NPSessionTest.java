/*
 * Covers how NPHomePage's session ends: an exit the user confirms, an Intent without a colour, and
 * a device whose build tags mark it as rooted. In each case the screen finishes and hands a result
 * back rather than staying open. After exit, a wallet screen started without an Intent still uses
 * the closed session, so its first call ends it with a message in the result Intent.
 */
package com.nornenix;

import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;
import portal.State;

/** The NP session: leaving the home closes it at the portal, a closed session ends the screen that uses it, a rooted device is turned away. */
@RunWith(RobolectricTestRunner.class)
public class NPSessionTest {

    @Test
    public void exitClosesTheSessionAndAnyLaterCallEndsItsScreen() throws Exception {
        Portal p = NP.portal();
        State.Member agent = NP.agent(p);
        NPHomePage home = NP.home(agent);
        // Pressing back does not close the home at once; it first asks for confirmation.
        home.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", String.valueOf(shadowOf(ask).getMessage()));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(home::isFinishing);
        // RESULT_OK is what the home sends back to HomePage once the session is closed.
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());

        // the wallet screen still holds the closed session
        NPWallet w = Robolectric.buildActivity(NPWallet.class).setup().get();
        type(w, R.id.npet_walletmobile, "9811122233");
        type(w, R.id.npet_walletamount, "100");
        // Adding money is the first call the wallet makes on the closed session, and that call
        // ends the wallet screen.
        NP.click(w, R.id.npaddmoney_btn);
        TestSupport.idleUntil(w::isFinishing);
        assertEquals("Session expired, please open the services again", shadowOf(w).getResultIntent().getStringExtra("msg"));
        // An empty OTP list shows that the portal issued no OTP for the request.
        assertTrue(p.state.otps.isEmpty());
    }

    @Test
    public void aCallerWithoutAColourIsAnsweredInsteadOfCrashing() throws Exception {
        Portal p = NP.portal();
        android.content.Intent intent = NP.homeIntent(NP.agent(p));
        // Without the Colour extra the home must still finish and answer its caller.
        intent.removeExtra("Colour");
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, intent).setup().get();
        TestSupport.idleUntil(home::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    @Test
    public void aRootedDeviceIsTurnedAwayFromTheHome() throws Exception {
        Portal p = NP.portal();
        // Adding test-keys to the build tags makes the device look rooted to the home's check.
        ShadowBuild.setTags("release-keys,test-keys");
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, NP.homeIntent(NP.agent(p))).setup().get();
        // The check runs during setup, so the screen is already finishing with no idle step.
        assertTrue(home.isFinishing());
        assertEquals("This device is rooted. You can't use this app.", ShadowToast.getTextOfLatestToast());
        assertEquals("This device is rooted. You can't use this app.", shadowOf(home).getResultIntent().getStringExtra("msg"));
    }
}
