/*
 * Carries one bank entry: an integer id, a name, an IFSC status text and an integer
 * account-verification flag, which the database helper binds as strings when inserting bank rows.
 * The IFSC accessors read and write the ifsc_status field, and toString returns only the name.
 */
package com.solritra.instantpayoutdmr.Beans;

public class IPPayoutBankGeSe {
    private int bankid, acc_verify;
    private String bankname, ifsc_status;

    public void setBankId(int bankId) {
        bankid = bankId;
    }

    public int getBankId() {
        return bankid;
    }

    public void setBankName(String bankName) {
        bankname = bankName;
    }

    public String getBankName() {
        return bankname;
    }

    public void setIFSCCode(String ifscstatus) {
        ifsc_status = ifscstatus;
    }

    public String getIFSCCode() {
        return ifsc_status;
    }

    public void setAccountVerification(int accverification) {
        acc_verify = accverification;
    }

    public int getAccountVerification() {
        return acc_verify;
    }

    @Override
    public String toString() {
        return bankname;
    }
}
