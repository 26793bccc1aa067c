/*
 * Lists printers in one of two modes fixed when the adapter is built. VIEW_LIST_PRINTER shows
 * saved printers as radio rows, with an edit icon only on the selected printer.
 * VIEW_SEARCH_PRINTER shows found printers by name and MAC address. Every position returns the
 * same view type, so the mode alone decides which holder onCreateViewHolder builds. Clicks read
 * the Printer from the clicked view's tag and report it to PrinterCallbackListener; choosing a
 * radio row also updates selectedPrinter.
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
 * Adapter for printers listing
 */
public class PrintersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mode values for printerView; any value other than VIEW_LIST_PRINTER gives search rows.
     */
    public static final int VIEW_SEARCH_PRINTER = 0;
    public static final int VIEW_LIST_PRINTER = 1;

    private List<Printer> printerList;
    /**
     * Compared with each row's printer by id, not by reference; null means no row is checked.
     */
    private Printer selectedPrinter;
    private int printerView;
    private PrinterCallbackListener printerCallbackListener;

    public PrintersListAdapter(List<Printer> printerList, Printer selectedPrinter, int printerView,
                               PrinterCallbackListener printerCallbackListener) {
        this.printerList = printerList;
        this.selectedPrinter = selectedPrinter;
        this.printerView = printerView;
        this.printerCallbackListener = printerCallbackListener;
    }

    /**
     * Replaces the data without notifying the RecyclerView; the caller must request a refresh for
     * the change to show.
     */
    public void updatePrinters(List<Printer> printerList, Printer selectedPrinter) {
        this.printerList = printerList;
        this.selectedPrinter = selectedPrinter;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the mode for every position, so one list never mixes row kinds.
        return printerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_LIST_PRINTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_printer, parent, false);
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
            // The position indexes printerList directly, so the list must not be null once rows
            // are bound.
            Printer printer = printerList.get(position);
            ((PrinterViewHolder) holder).bindItem(printer);
        } else if (holder instanceof SearchPrinterViewHolder) {
            Printer printer = printerList.get(position);
            ((SearchPrinterViewHolder) holder).bindItem(printer);
        }
    }

    @Override
    public int getItemCount() {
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
        }

        /**
         * Each branch sets both the check state and the icon visibility because holders are
         * reused; a row left unset would keep the previous printer's state.
         */
        public void bindItem(Printer printer) {
            nameRB.setText(printer.modelName);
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
            editIV.setTag(printer);
            nameRB.setTag(printer);
        }

        /**
         * Choosing a radio row stores the printer as selectedPrinter but does not rebind other
         * rows here; they show the new selection when they are next bound.
         */
        @Override
        public void onClick(View view) {
            Printer printer = (Printer) view.getTag();
            if (view.getId() == R.id.nameRB) {
                selectedPrinter = printer;
                printerCallbackListener.onPrinterSelected(selectedPrinter);
            } else if (view.getId() == R.id.editIV) {
                // The edit icon is visible only on the selected row, so in practice only the
                // selected printer can be edited from this list.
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

        /**
         * A search row click reports the found printer but leaves selectedPrinter unchanged.
         */
        @Override
        public void onClick(View view) {
            Printer printer = (Printer) view.getTag();
            printerCallbackListener.onPrinterSelected(printer);
        }
    }

    /**
     * Callbacks for the two row actions: choosing a printer, from either mode, and editing a saved
     * one.
     */
    public interface PrinterCallbackListener {

        void onPrinterSelected(Printer printer);

        void onPrinterEdited(Printer printer);
    }
}
