/*
 * Holds one bank record: an integer id, a name, a string read and written through the IFSC-code
 * accessors, and an integer account-verification value.
 */
package com.solritra.ksdmoneytransfer.Beans;

public class KSDBankGeSe {
    private int bankid;
    private String bankname, ifsc_status;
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
        return bankname;
    }
}
