/*
 * Fills SignUpActivity's annotated fields from a view tree and the app resources, and clears the
 * view fields again on unbind. The one-argument constructor uses the activity window's decor view
 * as the root, so it only works after the content view has been set. Each required lookup passes
 * the field name as the description used when an id is missing or has the wrong type. The colour
 * and the two labels are read once from the root view's context.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    target.emailET = Utils.findRequiredViewAsType(source, R.id.emailET, "field 'emailET'", EditText.class);
    target.passwordET = Utils.findRequiredViewAsType(source, R.id.passwordET, "field 'passwordET'", EditText.class);
    target.confirmPassET = Utils.findRequiredViewAsType(source, R.id.confirmPasswordET, "field 'confirmPassET'", EditText.class);
    target.pinET = Utils.findRequiredViewAsType(source, R.id.pinET, "field 'pinET'", EditText.class);
    target.confirmPinET = Utils.findRequiredViewAsType(source, R.id.confirmPinET, "field 'confirmPinET'", EditText.class);
    target.countryET = Utils.findRequiredViewAsType(source, R.id.countryET, "field 'countryET'", EditText.class);
    target.signUpBtn = Utils.findRequiredView(source, R.id.signUpBtn, "field 'signUpBtn'");
    target.termsTV = Utils.findRequiredViewAsType(source, R.id.termsTV, "field 'termsTV'", TextView.class);
    target.signInTV = Utils.findRequiredViewAsType(source, R.id.signInTV, "field 'signInTV'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat resolves the colour resource on all supported API levels and stores it as a
    // plain int.
    target.primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
    target.hasAccountLabel = res.getString(R.string.label_has_account);
    target.loginLabel = res.getString(R.string.label_login);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are set to null; primaryColor and the two label strings keep their
    // values.
    target.emailET = null;
    target.passwordET = null;
    target.confirmPassET = null;
    target.pinET = null;
    target.confirmPinET = null;
    target.countryET = null;
    target.signUpBtn = null;
    target.termsTV = null;
    target.signInTV = null;
  }
}
