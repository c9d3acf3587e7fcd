/*
 * Callback pair for moving an item between positions and for dismissing one.
 */
package com.solritra.rzbpmoneytransfer.Interface;

public interface onMoveAndSwipedListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
