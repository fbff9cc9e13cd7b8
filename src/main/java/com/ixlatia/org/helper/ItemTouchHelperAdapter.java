package com.ixlatia.org.helper;

/**
 * The adapter side of SimpleItemTouchHelperCallback: a row dragged over another, a row swiped
 * away, and the end of a gesture.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
    void onItemMoveCompleted();
}
