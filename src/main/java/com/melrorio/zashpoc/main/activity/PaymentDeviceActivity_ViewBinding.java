/*
 * Connects PaymentDeviceActivity's sumupMenu field to the HardwareMenu with id sumupMenu,
 * searching the activity window's decor view by default. unbind sets the field to null, and
 * calling unbind a second time throws IllegalStateException.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.HardwareMenu;

public class PaymentDeviceActivity_ViewBinding implements Unbinder {
  private PaymentDeviceActivity target;

  public PaymentDeviceActivity_ViewBinding(PaymentDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaymentDeviceActivity_ViewBinding(PaymentDeviceActivity target, View source) {
    this.target = target;

    target.sumupMenu = Utils.findRequiredViewAsType(source, R.id.sumupMenu, "field 'sumupMenu'", HardwareMenu.class);
  }

  @Override
  public void unbind() {
    PaymentDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sumupMenu = null;
  }
}
