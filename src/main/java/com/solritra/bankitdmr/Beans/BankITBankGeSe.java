/*
 * Holds one bank record as four plain fields with paired accessors. Ints left unset stay 0 and
 * strings left unset stay null, and the database helper writes all four fields into a bank table.
 */
package com.solritra.bankitdmr.Beans;

public class BankITBankGeSe {
    private int bankid;
    private String bankname;
    private String ifsc_status;
    private int acc_verify;

    public void setBankId(int bankid) {
        this.bankid = bankid;
    }

    public int getBankId() {
        return bankid;
    }

    public void setBankName(String bankname) {
        this.bankname = bankname;
    }

    public String getBankName() {
        return bankname;
    }

    /**
     * Reads and writes the ifsc_status field, which the database helper stores in the IFSCStatus
     * column.
     */
    public void setIFSCCode(String ifsc_status) {
        this.ifsc_status = ifsc_status;
    }

    public String getIFSCCode() {
        return ifsc_status;
    }

    public void setAccountVerification(int acc_verify) {
        this.acc_verify = acc_verify;
    }

    public int getAccountVerification() {
        return acc_verify;
    }

    @Override
    public String toString() {
        // Any widget that renders this object through toString shows the bank name, or null if it
        // was never set.
        return bankname;
    }

}
