/*
 * Shows a list of SaleList entries as numbered checks with their grand totals and highlights one
 * selected row. One click listener serves both the row and its cross icon, and each of those views
 * carries its adapter position as a tag so the listener can tell which check was tapped.
 * setSelectedIndex and setCheckList only change fields, so the caller must call a notify method
 * before the change appears.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SaleList> checkList;
    private View.OnClickListener onClickListener;
    /**
     * Starts at 0, so the first check is highlighted until another index is set.
     */
    private int selectedIndex = 0;

    public CheckListAdapter(List<SaleList> checkList, View.OnClickListener onClickListener) {
        this.checkList = checkList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check, parent, false);
        return new CheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CheckViewHolder) {
            SaleList checkItem = checkList.get(position);
            ((CheckViewHolder) holder).bindItem(checkItem, position);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setCheckList(List<SaleList> checkList) {
        this.checkList = checkList;
    }

    @Override
    public int getItemCount() {
        return checkList.size();
    }

    public class CheckViewHolder extends RecyclerView.ViewHolder {

        TextView checkNoTV, amountTV;
        ImageView crossIV;

        public CheckViewHolder(View itemView) {
            super(itemView);

            checkNoTV = itemView.findViewById(R.id.checkNoTV);
            amountTV = itemView.findViewById(R.id.amountTV);
            crossIV = itemView.findViewById(R.id.crossIV);

            // The cross icon and the whole row share one listener, which has to tell them apart by
            // the view it receives.
            crossIV.setOnClickListener(onClickListener);
            itemView.setOnClickListener(onClickListener);
        }

        public void bindItem(SaleList checkItem, int position) {

            // Labels count from 1 and come from the position, not from the sale, so index 0 shows
            // "#1" and labels shift when an earlier check is removed.
            checkNoTV.setText(AppController.context.getString(R.string.label_check) + " #" + (position + 1));
            amountTV.setText(StringUtil.formatCurrency(checkItem.grandTotal));
            // The position is stored as an Integer tag on both clickable views and is reset on
            // every bind, so a recycled view never keeps a stale index.
            crossIV.setTag(position);

            itemView.setTag(position);

            // Both branches set a background because a recycled row would otherwise keep the
            // highlight from its previous position.
            if (position == selectedIndex) {
                itemView.setBackgroundResource(R.drawable.background_border_filled);
            } else {
                itemView.setBackgroundResource(R.drawable.background_border);
            }
        }
    }
}
