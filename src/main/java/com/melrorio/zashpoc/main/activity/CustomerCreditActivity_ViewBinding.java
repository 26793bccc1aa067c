/*
 * Fills CustomerCreditActivity's four labels, its two buttons and its type radio group from a view
 * tree. When no source is given, it uses the activity's window decor view. The target reference is
 * kept so that unbind can null the same seven fields later. unbind works once and throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

/**
 * saveBtn and closeBtn are plain views, and the rest must match their declared types or binding
 * throws.
 */
public class CustomerCreditActivity_ViewBinding implements Unbinder {
  private CustomerCreditActivity target;

  public CustomerCreditActivity_ViewBinding(CustomerCreditActivity target) {
    // The decor view is the root of the activity's whole window, so every id in the content layout
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerCreditActivity_ViewBinding(CustomerCreditActivity target, View source) {
    this.target = target;

    target.newBalanceTV = Utils.findRequiredViewAsType(source, R.id.newBalanceTV, "field 'newBalanceTV'", TextView.class);
    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", TextView.class);
    target.creditTV = Utils.findRequiredViewAsType(source, R.id.creditTV, "field 'creditTV'", TextView.class);
    target.amountLabelTV = Utils.findRequiredViewAsType(source, R.id.amountLabelTV, "field 'amountLabelTV'", TextView.class);
    target.saveBtn = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.typeRG = Utils.findRequiredViewAsType(source, R.id.typeRG, "field 'typeRG'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    CustomerCreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind fails at the null check instead of
    // clearing the fields again.
    this.target = null;

    target.newBalanceTV = null;
    target.amountTV = null;
    target.creditTV = null;
    target.amountLabelTV = null;
    target.saveBtn = null;
    target.closeBtn = null;
    target.typeRG = null;
  }
}
