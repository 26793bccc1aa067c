/*
 * Binds the split screen's twenty-two view fields by id when constructed, and nulls the same
 * fields on unbind, so later access from the activity sees null. The fields are eleven TextViews,
 * two RecyclerViews for items and checks, a PrinterView, a ScrollView, two LinearLayout button
 * rows and five Buttons.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.PrinterView;

public class POSSplitActivity_ViewBinding implements Unbinder {
  private POSSplitActivity target;

  public POSSplitActivity_ViewBinding(POSSplitActivity target) {
    // Without an explicit source view, lookups run against the activity window's decor view, so
    // the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call throws when its id is missing from the layout or the view is
   * not of the given class. A layout change that drops or retypes any of these views therefore
   * fails here, at bind time.
   */
  public POSSplitActivity_ViewBinding(POSSplitActivity target, View source) {
    this.target = target;

    target.labelTV = Utils.findRequiredViewAsType(source, R.id.labelTV, "field 'labelTV'", TextView.class);
    target.customerTV = Utils.findRequiredViewAsType(source, R.id.customerTV, "field 'customerTV'", TextView.class);
    target.createdByTV = Utils.findRequiredViewAsType(source, R.id.createdByTV, "field 'createdByTV'", TextView.class);
    target.dateTV = Utils.findRequiredViewAsType(source, R.id.dateTV, "field 'dateTV'", TextView.class);
    target.itemsRV = Utils.findRequiredViewAsType(source, R.id.itemsRV, "field 'itemsRV'", RecyclerView.class);
    target.subTotalTV = Utils.findRequiredViewAsType(source, R.id.subTotalTV, "field 'subTotalTV'", TextView.class);
    target.taxTV = Utils.findRequiredViewAsType(source, R.id.taxTV, "field 'taxTV'", TextView.class);
    target.tipTV = Utils.findRequiredViewAsType(source, R.id.tipTV, "field 'tipTV'", TextView.class);
    target.discountTV = Utils.findRequiredViewAsType(source, R.id.discountTV, "field 'discountTV'", TextView.class);
    target.totalTV = Utils.findRequiredViewAsType(source, R.id.totalTV, "field 'totalTV'", TextView.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tvPercentage, "field 'tvPercentage'", TextView.class);
    target.checkRV = Utils.findRequiredViewAsType(source, R.id.checkRV, "field 'checkRV'", RecyclerView.class);
    // The field printerView is bound to the id printView, not to an id of the same name, and
    // renaming either side must keep this pairing.
    target.printerView = Utils.findRequiredViewAsType(source, R.id.printView, "field 'printerView'", PrinterView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    target.llButtonsRefund = Utils.findRequiredViewAsType(source, R.id.llButtonsRefund, "field 'llButtonsRefund'", LinearLayout.class);
    target.toolbarTitleTV = Utils.findRequiredViewAsType(source, R.id.toolbarTitleTV, "field 'toolbarTitleTV'", TextView.class);
    target.cardBtnRefund = Utils.findRequiredViewAsType(source, R.id.cardBtnRefund, "field 'cardBtnRefund'", Button.class);
    target.btnRefund = Utils.findRequiredViewAsType(source, R.id.btnRefund, "field 'btnRefund'", Button.class);
    target.addTipBtn = Utils.findRequiredViewAsType(source, R.id.addTipBtn, "field 'addTipBtn'", Button.class);
    target.addCheckBtn = Utils.findRequiredViewAsType(source, R.id.addCheckBtn, "field 'addCheckBtn'", Button.class);
    target.splitBtn = Utils.findRequiredViewAsType(source, R.id.splitBtn, "field 'splitBtn'", Button.class);
  }

  @Override
  public void unbind() {
    POSSplitActivity target = this.target;
    // The first unbind clears target, so a second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulling list mirrors the binding list field for field, so a view added to one must also
    // be added to the other.
    target.labelTV = null;
    target.customerTV = null;
    target.createdByTV = null;
    target.dateTV = null;
    target.itemsRV = null;
    target.subTotalTV = null;
    target.taxTV = null;
    target.tipTV = null;
    target.discountTV = null;
    target.totalTV = null;
    target.tvPercentage = null;
    target.checkRV = null;
    target.printerView = null;
    target.scrollView = null;
    target.llButtons = null;
    target.llButtonsRefund = null;
    target.toolbarTitleTV = null;
    target.cardBtnRefund = null;
    target.btnRefund = null;
    target.addTipBtn = null;
    target.addCheckBtn = null;
    target.splitBtn = null;
  }
}
