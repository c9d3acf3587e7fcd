package com.pelbevik.aepslib.model.BalanceEnquiryResp;

import com.pelbevik.aepslib.model.Data;

/**
 * Answer of a balance enquiry, an Aadhaar pay or the e-KYC submit. closeScreen tells a failed
 * transaction that may be tried again on the same screen.
 */
public class BalanceEnquiryModel {

    private String status;
    private String message;
    private Data data;
    /**
     * Gson leaves this false when the answer has no closeScreen field.
     */
    private boolean closeScreen;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public boolean getCloseScreen() {
        return closeScreen;
    }
}
