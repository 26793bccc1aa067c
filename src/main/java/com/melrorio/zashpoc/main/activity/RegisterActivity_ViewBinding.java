/*
 * ButterKnife view binding for RegisterActivity. It fills the activity's bound RecyclerViews,
 * empty-state views and button from a view tree, and nulls them in unbind. The empty views are
 * looked up with findRequiredView because their fields are typed as plain View.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Used by ButterKnife.bind(activity), which searches the whole window decor view.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing or has the wrong type, naming the field in the
   * message.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.currentRV = Utils.findRequiredViewAsType(source, R.id.currentRV, "field 'currentRV'", RecyclerView.class);
    target.closeRV = Utils.findRequiredViewAsType(source, R.id.closeRV, "field 'closeRV'", RecyclerView.class);
    target.openRV = Utils.findRequiredViewAsType(source, R.id.openRV, "field 'openRV'", RecyclerView.class);
    target.closeEmptyView = Utils.findRequiredView(source, R.id.closeEmptyView, "field 'closeEmptyView'");
    target.openEmptyView = Utils.findRequiredView(source, R.id.openEmptyView, "field 'openEmptyView'");
    target.currentEmptyView = Utils.findRequiredView(source, R.id.currentEmptyView, "field 'currentEmptyView'");
    target.startCloseBtn = Utils.findRequiredViewAsType(source, R.id.startCloseBtn, "field 'startCloseBtn'", Button.class);
  }

  /**
   * Throws if called twice, since the target is cleared before the fields are nulled.
   */
  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentRV = null;
    target.closeRV = null;
    target.openRV = null;
    target.closeEmptyView = null;
    target.openEmptyView = null;
    target.currentEmptyView = null;
    target.startCloseBtn = null;
  }
}
