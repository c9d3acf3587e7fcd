/*
 * Describes one recipient: id, number, name, mobile, account number, bank, IFSC and an integer API
 * status. The no-argument constructor fills every string with "" and the status with 0, so a fresh
 * instance has no null fields. It implements Serializable, so instances can be written out and
 * read back through Java serialization.
 */
package com.solritra.instantpayoutdmr.Beans;

import java.io.Serializable;

public class IPPayoutRecepientDetailGeSe implements Serializable {
    private String r_mobno,r_no;
    private String r_id, r_name,r_acno,r_bank,r_ifsc;
    /**
     * Plain int status that starts at 0; this class gives no meaning to any other number.
     */
    private int r_api_status;

    public IPPayoutRecepientDetailGeSe() {
        this.r_no="";
        this.r_name="";
        this.r_id="";
        this.r_mobno = "";
        this.r_acno = "";
        this.r_bank = "";
        this.r_ifsc = "";
        this.r_api_status = 0;
    }
    public void setRecepientNo(String recNO){
        this.r_no = recNO;
    }
    public String getRecepientNo(){
        return this.r_no ;
    }
    public void setRecepientId(String recId){
        this.r_id = recId;
    }
    public String getRecepientId(){
        return this.r_id ;
    }
    public void setRecepientName(String recName){
        this.r_name = recName;
    }
    public String getRecepientName(){
        return this.r_name ;
    }
    public void setRecepientMob(String recMob){
        this.r_mobno = recMob;
    }
    public String getRecepientMob(){
        return this.r_mobno ;
    }
    public void setRecepientAcNo(String recAcno){
        this.r_acno = recAcno;
    }
    public String getRecepientAcNo(){
        return this.r_acno ;
    }
    public void setAPIStatus(int APIstatus){
        this.r_api_status = APIstatus;
    }
    public int getAPIStatus(){
        return this.r_api_status ;
    }
    public void setRecepientBank(String recBank){
        this.r_bank = recBank;
    }
    public String getRecepientBank(){
        return this.r_bank ;
    }
    public void setRecepientIFSC(String recIFSC){
        this.r_ifsc = recIFSC;
    }
    public String getRecepientIFSC(){
        return this.r_ifsc ;
    }

    @Override
    public String toString() {
        // Builds one labelled string of the seven text fields for logging or debugging; the API
        // status is left out.
        return "Student{" + "recp No='" + r_no + '\'' + ", recp id='" + r_id + '\'' + ", recp Name='" + r_name + '\''
                + ", recp mob='" + r_mobno + '\'' + ", recp acno='" + r_acno + '\'' + ", recp bank='" + r_bank + '\''+ ", recp ifsc='" + r_ifsc + '\''+'}';
    }
}
