/*
 * Finds Star printers over TCP, Bluetooth and USB, lists them, and registers the one the user
 * picks. scanPrinters starts one SearchTask per connection type; each adds its results to
 * printerList on the UI thread, and the last to finish closes the progress dialog. Picking a
 * printer starts a chain of dialogs: model, then paper size, then drawer status. Each dialog's
 * answer comes back to onDialogResult under its tag, and the m-prefixed fields carry the choices
 * from one step to the next. registerPrinter builds the Printer from them, appends it to the
 * stored list, makes it the selected printer and closes with RESULT_OK.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.main.adapter.PrintersListAdapter;
import com.melrorio.zashpoc.star.ModelCapability;
import com.melrorio.zashpoc.star.dialog.CommonAlertDialogFragment;
import com.melrorio.zashpoc.star.dialog.DrawerOpenActiveSelectDialogFragment;
import com.melrorio.zashpoc.star.dialog.ModelConfirmDialogFragment;
import com.melrorio.zashpoc.star.dialog.ModelSelectDialogFragment;
import com.melrorio.zashpoc.star.dialog.PaperSizeSelectDialogFragment;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

public class PrinterAddActivity extends BaseActivity implements View.OnClickListener, PrintersListAdapter.PrinterCallbackListener, CommonAlertDialogFragment.Callback {

    @BindView(R.id.printerRV)
    RecyclerView printerRV;
    @BindView(R.id.refreshBtn)
    View refreshBtn;
    @BindView(R.id.closeBtn)
    View closeBtn;

    /**
     * Each prefix is passed to StarIOPort.searchPrinter by its own task, and the list size sets
     * the task count in pendingSearches.
     */
    List<String> connTypes = Arrays.asList("TCP:", "BT:", "USB:");

    List<Printer> printerList;
    PrintersListAdapter printersListAdapter;
    /**
     * Search tasks of the current scan that have not finished yet.
     */
    private int pendingSearches;
    /**
     * These fields hold the choices of the current registration flow. They are overwritten by each
     * new selection and read together only in registerPrinter.
     */
    private String mModelName;
    private String mMacAddress;
    private String mPortName;
    private String mPortSettings;
    private int mPaperSize;
    private Boolean mDrawerOpenStatus;
    private int mModelIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_printer);
        ButterKnife.bind(this);
        initToolbar(R.string.label_add_printer);
        initSwipeToBack();
        initComponent();
    }

    private void initComponent() {
        refreshBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        printerList = new ArrayList<>();
        printersListAdapter = new PrintersListAdapter(printerList, null, 0, this);
        printerRV.setLayoutManager(new LinearLayoutManager(this));
        printerRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        printerRV.setAdapter(printersListAdapter);
        scanPrinters();
    }

    private void scanPrinters() {
        // A new list is made rather than clearing the old one, and the adapter is pointed at it at
        // once, so the screen shows empty until results arrive.
        printerList = new ArrayList<>();
        updatePrinters();
        // The last of the three tasks to finish calls dismissProgressDialog, so no refresh can
        // start while an earlier scan is still searching.
        showProgressDialog();
        pendingSearches = connTypes.size();
        for (String connType : connTypes) {
            new SearchTask().execute(connType);
        }
    }

    private void updatePrinters() {
        printersListAdapter.updatePrinters(printerList, null);
        printersListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.refreshBtn:
                scanPrinters();
                break;
        }
    }

    @Override
    public void onPrinterSelected(Printer printer) {
        // Duplicates are found by MAC address, ignoring case; saved printers with an empty MAC
        // never count as a match.
        boolean alreadyAdded = StreamSupport.stream(SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType())).filter(savedPrinter -> {
            return !StringUtil.isEmpty(savedPrinter.macAddress) && savedPrinter.macAddress.equalsIgnoreCase(printer.macAddress);
        }).findFirst().isPresent();
        if (alreadyAdded) {
            CommonUtil.showToast(R.string.error_printer_already);
            return;
        }
        mModelName = printer.modelName;
        mMacAddress = printer.macAddress;
        mPortName = printer.portName;
        // A result of -1 means the name matched no known model, so the user picks one by hand;
        // otherwise the guessed model is offered for confirmation.
        int model = ModelCapability.getModel(printer.modelName);
        if (model == -1) {
            ModelSelectDialogFragment.newInstance("ModelSelectDialog0").show(getSupportFragmentManager());
        } else {
            ModelConfirmDialogFragment.newInstance("ModelConfirmDialog", model).show(getSupportFragmentManager());
        }
    }

    @Override
    public void onPrinterEdited(Printer printer) {

    }

    @Override
    public void onDialogResult(String tag, Intent data) {
        switch (tag) {
            case "ModelSelectDialog0":
                // A negative answer at any step ends the flow without saving; the fields keep
                // their values until the next selection overwrites them.
                if (data.hasExtra("bundle_label_negative")) {
                    return;
                }
                mModelIndex =  data.getIntExtra("bundle_key_model_index", -1);
                mPortSettings = ModelCapability.getPortSettings(mModelIndex);
                showPaperSizeOrDrawerOpenActiveSelectDialog();
                break;
            case "ModelSelectDialog1":
                if (data.hasExtra("bundle_label_negative")) {
                    return;
                }
                mModelIndex =  data.getIntExtra("bundle_key_model_index", -1);
                // This path sets the model name from the chosen index's title and leaves
                // mPortSettings as it already was.
                mModelName = ModelCapability.getModelTitle(mModelIndex);
                showPaperSizeOrDrawerOpenActiveSelectDialog();
                break;
            case "ModelConfirmDialog":
                if (data.hasExtra("bundle_label_positive")) {
                    mModelIndex =  data.getIntExtra("bundle_key_model_index", -1);
                    mPortSettings = ModelCapability.getPortSettings(mModelIndex);
                    showPaperSizeOrDrawerOpenActiveSelectDialog();
                } else {
                    // Declining the guessed model falls back to the manual model picker under the
                    // "ModelSelectDialog0" tag.
                    ModelSelectDialogFragment.newInstance("ModelSelectDialog0").show(getSupportFragmentManager());
                }
                break;
            case "PaperSizeSelectDialog":
                if (data.hasExtra("bundle_label_negative")) {
                    return;
                }
                // If the extra is missing the size defaults to 576.
                mPaperSize = data.getIntExtra("bundle_key_paper_size", 576);
                if (ModelCapability.canSetDrawerOpenStatus(mModelIndex)) {
                    DrawerOpenActiveSelectDialogFragment.newInstance("DrawerOpenSelectDialog").show(getSupportFragmentManager());
                } else {
                    // Models that cannot set drawer status skip that dialog and are registered
                    // with the status fixed to true.
                    mDrawerOpenStatus = true;
                    registerPrinter();
                }
                break;
            case "DrawerOpenSelectDialog":
                if (data.hasExtra("bundle_label_negative")) {
                    return;
                }
                // If the extra is missing the status defaults to false.
                mDrawerOpenStatus = data.getBooleanExtra("bundle_key_drawer_open_status", false);
                registerPrinter();
                break;
        }
    }

    private void showPaperSizeOrDrawerOpenActiveSelectDialog() {
        // Models 6 and 13 have a fixed paper size, so only the drawer dialog is shown
        if (mModelIndex == 6) {
            mPaperSize = 210;
            DrawerOpenActiveSelectDialogFragment.newInstance("DrawerOpenSelectDialog").show(getSupportFragmentManager());
        } else  if (mModelIndex == 13) {
            mPaperSize = 512;
            DrawerOpenActiveSelectDialogFragment.newInstance("DrawerOpenSelectDialog").show(getSupportFragmentManager());
        } else {
            PaperSizeSelectDialogFragment.newInstance("PaperSizeSelectDialog").show(getSupportFragmentManager());
        }
    }

    private void registerPrinter() {
        Log.e("Printer", "status: " + mDrawerOpenStatus);
        Printer printer = new Printer(mModelIndex, mModelName, mPortName, mPortSettings, mMacAddress, mDrawerOpenStatus, mPaperSize);
        List<Printer> printerList = SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType());
        // The new printer is appended with no duplicate check here; duplicates were only screened
        // by MAC in onPrinterSelected.
        printerList.add(printer);
        SharedPreference.updatePreferences("SP_PRINTERS", printerList);
        // The new printer also replaces any earlier selection.
        SharedPreference.updatePreferences("SP_SELECTED_PRINTER", printer);
        CommonUtil.showToast(R.string.message_printer_added);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Searches one connection type off the UI thread and hands its results to the activity's list
     * in onPostExecute.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        private List<PortInfo> mPortList;

        public SearchTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // This call blocks while searching, so it runs in doInBackground.
                mPortList = StarIOPort.searchPrinter(params[0], PrinterAddActivity.this);
            } catch (StarIOPortException e) {
                e.printStackTrace();
                // A failed search counts as no printers found, so onPostExecute still runs and
                // still counts this task as done.
                mPortList = new ArrayList<>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            for (PortInfo portInfo : mPortList) {
                addPrinterItem(portInfo);
            }
            updatePrinters();
            // onPostExecute runs on the UI thread, so the counter needs no lock. With three types
            // it goes 3 to 2 to 1 to 0, and only the last task dismisses the dialog.
            if (--pendingSearches == 0) {
                dismissProgressDialog();
            }
        }

        private void addPrinterItem(PortInfo portInfo) {
            String modelName;
            String portName;
            String macAddress;
            // For Bluetooth the text after the "BT:" prefix becomes the model name, for example
            // "BT:ABC" gives "ABC", and the port is rebuilt from the MAC address.
            if (portInfo.getPortName().startsWith("BT:")) {
                modelName = portInfo.getPortName().substring(3);
                portName = "BT:" + portInfo.getMacAddress();
                macAddress = portInfo.getMacAddress();
            } else {
                modelName = portInfo.getModelName();
                portName = portInfo.getPortName();
                macAddress = portInfo.getMacAddress();
            }
            // Results are added to whatever list the field holds when this task finishes.
            printerList.add(new Printer(modelName, macAddress, portName));
        }
    }
}
