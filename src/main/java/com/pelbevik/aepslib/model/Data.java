package com.pelbevik.aepslib.model;

import com.pelbevik.aepslib.model.ministatement.MiniStatement;

import java.util.List;

/**
 * The transaction record an AEPS call returns. The screens hand it to their caller as JSON, so the
 * field names are the keys the caller reads.
 */
public class Data {

    /**
     * Gson fills these by field name, so renaming any field, bankrefrenceNo included, changes both
     * the key parsed and the key the caller gets.
     */
    private String bankName;
    private String bankrefrenceNo;
    private String service;
    private String stanNo;
    private String transactionAmount;
    private String transactionId;
    private String transactionNO;
    private String uidNo;
    private String balance;
    private String dateOfTransaction;
    /**
     * This is null when the answer carries no entries.
     */
    private List<MiniStatement> ministatement;

    public String getBankName() {
        return bankName;
    }

    public String getBankrefrenceNo() {
        return bankrefrenceNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUidNo() {
        return uidNo;
    }

    public String getBalance() {
        return balance;
    }

    public String getDateOfTransaction() {
        return dateOfTransaction;
    }

    public List<MiniStatement> getMinistatement() {
        return ministatement;
    }
}
