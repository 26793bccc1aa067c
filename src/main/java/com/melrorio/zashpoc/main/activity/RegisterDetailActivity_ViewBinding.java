/*
 * Connects RegisterDetailActivity's annotated view fields to the views in its layout and clears
 * them later. The one-argument constructor searches the activity window's decor view. The
 * two-argument one looks up each ID under the given source view and throws if a view is missing
 * or, for typed fields, of the wrong class. unbind nulls the target and each bound field, and
 * throws if called a second time.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class RegisterDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are bound. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private RegisterDetailActivity target;

  @UiThread
  public RegisterDetailActivity_ViewBinding(RegisterDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterDetailActivity_ViewBinding(RegisterDetailActivity target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.nameTV, "field 'titleTV'", TextView.class);
    target.statusTV = Utils.findRequiredViewAsType(source, R.id.statusTV, "field 'statusTV'", TextView.class);
    target.durationTV = Utils.findRequiredViewAsType(source, R.id.durationTV, "field 'durationTV'", TextView.class);
    target.timeTV = Utils.findRequiredViewAsType(source, R.id.timeTV, "field 'timeTV'", TextView.class);
    target.summaryRV = Utils.findRequiredViewAsType(source, R.id.summaryRV, "field 'summaryRV'", RecyclerView.class);
    target.xReportBtn = Utils.findRequiredViewAsType(source, R.id.xReportBtn, "field 'xReportBtn'", Button.class);
    target.zReportBtn = Utils.findRequiredViewAsType(source, R.id.zReportBtn, "field 'zReportBtn'", Button.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.actionBtn, "field 'actionBtn'", Button.class);
    // emptyView and backIV are plain View fields, so no class check is made.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.backIV = Utils.findRequiredView(source, R.id.backIV, "field 'backIV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call hits the exception above.
    this.target = null;

    target.titleTV = null;
    target.statusTV = null;
    target.durationTV = null;
    target.timeTV = null;
    target.summaryRV = null;
    target.xReportBtn = null;
    target.zReportBtn = null;
    target.actionBtn = null;
    target.emptyView = null;
    target.backIV = null;
  }
}
