/*
 * Fills ten view fields of an OrganizationSettingsActivity from a root view by id, and sets them
 * back to null in unbind. The one-argument constructor searches the window's decor view. Nine
 * fields are found with a type check, and saveBtn is found as a plain View. A missing id, or a
 * view of the wrong type, makes the constructor throw with the field named in the message.
 * Unbinding a second time throws, because the first call clears target.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class OrganizationSettingsActivity_ViewBinding implements Unbinder {
    private OrganizationSettingsActivity target;

    public OrganizationSettingsActivity_ViewBinding(OrganizationSettingsActivity target) {
        // Searching the decor view finds the views the content layout inflated, so setContentView
        // must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public OrganizationSettingsActivity_ViewBinding(OrganizationSettingsActivity target, View source) {
        this.target = target;

        target.orgNameET = Utils.findRequiredViewAsType(source, R.id.orgNameET, "field 'orgNameET'", EditText.class);
        target.businessNameET = Utils.findRequiredViewAsType(source, R.id.businessNameET, "field 'businessNameET'", EditText.class);
        target.storeTypeET = Utils.findRequiredViewAsType(source, R.id.storeTypeET, "field 'storeTypeET'", EditText.class);
        target.orgNumberET = Utils.findRequiredViewAsType(source, R.id.orgNumberET, "field 'orgNumberET'", EditText.class);
        target.taxIdET = Utils.findRequiredViewAsType(source, R.id.taxIdET, "field 'taxIdET'", EditText.class);
        target.siteUrlET = Utils.findRequiredViewAsType(source, R.id.siteUrlET, "field 'siteUrlET'", EditText.class);
        target.businessAddressET = Utils.findRequiredViewAsType(source, R.id.businessAddressET, "field 'businessAddressET'", EditText.class);
        target.currencyET = Utils.findRequiredViewAsType(source, R.id.currencyET, "field 'currencyET'", EditText.class);
        target.logoIV = Utils.findRequiredViewAsType(source, R.id.logoIV, "field 'logoIV'", ImageView.class);
        // saveBtn is a plain View, so any view type with this id fits.
        target.saveBtn = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    }

    @Override
    public void unbind() {
        OrganizationSettingsActivity target = this.target;
        // Target is read and cleared before the fields are nulled, so a repeated call fails at
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orgNameET = null;
        target.businessNameET = null;
        target.storeTypeET = null;
        target.orgNumberET = null;
        target.taxIdET = null;
        target.siteUrlET = null;
        target.businessAddressET = null;
        target.currencyET = null;
        target.logoIV = null;
        target.saveBtn = null;
    }
}
