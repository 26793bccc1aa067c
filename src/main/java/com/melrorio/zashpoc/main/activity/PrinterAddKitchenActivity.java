/*
 * Lets the user find Star printers over three connection types and register one as a kitchen
 * printer. scanPrinters empties the list, shows a progress dialog and starts one SearchTask per
 * prefix in connTypes; each task adds its ports to the shared printerList and redraws it, and the
 * last task to finish closes the dialog. Tapping a printer rejects a MAC address already stored
 * under "SP_PRINTERS_KITCHEN", then starts a chain of dialogs (model confirm or select, paper
 * size, drawer status) whose results return through onDialogResult by tag. Each step fills some of
 * the m-prefixed fields, and registerPrinter reads all of them to build and save the Printer.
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

public class PrinterAddKitchenActivity extends BaseActivity implements View.OnClickListener,
        PrintersListAdapter.PrinterCallbackListener, CommonAlertDialogFragment.Callback {

    @BindView(R.id.printerRV)
    RecyclerView printerRV;
    @BindView(R.id.refreshBtn)
    View refreshBtn;
    @BindView(R.id.closeBtn)
    View closeBtn;


    PrintersListAdapter printersListAdapter;

    /**
     * Prefixes passed to StarIOPort.searchPrinter. One SearchTask runs per entry, and the list
     * size seeds pendingSearches.
     */
    List<String> connTypes = Arrays.asList("TCP:", "BT:", "USB:");
    /**
     * Each scan replaces this list rather than clearing it. SearchTask.addPrinterItem adds to
     * whichever list the field holds when its results arrive.
     */
    List<Printer> printerList;
    /**
     * Search tasks of the current scan that have not finished yet; the last one closes the
     * progress dialog, so no refresh can start while an earlier scan is still searching.
     */
    private int pendingSearches;

    /**
     * Choices collected across the dialog chain and read together by registerPrinter. Each dialog
     * result overwrites only its own fields, so values from an earlier, abandoned chain can
     * remain.
     */
    private String mModelName;
    private String mPortName;
    private String mPortSettings;
    private String mMacAddress;
    private int mModelIndex;
    private int mPaperSize;
    /**
     * Set either from the drawer dialog or forced to true when the model cannot set a drawer
     * status.
     */
    private Boolean mDrawerOpenStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_printer);
        ButterKnife.bind(this);
        initToolbar(R.string.label_add_printer_kitchen);
        initSwipeToBack();
        initComponent();
    }

    private void initComponent() {
        refreshBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        printerList = new ArrayList<>();
        // The adapter starts on the empty list; scanPrinters later swaps in its own list through
        // updatePrinters.
        printersListAdapter = new PrintersListAdapter(printerList, null, 0, this);
        printerRV.setLayoutManager(new LinearLayoutManager(this));
        printerRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        printerRV.setAdapter(printersListAdapter);
        // Scanning starts as soon as the screen is built, without waiting for the refresh button.
        scanPrinters();
    }

    private void scanPrinters() {
        // Handing the new empty list to the adapter at once clears the rows before any results
        // arrive.
        printerList = new ArrayList<>();
        updatePrinters();
        showProgressDialog();
        // The count is set before any task starts, so it cannot reach zero early. With three
        // prefixes it starts at 3, and the third onPostExecute brings it to 0 and closes the
        // dialog.
        pendingSearches = connTypes.size();
        for (String connType : connTypes) {
            // execute() queues the task on AsyncTask's default serial executor, so the three
            // searches run one after another off the UI thread.
            new SearchTask().execute(connType);
        }

    }

    /**
     * Passes the current list to the adapter with no selected printer and redraws every row.
     */
    private void updatePrinters() {
        printersListAdapter.updatePrinters(printerList, null);
        printersListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPrinterSelected(Printer printer) {
        // Checks for a duplicate by case-insensitive MAC address against the stored kitchen
        // printers. Stored entries with an empty MAC never match, and a tapped printer whose MAC
        // is null matches nothing.
        boolean isExistPrinter = StreamSupport.stream(SharedPreference.getListPreferences("SP_PRINTERS_KITCHEN", JsonUtil.getPrinterType()))
                .filter(item -> !StringUtil.isEmpty(item.macAddress) && item.macAddress.equalsIgnoreCase(printer.macAddress))
                .findFirst()
                .isPresent();
        if (isExistPrinter) {
            CommonUtil.showToast(R.string.error_printer_already);
            return;
        }
        // Stored now because the later dialog results only add the model, paper and drawer values.
        mModelName = printer.modelName;
        mMacAddress = printer.macAddress;
        mPortName = printer.portName;

        // When the index is -1 the name was not recognised, so the user picks the model by hand.
        // Otherwise the user is asked to confirm the detected index.
        int index = ModelCapability.getModel(printer.modelName);

        if (index == -1) {
            ModelSelectDialogFragment
                    .newInstance("ModelSelectDialog0")
                    .show(getSupportFragmentManager());
        } else {
            ModelConfirmDialogFragment
                    .newInstance("ModelConfirmDialog", index)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void onPrinterEdited(Printer printer) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.refreshBtn:
                scanPrinters();
                break;
        }
    }

    @Override
    public void onDialogResult(String tag, Intent data) {
        switch (tag) {
            case "ModelConfirmDialog":
                // A positive answer keeps the detected model. Any other answer falls back to
                // manual selection under the tag "ModelSelectDialog0".
                if (data.hasExtra("bundle_label_positive")) {
                    mModelIndex = data.getIntExtra("bundle_key_model_index", -1);
                    mPortSettings = ModelCapability.getPortSettings(mModelIndex);

                    showPaperSizeOrDrawerOpenActiveSelectDialog();
                } else {
                    ModelSelectDialogFragment
                            .newInstance("ModelSelectDialog0")
                            .show(getSupportFragmentManager());
                }
                break;
            case "ModelSelectDialog0":
                // A negative answer ends the chain with nothing saved; tapping a printer starts it
                // again.
                if (data.hasExtra("bundle_label_negative")) {
                    return;
                }

                mModelIndex = data.getIntExtra("bundle_key_model_index", -1);
                mPortSettings = ModelCapability.getPortSettings(mModelIndex);

                showPaperSizeOrDrawerOpenActiveSelectDialog();
                break;
            case "ModelSelectDialog1":
                if (data.hasExtra("bundle_label_negative")) {
                    return;
                }

                mModelIndex = data.getIntExtra("bundle_key_model_index", -1);
                // In this branch the chosen index replaces the model name rather than the port
                // settings.
                mModelName = ModelCapability.getModelTitle(mModelIndex);

                showPaperSizeOrDrawerOpenActiveSelectDialog();
                break;
            case "DrawerOpenSelectDialog":
                if (data.hasExtra("bundle_label_negative")) {
                    return;
                }
                // Defaults to false when the dialog returns no status.
                mDrawerOpenStatus = data.getBooleanExtra("bundle_key_drawer_open_status", false);
                registerPrinter();
                break;
            case "PaperSizeSelectDialog":
                if (data.hasExtra("bundle_label_negative")) {
                    return;
                }

                // 576 is used when the dialog returns no size.
                mPaperSize = data.getIntExtra("bundle_key_paper_size", 576);
                // Models that cannot set a drawer status skip the drawer dialog and are saved with
                // mDrawerOpenStatus true.
                if (ModelCapability.canSetDrawerOpenStatus(mModelIndex)) {
                    DrawerOpenActiveSelectDialogFragment
                            .newInstance("DrawerOpenSelectDialog")
                            .show(getSupportFragmentManager());
                } else {
                    mDrawerOpenStatus = true;
                    registerPrinter();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Indexes 6 and 13 go straight to the drawer dialog without the canSetDrawerOpenStatus check
     * that the paper-size branch makes.
     */
    private void showPaperSizeOrDrawerOpenActiveSelectDialog() {
        // these two models have a fixed paper width, so only the drawer setting is asked
        if (mModelIndex == 6)
        {
            mPaperSize = 210;
            DrawerOpenActiveSelectDialogFragment
                    .newInstance("DrawerOpenSelectDialog")
                    .show(getSupportFragmentManager());
        }
        else if (mModelIndex == 13)
        {
            mPaperSize = 512;
            DrawerOpenActiveSelectDialogFragment
                    .newInstance("DrawerOpenSelectDialog")
                    .show(getSupportFragmentManager());
        }
        else {

            PaperSizeSelectDialogFragment
                    .newInstance("PaperSizeSelectDialog")
                    .show(getSupportFragmentManager());
        }
    }

    /**
     * Reads the stored list fresh so entries saved elsewhere are kept. It adds the new printer,
     * saves the list and makes the printer the selected kitchen printer. The duplicate check ran
     * only when the printer was tapped.
     */
    private void registerPrinter() {
        Log.e("Printer", "status: "+ mDrawerOpenStatus);
        Printer printer = new Printer(
                mModelIndex,
                mModelName,
                mPortName,
                mPortSettings,
                mMacAddress,
                mDrawerOpenStatus,
                mPaperSize
        );
        // This local list shadows the printerList field, so the scan results on screen are
        // untouched.
        List<Printer> printerList = SharedPreference.getListPreferences("SP_PRINTERS_KITCHEN", JsonUtil.getPrinterType());
        printerList.add(printer);
        SharedPreference.updatePreferences("SP_PRINTERS_KITCHEN", printerList);
        SharedPreference.updatePreferences("SP_SELECTED_PRINTER_KITCHEN", printer);

        CommonUtil.showToast(R.string.message_printer_added);
        // PrinterSettingsKitchenActivity reloads its list only when it receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * doInBackground runs off the UI thread and touches only mPortList. onPostExecute runs on the
     * UI thread, so printerList and pendingSearches are changed only there.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {

        private List<PortInfo> mPortList;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // params[0] is the single prefix given to execute().
                mPortList = StarIOPort.searchPrinter(params[0], PrinterAddKitchenActivity.this);
            } catch (StarIOPortException e) {
                e.printStackTrace();
                // An empty list on failure lets onPostExecute still run and count the task as
                // finished.
                mPortList = new ArrayList<>();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            for (PortInfo portInfo : mPortList) {
                addPrinterItem(portInfo);
            }

            // The list is redrawn after each task, so results appear one connection type at a
            // time.
            updatePrinters();
            if (--pendingSearches == 0) {
                dismissProgressDialog();
            }

        }

        private void addPrinterItem(PortInfo portInfo) {
            String modelName, portName, macAddress;
            // For Bluetooth ports the model name is the text after "BT:", so "BT:ABC" gives "ABC".
            // The port name is rebuilt as "BT:" plus the MAC address.
            if (portInfo.getPortName().startsWith("BT:")) {
                modelName = portInfo.getPortName().substring(3);
                portName = "BT:" + portInfo.getMacAddress();
                macAddress = portInfo.getMacAddress();
            } else {
                // Other connection types use the model and port names reported by the library as
                // they are.
                modelName = portInfo.getModelName();
                portName = portInfo.getPortName();
                macAddress = portInfo.getMacAddress();
            }
            printerList.add(
                    new Printer(modelName, macAddress, portName));
        }
    }
}
