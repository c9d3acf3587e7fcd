/*
 * Callbacks for moving an item between two list positions, which returns a boolean, and for
 * dismissing one.
 */
package com.solritra.nppmoneytransfer.Interface;

public interface onMoveAndSwipedListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
