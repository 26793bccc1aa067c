package com.melrorio.zashpoc.view.helper;

/**
 * Adapter side of drag-to-reorder, driven by SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A dragged row passed over another one. Returns true when the adapter moved it.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * A row was swiped away.
     */
    void onItemDismiss(int position);
}
