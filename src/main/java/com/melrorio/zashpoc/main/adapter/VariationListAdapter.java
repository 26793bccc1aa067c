/*
 * Lists Variation entries with a name, sale price and cost price, plus an edit icon on each row.
 * The shared click listener is set on the icon only, and each bind tags the icon with its position
 * so the listener can map a tap to an entry in variationList. setVariationList replaces the list
 * given to the constructor.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Variation;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

public class VariationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<Variation> variationList;
    private View.OnClickListener onClickListener;

    public VariationListAdapter(List<Variation> variationList, View.OnClickListener onClickListener) {
        this.variationList = variationList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_variation, parent, false);
        return new VariationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VariationViewHolder) {
            Variation variation = variationList.get( position) ;
            ((VariationViewHolder) holder).bindItem(variation, position);
        }
    }

    public void setVariationList(List<Variation> variationList) {
        // Only the reference is replaced; rows on screen change once the adapter is notified.
        this.variationList = variationList;
    }
    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return variationList.size();
    }

    public class VariationViewHolder extends RecyclerView.ViewHolder {

        TextView costPriceTV,salePriceTV,nameTV;
        ImageView editIV;
        View rootView;

        public VariationViewHolder(@NonNull View rootView) {
            super(rootView);

            this.rootView = rootView;
            nameTV = rootView.findViewById(R.id.nameTV);
            // The sale price goes into the view with id capacityTV and the cost price into
            // statusTV, so these ids do not match the field names.
            salePriceTV = rootView.findViewById(R.id.capacityTV);
            costPriceTV = rootView.findViewById(R.id.statusTV);
            editIV = rootView.findViewById(R.id.editIV);

            // Only the icon is wired to this listener; a tap elsewhere on the row does not reach
            // it.
            editIV.setOnClickListener(onClickListener);

        }

        public void bindItem(Variation variation, int pos) {

            nameTV.setText(variation.name);
            salePriceTV.setText(StringUtil.formatCurrency(variation.salesprice));
            costPriceTV.setText(StringUtil.formatCurrency(variation.costprice));
            // The tag sits on the icon, the view the listener receives, and holds the Integer
            // position. It is reset on each bind because holders are reused.
            editIV.setTag(pos);


        }
    }
}
