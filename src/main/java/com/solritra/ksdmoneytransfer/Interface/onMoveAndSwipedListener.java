package com.solritra.ksdmoneytransfer.Interface;

/**
 * A callback interface that the adapter can call when
 * its data items are moved or swiped.
 */
public interface onMoveAndSwipedListener {

    /**
     * Should return true when the move was applied, so the adapter can update.
     */
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
