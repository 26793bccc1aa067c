/*
 * Binds the eight HomeMenu fields of a MainActivity to views looked up by id, and sets them back
 * to null in unbind. The one-argument constructor searches the activity's window decor view, and
 * the two-argument one searches any root view it is given. Utils.findRequiredViewAsType throws,
 * naming the field, if a view is missing or of the wrong type, so the layout must contain every id
 * used here. Each binding object can be unbound only once.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.HomeMenu;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // The decor view is the top of the window's view tree, so it reaches every view the
        // activity's content layout inflated.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.menuPOS = Utils.findRequiredViewAsType(source, R.id.menuPOS, "field 'menuPOS'", HomeMenu.class);
        target.menuParkedView = Utils.findRequiredViewAsType(source, R.id.menuParkedView, "field 'menuParkedView'", HomeMenu.class);
        target.menuSalesView = Utils.findRequiredViewAsType(source, R.id.menuSalesView, "field 'menuSalesView'", HomeMenu.class);
        target.menuSettingsView = Utils.findRequiredViewAsType(source, R.id.menuSettingsView, "field 'menuSettingsView'", HomeMenu.class);
        target.menuItemsView = Utils.findRequiredViewAsType(source, R.id.menuItemsView, "field 'menuItemsView'", HomeMenu.class);
        target.menuReportsView = Utils.findRequiredViewAsType(source, R.id.menuReportsView, "field 'menuReportsView'", HomeMenu.class);
        // The field name and the id differ here: registerMenu is filled from the menuTerminalView
        // id, so renaming either one must keep this pairing.
        target.registerMenu = Utils.findRequiredViewAsType(source, R.id.menuTerminalView, "field 'registerMenu'", HomeMenu.class);
        target.menuOrdersView = Utils.findRequiredViewAsType(source, R.id.menuOrdersView, "field 'menuOrdersView'", HomeMenu.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuPOS = null;
        target.menuParkedView = null;
        target.menuSalesView = null;
        target.menuSettingsView = null;
        target.menuItemsView = null;
        target.menuReportsView = null;
        target.registerMenu = null;
        target.menuOrdersView = null;
    }
}
