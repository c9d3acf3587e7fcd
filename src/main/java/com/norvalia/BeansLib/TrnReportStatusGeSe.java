/*
 * Holds one transaction row's values as strings plus an int icon; each setter only stores and each
 * getter only returns, with no formatting or checks.
 */
package com.norvalia.BeansLib;

public class TrnReportStatusGeSe {

    private String trnno;
    private String trndate;
    private String service;
    private String custmob;
    /**
     * statustext and statusMsg are distinct fields with separate accessor pairs, so setting one
     * leaves the other unchanged.
     */
    private String statustext;
    private String statusMsg;
    private String amount;
    private String oprid;
    /**
     * oprid and opri are separate fields with their own accessor pairs (setOPRID/getOPRID and
     * setOPRI/getOPRI), so setting one leaves the other unchanged.
     */
    private String opri;
    /**
     * Read and written through setRTDiscountP and getRTDiscountP, while discount_R pairs with
     * setRTDiscountR and getRTDiscountR.
     */
    private String discount_p;
    private String discount_R;
    private String service_type;
    private String serviceId;
    private String imageOpr;

    /**
     * As an int this reads 0 until setIcon is called, unlike the string fields, which read null.
     */
    private int icon;

    public void setTrnNo(String trnno)
    {
        this.trnno=trnno;
    }

    public String getTrnNo(){return trnno;}
    
    public void setTrnDate(String trndate)
    {
        this.trndate=trndate;
    }

    public String getTrnDate(){return trndate;}

    public void setService(String service)
    {
        this.service=service;
    }
    public String getService(){return service;}

    /**
     * Stores the value in custmob, which getCustomerMob reads back.
     */
    public void setCustomerMob(String custmob)
    {
        this.custmob=custmob;
    }
    public String getCustomerMob(){return custmob;}
    
    public void setStatusText(String statustext)
    {
        this.statustext=statustext;
    }

    public String getStatusText(){return statustext;}

    public void setAmount(String amount)
    {
        this.amount=amount;
    }
    public String getAmount(){return amount;}

    public void setOPRID(String oprid)
    {
        this.oprid=oprid;
    }
    public void setOPRI(String opri) { this.opri=opri; }
    public String getOPRI(){return opri;}
    public String getOPRID(){return oprid;}
    public void setIcon(int icon)
    {
        this.icon=icon;
    }

    public int getIcon(){return icon;}

    public void setRTDiscountP(String discount_p)
    {
        this.discount_p=discount_p;
    }
    public String getRTDiscountP() {return this.discount_p;}
    public void setRTDiscountR(String discount_R)
    {
        this.discount_R=discount_R;
    }
    public String getRTDiscountR() {return this.discount_R;}
    public void setServiceType(String service_type)
    {
        this.service_type=service_type;
    }
    public String getServiceType() {return this.service_type;}
    /**
     * imageOpr is a string field, so getImageOpr returns text rather than an int like getIcon.
     */
    public void setImageOpr(String imageOpr) {this.imageOpr = imageOpr;}
    public String getImageOpr() { return this.imageOpr; }
    public void setServiceId(String serviceId) {this.serviceId = serviceId;}
    public String getServiceId() { return this.serviceId; }
    public void setStatusMsg(String statusMsg) {this.statusMsg = statusMsg;}
    public String getStatusMsg() { return this.statusMsg; }
}
