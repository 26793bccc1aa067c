/*
 * ButterKnife view binding for RefundActivity. It fills the activity's @BindView fields from a
 * view tree and clears them again on unbind. The constructor has to run before the activity
 * touches any bound view. After unbind, those fields are null and a second unbind throws.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class RefundActivity_ViewBinding implements Unbinder {
  private RefundActivity target;

  /**
   * ButterKnife.bind(activity) lands here, searching the window's decor view, which holds the
   * content set by setContentView.
   */
  public RefundActivity_ViewBinding(RefundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws when an id is missing from the layout or the view has another
   * type. The quoted field name is used only in that error message, so a layout change fails at
   * bind time rather than at first use.
   */
  public RefundActivity_ViewBinding(RefundActivity target, View source) {
    this.target = target;

    target.totalPriceTV = Utils.findRequiredViewAsType(source, R.id.totalPriceTV, "field 'totalPriceTV'", TextView.class);
    target.paymentTypeTV = Utils.findRequiredViewAsType(source, R.id.paymentTypeTV, "field 'paymentTypeTV'", TextView.class);
    target.saleByTV = Utils.findRequiredViewAsType(source, R.id.saleByTV, "field 'saleByTV'", TextView.class);
    target.customerTV = Utils.findRequiredViewAsType(source, R.id.customerTV, "field 'customerTV'", TextView.class);
    target.tipTV = Utils.findRequiredViewAsType(source, R.id.tipTV, "field 'tipTV'", TextView.class);
    target.refundBtn = Utils.findRequiredViewAsType(source, R.id.refundBtn, "field 'refundBtn'", Button.class);
    target.cbRefund = Utils.findRequiredViewAsType(source, R.id.cbRefund, "field 'cbRefund'", AppCompatCheckBox.class);
    target.refundedTV = Utils.findRequiredViewAsType(source, R.id.refundedTV, "field 'refundedTV'", TextView.class);
    target.itemsRV = Utils.findRequiredViewAsType(source, R.id.itemsRV, "field 'itemsRV'", RecyclerView.class);
    target.subTotalTV = Utils.findRequiredViewAsType(source, R.id.subTotalTV, "field 'subTotalTV'", TextView.class);
    target.discountTV = Utils.findRequiredViewAsType(source, R.id.discountTV, "field 'discountTV'", TextView.class);
    target.taxTV = Utils.findRequiredViewAsType(source, R.id.taxTV, "field 'taxTV'", TextView.class);
  }

  /**
   * Clears the target first, so a second call fails with IllegalStateException. It then nulls
   * every view field so the activity no longer holds its views.
   */
  @Override
  public void unbind() {
    RefundActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalPriceTV = null;
    target.paymentTypeTV = null;
    target.saleByTV = null;
    target.customerTV = null;
    target.tipTV = null;
    target.refundBtn = null;
    target.cbRefund = null;
    target.refundedTV = null;
    target.itemsRV = null;
    target.subTotalTV = null;
    target.discountTV = null;
    target.taxTV = null;
  }
}
