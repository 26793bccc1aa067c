/*
 * Binds the item-detail screen's title, image, description and close button to the activity's
 * fields, and nulls them on unbind. When no source view is given, it searches the window's decor
 * view.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class POSItemActivity_ViewBinding implements Unbinder {
  private POSItemActivity target;

  public POSItemActivity_ViewBinding(POSItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POSItemActivity_ViewBinding(POSItemActivity target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleTV'", TextView.class);
    target.detailIV = Utils.findRequiredViewAsType(source, R.id.detailIV, "field 'detailIV'", ImageView.class);
    target.detailTV = Utils.findRequiredViewAsType(source, R.id.detailTV, "field 'detailTV'", TextView.class);
    // closeBtn is declared as a plain View, so it is looked up without a type check.
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
  }

  @Override
  public void unbind() {
    POSItemActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.detailIV = null;
    target.detailTV = null;
    target.closeBtn = null;
  }
}
