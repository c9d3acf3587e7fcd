/*
 * Groups an amount and firm name, kept as unparsed strings, with a list of TRl_ChildGeSe entries.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

public class TRLDefaultGeSe {

    private String amount;
    private String firm;
    private ArrayList<TRl_ChildGeSe> Items;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFirmName() {
        return firm;
    }

    public void setFirmName(String firm) {
        this.firm = firm;
    }

    public ArrayList<TRl_ChildGeSe> getItems() {
        return Items;
    }

    /**
     * Stores the caller's list reference, not a copy; null is accepted and is later returned by
     * getItems.
     */
    public void setItems(ArrayList<TRl_ChildGeSe> items) {
        Items = items;
    }

}
