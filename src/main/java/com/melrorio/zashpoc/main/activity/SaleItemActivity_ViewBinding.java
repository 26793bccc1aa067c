/*
 * Connects each view field of SaleItemActivity to its layout view by id, and disconnects them
 * again. The one-argument constructor uses the activity window's decor view as the search root,
 * and the two-argument one assigns the fields. unbind then clears them, and a second unbind call
 * fails.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.PrinterView;

public class SaleItemActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are written; unbind sets it to null so that later calls can detect that
   * the bindings were already cleared.
   */
  private SaleItemActivity target;

  public SaleItemActivity_ViewBinding(SaleItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Utils.findRequiredViewAsType looks each id up under source and throws when the view is missing
   * or not of the given class; the quoted field text names the field in that error. setContentView
   * must therefore run before binding, as SaleItemActivity.onCreate does.
   */
  public SaleItemActivity_ViewBinding(SaleItemActivity target, View source) {
    this.target = target;

    target.saleIdTV = Utils.findRequiredViewAsType(source, R.id.saleIdTV, "field 'saleIdTV'", TextView.class);
    target.customerTV = Utils.findRequiredViewAsType(source, R.id.customerTV, "field 'customerTV'", TextView.class);
    target.createdByTV = Utils.findRequiredViewAsType(source, R.id.createdByTV, "field 'createdByTV'", TextView.class);
    target.dateTV = Utils.findRequiredViewAsType(source, R.id.dateTV, "field 'dateTV'", TextView.class);
    target.tableTV = Utils.findRequiredViewAsType(source, R.id.tableTV, "field 'tableTV'", TextView.class);
    target.itemsRV = Utils.findRequiredViewAsType(source, R.id.itemsRV, "field 'itemsRV'", RecyclerView.class);
    target.subTotalTV = Utils.findRequiredViewAsType(source, R.id.subTotalTV, "field 'subTotalTV'", TextView.class);
    target.taxTV = Utils.findRequiredViewAsType(source, R.id.taxTV, "field 'taxTV'", TextView.class);
    target.discountTV = Utils.findRequiredViewAsType(source, R.id.discountTV, "field 'discountTV'", TextView.class);
    target.deviceIdTV = Utils.findRequiredViewAsType(source, R.id.deviceIdTV, "field 'deviceIdTV'", TextView.class);
    target.tipTV = Utils.findRequiredViewAsType(source, R.id.tipTV, "field 'tipTV'", TextView.class);
    target.totalTV = Utils.findRequiredViewAsType(source, R.id.totalTV, "field 'totalTV'", TextView.class);
    target.paymentTypeTV = Utils.findRequiredViewAsType(source, R.id.paymentTypeTV, "field 'paymentTypeTV'", TextView.class);
    target.totalTV2 = Utils.findRequiredViewAsType(source, R.id.totalTV2, "field 'totalTV2'", TextView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.actionBtnLeft, "field 'leftBtn'", Button.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.actionBtnRight, "field 'rightBtn'", Button.class);
    target.middleBtn = Utils.findRequiredViewAsType(source, R.id.actionBtnMiddle, "field 'middleBtn'", Button.class);
    target.printerView = Utils.findRequiredViewAsType(source, R.id.printView, "field 'printerView'", PrinterView.class);
  }

  @Override
  public void unbind() {
    // Reads and nulls target before clearing the fields, so a repeated call throws
    // IllegalStateException instead of touching the activity again.
    SaleItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the activity; any code that uses them after
    // unbind gets null.
    target.saleIdTV = null;
    target.customerTV = null;
    target.createdByTV = null;
    target.dateTV = null;
    target.tableTV = null;
    target.itemsRV = null;
    target.subTotalTV = null;
    target.taxTV = null;
    target.discountTV = null;
    target.deviceIdTV = null;
    target.tipTV = null;
    target.totalTV = null;
    target.paymentTypeTV = null;
    target.totalTV2 = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.middleBtn = null;
    target.printerView = null;
  }
}
