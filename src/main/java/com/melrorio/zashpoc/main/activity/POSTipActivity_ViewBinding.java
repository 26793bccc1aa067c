/*
 * Assigns each POSTipActivity view field from a view looked up by id, and clears them all on
 * unbind. The one-argument constructor searches the activity's window decor view, the other any
 * given root. Lookups are required, so a missing id or wrong view type fails while binding.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class POSTipActivity_ViewBinding implements Unbinder {
  private POSTipActivity target;

  public POSTipActivity_ViewBinding(POSTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POSTipActivity_ViewBinding(POSTipActivity target, View source) {
    this.target = target;

    target.newAmountTV = Utils.findRequiredViewAsType(source, R.id.newAmountTV, "field 'newAmountTV'", TextView.class);
    target.tipAmountTV = Utils.findRequiredViewAsType(source, R.id.tipAmountTV, "field 'tipAmountTV'", EditText.class);
    target.amountTV = Utils.findRequiredViewAsType(source, R.id.amountTV, "field 'amountTV'", TextView.class);
    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    // saveBtn is bound to the doneBtn id, which is the id onClick switches on.
    target.saveBtn = Utils.findRequiredView(source, R.id.doneBtn, "field 'saveBtn'");
    target.radioGroups = Utils.findRequiredViewAsType(source, R.id.radioGroups, "field 'radioGroups'", RadioGroup.class);
    target.amountLabelTV = Utils.findRequiredViewAsType(source, R.id.amountLabelTV, "field 'amountLabelTV'", TextView.class);
    target.Btn_tip10 = Utils.findRequiredViewAsType(source, R.id.Btn_tip10, "field 'Btn_tip10'", Button.class);
    target.Btn_tip15 = Utils.findRequiredViewAsType(source, R.id.Btn_tip15, "field 'Btn_tip15'", Button.class);
    target.Btn_tip20 = Utils.findRequiredViewAsType(source, R.id.Btn_tip20, "field 'Btn_tip20'", Button.class);
  }

  @Override
  public void unbind() {
    POSTipActivity target = this.target;
    // target is nulled before the fields, so a second unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newAmountTV = null;
    target.tipAmountTV = null;
    target.amountTV = null;
    target.cancelBtn = null;
    target.saveBtn = null;
    target.radioGroups = null;
    target.amountLabelTV = null;
    target.Btn_tip10 = null;
    target.Btn_tip15 = null;
    target.Btn_tip20 = null;
  }
}
