package com.pelbevik.aepslib;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import rdservice.RdService;
import rdservice.RdServiceActivity;

/** The RD-service stand-in as the tests use it: registered with the package manager, answering the intent a screen started. */
final class RdDevice {

    private RdDevice() {
    }

    static void install() {
        RdService.reset();
        RdService.install(RuntimeEnvironment.getApplication());
    }

    /** Runs the device app for the intent the caller started for a result last and hands its answer back. */
    static void answer(Activity caller) {
        // Consumes the started Intent; answering twice needs a second capture.
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no capture was started", req);
        // Fails if install() was not run, since nothing would resolve the capture Intent.
        assertNotNull("the RD service does not answer " + req.intent,
                caller.getPackageManager().resolveActivity(req.intent, 0));
        Activity device = Robolectric.buildActivity(RdServiceActivity.class, new Intent(req.intent)).create().get();
        shadowOf(caller).receiveResult(req.intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
    }
}
