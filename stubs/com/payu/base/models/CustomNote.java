// Stand-in for the payment SDK's base (com.payu.base, not served): a merchant's note shown for some payment types.
package com.payu.base.models;

import java.util.ArrayList;

public class CustomNote {
    public String custom_note;
    public ArrayList<PaymentType> custom_note_category;

    public CustomNote(String custom_note, ArrayList<PaymentType> custom_note_category) {
        this.custom_note = custom_note;
        this.custom_note_category = custom_note_category;
    }
}
