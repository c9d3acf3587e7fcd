package com.solritra.TPDMR.Interface;

/** Told which bank was picked in the bank list. */
public interface SelectedBank {
    /**
     * bankId arrives as text, as it is stored in the bank table.
     */
    void callMethod(String bankId, String IFSC, String bankname);
}
