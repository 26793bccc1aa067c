/*
 * Binds CreditCheckActivity's amount and process labels as TextViews and its pay button as a plain
 * View. When only the activity is given, the views come from its window decor view. A missing id
 * or a wrong type makes binding fail. unbind clears the three fields and throws
 * IllegalStateException if called again.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class CreditCheckActivity_ViewBinding implements Unbinder {
  private CreditCheckActivity target;

  public CreditCheckActivity_ViewBinding(CreditCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreditCheckActivity_ViewBinding(CreditCheckActivity target, View source) {
    this.target = target;

    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", TextView.class);
    target.processTV = Utils.findRequiredViewAsType(source, R.id.processTV, "field 'processTV'", TextView.class);
    target.payBtn = Utils.findRequiredView(source, R.id.payBtn, "field 'payBtn'");
  }

  @Override
  public void unbind() {
    CreditCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTV = null;
    target.processTV = null;
    target.payBtn = null;
  }
}
