/*
 * Holds one card transaction row as plain strings for the refund list, with a getter and setter
 * for each field and no parsing or checks.
 */
package com.solrotec;

public class CCRreportGese {

    /**
     * All fields start null until set; CCRefundAdapter shows UDF1 to UDF4 as Aadhaar number, bank
     * name, card type and balance, and dp and dr as discount percent and rupee amount.
     */
    String amt, trndate,rem, rrn, udf1, udf2, udf3,udf4,charge, trnno, statustext, dp, dr,trnrefid;

    public String getTrnDate() {
        return trndate;
    }

    public void setTrnDate(String s) {
        trndate = s;
    }

    public String getRemarks() {
        return rem;
    }

    public void setRemarks(String s) {
        rem = s;
    }

    /**
     * TrnRefID, RRN and TrnNo are the identifiers sent with both refund OTP requests.
     */
    public String getTrnRefID() {
        return trnrefid;
    }

    public void setTrnRefID(String s) {
        trnrefid = s;
    }

    public String getRRN() {
        return rrn;
    }

    public void setRRN(String s) {
        rrn = s;
    }

    public String getUDF1() {
        return udf1;
    }

    public void setUDF1(String s) {
        udf1 = s;
    }

    public String getUDF2() {
        return udf2;
    }

    public String getAmount() {
        return amt;
    }

    public void setAmount(String s) {
        amt = s;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String s) {
        charge = s;
    }


    public void setUDF2(String s) {
        udf2 = s;
    }

    public String getUDF3() {
        return udf3;
    }

    public void setUDF3(String s) {
        udf3 = s;
    }

    public String getUDF4() {
        return udf4;
    }

    public void setUDF4(String s) {
        udf4 = s;
    }

    public String getTrnNo() {
        return trnno;
    }

    public void setTrnNo(String s) {
        trnno = s;
    }

    public String getStatusText() {
        return statustext;
    }

    public void setStatusText(String s) {
        statustext = s;
    }

    public String getDiscount_P() {
        return dp;
    }

    public void setDiscount_P(String s) {
        dp = s;
    }

    public String getDiscount_R() {
        return dr;
    }

    public void setDiscount_R(String s) {
        dr = s;
    }





}
