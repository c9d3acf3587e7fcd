/*
 * Holds one row of an earnings summary: service name and id, transaction count, total amount,
 * charge and discount.
 */
package com.norvalia.BeansLib;

public class EarningReportGeSe {

    private String SerName;
    private long serviceID;
    /**
     * The transaction count is a long and defaults to 0.
     */
    private long TTrn;
    /**
     * The amounts are doubles, so sums of them are subject to binary floating-point rounding.
     */
    private double TAmt;
    private double Charge;
    private double Discount;

    public long getServiceID() {
        return serviceID;
    }

    public void setServiceID(long serviceID) {
        this.serviceID = serviceID;
    }

    public String getServiceName() {
        return SerName;
    }

    public void setServiceName(String serName) {
        SerName = serName;
    }

    public long getTotalTrn() {
        return TTrn;
    }

    public void setTotalTrn(long totalTrn) {
        TTrn = totalTrn;
    }

    public double getTotalAmt() {
        return TAmt;
    }

    public void setTotalAmt(double totalAmt) {
        TAmt = totalAmt;
    }

    public double getCharge() {
        return Charge;
    }

    public void setCharge(double charge) {
        Charge = charge;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

}
