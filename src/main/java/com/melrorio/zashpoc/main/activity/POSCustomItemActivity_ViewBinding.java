/*
 * Finds the five views of a POSCustomItemActivity by resource id, assigns them to its fields, and
 * sets them back to null on unbind. The one-argument constructor uses the activity's window decor
 * view as the search root. Each required lookup fails at construction when an id is missing or its
 * view is not of the requested type.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class POSCustomItemActivity_ViewBinding implements Unbinder {
  private POSCustomItemActivity target;

  public POSCustomItemActivity_ViewBinding(POSCustomItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POSCustomItemActivity_ViewBinding(POSCustomItemActivity target, View source) {
    this.target = target;

    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", EditText.class);
    target.nameET = Utils.findRequiredViewAsType(source, R.id.nameET, "field 'nameET'", TextView.class);
    target.productCategoryET = Utils.findRequiredViewAsType(source, R.id.productCategoryET, "field 'productCategoryET'", TextView.class);
    target.taxET = Utils.findRequiredViewAsType(source, R.id.taxET, "field 'taxET'", TextView.class);
    target.netAmountTV = Utils.findRequiredViewAsType(source, R.id.netAmountTV, "field 'netAmountTV'", TextView.class);
  }

  @Override
  public void unbind() {
    POSCustomItemActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTV = null;
    target.nameET = null;
    target.productCategoryET = null;
    target.taxET = null;
    target.netAmountTV = null;
  }
}
