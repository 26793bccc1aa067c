/*
 * Connects the customer detail screen's input fields, avatar image, buttons and expandable "more"
 * section to the matching fields of a CustomerDetailActivity by looking each one up by id in a
 * root view. The constructors do all lookups at once, and unbind() later sets every one of those
 * fields back to null. The two calls have to come in that order: a binding can be cleared only
 * once.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class CustomerDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null in unbind() so that a second unbind() can tell the
   * bindings are already gone.
   */
  private CustomerDetailActivity target;

  public CustomerDetailActivity_ViewBinding(CustomerDetailActivity target) {
    // Without an explicit root, the window's decor view is searched, so every id must exist
    // somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerDetailActivity_ViewBinding(CustomerDetailActivity target, View source) {
    this.target = target;

    // Butter Knife's required lookup fails with an exception whose message uses the quoted field
    // description if the id is not found, so a layout missing any of these views fails here rather
    // than later on first use.
    target.nameET = Utils.findRequiredViewAsType(source, R.id.nameET, "field 'nameET'", EditText.class);
    target.surnameET = Utils.findRequiredViewAsType(source, R.id.surnameET, "field 'surnameET'", EditText.class);
    target.emailET = Utils.findRequiredViewAsType(source, R.id.emailET, "field 'emailET'", EditText.class);
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.phoneET, "field 'phoneET'", EditText.class);
    target.creditBalanceET = Utils.findRequiredViewAsType(source, R.id.creditBalanceET, "field 'creditBalanceET'", EditText.class);
    target.countryET = Utils.findRequiredViewAsType(source, R.id.countryET, "field 'countryET'", EditText.class);
    target.companyET = Utils.findRequiredViewAsType(source, R.id.companyET, "field 'companyET'", EditText.class);
    target.birthDateET = Utils.findRequiredViewAsType(source, R.id.birthDateET, "field 'birthDateET'", EditText.class);
    // The layout containers and buttons are bound as plain View with no type check, since only
    // generic View behaviour such as visibility or clicks needs them.
    target.firstVisitLayout = Utils.findRequiredView(source, R.id.firstVisitLayout, "field 'firstVisitLayout'");
    target.firstVisitET = Utils.findRequiredViewAsType(source, R.id.firstVisitET, "field 'firstVisitET'", EditText.class);
    target.genderET = Utils.findRequiredViewAsType(source, R.id.genderET, "field 'genderET'", EditText.class);
    target.addressET = Utils.findRequiredViewAsType(source, R.id.addressET, "field 'addressET'", EditText.class);
    target.websiteET = Utils.findRequiredViewAsType(source, R.id.websiteET, "field 'websiteET'", EditText.class);
    target.groupET = Utils.findRequiredViewAsType(source, R.id.groupET, "field 'groupET'", EditText.class);
    target.descriptionET = Utils.findRequiredViewAsType(source, R.id.descriptionET, "field 'descriptionET'", EditText.class);
    target.avatarIV = Utils.findRequiredViewAsType(source, R.id.avatarIV, "field 'avatarIV'", ImageView.class);
    target.creditBtn = Utils.findRequiredView(source, R.id.creditBtn, "field 'creditBtn'");
    target.saveBtn = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    target.deleteBtn = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.transactionBtn = Utils.findRequiredView(source, R.id.transactionBtn, "field 'transactionBtn'");
    target.moreTV = Utils.findRequiredView(source, R.id.moreTV, "field 'moreTV'");
    target.moreLayout = Utils.findRequiredView(source, R.id.moreLayout, "field 'moreLayout'");
  }

  @Override
  public void unbind() {
    CustomerDetailActivity target = this.target;
    // Calling unbind() twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds on to
    // the activity.
    this.target = null;

    // Nulling each field lets the views be released once the activity no longer needs them.
    target.nameET = null;
    target.surnameET = null;
    target.emailET = null;
    target.phoneET = null;
    target.creditBalanceET = null;
    target.countryET = null;
    target.companyET = null;
    target.birthDateET = null;
    target.firstVisitLayout = null;
    target.firstVisitET = null;
    target.genderET = null;
    target.addressET = null;
    target.websiteET = null;
    target.groupET = null;
    target.descriptionET = null;
    target.avatarIV = null;
    target.creditBtn = null;
    target.saveBtn = null;
    target.deleteBtn = null;
    target.transactionBtn = null;
    target.moreTV = null;
    target.moreLayout = null;
  }
}
