/*
 * Binds the cash-manage list screen's RecyclerView and empty-state view from a root view into the
 * activity's fields, and nulls them again on unbind. The one-argument constructor uses the
 * window's decor view as that root, so the layout must already be set.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class CashManageListActivity_ViewBinding implements Unbinder {
  private CashManageListActivity target;

  public CashManageListActivity_ViewBinding(CashManageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CashManageListActivity_ViewBinding(CashManageListActivity target, View source) {
    this.target = target;

    target.cashManageRV = Utils.findRequiredViewAsType(source, R.id.cashManageRV, "field 'cashManageRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    CashManageListActivity target = this.target;
    // target is cleared on the first unbind, so a second call finds null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cashManageRV = null;
    target.emptyView = null;
  }
}
