package com.pelbevik.aepslib;

import android.os.Bundle;

/**
 * Agent onboarding for the NSDL bank: the onboarding form of the e-KYC screen (agent details, bank
 * account, IFSC, bank list of vendor NSDL) sent to the switch; the screen closes once the agent is
 * onboarded.
 */
public class NsdlOnBoardingActivity extends ICICIEKYCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are written into the Intent before super.onCreate so the e-KYC setup reads the
        // NSDL values. They replace any values the caller sent.
        getIntent().putExtra("rnfi_onboarding_flag", "0");
        getIntent().putExtra("icici_flag", "1");
        getIntent().putExtra("bankVendorType", "NSDL");
        super.onCreate(savedInstanceState);
    }
}
