/*
 * Binds CustomerAddCreditActivity's amount and description EditTexts and its save and close
 * buttons from a view tree. The one-argument constructor uses the window decor view. Each id must
 * exist, and the two inputs must be EditTexts, or binding fails. unbind nulls all four fields
 * once; a second call throws IllegalStateException because target has already been cleared.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class CustomerAddCreditActivity_ViewBinding implements Unbinder {
  private CustomerAddCreditActivity target;

  public CustomerAddCreditActivity_ViewBinding(CustomerAddCreditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomerAddCreditActivity_ViewBinding(CustomerAddCreditActivity target, View source) {
    this.target = target;

    target.inputETAmount = Utils.findRequiredViewAsType(source, R.id.inputETAmount, "field 'inputETAmount'", EditText.class);
    target.inputETDesc = Utils.findRequiredViewAsType(source, R.id.inputETDesc, "field 'inputETDesc'", EditText.class);
    target.saveBtn = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
  }

  @Override
  public void unbind() {
    CustomerAddCreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputETAmount = null;
    target.inputETDesc = null;
    target.saveBtn = null;
    target.closeBtn = null;
  }
}
