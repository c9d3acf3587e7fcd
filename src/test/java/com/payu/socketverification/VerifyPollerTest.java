/*
 * Drives VerifyPoller against the portal's gateway handlers by setting its fields directly. These
 * are the static paymentResponse, a handler on the main looper, the poller as its own network
 * listener, and a listener that records each final response. The first test keeps the status
 * pending for one poll, then sets it to SUCCESS and advances the looper clock so the delayed poll
 * runs. The second test points the finish call at a port with no listener and only waits for the
 * handler to be cleared.
 */
package com.payu.socketverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.norvalia.TestSupport;
import com.payu.socketverification.polling.VerifyPoller;
import com.payu.socketverification.socket.SocketPaymentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import portal.PayuHandlers;

/** The verification poller: asks the gateway for a UPI collect's status until it is final. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPollerTest {

    @Test
    public void pollsWhilePendingForcingEverySecondCallAndStopsAtTheResult() {
        PayuHandlers gateway = PayuHandlers.of(TestSupport.portal());
        gateway.reset();
        String payuId = "403993801";
        List<String> results = new ArrayList<>();
        VerifyPoller poller = new VerifyPoller();
        VerifyPoller.paymentResponse = new SocketPaymentResponse(payuId, "https://push.gateway.example", "2");
        poller.verifyHandler = new Handler(Looper.getMainLooper());
        poller.networkTaskListener = poller;
        // With forceCountNeeded at 2, the second poll is sent as a forced one, and forcedPolls
        // counts it.
        poller.forceCountNeeded = 2;
        poller.verifyResponseListener = (verified, response) -> results.add(response);

        poller.sendRequest("VERIFY");
        // pending: the next call is put off by the poll interval
        TestSupport.idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertEquals(1, (int) gateway.polls.get(payuId));
        assertTrue(results.isEmpty());

        gateway.setUpiStatus(payuId, "SUCCESS");
        // Advancing the main looper by two seconds runs the poll that the pending status had put
        // off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.idleUntil(() -> !results.isEmpty());

        assertEquals(2, (int) gateway.polls.get(payuId));
        assertEquals(1, (int) gateway.forcedPolls.get(payuId));
        assertEquals("{\"status\":\"success\"}", results.get(0));
        // A final result clears verifyHandler, which ends the loop.
        assertNull(poller.verifyHandler);
    }

    @Test
    public void aFinishThatFailsOnTheNetworkEndsThePolling() {
        TestSupport.portal();
        VerifyPoller poller = new VerifyPoller();
        // nothing listens there, so the finish call gets no answer
        VerifyPoller.paymentResponse = new SocketPaymentResponse("403993802", "http://127.0.0.1:1", "2");
        poller.verifyHandler = new Handler(Looper.getMainLooper());
        poller.networkTaskListener = poller;
        poller.verifyResponseListener = (verified, response) -> { };

        poller.sendRequest("FINISH");
        TestSupport.idleUntil(() -> poller.verifyHandler == null);
    }
}
