/*
 * Connects the customer list screen's search field, recycler view, empty-state view and add button
 * to the matching CustomerListActivity fields by id, and clears them again in unbind(), which can
 * be called only once.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class CustomerListActivity_ViewBinding implements Unbinder {
  private CustomerListActivity target;

  public CustomerListActivity_ViewBinding(CustomerListActivity target) {
    // The one-argument form searches the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerListActivity_ViewBinding(CustomerListActivity target, View source) {
    this.target = target;

    // The field names differ from the ids here: searchView is bound to searchET and customerRV to
    // clientListRV.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchView'", EditText.class);
    target.customerRV = Utils.findRequiredViewAsType(source, R.id.clientListRV, "field 'customerRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.addBtn = Utils.findRequiredView(source, R.id.addBtn, "field 'addBtn'");
  }

  @Override
  public void unbind() {
    CustomerListActivity target = this.target;
    // A second unbind() throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.customerRV = null;
    target.emptyView = null;
    target.addBtn = null;
  }
}
