/*
 * Callbacks for moving a list item between positions and for dismissing one.
 */
package com.solritra.TPDMR.Interface;

public interface onMoveAndSwipedListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
