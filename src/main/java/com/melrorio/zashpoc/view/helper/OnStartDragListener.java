package com.melrorio.zashpoc.view.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Host of a reorderable list: starts a drag from a row's handle and receives the new order when
 * the row is dropped.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * id is the moved entry's id; oldOrder and newOrder are the values the adapter computed for the
     * server's reorder request.
     */
    void onEndDrag(RecyclerView.ViewHolder viewHolder, int id, int oldOrder, int newOrder);
}
