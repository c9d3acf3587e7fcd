package com.solritra.instantpayoutdmr.Interface;

import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepierpaetailGeSe;

import java.util.ArrayList;

/**
 * Callbacks from the recipient list back to the screen that owns it.
 */
public interface onSendListener {
    void selectRecepient(int position);
    void verifyRecepient(ArrayList<IPPayoutRecepierpaetailGeSe> mArrayRecpaetailGeSes);
    void deleteRecepient(String RemiterID, int Position,String rcpid, ArrayList<IPPayoutRecepierpaetailGeSe> mArrayRecpaetailGeSes);
}
