/*
 * Carries one amount together with a charge text, a count, a message and two boolean flags, all
 * read and written through plain accessors.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

public class DMRCMNSplitGeSe {

    /**
     * Amount is a double while charge is a String, so a caller that combines them must parse the
     * charge first. Amount starts at 0.0 and icount at 0.
     */
    private double Amount;
    /**
     * Both flags start false, so isIstransfer and isIsotpsend return false until their setters are
     * called.
     */
    private boolean istransfer, isotpsend;
    private int icount;
    /**
     * Starting as "", these give getCharge and getMsg a non-null result unless a setter passes
     * null.
     */
    private String charge="", msg="";

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public int getIcount() {
        return icount;
    }

    public void setIcount(int icount) {
        this.icount = icount;
    }

    public boolean isIsotpsend() {
        return isotpsend;
    }

    public void setIsotpsend(boolean isotpsend) {
        this.isotpsend = isotpsend;
    }

    public boolean isIstransfer() {
        return istransfer;
    }

    public void setIstransfer(boolean istransfer) {
        this.istransfer = istransfer;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
