/*
 * Holds one saved recipient's details, all as strings, including a text API status and a last
 * transaction date. It implements Serializable so a whole object can be written out at once. Every
 * field starts as an empty string, so each getter returns "" rather than null until a setter
 * stores null. The old-beneficiary adapter reads these values to fill each row and passes five of
 * them back through its add callback.
 */
package com.solritra.bankitdmr.Beans;

import java.io.Serializable;

public class BankITOLDRecepientDetailGeSe implements Serializable {
    /**
     * All nine fields are strings, so the API status here is free text that the adapter shows as
     * it is, unlike the int status in the other recipient bean.
     */
    private String r_no,r_id,r_name,r_acno,r_bank,r_ifsc,r_mobno,r_api_status,lsttrndate;

    public BankITOLDRecepientDetailGeSe(){
        this.r_no = "";
        this.r_id = "";
        this.r_name = "";
        this.r_acno = "";
        this.r_bank = "";
        this.r_ifsc = "";
        this.r_mobno = "";
        this.r_api_status ="";
        this.lsttrndate = "";
    }

    public void setRecepientNo(String r_no){
        this.r_no = r_no;
    }

    public String getRecepientNo(){
        return this.r_no;
    }

    public void setRecepientId(String r_id){
        this.r_id = r_id;
    }

    public String getRecepientId(){
        return this.r_id;
    }

    public void setRecepientName(String r_name){
        this.r_name = r_name;
    }

    public String getRecepientName(){
        return this.r_name;
    }

    public void setRecepientMob(String r_mobno){
        this.r_mobno = r_mobno;
    }

    public String getRecepientMob(){
        return this.r_mobno;
    }

    public void setRecepientAcNo(String r_acno){
        this.r_acno = r_acno;
    }

    public String getRecepientAcNo(){
        return this.r_acno;
    }

    public void setAPIStatus(String r_api_status){
        this.r_api_status = r_api_status;
    }

    public String getAPIStatus(){
        return this.r_api_status;
    }
    public void setRecepientBank(String r_bank){
        this.r_bank = r_bank;
    }

    public String getRecepientBank(){
        return this.r_bank;
    }

    public void setRecepientIFSC(String r_ifsc){
        this.r_ifsc = r_ifsc;
    }

    public String getRecepientIFSC(){
        return this.r_ifsc;
    }
    @Override
    public String toString(){
        // Builds a one-line dump of every field in quotes, including the API status and the last
        // transaction date.
        String recipientDet = "Student{" +
                "recp No='" + r_no + '\'' +
                ", recp id='" + r_id + '\'' +
                ", recp Name='" + r_name + '\'' +
                ", recp mob='" + r_mobno + '\'' +
                ", recp acno='" + r_acno + '\'' +
                ", recp bank='" + r_bank + '\'' +
                ", recp ifsc='" + r_ifsc + '\'' +
                ", recp verified='" + r_api_status + '\'' +
                ", recp ltd='" + lsttrndate + '\'' +
                '}';

        return recipientDet;
    }

    /**
     * The adapter puts this value straight into its last-transaction text view, so it is shown in
     * whatever format the setter was given.
     */
    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }

}
