/*
 * Holds one bank's entry as stored values: a numeric id, a name, an IFSC string and an integer
 * account-verification value.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

public class DMRCMNBankGeSe {

    private int bankid, acc_verify;
    private String bankname, ifsc_status;

    public void setBankId(int id) {
        this.bankid = id;
    }

    public int getBankId() {
        return this.bankid;
    }

    public void setBankName(String bank_name) {
        this.bankname = bank_name;
    }

    public String getBankName() {
        return this.bankname;
    }

    public void setIFSCCode(String ifsc) {
        this.ifsc_status = ifsc;
    }

    public String getIFSCCode() {
        return this.ifsc_status;
    }

    public void setAccountVerification(int status) {
        this.acc_verify = status;
    }

    public int getAccountVerification() {
        return this.acc_verify;
    }

    /**
     * Returns only the bank name, so any list that renders items through toString shows that name.
     * It is null until setBankName runs.
     */
    public String toString() {
        return bankname;
    }
}
