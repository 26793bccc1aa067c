package com.melrorio.zashpoc.view.helper;

/**
 * View holder side of drag-to-reorder: told when its row is picked up and when it is dropped.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
