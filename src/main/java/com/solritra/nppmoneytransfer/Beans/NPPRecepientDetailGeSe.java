/*
 * Serializable holder for one recipient: number, id, name, account number, mobile, bank, IFSC and
 * an integer API status. onSendListener passes lists of these for selection, deletion and
 * verification. toString lists the seven string fields but leaves out the API status.
 */
package com.solritra.nppmoneytransfer.Beans;

import java.io.Serializable;

public class NPPRecepientDetailGeSe implements Serializable {

    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_mobno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    /**
     * An int defaulting to 0, so a recipient whose status was never set reads as 0 rather than
     * empty.
     */
    private int r_api_status= 0;

    /**
     * Left empty because every string field already defaults to "" and the status defaults to 0.
     */
    public NPPRecepientDetailGeSe() {

    }


    public void setRecepientNo(String r_no) {
        this.r_no = r_no;
    }

    public String getRecepientNo() {
        return this.r_no;
    }

    public void setRecepientId(String r_id) {
        this.r_id = r_id;
    }

    public String getRecepientId() {
        return this.r_id;
    }


    public void setRecepientName(String r_name) {
        this.r_name = r_name;
    }

    public String getRecepientName() {
        return this.r_name;
    }

    public void setRecepientMob(String r_mobno) {
        this.r_mobno = r_mobno;
    }

    public String getRecepientMob() {
        return this.r_mobno;
    }


    public void setRecepientAcNo(String r_acno) {
        this.r_acno = r_acno;
    }

    public String getRecepientAcNo() {
        return this.r_acno;
    }


    /**
     * The int type here differs from NPPOLDRecepientDetailGeSe, where the same setter takes a
     * String.
     */
    public void setAPIStatus(int r_api_status) {
        this.r_api_status = r_api_status;
    }

    public int getAPIStatus() {
        return this.r_api_status;
    }

    public void setRecepientBank(String r_bank) {
        this.r_bank = r_bank;
    }

    public String getRecepientBank() {
        return this.r_bank;
    }

    public void setRecepientIFSC(String r_ifsc) {
        this.r_ifsc = r_ifsc;
    }

    public String getRecepientIFSC() {
        return this.r_ifsc;
    }


    @Override
    public String toString() {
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
