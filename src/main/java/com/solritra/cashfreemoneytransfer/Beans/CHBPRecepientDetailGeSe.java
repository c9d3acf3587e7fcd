/*
 * Serializable mutable record of one recipient's number, id, name, account number, bank, IFSC,
 * mobile number and integer API status. Strings start empty and the status starts at 0, so an
 * unset record reads as empty text and status 0.
 */
package com.solritra.cashfreemoneytransfer.Beans;

import java.io.Serializable;

public class CHBPRecepientDetailGeSe implements Serializable {
    private String r_no="";
    private String r_id="";
    private String r_name="";
    private String r_acno="";
    private String r_bank="";
    private String r_ifsc="";
    private String r_mobno="";
    private int r_api_status=0;

    /**
     * The recipient number is a String here, while the report and card beans keep it as a long, so
     * moving it between them requires parsing.
     */
    public void setRecepientNo(String recepientNo) {
        r_no = recepientNo;
    }

    public String getRecepientNo() {
        return r_no;
    }

    public void setRecepientId(String  recepientId) { r_id = recepientId; }

    public String getRecepientId() {
        return r_id;
    }

    public void setRecepientName(String  recepientName) {r_name = recepientName; }

    public String getRecepientName() {return r_name;  }

    public void setRecepientMob(String recepientMob){r_mobno=recepientMob;}

    public String getRecepientMob(){ return r_mobno;  }

    public void setRecepientAcNo(String  recepientAcNo) { r_acno = recepientAcNo;  }

    public String getRecepientAcNo() {
        return r_acno;
    }

    /**
     * The status is an int, so callers compare numeric codes; no range check is applied.
     */
    public void setAPIStatus(int  API_Status) { r_api_status = API_Status;  }

    public int getAPIStatus() {
        return r_api_status;
    }

    public void setRecepientBank(String recepientBank){ r_bank=recepientBank; }

    public String getRecepientBank(){ return r_bank; }

    public void setRecepientIFSC(String recepientIFSC){ r_ifsc=recepientIFSC; }

    public String getRecepientIFSC(){ return r_ifsc;  }


    /**
     * The debug string lists every field except the API status, so two records that differ only in
     * status print the same.
     */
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
