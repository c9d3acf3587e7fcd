// Stand-in for the payment SDK's base (com.payu.base, not served): the merchant's look-and-feel settings.
package com.payu.base.models;

import java.util.ArrayList;

public class CheckoutConfig {
    private String primaryColor;
    private String primaryColorAccent;
    private String baseTextColor;
    private ArrayList<CustomNote> customNoteDetails;

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getPrimaryColorAccent() {
        return primaryColorAccent;
    }

    public String getBaseTextColor() {
        return baseTextColor;
    }

    public ArrayList<CustomNote> getCustomNoteDetails() {
        return customNoteDetails;
    }

    public void setCustomNoteDetails(ArrayList<CustomNote> customNoteDetails) {
        this.customNoteDetails = customNoteDetails;
    }
}
