/*
 * Connects PrinterAddActivity's list and two buttons to its layout by id through ButterKnife's
 * Utils, which throws when a required view is missing. unbind sets these fields back to null.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class PrinterAddActivity_ViewBinding implements Unbinder {
  private PrinterAddActivity target;

  public PrinterAddActivity_ViewBinding(PrinterAddActivity target) {
    // The activity's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public PrinterAddActivity_ViewBinding(PrinterAddActivity target, View source) {
    this.target = target;

    target.printerRV = Utils.findRequiredViewAsType(source, R.id.printerRV, "field 'printerRV'", RecyclerView.class);
    target.refreshBtn = Utils.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn'");
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
  }

  @Override
  public void unbind() {
    PrinterAddActivity target = this.target;
    // Calling unbind twice throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printerRV = null;
    target.refreshBtn = null;
    target.closeBtn = null;
  }
}
