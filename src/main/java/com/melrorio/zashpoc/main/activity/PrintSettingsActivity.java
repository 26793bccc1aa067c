/*
 * Shows and edits the settings of one printer passed in through the intent extra, then writes the
 * changes back to shared preferences. The printer object is read in onCreate, copied into the form
 * by initComponent, and copied back from the form by validateAndSendRequest, which replaces the
 * stored entry with the same id and also makes it the selected printer. Save and delete both end
 * the screen with RESULT_OK. Test buttons send a sample print or a drawer-open command through
 * PrinterManager, and the print result comes back through the PrinterCallback methods.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.constant.AppConstants;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.dao.model.PrinterSetting;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.PrinterView;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PrintSettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PrinterManager.PrinterCallback {

    @BindView(R.id.printerNameET)
    EditText printerNameET;
    @BindView(R.id.cashboxChannelTV)
    View cashBoxChannelTV;
    @BindView(R.id.cashBoxChannelD)
    View cashBoxChannelD;
    @BindView(R.id.cashBoxChannelET)
    EditText cashBoxChannelET;
    @BindView(R.id.logoSwitch)
    Switch logoSwitch;
    @BindView(R.id.headerSwitch)
    Switch headerSwitch;
    @BindView(R.id.headerET)
    EditText headerET;
    @BindView(R.id.footerSwitch)
    Switch footerSwitch;
    @BindView(R.id.footerET)
    EditText footerET;
    @BindView(R.id.saveBtn)
    View saveBtn;
    @BindView(R.id.testPrintBtn)
    View testPrintBtn;
    @BindView(R.id.testCashboxBtn)
    View testCashboxBtn;
    @BindView(R.id.deleteBtn)
    View deleteBtn;
    @BindView(R.id.printView)
    PrinterView printerView;

    /**
     * Set once in onCreate from the "EXTRA_OBJECT" extra; the form reads from this object and
     * saving writes into the same object before it is stored.
     */
    Printer printer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_settings);
        ButterKnife.bind(this);
        initToolbar(R.string.label_print_settings);
        initSwipeToBack();
        // Bind the views before reading the extra, since initComponent fills those views straight
        // away.
        printer = (Printer) getIntent().getExtras().getSerializable("EXTRA_OBJECT");
        initComponent();
    }

    private void initComponent() {
        printerNameET.setText(printer.modelName);
        // Built-in printers get no cashbox channel field, so its label, field and divider are all
        // hidden.
        if (printer.isBuiltIn) {
            cashBoxChannelTV.setVisibility(View.GONE);
            cashBoxChannelET.setVisibility(View.GONE);
            cashBoxChannelD.setVisibility(View.GONE);
        }
        // The channel is kept as an int and shown as text; for example, 2 is shown as "2".
        cashBoxChannelET.setText("" + printer.cashboxChannel);
        PrinterSetting printerSetting = printer.printerSetting;
        logoSwitch.setChecked(printerSetting.showlogo);
        headerSwitch.setChecked(printerSetting.showheader);
        // Check listeners are attached only after setChecked, so loading the saved state triggers
        // no callback; handleCheckChange at the end syncs the text fields once instead.
        headerSwitch.setOnCheckedChangeListener(this);
        headerET.setText(printerSetting.header);
        footerSwitch.setChecked(printerSetting.showfooter);
        footerSwitch.setOnCheckedChangeListener(this);
        footerET.setText(printerSetting.footer);
        // The channel field opens a picker on click, so its text only ever comes from
        // AppConstants.CASHBOX_CHANNELS through showCashboxChannelDialog.
        cashBoxChannelET.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        testPrintBtn.setOnClickListener(this);
        testCashboxBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        if (printer.isBuiltIn) {
            printerNameET.setEnabled(false);
            deleteBtn.setVisibility(View.GONE);
            testCashboxBtn.setVisibility(View.GONE);
        }
        handleCheckChange();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                finish();
                break;
            case R.id.cashBoxChannelET:
                showCashboxChannelDialog();
                break;
            case R.id.saveBtn:
                validateAndSendRequest();
                break;
            case R.id.testPrintBtn:
                // Without a configured printer no progress dialog is shown, so nothing is left
                // waiting for a callback that never comes.
                if (!CommonUtil.hasPrinter()) {
                    CommonUtil.showToast(R.string.error_no_printer);
                    return;
                }
                showProgressDialog();
                // Deferring through post runs the print later on the UI thread, after this click
                // has been handled; printerView's pixel size is read at that moment.
                printerView.post(() -> {
                    PrinterManager.getInstance(this).printView(printerView, printerView.getWidthPx(), printerView.getHeightPx(), this);
                });
                break;
            case R.id.testCashboxBtn:
                PrinterManager.getInstance(this).openCashbox();
                break;
            case R.id.deleteBtn:
                showDeleteDialog();
                break;
        }
    }

    /**
     * runOnUiThread lets both callbacks touch the dialog and toasts from whatever thread
     * PrinterManager calls them on.
     */
    @Override
    public void onPrintSuccess() {
        runOnUiThread(() -> {
            dismissProgressDialog();
        });
    }

    @Override
    public void onPrintFailed(String error) {
        runOnUiThread(() -> {
            dismissProgressDialog();
            CommonUtil.showToast(error);
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        handleCheckChange();
    }

    private void handleCheckChange() {
        headerET.setEnabled(headerSwitch.isChecked());
        footerET.setEnabled(footerSwitch.isChecked());
    }

    private void validateAndSendRequest() {
        String name = printerNameET.getText().toString();
        // An empty name stops the save and marks the field; nothing is written to storage.
        if (StringUtil.isEmpty(name)) {
            printerNameET.setError(getString(R.string.error_field_required));
            return;
        }
        String channel = cashBoxChannelET.getText().toString();
        // An empty channel keeps the previous value; otherwise the picked text is parsed, for
        // example "3" becomes 3.
        if (!StringUtil.isEmpty(channel)) {
            printer.cashboxChannel = Integer.parseInt(channel);
        }
        printer.modelName = name;
        printer.printerSetting.showlogo = logoSwitch.isChecked();
        printer.printerSetting.showheader = headerSwitch.isChecked();
        printer.printerSetting.header = headerET.getText().toString();
        printer.printerSetting.showfooter = footerSwitch.isChecked();
        printer.printerSetting.footer = footerET.getText().toString();
        List<Printer> printerList = SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType());
        // Entries are matched by id and the edited object takes their place; if no entry has this
        // id the list is stored unchanged, but the printer still becomes the selected one below.
        printerList = StreamSupport.stream(printerList).map(storedPrinter -> {
            if (storedPrinter.id == printer.id) {
                return printer;
            }
            return storedPrinter;
        }).collect(Collectors.toList());
        SharedPreference.updatePreferences("SP_PRINTERS", printerList);
        SharedPreference.updatePreferences("SP_SELECTED_PRINTER", printer);
        setResult(RESULT_OK);
        finish();
    }

    private void showCashboxChannelDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.label_cashbox_channel)
                .items(AppConstants.CASHBOX_CHANNELS)
                .itemsCallback((dialog, view, i, charSequence) -> {
                    // The picked item's text goes into the field; it is only parsed and saved when
                    // Save is pressed.
                    cashBoxChannelET.setText(charSequence);
                })
                .negativeText(R.string.nav_cancel)
                .show();
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog, which) -> {
                    // Nothing is removed unless the positive button is chosen.
                    deletePrinter();
                })
                .show();
    }

    /**
     * Removes every stored printer with this id and, when it was the selected printer, makes the
     * first remaining entry the selected printer.
     */
    private void deletePrinter() {
        List<Printer> printerList = SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType());
        printerList = StreamSupport.stream(printerList).filter(storedPrinter -> {
            return storedPrinter.id != printer.id;
        }).collect(Collectors.toList());
        SharedPreference.updatePreferences("SP_PRINTERS", printerList);
        Printer selected = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class);
        // The first remaining printer also becomes the selected one when no printer was selected
        // at all, not only when the deleted printer was the selected one.
        if (selected == null || selected.id == printer.id) {
            SharedPreference.updatePreferences("SP_SELECTED_PRINTER", printerList.get(0));
        }
        setResult(RESULT_OK);
        finish();
    }
}
