/*
 * Connects POSCardActivity's view fields to the views with matching ids. The one-argument
 * constructor searches the window's decor view, the two-argument one searches the given view, and
 * each lookup requires the view to exist, with TextView fields also checked against that type.
 * unbind nulls every field and the stored target, so a second call throws IllegalStateException.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class POSCardActivity_ViewBinding implements Unbinder {
  private POSCardActivity target;

  public POSCardActivity_ViewBinding(POSCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POSCardActivity_ViewBinding(POSCardActivity target, View source) {
    this.target = target;

    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", TextView.class);
    target.processTV = Utils.findRequiredViewAsType(source, R.id.processTV, "field 'processTV'", TextView.class);
    target.payBtn = Utils.findRequiredView(source, R.id.payBtn, "field 'payBtn'");
    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.toolbarTitleTV = Utils.findRequiredViewAsType(source, R.id.toolbarTitleTV, "field 'toolbarTitleTV'", TextView.class);
  }

  @Override
  public void unbind() {
    POSCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTV = null;
    target.processTV = null;
    target.payBtn = null;
    target.cancelBtn = null;
    target.toolbarTitleTV = null;
  }
}
