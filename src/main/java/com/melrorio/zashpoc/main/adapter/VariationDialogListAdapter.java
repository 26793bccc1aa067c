/*
 * Lists VariantItem choices, each with a name and a formatted price. Every row gets the shared
 * click listener when its holder is created, and every bind tags the row with its position. The
 * listener can therefore read the tag to find which entry in variationList was tapped.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.VariantItem;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

public class VariationDialogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VariantItem> variationList;
    private View.OnClickListener onClickListener;

    public VariationDialogListAdapter(List<VariantItem> variationList, View.OnClickListener onClickListener) {
        this.variationList = variationList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_variation, parent, false);
        return new VariationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VariationViewHolder) {
            VariantItem item = variationList.get( position) ;
            ((VariationViewHolder) holder).bindItem(item, position);
        }
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, since there is no null check here.
        return variationList.size();
    }

    public class VariationViewHolder extends RecyclerView.ViewHolder {

        TextView priceTV,nameTV;
        View rootView;

        public VariationViewHolder(@NonNull View rootView) {
            super(rootView);

            this.rootView = rootView;
            nameTV = rootView.findViewById(R.id.nameTV);
            priceTV = rootView.findViewById(R.id.priceTV);

            // Attached once per holder, and the same listener serves every row, which is why the
            // position is kept in the tag.
            rootView.setOnClickListener(onClickListener);

        }

        public void bindItem(VariantItem item, int pos) {

            nameTV.setText(item.name);
            priceTV.setText(StringUtil.formatCurrency(item.price));
            // Re-tagged on every bind because a recycled holder moves to a new position. The tag
            // is an Integer index into variationList.
            itemView.setTag(pos);


        }
    }
}
