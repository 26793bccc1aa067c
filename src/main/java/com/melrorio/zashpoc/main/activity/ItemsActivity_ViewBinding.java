/*
 * Butter Knife view binding for ItemsActivity. The constructor finds each annotated view by ID in
 * the given root, which defaults to the window's decor view, and assigns it to the activity's
 * field; it fails if a view is missing or of the wrong type. unbind clears those fields again.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class ItemsActivity_ViewBinding implements Unbinder {
  private ItemsActivity target;

  public ItemsActivity_ViewBinding(ItemsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ItemsActivity_ViewBinding(ItemsActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchView'", EditText.class);
    target.categoryRV = Utils.findRequiredViewAsType(source, R.id.categoryRV, "field 'categoryRV'", RecyclerView.class);
    target.itemsRV = Utils.findRequiredViewAsType(source, R.id.itemsRV, "field 'itemsRV'", RecyclerView.class);
    target.addCategoryView = Utils.findRequiredView(source, R.id.addCategoryBtn, "field 'addCategoryView'");
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.categoryRV = null;
    target.itemsRV = null;
    target.addCategoryView = null;
    target.emptyView = null;
  }
}
