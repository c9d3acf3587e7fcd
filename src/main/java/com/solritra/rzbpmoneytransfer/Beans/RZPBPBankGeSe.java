/*
 * Holds one bank row: a numeric ID, a name, an IFSC status string and an account-verification
 * flag. RZPBPDatabaseHelper.insertNTDBank writes these values into a table, one column each.
 */
package com.solritra.rzbpmoneytransfer.Beans;

public class RZPBPBankGeSe {
    private int bankid;
    private int acc_verify;
    private String bankname, ifsc_status;

    public void setBankId(int bnk_id) {
        this.bankid = bnk_id;
    }

    public int getBankId() {
        return this.bankid;
    }

    public void setBankName(String bnk_name) {
        this.bankname = bnk_name;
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

    public void setAccountVerification(int acc_ver) {
        this.acc_verify = acc_ver;
    }

    public int getAccountVerification() {
        return this.acc_verify;
    }

    /**
     * Returns only the bank name. The fields have no initial values, so this is null until
     * setBankName is called.
     */
    @Override
    public String toString(){
        return bankname;
    }

}
