package com.melrorio.zashpoc.main.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.RegisterSummary;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;

/**
 * Per-payment-type totals of a register shift. For an open register (isOpen) the counted amount
 * (toPost) is typed in per row and the difference to the expected total follows it; the edits go
 * straight into the RegisterSummary objects, which are then sent when the register is closed. For
 * a closed register all columns are read-only.
 */
public class RegisterSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean isOpen;
    private List<RegisterSummary> summaryList;

    public RegisterSummaryAdapter(boolean isOpen, List<RegisterSummary> summaryList) {
        this.isOpen = isOpen;
        this.summaryList = summaryList;

        // Until something is counted, the counted amount starts at the expected total, so an
        // untouched row closes with no difference.
        if (isOpen && summaryList != null) {
            for (RegisterSummary summary : summaryList) {
                if (summary.toPost == 0 && summary.difference == 0) {
                    summary.toPost = summary.total;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_summary, parent, false);
        return new SummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SummaryViewHolder) holder).bindItem(summaryList.get(position));
    }

    @Override
    public int getItemCount() {
        return summaryList == null ? 0 : summaryList.size();
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {

        TextView paymentTypeTV;
        TextView countTV;
        TextView totalTV;
        TextView toPostTV;
        EditText toPostET;
        TextView differenceTV;

        RegisterSummary summary;
        /**
         * Set while bindItem fills toPostET, so the watcher does not treat it as typing.
         */
        boolean isBinding;

        public SummaryViewHolder(View view) {
            super(view);

            paymentTypeTV = view.findViewById(R.id.paymentTypeTV);
            countTV = view.findViewById(R.id.countTV);
            totalTV = view.findViewById(R.id.totalTV);
            toPostTV = view.findViewById(R.id.toPostTV);
            toPostET = view.findViewById(R.id.toPostET);
            differenceTV = view.findViewById(R.id.differenceTV);

            toPostET.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            toPostTV.setVisibility(isOpen ? View.GONE : View.VISIBLE);

            // One watcher per holder; it writes into whichever summary is bound at the time.
            toPostET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isBinding || summary == null) {
                        return;
                    }
                    // Empty or unparsable text counts as nothing counted.
                    float counted;
                    try {
                        counted = StringUtil.isEmpty(s.toString()) ? 0 : Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        counted = 0;
                    }
                    summary.toPost = counted;
                    summary.difference = counted - summary.total;
                    differenceTV.setText(StringUtil.formatCurrency(summary.difference));
                }
            });
        }

        public void bindItem(RegisterSummary summary) {
            this.summary = summary;

            paymentTypeTV.setText(summary.paymentType);
            countTV.setText(String.valueOf(summary.salesCount > 0 ? summary.salesCount : summary.count));
            totalTV.setText(StringUtil.formatCurrency(summary.total));

            if (isOpen) {
                isBinding = true;
                toPostET.setText(StringUtil.formatNumber(summary.toPost));
                isBinding = false;
                summary.difference = summary.toPost - summary.total;
            } else {
                toPostTV.setText(StringUtil.formatCurrency(summary.toPost));
            }
            differenceTV.setText(StringUtil.formatCurrency(summary.difference));
        }
    }
}
