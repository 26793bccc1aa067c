/*
 * Shows the printers stored under "SP_PRINTERS" together with the selection stored under
 * "SP_SELECTED_PRINTER". The add button opens PrinterAddActivity, editing a row opens
 * PrintSettingsActivity with the printer as an extra, and tapping a row stores it as the
 * selection. When any child screen returns RESULT_OK, the list and the selection are read again
 * from storage.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.main.adapter.PrintersListAdapter;
import com.melrorio.zashpoc.util.JsonUtil;

import java.util.List;

public class PrinterSettingsActivity extends BaseActivity
        implements View.OnClickListener, PrintersListAdapter.PrinterCallbackListener {

    private static final int REQUEST_ADD_PRINTER = 0;
    private static final int REQUEST_PRINT_SETTING = 1;

    /**
     * Replaced by a fresh read from storage on each reload rather than edited in place.
     */
    List<Printer> printerList;

    PrintersListAdapter printersListAdapter;

    Printer selectedPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_settings);
        ButterKnife.bind(this);
        initToolbar(R.string.label_printer);
        initSwipeToBack();
        initComponents();
    }

    private void initComponents() {
        printerList = SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType());
        selectedPrinter = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class);
        // The adapter receives the stored selection together with the list.
        printersListAdapter = new PrintersListAdapter(printerList, selectedPrinter,1, this);
        RecyclerView printerRV = findViewById(R.id.printerRV);
        printerRV.setLayoutManager(new LinearLayoutManager(this));
        printerRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        printerRV.setAdapter(printersListAdapter);
        findViewById(R.id.addBtn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);
    }

    /**
     * Reads the selection before the list, then gives both to the adapter and redraws all rows.
     */
    private void updatePrinterList(){
        selectedPrinter = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class);
        printerList = SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType());
        printersListAdapter.updatePrinters(printerList, selectedPrinter);
        printersListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                startActivityForResult(new Intent(this, PrinterAddActivity.class), REQUEST_ADD_PRINTER);
                break;
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode is not checked, so both the add and the print-setting requests reload on
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            updatePrinterList();
        }
    }


    @Override
    public void onPrinterEdited(Printer printer) {
        Intent intent = new Intent(this, PrintSettingsActivity.class);
        intent.putExtra("EXTRA_OBJECT",printer);
        startActivityForResult(intent, REQUEST_PRINT_SETTING);
    }

    @Override
    public void onPrinterSelected(Printer printer) {
        // Only storage is written before the rows are redrawn; the selectedPrinter field is
        // refreshed on the next updatePrinterList.
        SharedPreference.updatePreferences("SP_SELECTED_PRINTER", printer);
        printersListAdapter.notifyDataSetChanged();
    }
}
