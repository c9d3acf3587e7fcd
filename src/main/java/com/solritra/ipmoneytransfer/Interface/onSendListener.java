package com.solritra.ipmoneytransfer.Interface;

import com.solritra.ipmoneytransfer.Beans.IPRecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Actions a recipient list row raises for its host screen.
 */
public interface onSendListener {
    /**
     * The list passed in is the full recipient list the position indexes into.
     */
    void deleteRecepient(String deletestr, int position, String recepientname, ArrayList<IPRecepientDetailGeSe> arrayList);

    void verifyRecepient(ArrayList<IPRecepientDetailGeSe> arrayList);

    void selectRecepient(int position);
}
