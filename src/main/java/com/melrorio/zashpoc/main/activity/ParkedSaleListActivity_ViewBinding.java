/*
 * Connects ParkedSaleListActivity's three view fields to the views with ids parkedListRV,
 * emptyView and searchET, and clears them again on unbind. The one-argument constructor searches
 * the activity window's decor view. Each lookup passes a field description that ButterKnife uses
 * in its error when a required view is missing.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class ParkedSaleListActivity_ViewBinding implements Unbinder {
  private ParkedSaleListActivity target;

  public ParkedSaleListActivity_ViewBinding(ParkedSaleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ParkedSaleListActivity_ViewBinding(ParkedSaleListActivity target, View source) {
    this.target = target;

    target.parkedListRV = Utils.findRequiredViewAsType(source, R.id.parkedListRV, "field 'parkedListRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchView'", EditText.class);
  }

  @Override
  public void unbind() {
    ParkedSaleListActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parkedListRV = null;
    target.emptyView = null;
    target.searchView = null;
  }
}
