/*
 * ButterKnife view binding for SettingsActivity. The constructor looks up each annotated view by
 * id and assigns it straight into the activity's package-visible fields. unbind later sets those
 * same fields back to null. Utils.findRequiredView throws if an id is missing from the layout, so
 * a layout change fails at bind time, not at first use.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the bindings are still live.
   */
  private SettingsActivity target;

  /**
   * Without an explicit source, views are looked up from the window's decor view, so
   * setContentView must have run first.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Field and id names differ in places, such as orgInfoTV bound to orgInfoView and
    // tipSwitchLayout bound to tipSwitchView. A rename must keep both sides in step.
    target.accountInfoView = Utils.findRequiredView(source, R.id.accountInfoView, "field 'accountInfoView'");
    target.orgInfoTV = Utils.findRequiredView(source, R.id.orgInfoView, "field 'orgInfoTV'");
    // The AsType variant also casts the view and fails with the quoted field name if the view is
    // not a Switch.
    target.tipSwitch = Utils.findRequiredViewAsType(source, R.id.tipSwitch, "field 'tipSwitch'", Switch.class);
    target.kitchenSwitch = Utils.findRequiredViewAsType(source, R.id.kitchenSwitch, "field 'kitchenSwitch'", Switch.class);
    target.kitchenPrintSwitch = Utils.findRequiredViewAsType(source, R.id.kitchenPrintSwitch, "field 'kitchenPrintSwitch'", Switch.class);
    target.tipAmountView = Utils.findRequiredView(source, R.id.tipAmountView, "field 'tipAmountView'");
    target.tipAmountTV = Utils.findRequiredViewAsType(source, R.id.tipAmountTV, "field 'tipAmountTV'", TextView.class);
    target.referenceSwitch = Utils.findRequiredViewAsType(source, R.id.referenceSwitch, "field 'referenceSwitch'", Switch.class);
    target.referenceView = Utils.findRequiredView(source, R.id.referenceView, "field 'referenceView'");
    target.manageKitchenView = Utils.findRequiredView(source, R.id.manageKitchenView, "field 'manageKitchenView'");
    target.tipSwitchLayout = Utils.findRequiredView(source, R.id.tipSwitchView, "field 'tipSwitchLayout'");
    target.llParkToKitchen = Utils.findRequiredView(source, R.id.llParkToKitchen, "field 'llParkToKitchen'");
    target.llKitchenPrint = Utils.findRequiredViewAsType(source, R.id.llKitchenPrint, "field 'llKitchenPrint'", LinearLayout.class);
    target.tipSwitchDivider = Utils.findRequiredView(source, R.id.tipSwitchDivider, "field 'tipSwitchDivider'");
    target.changePinView = Utils.findRequiredView(source, R.id.changePinView, "field 'changePinView'");
    target.changePasswordView = Utils.findRequiredView(source, R.id.changePasswordView, "field 'changePasswordView'");
    target.adminOptionsLayout = Utils.findRequiredView(source, R.id.adminOptionsLayout, "field 'adminOptionsLayout'");
    target.versionCodeTV = Utils.findRequiredViewAsType(source, R.id.versionCodeTV, "field 'versionCodeTV'", TextView.class);
    target.tvSync = Utils.findRequiredViewAsType(source, R.id.tvSync, "field 'tvSync'", TextView.class);
    target.tvLastSync = Utils.findRequiredViewAsType(source, R.id.tvLastSync, "field 'tvLastSync'", TextView.class);
    target.tvSelectedOrientation = Utils.findRequiredViewAsType(source, R.id.tvSelectedOrientation, "field 'tvSelectedOrientation'", TextView.class);
    target.llDisplayOrientation = Utils.findRequiredViewAsType(source, R.id.llDisplayOrientation, "field 'llDisplayOrientation'", LinearLayout.class);
    target.pendingSaleView = Utils.findRequiredViewAsType(source, R.id.pendingSaleView, "field 'pendingSaleView'", LinearLayout.class);
    target.tvPendingSaleCount = Utils.findRequiredViewAsType(source, R.id.tvPendingSaleCount, "field 'tvPendingSaleCount'", TextView.class);
    target.peripheralsView = Utils.findRequiredView(source, R.id.peripheralsView, "field 'peripheralsView'");
    target.staffManagementView = Utils.findRequiredView(source, R.id.staffManagementView, "field 'staffManagementView'");
    target.cashManagementView = Utils.findRequiredView(source, R.id.cashManagementView, "field 'cashManagementView'");
    target.clientsView = Utils.findRequiredView(source, R.id.clientsView, "field 'clientsView'");
    target.helpView = Utils.findRequiredView(source, R.id.helpView, "field 'helpView'");
    target.llTipView = Utils.findRequiredView(source, R.id.llTipView, "field 'llTipView'");
  }

  /**
   * Releases every view reference so the activity's fields no longer hold the view tree.
   */
  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Unbinding is one-shot: a second call throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountInfoView = null;
    target.orgInfoTV = null;
    target.tipSwitch = null;
    target.kitchenSwitch = null;
    target.kitchenPrintSwitch = null;
    target.tipAmountView = null;
    target.tipAmountTV = null;
    target.referenceSwitch = null;
    target.referenceView = null;
    target.manageKitchenView = null;
    target.tipSwitchLayout = null;
    target.llParkToKitchen = null;
    target.llKitchenPrint = null;
    target.tipSwitchDivider = null;
    target.changePinView = null;
    target.changePasswordView = null;
    target.adminOptionsLayout = null;
    target.versionCodeTV = null;
    target.tvSync = null;
    target.tvLastSync = null;
    target.tvSelectedOrientation = null;
    target.llDisplayOrientation = null;
    target.pendingSaleView = null;
    target.tvPendingSaleCount = null;
    target.peripheralsView = null;
    target.staffManagementView = null;
    target.cashManagementView = null;
    target.clientsView = null;
    target.helpView = null;
    target.llTipView = null;
  }
}
