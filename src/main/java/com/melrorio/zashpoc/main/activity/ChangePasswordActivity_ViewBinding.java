/*
 * Binds the change-password screen's three password fields from a root view into the activity and
 * nulls them on unbind. The one-argument constructor takes the window's decor view, so it needs
 * the layout to be set first. Each lookup is required, so a missing id or a view of the wrong type
 * fails at bind time.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    target.currentPassET = Utils.findRequiredViewAsType(source, R.id.currentPassET, "field 'currentPassET'", EditText.class);
    target.passwordET = Utils.findRequiredViewAsType(source, R.id.passwordET, "field 'passwordET'", EditText.class);
    target.confirmPasswordET = Utils.findRequiredViewAsType(source, R.id.confirmPasswordET, "field 'confirmPasswordET'", EditText.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // target is nulled by the first unbind, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPassET = null;
    target.passwordET = null;
    target.confirmPasswordET = null;
  }
}
