/*
 * Fills OnlineSaleListDialog's pager and tabs fields by id from a source view and clears them on
 * unbind. Required lookups throw if a view is missing or has another type.
 */
package com.melrorio.zashpoc.main.dialog;

import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;

public class OnlineSaleListDialog_ViewBinding implements Unbinder {

    private OnlineSaleListDialog target;

    /**
     * Uses the window's decor view as the source, so the whole activity layout is searched; the
     * content view must already be set.
     */
    public OnlineSaleListDialog_ViewBinding(OnlineSaleListDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public OnlineSaleListDialog_ViewBinding(OnlineSaleListDialog target, View source) {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        OnlineSaleListDialog target = this.target;
        // Unbinding twice throws, since target is cleared below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.pager = null;
        target.tabs = null;
    }

}
