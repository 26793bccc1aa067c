/*
 * Finds each view that ItemDetailActivity uses by its id in a given view tree, writes it into the
 * activity's matching field, and nulls the fields again on unbind. Every lookup uses the required
 * form, so a layout missing any id makes construction throw rather than leave a field null. Views
 * the activity only toggles or clicks are bound as plain View; the others are cast to their
 * declared widget type. unbind works once only: it clears the stored target first and throws on
 * any later call.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class ItemDetailActivity_ViewBinding implements Unbinder {
  private ItemDetailActivity target;

  /**
   * The decor view is the search root, so this must run after the activity's setContentView, as
   * ItemDetailActivity does when it calls ButterKnife.bind.
   */
  public ItemDetailActivity_ViewBinding(ItemDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The field description passed to each lookup appears in the exception message when an id is
   * missing from source, naming the field that could not be bound.
   */
  public ItemDetailActivity_ViewBinding(ItemDetailActivity target, View source) {
    this.target = target;

    target.nameET = Utils.findRequiredViewAsType(source, R.id.nameET, "field 'nameET'", EditText.class);
    // descET differs from its id (descriptionET). A rename on either side must be mirrored here.
    target.descET = Utils.findRequiredViewAsType(source, R.id.descriptionET, "field 'descET'", EditText.class);
    target.detailDescET = Utils.findRequiredViewAsType(source, R.id.detailDescET, "field 'detailDescET'", EditText.class);
    target.categoryET = Utils.findRequiredViewAsType(source, R.id.categoryET, "field 'categoryET'", EditText.class);
    target.taxET = Utils.findRequiredViewAsType(source, R.id.taxET, "field 'taxET'", EditText.class);
    target.barCodeET = Utils.findRequiredViewAsType(source, R.id.barCodeET, "field 'barCodeET'", EditText.class);
    target.unitET = Utils.findRequiredViewAsType(source, R.id.unitET, "field 'unitET'", EditText.class);
    target.unitAmountET = Utils.findRequiredViewAsType(source, R.id.unitAmountET, "field 'unitAmountET'", EditText.class);
    // Bound without a type cast because variantLayout, moreLayout and moreTV are only shown,
    // hidden or clicked.
    target.variantLayout = Utils.findRequiredView(source, R.id.variantLayout, "field 'variantLayout'");
    target.variationRV = Utils.findRequiredViewAsType(source, R.id.variationRV, "field 'variationRV'", RecyclerView.class);
    target.salePriceET = Utils.findRequiredViewAsType(source, R.id.salePriceET, "field 'salePriceET'", EditText.class);
    target.costPriceET = Utils.findRequiredViewAsType(source, R.id.costPriceET, "field 'costPriceET'", EditText.class);
    target.marginET = Utils.findRequiredViewAsType(source, R.id.marginET, "field 'marginET'", EditText.class);
    target.taxTV = Utils.findRequiredViewAsType(source, R.id.taxTV, "field 'taxTV'", TextView.class);
    target.profitTV = Utils.findRequiredViewAsType(source, R.id.profitTV, "field 'profitTV'", TextView.class);
    target.retailPriceTV = Utils.findRequiredViewAsType(source, R.id.retailPriceTV, "field 'retailPriceTV'", TextView.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.saveBtn, "field 'saveBtn'", Button.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'addBtn'", Button.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
    target.moreLayout = Utils.findRequiredView(source, R.id.moreLayout, "field 'moreLayout'");
    target.moreTV = Utils.findRequiredView(source, R.id.moreTV, "field 'moreTV'");
    target.detailImageIV = Utils.findRequiredViewAsType(source, R.id.detailImageIV, "field 'detailImageIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemDetailActivity target = this.target;
    // Reading and clearing target before nulling the fields makes a second unbind throw
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field set in the constructor; a field added to or removed from one of these
    // lists must be changed in the other too.
    target.nameET = null;
    target.descET = null;
    target.detailDescET = null;
    target.categoryET = null;
    target.taxET = null;
    target.barCodeET = null;
    target.unitET = null;
    target.unitAmountET = null;
    target.variantLayout = null;
    target.variationRV = null;
    target.salePriceET = null;
    target.costPriceET = null;
    target.marginET = null;
    target.taxTV = null;
    target.profitTV = null;
    target.retailPriceTV = null;
    target.saveBtn = null;
    target.addBtn = null;
    target.deleteBtn = null;
    target.moreLayout = null;
    target.moreTV = null;
    target.detailImageIV = null;
  }
}
