package com.melrorio.zashpoc.main.adapter.viewholder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;

/**
 * Footer row of the paged lists (R.layout.item_progress). Adapters add a null element to their
 * list to show it while the next page loads.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public because the adapters in main.adapter set it indeterminate when they bind the row.
     */
    public ProgressBar progressBar;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressBar);
    }
}
