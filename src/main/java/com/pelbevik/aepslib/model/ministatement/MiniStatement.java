package com.pelbevik.aepslib.model.ministatement;

/**
 * One entry of a mini statement: date, debit or credit, amount and narration.
 */
public class MiniStatement {

    /**
     * All fields stay text as sent. The amount is shown without parsing, so no number format is
     * assumed.
     */
    private String date;
    private String txnType;
    private String amount;
    private String narration;

    public String getDate() {
        return date;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getAmount() {
        return amount;
    }

    public String getNarration() {
        return narration;
    }
}
