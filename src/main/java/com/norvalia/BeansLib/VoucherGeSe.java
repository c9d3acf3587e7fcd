/*
 * Stores seven values as strings; the fields are package-private, so code in the same package can
 * read or write them without the accessors.
 */
package com.norvalia.BeansLib;

public class VoucherGeSe {

    String vno;
    String vdate;
    String amount;
    String remarks;
    String refno;
    String mcode;
    String firm;

    public void setFirmName(String firm)
    {
        this.firm=firm;
    }
    public String getFirmName()
    {
        return firm;
    }

    public void setAmount(String amount)
    {
        this.amount=amount;
    }
    public String getAmount()
    {
        return amount;
    }

    public void setRemarks(String remarks)
    {
        this.remarks=remarks;
    }
    public String getRemarks()
    {
        return remarks;
    }

    /**
     * Writes vno, which getVoucheNo returns; the accessor names must be used exactly as spelled.
     */
    public void setVoucheNo(String vno)
    {
        this.vno=vno;
    }
    public String getVoucheNo()
    {
        return vno;
    }
    public void setRefno(String refno)
    {
        this.refno=refno;
    }
    public String getRefno()
    {
        return refno;
    }
    
     /**
      * The lowercase accessors setmcode and getmcode write and read the mcode field.
      */
     public void setmcode(String mcode)
    {
        this.mcode=mcode;
    }
    public String getmcode()
    {
        return mcode;
    }

    /**
     * The date is kept exactly as given; no parsing or format check takes place.
     */
    public void setVoucherDate(String vdate)
    {
        this.vdate=vdate;
    }
    public String getVoucherDate()
    {
        return vdate;
    }
}
