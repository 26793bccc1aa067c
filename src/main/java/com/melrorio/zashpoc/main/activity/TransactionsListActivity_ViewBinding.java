/*
 * Fills TransactionsListActivity's list, empty view and search field with views found by id under
 * a root view, and nulls them on unbind. The id searchET fills the field named searchView. The
 * one-argument constructor binds from the window's decor view.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class TransactionsListActivity_ViewBinding implements Unbinder {
  private TransactionsListActivity target;

  public TransactionsListActivity_ViewBinding(TransactionsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws when its id is missing. The list must be a RecyclerView and the search
   * field must be an EditText.
   */
  public TransactionsListActivity_ViewBinding(TransactionsListActivity target, View source) {
    this.target = target;

    target.transactionRV = Utils.findRequiredViewAsType(source, R.id.transactionRV, "field 'transactionRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchView'", EditText.class);
  }

  @Override
  public void unbind() {
    TransactionsListActivity target = this.target;
    // The first unbind clears target, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transactionRV = null;
    target.emptyView = null;
    target.searchView = null;
  }
}
