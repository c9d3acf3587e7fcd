/*
 * Callbacks for moving an item between positions or dismissing it.
 */
package com.solritra.instantpayoutdmr.Interface;

public interface onMoveAndSwipedListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
