/*
 * Connects PrintSettingsActivity's fields to the views of its layout by id, and clears them again
 * on unbind. Each lookup goes through ButterKnife's Utils, which throws when a required view is
 * missing or has the wrong type. The field names in the messages make that error name the field
 * that failed.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.PrinterView;

public class PrintSettingsActivity_ViewBinding implements Unbinder {
  private PrintSettingsActivity target;

  /**
   * With no view given, views are looked up in the activity's whole window through its decor view.
   */
  public PrintSettingsActivity_ViewBinding(PrintSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrintSettingsActivity_ViewBinding(PrintSettingsActivity target, View source) {
    this.target = target;

    target.printerNameET = Utils.findRequiredViewAsType(source, R.id.printerNameET, "field 'printerNameET'", EditText.class);
    // These five are only shown, hidden or clicked, so they are bound as plain View with no type
    // check.
    target.cashBoxChannelTV = Utils.findRequiredView(source, R.id.cashboxChannelTV, "field 'cashBoxChannelTV'");
    target.cashBoxChannelD = Utils.findRequiredView(source, R.id.cashBoxChannelD, "field 'cashBoxChannelD'");
    target.cashBoxChannelET = Utils.findRequiredViewAsType(source, R.id.cashBoxChannelET, "field 'cashBoxChannelET'", EditText.class);
    target.logoSwitch = Utils.findRequiredViewAsType(source, R.id.logoSwitch, "field 'logoSwitch'", Switch.class);
    target.headerSwitch = Utils.findRequiredViewAsType(source, R.id.headerSwitch, "field 'headerSwitch'", Switch.class);
    target.headerET = Utils.findRequiredViewAsType(source, R.id.headerET, "field 'headerET'", EditText.class);
    target.footerSwitch = Utils.findRequiredViewAsType(source, R.id.footerSwitch, "field 'footerSwitch'", Switch.class);
    target.footerET = Utils.findRequiredViewAsType(source, R.id.footerET, "field 'footerET'", EditText.class);
    target.saveBtn = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    target.testPrintBtn = Utils.findRequiredView(source, R.id.testPrintBtn, "field 'testPrintBtn'");
    target.testCashboxBtn = Utils.findRequiredView(source, R.id.testCashboxBtn, "field 'testCashboxBtn'");
    target.deleteBtn = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.printerView = Utils.findRequiredViewAsType(source, R.id.printView, "field 'printerView'", PrinterView.class);
  }

  @Override
  public void unbind() {
    PrintSettingsActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so later unbind calls see null and stop
    // at the check above.
    this.target = null;

    target.printerNameET = null;
    target.cashBoxChannelTV = null;
    target.cashBoxChannelD = null;
    target.cashBoxChannelET = null;
    target.logoSwitch = null;
    target.headerSwitch = null;
    target.headerET = null;
    target.footerSwitch = null;
    target.footerET = null;
    target.saveBtn = null;
    target.testPrintBtn = null;
    target.testCashboxBtn = null;
    target.deleteBtn = null;
    target.printerView = null;
  }
}
