/*
 * Shows a list of Item records as rows of name and formatted retail price. onCreateViewHolder
 * inflates one row layout and caches its two text views in TopItemViewHolder, and onBindViewHolder
 * then fills them from the item at each position. The list is held by reference, so changes the
 * caller makes to it appear only after the adapter is notified.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

public class TopItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows and no bind is attempted.
     */
    private List<Item> itemList;

    public TopItemAdapter(List<Item> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_item, parent, false);
        return new TopItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopItemViewHolder) {
            // RecyclerView only binds positions below getItemCount, so this lookup stays in range.
            Item item = itemList.get( position) ;
            ((TopItemViewHolder) holder ).bindItem(item);
        }
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public class TopItemViewHolder extends RecyclerView.ViewHolder {

         TextView nameTV,priceTV;

        public TopItemViewHolder(@NonNull View view) {
            super(view);

            // Looked up once per holder rather than on every bind, because holders are reused
            // across positions.
            nameTV = view.findViewById(R.id.nameTV);
            priceTV = view.findViewById(R.id.priceTV);
        }

        public void bindItem(Item item) {

            nameTV.setText( item.name);
            // The shown price is the result of StringUtil.formatCurrency, not the raw retailprice
            // value.
            priceTV.setText(StringUtil.formatCurrency(item.retailprice));



        }
    }
}
