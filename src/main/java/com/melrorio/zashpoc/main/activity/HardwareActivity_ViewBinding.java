/*
 * Looks up two HardwareMenu views by id in a given view tree and stores them in fields of a
 * HardwareActivity, and nulls those fields again on unbind. The one-argument constructor searches
 * the activity window's decor view. unbind works once only: it clears its own target first and
 * throws IllegalStateException on any later call.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.HardwareMenu;

public class HardwareActivity_ViewBinding implements Unbinder {
  private HardwareActivity target;

  public HardwareActivity_ViewBinding(HardwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HardwareActivity_ViewBinding(HardwareActivity target, View source) {
    this.target = target;

    target.printerMenu = Utils.findRequiredViewAsType(source, R.id.printerMenu, "field 'printerMenu'", HardwareMenu.class);
    target.kitchenPrinterMenu = Utils.findRequiredViewAsType(source, R.id.kitchenPrinterMenu, "field 'kitchenPrinterMenu'", HardwareMenu.class);
  }

  @Override
  public void unbind() {
    HardwareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printerMenu = null;
    target.kitchenPrinterMenu = null;
  }
}
