/*
 * Fills TipActivity's three text views and its done and cancel buttons with views found by id
 * under a root view, and nulls them on unbind. The id doneBtn is stored in the field saveBtn, so
 * the id and the field name differ. The one-argument constructor binds from the window's decor
 * view.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class TipActivity_ViewBinding implements Unbinder {
  private TipActivity target;

  public TipActivity_ViewBinding(TipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws when its id is missing or the view has the wrong type. The three text views
   * must be TextViews, while the two buttons can be any View.
   */
  public TipActivity_ViewBinding(TipActivity target, View source) {
    this.target = target;

    target.newAmountTV = Utils.findRequiredViewAsType(source, R.id.newAmountTV, "field 'newAmountTV'", TextView.class);
    target.tipAmountTV = Utils.findRequiredViewAsType(source, R.id.tipAmountTV, "field 'tipAmountTV'", TextView.class);
    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", TextView.class);
    target.saveBtn = Utils.findRequiredView(source, R.id.doneBtn, "field 'saveBtn'");
    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
  }

  @Override
  public void unbind() {
    TipActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newAmountTV = null;
    target.tipAmountTV = null;
    target.amountTV = null;
    target.saveBtn = null;
    target.cancelBtn = null;
  }
}
