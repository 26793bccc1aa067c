package com.melrorio.zashpoc.main.listener;

/**
 * Called by a paged list adapter when the list is scrolled to its end and the next page is due.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
