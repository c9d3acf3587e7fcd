/*
 * Holds four strings for one entry: firm, mcode, mobile and balance. There are no checks, and
 * unset fields are null.
 */
package com.norvalia.BeansLib;

public class AutocompletetextviewGeSe {

    String afirm, amcode, amob, abal;

    public void setAfirm(String Firm) {
        this.afirm = Firm;
    }

    public String getAfirm() {
        return afirm;
    }

    public void setAmcode(String mcode) {
        this.amcode = mcode;
    }

    public String getAmcode() {
        return amcode;
    }

    public void setAmob(String amob) {
        this.amob = amob;
    }

    public String getAmob() {
        return amob;
    }

    public void setBal(String abal) {
        this.abal = abal;
    }

    public String getBal() {
        return abal;
    }

    /**
     * The firm name is the text that anything calling toString displays. It is null until setAfirm
     * runs.
     */
    public String toString() {
        return afirm;
    }


}
