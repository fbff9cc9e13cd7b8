package com.ixlatia.org.helper;

/**
 * A row holder that changes its look while it is dragged or swiped and restores it afterwards.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
