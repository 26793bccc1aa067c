/*
 * Fills TableListActivity's list, empty view and add button with views found by id under a root
 * view, and nulls them on unbind. The empty view and the add button are plain View fields, so they
 * are found without a type check. The one-argument constructor binds from the window's decor view.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class TableListActivity_ViewBinding implements Unbinder {
  private TableListActivity target;

  public TableListActivity_ViewBinding(TableListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws when its id is missing, so the layout must contain all three views.
   */
  public TableListActivity_ViewBinding(TableListActivity target, View source) {
    this.target = target;

    target.tableListRV = Utils.findRequiredViewAsType(source, R.id.tableListRV, "field 'tableListRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.addBtn = Utils.findRequiredView(source, R.id.addBtn, "field 'addBtn'");
  }

  @Override
  public void unbind() {
    TableListActivity target = this.target;
    // The first unbind sets target to null, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableListRV = null;
    target.emptyView = null;
    target.addBtn = null;
  }
}
