/*
 * Runs the two-factor flow after removing np.2fa.registered from the member's extra map, so the
 * AEPS tile cannot go straight to AEPS. The screen's alert and pre-filled Aadhaar are checked
 * first. The device choice, confirm and three result dialogs are then answered in the order they
 * appear. The end state is read from the activity and from the portal's member record.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvalia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import portal.Portal;
import portal.State;

/** An agent without 2FA is sent from the AEPS tile to NPAepsFAAuthentication, registers, authenticates and goes on to AEPS. */
@RunWith(RobolectricTestRunner.class)
public class NPTwoFactorTest {

    @Test
    public void registrationThenAuthenticationOpensAeps() throws Exception {
        Portal p = NP.portal();
        State.Member agent = NP.agent(p);
        agent.extra.remove("np.2fa.registered");
        NPAepsFAAuthentication fa = NP.fromHome(agent, R.string.aeps, NPAepsFAAuthentication.class);
        assertEquals("Agent 2FA Registration is pending", NP.alert());
        assertEquals(agent.aadhaar, NP.text(fa.findViewById(R.id.npet_uid)).trim());
        NP.select(fa.findViewById(R.id.npserviceOption), "Mantra");
        NP.click(fa, R.id.buttonConfirm);
        NP.device(fa);
        NP.device(fa);
        NP.press(NP.dialogWith("Please Confirm Authentication"), fa.getString(R.string.dialog_ok_button));
        // registered: the app sends the same capture again as the day's authentication
        NP.press(NP.dialogWith("Agent 2FA registration successful"), fa.getString(R.string.dialog_ok_button));
        NP.press(NP.dialogWith("Agent 2FA authentication successful"), fa.getString(R.string.dialog_ok_button));
        Intent next = shadowOf(fa).getNextStartedActivity();
        assertEquals(NPAeps.class.getName(), next.getComponent().getClassName());
        // Once registration succeeds, the portal puts the removed flag back as "1".
        assertEquals("1", agent.extra.get("np.2fa.registered"));
        // Keeps idling the main looper until the screen finishes after starting NPAeps.
        TestSupport.idleUntil(fa::isFinishing);
    }
}
