/*
 * Binds thirteen views of a POSActivity by id, including the search field, the three lists, the
 * payment and park buttons, and two custom views. It sets them back to null in unbind. Each lookup
 * throws, naming the field, if the id is missing or the view has another type. Only backIV is
 * bound without a type check. The one-argument constructor searches the activity's decor view, and
 * the other accepts any root. Unbinding twice throws.
 */
package com.melrorio.zashpoc.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.view.POSMiniView;
import com.melrorio.zashpoc.view.PrinterViewKitchen;

public class POSActivity_ViewBinding implements Unbinder {
    private POSActivity target;

    public POSActivity_ViewBinding(POSActivity target) {
        // Requires the content view to be set first, so the decor view holds the layout's views.
        this(target, target.getWindow().getDecorView());
    }

    public POSActivity_ViewBinding(POSActivity target, View source) {
        this.target = target;

        // The field is named searchView but is an EditText bound to the searchET id, so changes
        // must keep this pairing.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchView'", EditText.class);
        // The toolbar back icon is taken as a plain View with no type check.
        target.backIV = Utils.findRequiredView(source, R.id.toolbarBackIV, "field 'backIV'");
        target.categoryRV = Utils.findRequiredViewAsType(source, R.id.categoryRV, "field 'categoryRV'", RecyclerView.class);
        target.itemsRV = Utils.findRequiredViewAsType(source, R.id.itemsRV, "field 'itemsRV'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
        target.saleItemRV = Utils.findRequiredViewAsType(source, R.id.saleItemRV, "field 'saleItemRV'", RecyclerView.class);
        target.totalPriceTV = Utils.findRequiredViewAsType(source, R.id.totalPriceTV, "field 'totalPriceTV'", TextView.class);
        target.cashBtn = Utils.findRequiredViewAsType(source, R.id.cashBtn, "field 'cashBtn'", Button.class);
        target.parkBtn = Utils.findRequiredViewAsType(source, R.id.parkBtn, "field 'parkBtn'", Button.class);
        target.moreBtn = Utils.findRequiredViewAsType(source, R.id.moreBtn, "field 'moreBtn'", Button.class);
        target.cardBtn = Utils.findRequiredViewAsType(source, R.id.cardBtn, "field 'cardBtn'", Button.class);
        // The miniView field is tied to the miniPosView id.
        target.miniView = Utils.findRequiredViewAsType(source, R.id.miniPosView, "field 'miniView'", POSMiniView.class);
        // The printerView field is tied to the printView id and must be a PrinterViewKitchen.
        target.printerView = Utils.findRequiredViewAsType(source, R.id.printView, "field 'printerView'", PrinterViewKitchen.class);
    }

    @Override
    public void unbind() {
        POSActivity target = this.target;
        // A cleared target means unbind already ran, so a second call throws instead of nulling
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;
        target.backIV = null;
        target.categoryRV = null;
        target.itemsRV = null;
        target.emptyView = null;
        target.saleItemRV = null;
        target.totalPriceTV = null;
        target.cashBtn = null;
        target.parkBtn = null;
        target.moreBtn = null;
        target.cardBtn = null;
        target.miniView = null;
        target.printerView = null;
    }
}
