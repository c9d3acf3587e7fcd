/*
 * Holds one offer's id, name, amount and discount as strings, with plain setters and getters.
 */
package com.norvalia.BeansLib;

public class DTHOffer {
    /**
     * The amount and discount are strings, so numeric use needs parsing by the caller.
     */
    String oid, oname, oamount, discount;

    public void setOfferId(String id) {
        this.oid = id;
    }

    public String getOfferId() {
        return oid;
    }

    public void setOfferName(String oname) {
        this.oname = oname;
    }

    public String getOfferName() {
        return oname;
    }

    public void setOfferAmount(String oamount) {
        this.oamount = oamount;
    }

    public String getOfferAmount() {
        return oamount;
    }

    public void setOfferDisc(String discount) {
        this.discount = discount;
    }

    public String getOfferDisc() {
        return discount;
    }

}
