/*
 * Binds the views of CashManageAddActivity by id into its fields and clears them again. The text
 * views, the amount field and the radio group are fetched with their concrete types, while the
 * four buttons are bound as plain View. The one-argument constructor searches the activity's decor
 * view, and each lookup throws if the id is missing or the type does not match. unbind nulls every
 * bound field; a second call throws IllegalStateException.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class CashManageAddActivity_ViewBinding implements Unbinder {
  private CashManageAddActivity target;

  public CashManageAddActivity_ViewBinding(CashManageAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CashManageAddActivity_ViewBinding(CashManageAddActivity target, View source) {
    this.target = target;

    // newBalanceTV shows the balance after the entry, not the cash in hand.
    target.newBalanceTV = Utils.findRequiredViewAsType(source, R.id.newBalanceTV, "field 'newBalanceTV'", TextView.class);
    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", EditText.class);
    target.cashInHandTV = Utils.findRequiredViewAsType(source, R.id.cashInHandTV, "field 'cashInHandTV'", TextView.class);
    target.amountLabelTV = Utils.findRequiredViewAsType(source, R.id.amountLabelTV, "field 'amountLabelTV'", TextView.class);
    // The activity only sets click listeners on these four views, so the View type is enough.
    target.saveBtn = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.cashboxBtn = Utils.findRequiredView(source, R.id.cashboxBtn, "field 'cashboxBtn'");
    target.cashListBtn = Utils.findRequiredView(source, R.id.cashListBtn, "field 'cashListBtn'");
    target.typeRG = Utils.findRequiredViewAsType(source, R.id.typeRG, "field 'typeRG'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    CashManageAddActivity target = this.target;
    // Checked before any field is touched, so a repeated unbind changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newBalanceTV = null;
    target.amountTV = null;
    target.cashInHandTV = null;
    target.amountLabelTV = null;
    target.saveBtn = null;
    target.closeBtn = null;
    target.cashboxBtn = null;
    target.cashListBtn = null;
    target.typeRG = null;
  }
}
