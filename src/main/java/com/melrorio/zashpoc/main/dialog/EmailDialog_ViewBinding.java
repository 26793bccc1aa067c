/*
 * Fills EmailDialog's three view fields by id from the given source view and clears them on
 * unbind. Required lookups throw if an id is missing or has the wrong type.
 */
package com.melrorio.zashpoc.main.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class EmailDialog_ViewBinding implements Unbinder {

    private EmailDialog target;

    public EmailDialog_ViewBinding(EmailDialog target, View source) {
        this.target = target;

        target.emailET = Utils.findRequiredViewAsType(source, R.id.emailET, "field 'emailET'", EditText.class);
        target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
        target.sendBtn = Utils.findRequiredView(source, R.id.sendBtn, "field 'sendBtn'");
    }

    @Override
    public void unbind() {
        EmailDialog target = this.target;
        // A second unbind throws, because the first one nulls target below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.emailET = null;
        target.closeBtn = null;
        target.sendBtn = null;
    }

}
