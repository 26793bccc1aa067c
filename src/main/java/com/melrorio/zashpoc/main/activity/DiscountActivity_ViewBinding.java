/*
 * Connects the discount screen's amount, new amount and discount text views and its cancel and
 * done buttons to the matching DiscountActivity fields by id. unbind() clears them again and may
 * be called only once.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

/**
 * Binds the discount screen's views and clears them in unbind(). The field saveBtn is bound to the
 * doneBtn id.
 */
public class DiscountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which marks this binding as cleared.
   */
  private DiscountActivity target;

  public DiscountActivity_ViewBinding(DiscountActivity target) {
    // The one-argument form searches the activity's decor view for all five ids.
    this(target, target.getWindow().getDecorView());
  }

  public DiscountActivity_ViewBinding(DiscountActivity target, View source) {
    this.target = target;

    // Each text view must exist and be a TextView, or the lookup fails with an exception naming
    // the field.
    target.newAmountTV = Utils.findRequiredViewAsType(source, R.id.newAmountTV, "field 'newAmountTV'", TextView.class);
    target.discountAmountTV = Utils.findRequiredViewAsType(source, R.id.discountAmountTV, "field 'discountAmountTV'", TextView.class);
    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", TextView.class);
    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.saveBtn = Utils.findRequiredView(source, R.id.doneBtn, "field 'saveBtn'");
  }

  @Override
  public void unbind() {
    DiscountActivity target = this.target;
    // A second unbind() throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so they must not be used once unbinding has
    // run.
    target.newAmountTV = null;
    target.discountAmountTV = null;
    target.amountTV = null;
    target.cancelBtn = null;
    target.saveBtn = null;
  }
}
