/*
 * Binds the sale-actions screen's PrinterView, found by the id printView, to the printerView
 * field, and nulls that field on unbind. A missing or differently typed view makes the constructor
 * throw.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.PrinterView;

public class POSMoreActivity_ViewBinding implements Unbinder {
  private POSMoreActivity target;

  public POSMoreActivity_ViewBinding(POSMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POSMoreActivity_ViewBinding(POSMoreActivity target, View source) {
    this.target = target;

    target.printerView = Utils.findRequiredViewAsType(source, R.id.printView, "field 'printerView'", PrinterView.class);
  }

  @Override
  public void unbind() {
    POSMoreActivity target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printerView = null;
  }
}
