/*
 * Callback pair for moving an item between positions and for dismissing one.
 */
package com.solritra.bankitdmr.Interface;

public interface BankITonMoveAndSwipedListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
