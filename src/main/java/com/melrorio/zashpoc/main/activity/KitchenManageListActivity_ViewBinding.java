/*
 * Butter Knife binding for KitchenManageListActivity. The constructor assigns kitchenRV and
 * emptyView from the given root, which defaults to the window's decor view, and throws if either
 * view is missing. unbind sets both fields back to null.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class KitchenManageListActivity_ViewBinding implements Unbinder {
  private KitchenManageListActivity target;

  public KitchenManageListActivity_ViewBinding(KitchenManageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KitchenManageListActivity_ViewBinding(KitchenManageListActivity target, View source) {
    this.target = target;

    target.kitchenRV = Utils.findRequiredViewAsType(source, R.id.kitchenRV, "field 'kitchenRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    KitchenManageListActivity target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kitchenRV = null;
    target.emptyView = null;
  }
}
