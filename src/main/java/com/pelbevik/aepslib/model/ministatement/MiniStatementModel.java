package com.pelbevik.aepslib.model.ministatement;

import com.pelbevik.aepslib.model.Data;

/**
 * Answer of a mini statement: the record with the balance and the last entries of the account.
 */
public class MiniStatementModel {

    private String status;
    private String message;
    private Data data;
    /**
     * This is false when the answer leaves closeScreen out. A missing data field leaves data null.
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
