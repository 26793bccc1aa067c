/*
 * Binds the search field, the customer list and the empty view of a POSCustomerListActivity by
 * resource id, and clears them on unbind. The empty view is looked up as a plain View, while the
 * other two are checked against their types.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class POSCustomerListActivity_ViewBinding implements Unbinder {
  private POSCustomerListActivity target;

  public POSCustomerListActivity_ViewBinding(POSCustomerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POSCustomerListActivity_ViewBinding(POSCustomerListActivity target, View source) {
    this.target = target;

    target.searchET = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchET'", EditText.class);
    target.customerRV = Utils.findRequiredViewAsType(source, R.id.clientListRV, "field 'customerRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    POSCustomerListActivity target = this.target;
    // Throws on a repeated unbind, because target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchET = null;
    target.customerRV = null;
    target.emptyView = null;
  }
}
