/*
 * Callback contract for moving a list item between two positions and for dismissing the item at
 * one position.
 */
package com.solritra.cashfreemoneytransfer.Interface;

public interface onMoveAndSwipedListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
