/*
 * Shows TopProduct rows with name, count and an amount, and stripes row backgrounds by position.
 * Each row's views are looked up once in TopProductViewHolder and filled on each bind. The row at
 * position 0 shows its sales price text unchanged, while every later row shows its total prefixed
 * with a pound sign.
 */
package com.melrorio.zashpoc.main.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.TopProduct;

import java.util.List;

public class TopProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TopProduct> topProductList;
    /**
     * Set only by the two-argument constructor; otherwise it stays null.
     */
    private View.OnClickListener onClickListener;

    public TopProductsAdapter(List<TopProduct> topProductList) {
        this.topProductList = topProductList;
    }

    public TopProductsAdapter(List<TopProduct> topProductList, View.OnClickListener onClickListener) {
        this.topProductList = topProductList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_products, parent, false);
        return new TopProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopProductViewHolder) {
            TopProduct topProduct = topProductList.get( position) ;
            ((TopProductViewHolder) holder).bindItem(topProduct, position);
        }
        // The colour is set on every bind, outside the holder check, because a recycled view keeps
        // the colour of its previous position. For example, position 3 gets #fbfbfd and position 4
        // gets #ffffff.
        if (position%2==0)  holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        else holder.itemView.setBackgroundColor(Color.parseColor("#fbfbfd"));

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return topProductList == null ? 0 : topProductList.size();
    }

    public class TopProductViewHolder extends RecyclerView.ViewHolder {

         TextView nameTv,countTv,amountTv;

        public TopProductViewHolder(@NonNull View view) {
            super(view);
            nameTv = view.findViewById(R.id.nameTv);
            countTv = view.findViewById(R.id.countTv);
            amountTv = view.findViewById(R.id.amountTv);

        }

        public void bindItem(TopProduct topProduct, int position) {

            nameTv.setText(topProduct.getName());
            countTv.setText(topProduct.getCount());
            // Position 0 shows getSalesprice as is; any other position with a total of 12.50 shows
            // "£12.50".
            if (position==0) amountTv.setText(topProduct.getSalesprice());
            else amountTv.setText("£" + topProduct.getTotal());



        }
    }
}
