/*
 * Holds one bank's id, display name, IFSC status text and account-verification flag. toString
 * returns only the name, so anything that renders the object through toString shows just the bank
 * name.
 */
package com.solritra.nppmoneytransfer.Beans;

public class NPPBankGeSe {

    private int bankid,acc_verify;
    private String bankname,ifsc_status;

    public void setBankId(int bank) {
        this.bankid = bank;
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
     * The IFSC accessors read and write ifsc_status, which NPPDatabaseHelper.insertNTDBank stores
     * in the IFSCStatus column.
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
        return bankname;
    }
}
