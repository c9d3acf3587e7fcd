/*
 * Callbacks to move an item between positions, returning a boolean, and to dismiss the item at a
 * position.
 */
package com.solritra.dmrcmnmoneytransfer.Interface;

public interface onMoveAndSwipedListener {

    public boolean onItemMove(int fromPosition, int toPosition);

    public void onItemDismiss(int position);
}
