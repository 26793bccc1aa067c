/*
 * Lists labels of any type, each row showing the item's toString() and a delete icon. The single
 * click listener passed to the constructor is attached to every delete icon. Each icon's tag
 * carries its row position so that listener can tell which label was chosen.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;

import java.util.List;

public class LabelsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> labelList;
    private View.OnClickListener onClickListener;

    public LabelsAdapter(List<T> labelList, View.OnClickListener onClickListener) {
        this.labelList = labelList;
        this.onClickListener = onClickListener;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter itself for the rows to change.
     */
    public void setLabelList(List<T> labelList) {
        this.labelList = labelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_manage, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only toString() is used, so any element type works; a null element would throw here.
        String label = labelList.get(position).toString();
        ((LabelViewHolder) holder).bindItem(label, position);
    }

    @Override
    public int getItemCount() {
        return labelList == null ? 0 : labelList.size();
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {

        TextView labelTV;
        ImageView deleteIV;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelTV = itemView.findViewById(R.id.labelTV);
            deleteIV = itemView.findViewById(R.id.deleteIV);
            // Attached once per holder since the listener never changes; the row identity comes
            // from the tag instead.
            deleteIV.setOnClickListener(onClickListener);
        }

        public void bindItem(String label, int position) {
            labelTV.setText(label);
            // The tag is reset on every bind because holders are reused for other positions; the
            // listener receives it as an Integer.
            deleteIV.setTag(position);
        }

    }

}
