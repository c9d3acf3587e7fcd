/*
 * Holds one charge rule as strings: type and subtype, the minimum and maximum amounts it covers,
 * the charge type and amount, and an int count that starts at 0.
 */
package com.solrotec;

public class CFChargeGeSe {
    private int count = 0;

    private String type, subtype, minamt, maxamt, chgtype, chgamt;

    public String gettype() {
        return type;
    }

    public void settype(String s) {
        type = s;
    }

    public void setsubtype(String s) {
        subtype = s;
    }

    public String getsubtype() {
        return subtype;
    }

    public void setminamt(String s) {
        minamt = s;
    }

    public String getminamt() {
        return minamt;
    }

    public void setmaxamt(String s) {
        maxamt = s;
    }

    /**
     * The max amount getter is spelled getMaxamt while its setter is setmaxamt; callers must use
     * these exact names.
     */
    public String getMaxamt() {
        return maxamt;
    }

    public void setchgtype(String s) {
        chgtype = s;
    }

    public String getchgtype() {
        return chgtype;
    }

    public void setchgamt(String s) {
        chgamt = s;
    }

    public String getchgamt() {
        return chgamt;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
