/*
 * Manages the kitchen printers stored under "SP_PRINTERS_KITCHEN" and the selection stored under
 * "SP_SELECTED_PRINTER_KITCHEN". On creation it asks UserData to add the built-in kitchen printer,
 * then shows the stored list. The add button opens PrinterAddKitchenActivity, and its RESULT_OK
 * triggers a reload. Editing a row that is not built in offers to delete it, and tapping a row
 * stores it as the selection. Deletion rewrites the stored list without the printer's id and, when
 * needed, moves the selection to the first remaining printer.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.main.adapter.PrintersListKitchenAdapter;
import com.melrorio.zashpoc.util.JsonUtil;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PrinterSettingsKitchenActivity extends BaseActivity
        implements View.OnClickListener, PrintersListKitchenAdapter.PrinterCallbackListener {

    private static final int REQUEST_ADD_PRINTER_KITCHEN = 0;
    private static final int REQUEST_PRINT_SETTING_KITCHEN = 1;

    List<Printer> printerList;

    PrintersListKitchenAdapter printersListAdapter;

    Printer selectedPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_settings_kitchen);
        ButterKnife.bind(this);
        initToolbar(R.string.label_kitchen_printer);
        initSwipeToBack();
        initComponents();
    }

    private void initComponents() {
        // Called before the list is read, so anything it stores appears in this screen.
        UserData.addKitchenBuiltinPrinter();
        printerList = SharedPreference.getListPreferences("SP_PRINTERS_KITCHEN", JsonUtil.getPrinterType());
        selectedPrinter = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class);
        // Uses the kitchen adapter, whose callback interface this class implements.
        printersListAdapter = new PrintersListKitchenAdapter(printerList, selectedPrinter,1, this);
        RecyclerView printerRV = findViewById(R.id.printerRV);
        printerRV.setLayoutManager(new LinearLayoutManager(this));
        printerRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        printerRV.setAdapter(printersListAdapter);
        findViewById(R.id.addBtn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);
    }

    private void updatePrinterList(){
        selectedPrinter = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class);
        printerList = SharedPreference.getListPreferences("SP_PRINTERS_KITCHEN", JsonUtil.getPrinterType());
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
                startActivityForResult(new Intent(this, PrinterAddKitchenActivity.class), REQUEST_ADD_PRINTER_KITCHEN);
                break;
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode is ignored, so any child screen returning RESULT_OK triggers a reload.
        if (resultCode == RESULT_OK) {
            updatePrinterList();
        }
    }


    @Override
    public void onPrinterEdited(Printer printer) {
        // Built-in printers cannot be deleted, so editing one does nothing.
        if (printer.isBuiltIn) {
            return;
        }
        showDeleteDialog(printer);
    }

    @Override
    public void onPrinterSelected(Printer printer) {
        // Only storage is written; the selectedPrinter field catches up on the next
        // updatePrinterList.
        SharedPreference.updatePreferences("SP_SELECTED_PRINTER_KITCHEN", printer);
        printersListAdapter.notifyDataSetChanged();
    }

    /**
     * deletePrinter runs only from the positive button; the negative button or dismissing the
     * dialog leaves storage unchanged.
     */
    private void showDeleteDialog(Printer printer) {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog, which) -> deletePrinter(printer))
                .show();
    }

    private void deletePrinter(Printer printerData) {
        // Printers are matched by id, not by object, so every stored entry with that id is
        // removed. With ids [1, 2, 3], deleting 2 leaves [1, 3].
        List<Printer> printerList = StreamSupport.stream(SharedPreference.getListPreferences("SP_PRINTERS_KITCHEN", JsonUtil.getPrinterType()))
                .filter(item -> item.id != printerData.id)
                .collect(Collectors.toList());
        SharedPreference.updatePreferences("SP_PRINTERS_KITCHEN", printerList);
        // The first remaining printer becomes selected only when the deleted one was selected.
        // If no printer remains, get(0) throws IndexOutOfBoundsException.
        Printer selected = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class);
        // A missing stored selection is treated the same as a deleted one. With selection 2 and
        // [1, 2, 3], deleting 2 makes 1 the selection.
        if (selected == null || selected.id == printerData.id) {
            SharedPreference.updatePreferences("SP_SELECTED_PRINTER_KITCHEN", printerList.get(0));
        }
        // Reloads the list and the selection from storage so the screen matches what was just saved.
        updatePrinterList();
    }
}
