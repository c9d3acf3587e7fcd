package com.solrotec.Beans;

/**
 * A bank of the AEPS bank picker: its IIN and name.
 */
public class AepsBank {
    /**
     * Both fields stay null until set; neither setter checks or trims its value.
     */
    private String bankId;
    private String bankName;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
