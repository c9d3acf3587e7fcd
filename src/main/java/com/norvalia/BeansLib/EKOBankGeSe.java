/*
 * Holds one bank's id, code, name, master IFSC, logo, IFSC status, channels and a verification
 * flag. The fields are set and read through plain accessors.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

public class EKOBankGeSe {

    String bankid, bankcode, bankname, masterIFSC;
    /**
     * Stored and returned as an int with no range check. It defaults to 0.
     */
    int ifsc_status;
    int channels;
    /**
     * This static list is shared by every instance, not kept per bank.
     */
    static ArrayList<EKOBankGeSe> rgdsArray;
    boolean isverifyneed;
    private String banklogo;

    public String getMasterIFSC() {
        return masterIFSC;
    }

    public void setMasterIFSC(String masterIFSC) {
        this.masterIFSC = masterIFSC;
    }

    public String getBanklogo() {
        return banklogo;
    }

    public void setBanklogo(String banklogo) {
        this.banklogo = banklogo;
    }

    public void setBankId(String bankId) {
        this.bankid = bankId;
    }

    public String getBankId() {
        return bankid;
    }

    public void setBankcode(String bankCode) {
        this.bankcode = bankCode;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankName(String bankname) {
        this.bankname = bankname;
    }

    public String getBankName() {
        return bankname;
    }

    public void setIFSCStatus(int ifsc_status) {
        this.ifsc_status = ifsc_status;
    }

    public int getIFSCStatus() {
        return ifsc_status;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getChannels() {
        return channels;
    }

    /**
     * The flag stored here is what isVerifyNeed returns. It is false until set.
     */
    public void setVerification(boolean verifyneed) {
        this.isverifyneed = verifyneed;
    }

    public boolean isVerifyNeed() {
        return isverifyneed;
    }

    /**
     * The bank name is the text that anything calling toString displays. It is null until
     * setBankName runs.
     */
    public String toString() {
        return bankname;
    }
}
