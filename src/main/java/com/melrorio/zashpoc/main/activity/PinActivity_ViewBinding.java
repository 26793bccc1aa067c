/*
 * Connects PinActivity's four view fields (logoutBtn, pinET, tvSync and tvLastSync) to the views
 * with the same ids. When only the activity is given, it searches the activity window's decor
 * view. unbind sets all four fields to null and drops its reference to the activity, so calling it
 * a second time throws IllegalStateException. Each lookup passes a description naming the field,
 * which ButterKnife uses in its error when a required view is missing.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.melrorio.zashpoc.R;

public class PinActivity_ViewBinding implements Unbinder {
  private PinActivity target;

  public PinActivity_ViewBinding(PinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PinActivity_ViewBinding(PinActivity target, View source) {
    this.target = target;

    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logoutBtn, "field 'logoutBtn'", TextView.class);
    target.pinET = Utils.findRequiredViewAsType(source, R.id.pinET, "field 'pinET'", PinEntryEditText.class);
    target.tvSync = Utils.findRequiredViewAsType(source, R.id.tvSync, "field 'tvSync'", TextView.class);
    target.tvLastSync = Utils.findRequiredViewAsType(source, R.id.tvLastSync, "field 'tvLastSync'", TextView.class);
  }

  @Override
  public void unbind() {
    PinActivity target = this.target;
    // Checking the reference first means a double unbind fails loudly rather than leaving the
    // activity's fields in an unclear state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoutBtn = null;
    target.pinET = null;
    target.tvSync = null;
    target.tvLastSync = null;
  }
}
