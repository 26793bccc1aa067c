/*
 * Binds a list of Register records to item_register rows, each showing the title, a status
 * coloured green when open and red otherwise, and one line saying when and by whom it was opened
 * or closed. The holder attaches the shared click listener once when it is created. Each bind
 * fills the texts and stores the Register as the row tag, so the listener can tell which register
 * was tapped. A null list shows no rows.
 */
package com.melrorio.zashpoc.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Register;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

/**
 * Adapter for listing registers. The row root (R.id.registerItem) is tagged with its Register.
 */
public class RegisterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Register> registerList;
    private View.OnClickListener onClickListener;

    public RegisterAdapter(List<Register> registerList, View.OnClickListener onClickListener) {
        this.registerList = registerList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register, parent, false);
        return new RegisterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RegisterViewHolder) holder).bindItem(registerList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads from it.
        return registerList == null ? 0 : registerList.size();
    }

    public class RegisterViewHolder extends RecyclerView.ViewHolder {

        TextView titleTV;
        TextView statusTV;
        TextView timeTV;

        public RegisterViewHolder(View view) {
            super(view);

            titleTV = view.findViewById(R.id.titleTV);
            statusTV = view.findViewById(R.id.statusTV);
            timeTV = view.findViewById(R.id.timeTV);

            // Every row shares one listener; the tag set in bindItem is what tells rows apart.
            view.setOnClickListener(onClickListener);
        }

        public void bindItem(Register register) {
            Context context = itemView.getContext();

            titleTV.setText(register.title);

            // Only STATUS_OPEN counts as open, as in RegisterDetailActivity.
            boolean isOpen = register.status == Register.STATUS_OPEN;
            // A statusTitle from the record takes priority over the built-in label, but the colour
            // still follows status, so a non-open register titled "Suspended" shows that word in
            // red.
            if (!StringUtil.isEmpty(register.statusTitle)) {
                statusTV.setText(register.statusTitle);
            } else {
                statusTV.setText(isOpen ? R.string.action_open : R.string.label_closed);
            }
            statusTV.setTextColor(context.getResources().getColor(isOpen ? R.color.green : R.color.buttonRed));

            // "Opened <date> by <name>" or "Closed <date> by <name>"; missing parts are left out.
            String date = isOpen ? register.openDateStr : register.closeDateStr;
            String by = isOpen ? register.openBy : register.closeBy;
            // Starts from the open or closed label, then adds each non-empty part: a closed
            // register with an empty closeDateStr and closeBy "Sam" reads label_closed, then
            // label_by, then "Sam".
            StringBuilder time = new StringBuilder(context.getString(isOpen ? R.string.label_opened : R.string.label_closed));
            if (!StringUtil.isEmpty(date)) {
                time.append(" ").append(date);
            }
            if (!StringUtil.isEmpty(by)) {
                time.append(" ").append(context.getString(R.string.label_by)).append(" ").append(by);
            }
            timeTV.setText(time.toString());

            // Holders are recycled, so the tag is reset on every bind to point at the register now
            // shown.
            itemView.setTag(register);
        }
    }
}
