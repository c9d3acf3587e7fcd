/*
 * Holds one bank entry: an int id, a name, the text set by setIFSCCode and an int
 * account-verification value; IPDatabaseHelper.insertIPBank writes all four to a table.
 */
package com.solritra.ipmoneytransfer.Beans;

public class IPBankGeSe {
    private int bankid, acc_verify;
    private String bankname;
    private String ifsc_status;

    public void setBankId(int s) {
        this.bankid = s;
    }

    public int getBankId() {
        return this.bankid;
    }

    public void setBankName(String strName) {
        this.bankname = strName;
    }

    public String getBankName() {
        return this.bankname;
    }

    public void setIFSCCode(String strCode) {
        this.ifsc_status = strCode;
    }

    public String getIFSCCode() {
        return this.ifsc_status;
    }

    public void setAccountVerification(int acc_verify) {
        this.acc_verify = acc_verify;
    }

    public int getAccountVerification() {
        return this.acc_verify;
    }

    /**
     * Returns just the name, so text renderings show it, or null if it was never set.
     */
    public String toString() {
        return this.bankname;
    }
}
