package com.solritra.TPDMR.Interface;

import com.solritra.TPDMR.Beans.TPRecepientDetailGeSe;

import java.util.ArrayList;

/** What the recipient list tells the send screen: a recipient picked, verified or deleted. */
public interface onSendListener {
    void selectRecepient(int position);

    /**
     * The whole updated list is passed, not just the changed recipient, with the message to show.
     */
    void verifyRecepient(ArrayList<TPRecepientDetailGeSe> RecepientList, String msg);

    void deleteRecepient(ArrayList<TPRecepientDetailGeSe> RecepientList);
}
