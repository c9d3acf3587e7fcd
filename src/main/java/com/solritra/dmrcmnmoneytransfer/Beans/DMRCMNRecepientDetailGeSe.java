/*
 * Holds one recipient's details as seven strings plus an integer API status, each set and read
 * through its own accessor. Because it implements Serializable, all eight fields are written when
 * an instance is serialized.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

import java.io.Serializable;

public class DMRCMNRecepientDetailGeSe implements Serializable {

    /**
     * The strings start empty, so getters return "" for anything never set.
     */
    private String r_no = "", r_id = "", r_name = "", r_acno = "", r_bank = "", r_ifsc = "", r_mobno = "";
    /**
     * Starts at 0, so a recipient whose status was never set reads as 0.
     */
    private int r_api_status = 0;

    public void setRecepientNo(String recipient) {
        this.r_no = recipient;
    }

    public String getRecepientNo() {
        return this.r_no;
    }

    public void setRecepientId(String recipient_id) {
        this.r_id = recipient_id;
    }

    public String getRecepientId() {
        return this.r_id;
    }

    public void setRecepientName(String recipient_name) {
        this.r_name = recipient_name;
    }

    public String getRecepientName() {
        return this.r_name;
    }

    public void setRecepientMob(String recipient_no) {
        this.r_mobno = recipient_no;
    }

    public String getRecepientMob() {
        return this.r_mobno;
    }

    public void setRecepientAcNo(String recipient_acno) {
        this.r_acno = recipient_acno;
    }

    public String getRecepientAcNo() {
        return this.r_acno;
    }

    public void setAPIStatus(int recipient_api_status) {
        this.r_api_status = recipient_api_status;
    }

    public int getAPIStatus() {
        return this.r_api_status;
    }

    public void setRecepientBank(String recipient_bank) {
        this.r_bank = recipient_bank;
    }

    public String getRecepientBank() {
        return this.r_bank;
    }

    public void setRecepientIFSC(String recipient_ifsc) {
        this.r_ifsc = recipient_ifsc;
    }

    public String getRecepientIFSC() {
        return this.r_ifsc;
    }

    @Override
    public String toString() {
        // Dumps only the seven string fields in quotes and leaves out r_api_status. Two recipients
        // that differ only in status therefore print the same text.
        return "Student{" +
                "recp No='" + r_no + '\'' +
                ", recp id='" + r_id + '\'' +
                ", recp Name='" + r_name + '\'' +
                ", recp mob='" + r_mobno + '\'' +
                ", recp acno='" + r_acno + '\'' +
                ", recp bank='" + r_bank + '\'' +
                ", recp ifsc='" + r_ifsc + '\'' +
                '}';
    }
}
