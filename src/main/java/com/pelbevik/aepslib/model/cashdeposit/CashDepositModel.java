/*
 * Gson fills the private fields from the response JSON by name; with getters only, the answer is
 * read but not changed after parsing.
 */
package com.pelbevik.aepslib.model.cashdeposit;

import com.pelbevik.aepslib.model.Data;

/**
 * Answer of a cash deposit.
 */
public class CashDepositModel {

    private String status;
    private String message;
    private Data data;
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
