/*
 * Lists printers for kitchen printing in one of two modes fixed when the adapter is built: radio
 * rows of saved printers using the kitchen row layout, or search rows with name and MAC address.
 * Every position returns the same view type, so the mode decides which holder is built. Unlike the
 * selection-based rule for the check state, the edit icon depends only on whether a printer is
 * built in: every non-built-in printer gets one, selected or not. Clicks read the Printer from the
 * view's tag and report it to PrinterCallbackListener, and choosing a radio row also updates
 * selectedPrinter.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Printer;

import java.util.List;

/**
 * Adapter for printers listing Kitchen
 */
public class PrintersListKitchenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mode values for printerView; any value other than VIEW_LIST_PRINTER gives search rows.
     */
    public static final int VIEW_SEARCH_PRINTER = 0;
    public static final int VIEW_LIST_PRINTER = 1;

    private List<Printer> printerList;
    /**
     * Matched against each row's printer by id; null leaves every row unchecked.
     */
    private Printer selectedPrinter;
    private int printerView;
    private PrinterCallbackListener printerCallbackListener;

    public PrintersListKitchenAdapter(List<Printer> printerList, Printer selectedPrinter, int printerView,
                                      PrinterCallbackListener printerCallbackListener) {
        this.printerList = printerList;
        this.selectedPrinter = selectedPrinter;
        this.printerView = printerView;
        this.printerCallbackListener = printerCallbackListener;
    }

    /**
     * Replaces the data without notifying the RecyclerView; the caller must request a refresh.
     */
    public void updatePrinters(List<Printer> printerList, Printer selectedPrinter) {
        this.printerList = printerList;
        this.selectedPrinter = selectedPrinter;
    }

    @Override
    public int getItemViewType(int position) {
        // Same type for every position, so one list never mixes row kinds.
        return printerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_LIST_PRINTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_printer_kitchen, parent, false);
            return new PrinterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_search_printer, parent, false);
            return new SearchPrinterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PrinterViewHolder) {
            Printer printer = printerList.get(position);
            ((PrinterViewHolder) holder).bindItem(printer);
        } else if (holder instanceof SearchPrinterViewHolder) {
            Printer printer = printerList.get(position);
            ((SearchPrinterViewHolder) holder).bindItem(printer);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, but onBindViewHolder indexes the list directly.
        return printerList == null ? 0 : printerList.size();
    }

    public class PrinterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RadioButton nameRB;
        ImageView editIV;

        public PrinterViewHolder(View view) {
            super(view);
            nameRB = view.findViewById(R.id.nameRB);
            editIV = view.findViewById(R.id.editIV);
            nameRB.setOnClickListener(this);
            editIV.setOnClickListener(this);
            // Initial state only; bindItem always sets the icon's visibility again.
            editIV.setVisibility(View.INVISIBLE);
        }

        public void bindItem(Printer printer) {
            nameRB.setText(printer.modelName);
            // The check state is decided here; the visibility set in this block is always
            // overwritten by the built-in test below, so only the check state survives.
            if (selectedPrinter != null) {
                if (printer.id == selectedPrinter.id) {
                    nameRB.setChecked(true);
                    editIV.setVisibility(View.VISIBLE);
                } else {
                    nameRB.setChecked(false);
                    editIV.setVisibility(View.INVISIBLE);
                }
            } else {
                nameRB.setChecked(false);
                editIV.setVisibility(View.INVISIBLE);
            }
            // Tags are reset on every bind because holders are reused for other printers.
            editIV.setTag(printer);
            nameRB.setTag(printer);
            // built-in printers get no edit icon
            if (printer.isBuiltIn) {
                editIV.setVisibility(View.INVISIBLE);
            } else {
                editIV.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Both clickable views carry the same Printer tag and are told apart by view id.
            Printer printer = (Printer) view.getTag();
            if (view.getId() == R.id.nameRB) {
                // Stores the choice without rebinding other rows, so they show it only when next
                // bound.
                selectedPrinter = printer;
                printerCallbackListener.onPrinterSelected(selectedPrinter);
            } else if (view.getId() == R.id.editIV) {
                printerCallbackListener.onPrinterEdited(printer);
            }
        }
    }

    public class SearchPrinterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameTV;
        TextView macAddressTV;

        public SearchPrinterViewHolder(View view) {
            super(view);
            nameTV = view.findViewById(R.id.nameTV);
            macAddressTV = view.findViewById(R.id.macAddressTV);

            view.setOnClickListener(this);
        }

        public void bindItem(Printer printer) {
            nameTV.setText(printer.modelName);
            macAddressTV.setText(printer.macAddress);
            itemView.setTag(printer);
        }

        @Override
        public void onClick(View view) {
            Printer printer = (Printer) view.getTag();
            printerCallbackListener.onPrinterSelected(printer);
        }
    }

    /**
     * Callbacks for choosing a printer, in either mode, and editing a non-built-in one.
     */
    public interface PrinterCallbackListener {

        void onPrinterSelected(Printer printer);

        void onPrinterEdited(Printer printer);
    }
}
