/*
 * Binds the views of CashManageActivity by id into its fields and clears them again. The
 * one-argument constructor searches the activity's decor view. Each lookup throws if the view is
 * missing or has the wrong type. unbind nulls the fields and can succeed only once per binding.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class CashManageActivity_ViewBinding implements Unbinder {
  private CashManageActivity target;

  public CashManageActivity_ViewBinding(CashManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CashManageActivity_ViewBinding(CashManageActivity target, View source) {
    this.target = target;

    target.balanceTV = Utils.findRequiredViewAsType(source, R.id.balanceTV, "field 'balanceTV'", TextView.class);
    target.takeCashBtn = Utils.findRequiredViewAsType(source, R.id.takeCashBtn, "field 'takeCashBtn'", Button.class);
    target.putCashBtn = Utils.findRequiredViewAsType(source, R.id.putCashBtn, "field 'putCashBtn'", Button.class);
    target.cashListBtn = Utils.findRequiredViewAsType(source, R.id.cashListBtn, "field 'cashListBtn'", Button.class);
    target.openCashboxBtn = Utils.findRequiredViewAsType(source, R.id.openCashboxBtn, "field 'openCashboxBtn'", Button.class);
  }

  @Override
  public void unbind() {
    CashManageActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceTV = null;
    target.takeCashBtn = null;
    target.putCashBtn = null;
    target.cashListBtn = null;
    target.openCashboxBtn = null;
  }
}
