/*
 * Callbacks for moving a list item between positions or dismissing one.
 */
package com.solritra.payupomoneytransfer.Interface;

public interface onMoveAndSwipedListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
