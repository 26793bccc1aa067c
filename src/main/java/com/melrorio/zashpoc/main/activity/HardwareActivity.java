/*
 * Wires three tiles to the screens that configure receipt printers, kitchen printers and the
 * payment device. Each screen opens on top of this one, so back returns here.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.HardwareMenu;

/**
 * Peripherals hub reached from Settings: receipt printers, kitchen printers and the card reader
 * (PaymentDeviceActivity).
 */
public class HardwareActivity extends BaseActivity {

    @BindView(R.id.printerMenu)
    HardwareMenu printerMenu;
    @BindView(R.id.kitchenPrinterMenu)
    HardwareMenu kitchenPrinterMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware);
        // Binding must come before the listeners below, because printerMenu and kitchenPrinterMenu
        // are null until it runs.
        ButterKnife.bind(this);
        initToolbar(R.string.hardware_title);
        initSwipeToBack();

        printerMenu.setOnClickListener(v ->
                startActivity(new Intent(HardwareActivity.this, PrinterSettingsActivity.class)));
        kitchenPrinterMenu.setOnClickListener(v ->
                startActivity(new Intent(HardwareActivity.this, PrinterSettingsKitchenActivity.class)));
        // This tile is not a ButterKnife-bound field, so it is looked up directly.
        View paymentDeviceMenu = findViewById(R.id.paymentDeviceMenu);
        paymentDeviceMenu.setOnClickListener(v ->
                startActivity(new Intent(HardwareActivity.this, PaymentDeviceActivity.class)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated avatar menu show in the toolbar.
        inflateAvatarMenu(menu);
        return true;
    }
}
