/*
 * Holds one recharge record with the same fields and accessors as LastRechargeGeSe, except that it
 * has no LTrnDate accessor pair. Values are stored as given, with no checks.
 */
package com.norvalia.BeansLib;

public class LastThreeRechargeGeSe {

    /**
     * Apart from icon, every value is a String, so amounts and ids need parsing by the caller.
     */
    private String service, custNo, amount, status, operatorId, serviceId, trndate, trnno;
    private String discount_p, discount_R, service_type, imageOpr;
    /**
     * The icon is an int and defaults to 0.
     */
    private int icon;

    public void setTrnNo(String trnno) {
        this.trnno = trnno;
    }
    public String getTrnNo() {
        return trnno;
    }

    public void setServiceName(String service) {
        this.service = service;
    }
    public String getServiceName() {
        return service;
    }

    public void setCustomerno(String custNo) {
        this.custNo = custNo;
    }
    public String getCustomerno() {
        return custNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
    public String getOperatorId() {
        return operatorId;
    }

    /**
     * RTDiscountP and RTDiscountR read and write discount_p and discount_R.
     */
    public void setRTDiscountP(String discount_p) {
        this.discount_p = discount_p;
    }
    public String getRTDiscountP() {
        return discount_p;
    }

    public void setRTDiscountR(String discount_R) {
        this.discount_R = discount_R;
    }
    public String getRTDiscountR() {
        return discount_R;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
    public int getIcon() {
        return icon;
    }

    public void setServiceType(String service_type) {
        this.service_type = service_type;
    }
    public String getServiceType() {
        return service_type;
    }

    public void setImageOpr(String imageOpr) {
        this.imageOpr = imageOpr;
    }
    public String getImageOpr() {
        return imageOpr;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
    public String getServiceId() {
        return serviceId;
    }
}
