/*
 * Binds the list, empty-text and search views of SaleListActivity by id and clears them in unbind.
 * The one-argument constructor searches from the window's decor view, and a missing or mistyped
 * view throws while binding.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class SaleListActivity_ViewBinding implements Unbinder {
  private SaleListActivity target;

  public SaleListActivity_ViewBinding(SaleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SaleListActivity_ViewBinding(SaleListActivity target, View source) {
    this.target = target;

    target.parkedListRV = Utils.findRequiredViewAsType(source, R.id.parkedListRV, "field 'parkedListRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
    // The searchET id is bound to the field named searchView.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchView'", EditText.class);
  }

  @Override
  public void unbind() {
    SaleListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parkedListRV = null;
    target.emptyView = null;
    target.searchView = null;
  }
}
