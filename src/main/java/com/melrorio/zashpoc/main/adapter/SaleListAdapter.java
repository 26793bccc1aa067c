package com.melrorio.zashpoc.main.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;

import java.util.List;

/**
 * Adapter for listing completed sales. Completed and parked sales come from the same endpoint in
 * the same SaleList shape, so this is the parked list with its paging, loading row and row layout
 * (root id parkedItemView, tagged with the SaleList).
 */
public class SaleListAdapter extends ParkedListAdapter {

    public SaleListAdapter(List<SaleList> saleList, RecyclerView mRecyclerView,
                           OnLoadMoreListener onLoadMoreListener, View.OnClickListener onClickListener) {
        super(saleList, mRecyclerView, onLoadMoreListener, onClickListener);
    }
}
