/*
 * Fills StaffActivity's four annotated view fields from a view tree and sets them back to null on
 * unbind. The one-argument constructor uses the activity window's decor view as the root, so the
 * content view must already be set. The searchET id is bound to the field named searchView, and
 * each lookup fails with that field name when the view is missing or has the wrong type.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class StaffActivity_ViewBinding implements Unbinder {
  private StaffActivity target;

  public StaffActivity_ViewBinding(StaffActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StaffActivity_ViewBinding(StaffActivity target, View source) {
    this.target = target;

    target.staffRV = Utils.findRequiredViewAsType(source, R.id.staffRV, "field 'staffRV'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.addBtn = Utils.findRequiredView(source, R.id.addBtn, "field 'addBtn'");
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchView'", EditText.class);
  }

  @Override
  public void unbind() {
    StaffActivity target = this.target;
    // A binding can be cleared only once; after that target is null and another unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.staffRV = null;
    target.emptyView = null;
    target.addBtn = null;
    target.searchView = null;
  }
}
