/*
 * Looks up six views of a POSCashActivity by resource id and stores them in its fields, then
 * clears those fields again on unbind. The one-argument constructor searches the activity's whole
 * window decor view, and the two-argument one searches any root it is given. Each lookup is
 * required, so a missing id or a view of the wrong type fails at construction instead of leaving a
 * null field behind.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.POSPurchaseMiniView;

public class POSCashActivity_ViewBinding implements Unbinder {
  private POSCashActivity target;

  public POSCashActivity_ViewBinding(POSCashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POSCashActivity_ViewBinding(POSCashActivity target, View source) {
    this.target = target;

    target.changeTV = Utils.findRequiredViewAsType(source, R.id.changeTV, "field 'changeTV'", EditText.class);
    target.giveChangeTV = Utils.findRequiredViewAsType(source, R.id.giveChangeTV, "field 'giveChangeTV'", TextView.class);
    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", TextView.class);
    target.exactTV = Utils.findRequiredViewAsType(source, R.id.exactTV, "field 'exactTV'", TextView.class);
    target.purchaseMiniView = Utils.findRequiredViewAsType(source, R.id.purchaseMiniView, "field 'purchaseMiniView'", POSPurchaseMiniView.class);
    target.toolbarTitleTV = Utils.findRequiredViewAsType(source, R.id.toolbarTitleTV, "field 'toolbarTitleTV'", TextView.class);
  }

  @Override
  public void unbind() {
    POSCashActivity target = this.target;
    // Each binding can be unbound once; a second call throws because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeTV = null;
    target.giveChangeTV = null;
    target.amountTV = null;
    target.exactTV = null;
    target.purchaseMiniView = null;
    target.toolbarTitleTV = null;
  }
}
