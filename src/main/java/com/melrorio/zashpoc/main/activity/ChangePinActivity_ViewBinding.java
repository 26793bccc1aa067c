/*
 * Fills ChangePinActivity's three view fields from a view tree and clears them again. The
 * one-argument constructor searches the activity's window decor view. Each lookup needs the id to
 * exist with the given type, or binding fails. unbind nulls the fields and works once; a second
 * call throws IllegalStateException.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.melrorio.zashpoc.R;

public class ChangePinActivity_ViewBinding implements Unbinder {
  private ChangePinActivity target;

  public ChangePinActivity_ViewBinding(ChangePinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePinActivity_ViewBinding(ChangePinActivity target, View source) {
    this.target = target;

    target.nameTV = Utils.findRequiredViewAsType(source, R.id.nameTV, "field 'nameTV'", TextView.class);
    target.avatarIV = Utils.findRequiredViewAsType(source, R.id.avatarIV, "field 'avatarIV'", ImageView.class);
    target.newPinET = Utils.findRequiredViewAsType(source, R.id.newPinET, "field 'newPinET'", PinEntryEditText.class);
  }

  @Override
  public void unbind() {
    ChangePinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the null check above.
    this.target = null;

    target.nameTV = null;
    target.avatarIV = null;
    target.newPinET = null;
  }
}
