/*
 * Binds the category screen's save button from a root view, by default the decor view, into
 * saveBtn and nulls it on unbind. The other form views are looked up by the activity itself, and a
 * second unbind throws.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  public CategoryActivity_ViewBinding(CategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.saveBtn, "field 'saveBtn'", Button.class);
  }

  @Override
  public void unbind() {
    CategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveBtn = null;
  }
}
