package com.pelbevik.aepslib.model;

/**
 * One bank of the bank list: its IIN and display name.
 */
public class BankData {

    /**
     * Gson fills these by field name, so the names must stay the JSON keys of the bank list.
     */
    private String bankIIN;
    private String bankName;

    public String getBankIIN() {
        return bankIIN;
    }

    public void setBankIIN(String bankIIN) {
        this.bankIIN = bankIIN;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /** The spinner shows the bank name. */
    @Override
    public String toString() {
        return bankName;
    }
}
