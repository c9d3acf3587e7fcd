/*
 * Serializable mutable record of one recipient: number, id, name, account number, bank, IFSC,
 * mobile number, API status and last transaction date, all held as Strings that start empty.
 * Unlike CHBPRecepientDetailGeSe, it keeps the API status as text and adds the last transaction
 * date, which toString also prints.
 */
package com.solritra.cashfreemoneytransfer.Beans;

import java.io.Serializable;

public class CHBPOLDRecepientDetailGeSe implements Serializable {
    private String r_no="";
    private String r_id="";
    private String r_name="";
    private String r_acno="";
    private String r_bank="";
    private String r_ifsc="";
    private String r_mobno="";
    private String r_api_status="";
    private String lsttrndate="";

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
     * Stores the status text exactly as given; nothing maps it to or from the numeric codes the
     * other recipient bean uses.
     */
    public void setAPIStatus(String  API_Status) { r_api_status = API_Status;  }

    public String getAPIStatus() {
        return r_api_status;
    }

    public void setRecepientBank(String recepientBank){ r_bank=recepientBank; }

    public String getRecepientBank(){ return r_bank; }

    public void setRecepientIFSC(String recepientIFSC){ r_ifsc=recepientIFSC; }

    public String getRecepientIFSC(){ return r_ifsc;  }


    /**
     * Builds a one-line debug string of every field, each value wrapped in single quotes. Null
     * fields print as null instead of throwing.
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
                ", recp verified='" + r_api_status + '\'' +
                ", recp ltd='" + lsttrndate + '\'' +
                '}';
    }

    /**
     * The last transaction date is an unparsed String, so any ordering or date arithmetic has to
     * happen in the caller.
     */
    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }
}
