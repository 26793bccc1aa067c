package com.melrorio.zashpoc.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

/**
 * Adapter for listing tables. R.id.editIV (edit the table) and R.id.statusTV (open the table's
 * parked sale) are tagged with their Table.
 */
public class TableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Table> tableList;
    private View.OnClickListener onClickListener;

    public TableListAdapter(List<Table> tableList, View.OnClickListener onClickListener) {
        this.tableList = tableList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_table, parent, false);
        return new TableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TableViewHolder) holder).bindItem(tableList.get(position));
    }

    @Override
    public int getItemCount() {
        return tableList == null ? 0 : tableList.size();
    }

    /**
     * A table is free when it has no status or the status "free", as in POSActivity's table
     * picker.
     */
    private static boolean isFree(Table table) {
        return table.status == null || table.status.equalsIgnoreCase("free");
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;
        TextView capacityTV;
        TextView floorTV;
        TextView statusTV;
        View editIV;

        public TableViewHolder(View view) {
            super(view);

            nameTV = view.findViewById(R.id.nameTV);
            capacityTV = view.findViewById(R.id.capacityTV);
            floorTV = view.findViewById(R.id.floorTV);
            statusTV = view.findViewById(R.id.statusTV);
            editIV = view.findViewById(R.id.editIV);

            // Editing is offered to admins only, as adding is (TableListActivity hides addBtn).
            if (UserData.isAdminLoggedIn()) {
                editIV.setVisibility(View.VISIBLE);
                editIV.setOnClickListener(onClickListener);
            } else {
                editIV.setVisibility(View.GONE);
            }
        }

        public void bindItem(Table table) {
            Context context = itemView.getContext();

            nameTV.setText(table.name);
            capacityTV.setText(context.getString(R.string.label_table_capacity) + ": " + table.capacity);
            if (StringUtil.isEmpty(table.floor)) {
                floorTV.setVisibility(View.GONE);
            } else {
                floorTV.setVisibility(View.VISIBLE);
                floorTV.setText(table.floor);
            }

            // Only an occupied table with an invoice opens its parked sale; the list activity
            // looks the sale up by invoiceNo and opens the first hit.
            boolean isFree = isFree(table);
            if (isFree) {
                statusTV.setText(R.string.label_table_free);
                statusTV.setTextColor(context.getResources().getColor(R.color.textDark2));
            } else {
                statusTV.setText(table.invoiceNo > 0 ? table.status + " #" + table.invoiceNo : table.status);
                statusTV.setTextColor(context.getResources().getColor(R.color.google));
            }
            if (!isFree && table.invoiceNo > 0) {
                statusTV.setOnClickListener(onClickListener);
            } else {
                statusTV.setOnClickListener(null);
                statusTV.setClickable(false);
            }

            editIV.setTag(table);
            statusTV.setTag(table);
        }
    }
}
