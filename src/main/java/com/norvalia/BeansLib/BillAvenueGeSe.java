/*
 * Holds an amount's name and value as two public strings.
 */
package com.norvalia.BeansLib;

public class BillAvenueGeSe {
    public String amtname, amtvalue;

    public String getAmtname() {
        return amtname;
    }
    public void setAmtname(String amtname) {
        this.amtname = amtname;
    }

    public String getAmtvalue() {
        return amtvalue;
    }
    /**
     * The parameter is named flag, but it is stored as amtvalue.
     */
    public void setAmtvalue(String flag) {
        this.amtvalue = flag;
    }
}
