/*
 * Holds one bank of the TP bank list as a numeric id with name and IFSC text;
 * TPDatabaseHelper.insertIPBank writes these three values into the BankID, BankName and IFSCStatus
 * columns.
 */
package com.solritra.TPDMR.Beans;

/** A bank of the TP bank list. */
public class TPBankGeSe {

    private int bankId;
    private String bankName = "";
    private String iFSCCode = "";

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIFSCCode() {
        return iFSCCode;
    }

    public void setIFSCCode(String iFSCCode) {
        this.iFSCCode = iFSCCode;
    }
}
