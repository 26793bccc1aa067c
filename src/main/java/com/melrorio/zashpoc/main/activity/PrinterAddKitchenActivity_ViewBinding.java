/*
 * Fills the activity's three view fields from its layout, and clears them again on unbind. The
 * one-argument constructor searches from the window's decor view, and a missing required id makes
 * the lookup throw with the quoted field name.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class PrinterAddKitchenActivity_ViewBinding implements Unbinder {
  private PrinterAddKitchenActivity target;

  public PrinterAddKitchenActivity_ViewBinding(PrinterAddKitchenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrinterAddKitchenActivity_ViewBinding(PrinterAddKitchenActivity target, View source) {
    this.target = target;

    target.printerRV = Utils.findRequiredViewAsType(source, R.id.printerRV, "field 'printerRV'", RecyclerView.class);
    target.refreshBtn = Utils.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn'");
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
  }

  @Override
  public void unbind() {
    PrinterAddKitchenActivity target = this.target;
    // unbind may run only once; target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printerRV = null;
    target.refreshBtn = null;
    target.closeBtn = null;
  }
}
