/*
 * Connects the edit-amount screen's four annotated fields to their views by id and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view.
 * findRequiredViewAsType throws when a view is missing or has the wrong type.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class POSEditAmountActivity_ViewBinding implements Unbinder {
  private POSEditAmountActivity target;

  public POSEditAmountActivity_ViewBinding(POSEditAmountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POSEditAmountActivity_ViewBinding(POSEditAmountActivity target, View source) {
    this.target = target;

    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", EditText.class);
    target.nameET = Utils.findRequiredViewAsType(source, R.id.nameET, "field 'nameET'", TextView.class);
    target.taxTV = Utils.findRequiredViewAsType(source, R.id.taxTV, "field 'taxTV'", TextView.class);
    target.netAmountTV = Utils.findRequiredViewAsType(source, R.id.netAmountTV, "field 'netAmountTV'", TextView.class);
  }

  @Override
  public void unbind() {
    POSEditAmountActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amountTV = null;
    target.nameET = null;
    target.taxTV = null;
    target.netAmountTV = null;
  }
}
