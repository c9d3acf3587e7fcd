/*
 * Holds one transaction report record as plain strings, set one field at a time and read by
 * AepsreportAdapter for display. writeToParcel writes eleven of the fields to a Parcel in a fixed
 * order, and Udf1 and Udf3 are not among them.
 */
package com.solrotec;

import android.os.Parcel;

public class AepsreportGese  {
    String TrnID;
    String TrnDate;
    String CustMobile;
    String Rrn;
    String Bankname;
    String AadharNo;
    String Amount;
    /**
     * Balance text that may carry an "ACC Bal:" prefix, which AepsreportAdapter removes before
     * display.
     */
    String AcBal;
    String StatusText;
    String Discount_P;
    String Discount_R;
    String Udf3;
    /**
     * AepsreportAdapter shows this value in the card type column.
     */
    String Udf1;


    public  String getUdf1() {return Udf1; }

    public void setUdf1(String Udf1) {this.Udf1 = Udf1;}

    public  String getUdf3() {
        return Udf3;
    }

    public void setUdf3(String Udf3) {
        this.Udf3 = Udf3;
    }

    public String getTrnID() {
        return TrnID;
    }

    public void setTrnID(String TrnID) {
        this.TrnID = TrnID;
    }

    public String getTrnDate() {
        return TrnDate;
    }

    public void setTrnDate(String TrnDate) {
        this.TrnDate = TrnDate;
    }

    public String getCustMobile() {
        return CustMobile;
    }

    public void setCustMobile(String CustMobile) {
        this.CustMobile = CustMobile;
    }

    public String getRrn() {
        return Rrn;
    }

    public void setRrn(String Rrn) {
        this.Rrn = Rrn;
    }
    public String getBankname() {
        return Bankname;
    }
    public void setBankname(String Bankname) {
        this.Bankname = Bankname;
    }

    public String getAadharNo() {
        return AadharNo;
    }
    public void setAadharNo(String AadharNo) {
        this.AadharNo = AadharNo;
    }

    public String getAmount() {
        return Amount;
    }
    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getAcBal() {
        return AcBal;
    }

    public void setAcBal(String AcBal) {
        this.AcBal = AcBal;
    }


    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String StatusText) {
        this.StatusText = StatusText;
    }

    public String getDiscount_P() {
        return Discount_P;
    }

    public void setDiscount_P(String Discount_P) {
        this.Discount_P = Discount_P;
    }

    public String getDiscount_R() {
        return Discount_R;
    }

    public void setDiscount_R(String Discount_R) {
        this.Discount_R = Discount_R;
    }


    /**
     * The order of these writes is the layout of the parcel: any code reading it back must read
     * the same eleven strings in this order. Null fields are written as null strings.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(TrnID);
        out.writeString(TrnDate);
        out.writeString(CustMobile);
        out.writeString(Rrn);
        out.writeString(Bankname);
        out.writeString(AadharNo);
        out.writeString(Amount);
        out.writeString(AcBal);
        out.writeString(StatusText);
        out.writeString(Discount_P);
        out.writeString(Discount_R);
    }
}
