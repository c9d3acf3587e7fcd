package com.solritra.ksdmoneytransfer.Interface;

import com.solritra.ksdmoneytransfer.Beans.KSDRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void verifyRecepient(ArrayList<KSDRecepientDetailGeSe> list);
    void verifybenRecepient(ArrayList<KSDRecepientDetailGeSe> list);
     void selectRecepient(int position);
    /**
     * Passes the id string and the list position together, so the caller can remove the row from
     * the list after deleting.
     */
    void deleteRecepient(String position, int pos, String Cpin, ArrayList<KSDRecepientDetailGeSe> list);
}
