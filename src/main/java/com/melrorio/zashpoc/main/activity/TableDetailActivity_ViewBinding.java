/*
 * Fills TableDetailActivity's two edit fields and two buttons with views found by id under a root
 * view, and clears them again on unbind. The one-argument constructor uses the window's decor view
 * as that root. ButterKnife.bind in the activity reaches this class, and unbind may run only once
 * per binding.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class TableDetailActivity_ViewBinding implements Unbinder {
  private TableDetailActivity target;

  public TableDetailActivity_ViewBinding(TableDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws when an id is missing or the view has the wrong type, so the
   * layout must contain all four views with the expected types.
   */
  public TableDetailActivity_ViewBinding(TableDetailActivity target, View source) {
    this.target = target;

    target.nameET = Utils.findRequiredViewAsType(source, R.id.nameET, "field 'nameET'", EditText.class);
    target.capacityET = Utils.findRequiredViewAsType(source, R.id.capacityET, "field 'capacityET'", EditText.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
    target.updateBtn = Utils.findRequiredViewAsType(source, R.id.updateBtn, "field 'updateBtn'", Button.class);
  }

  @Override
  public void unbind() {
    TableDetailActivity target = this.target;
    // target is set to null by the first unbind, so a second unbind fails here instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameET = null;
    target.capacityET = null;
    target.deleteBtn = null;
    target.updateBtn = null;
  }
}
