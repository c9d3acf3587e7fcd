/*
 * Plain holder for one bank account's six text fields, filled through its setters and read back
 * unchanged through its getters. Nothing is checked or derived, so every field is null until set.
 */
package com.solrotec.Beans;

/**
 * One of the company's bank accounts shown on the bank details screen.
 */
public class BankGeSe {
    private String bankName;
    private String acName;
    private String acType;
    private String bankcode;
    private String branchName;
    /**
     * The IFSC text is stored as given; no format is checked here.
     */
    private String masterIFSC;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * getACName and getACType return acName and acType unchanged; only the capitalisation of the
     * accessor names differs from the fields.
     */
    public String getACName() {
        return acName;
    }

    public void setACName(String acName) {
        this.acName = acName;
    }

    public String getACType() {
        return acType;
    }

    public void setACType(String acType) {
        this.acType = acType;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getMasterIFSC() {
        return masterIFSC;
    }

    public void setMasterIFSC(String masterIFSC) {
        this.masterIFSC = masterIFSC;
    }
}
