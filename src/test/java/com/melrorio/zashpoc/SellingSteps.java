package com.melrorio.zashpoc;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.POSMoreActivity;
import com.melrorio.zashpoc.main.activity.POSSplitActivity;
import com.melrorio.zashpoc.view.CounterView;

import org.robolectric.shadows.ShadowDialog;

/** Steps the selling jobs share: a small catalogue, the ZKC printer, the POS screen and its tiles. */
abstract class SellingSteps extends JobTestBase {
    /** Category "Drinks" (tax 20 %): Coffee 3.00 (barcode 111), Tea 2.40 (barcode 222), Cake at a variable price. */
    protected int drinksId;

    protected void catalogue() {
        JsonObject c = call(l -> ApiClient.getInstance().addCategory("Drinks", "20", 0, 1, 1, "", l));
        drinksId = c.getAsJsonObject("category").get("categoryID").getAsInt();
        item("Coffee", 3.00f, "111", false, "Fresh filter coffee");
        item("Tea", 2.40f, "222", false, "");
        item("Cake", 4.00f, "333", true, "");
    }

    protected void item(String name, float price, String barcode, boolean variable, String detail) {
        Item i = new Item();
        i.categoryid = drinksId;
        i.name = name;
        i.salesprice = price;
        i.tax = 20;
        i.barcode = barcode;
        i.addvariableprice = variable;
        i.detailDescription = detail;
        call(l -> ApiClient.getInstance().createUpdateItem(i, l));
    }

    /** A paid feature enabled for the account (tests only), then signed in again so UserData holds the plan. */
    protected void enableAndSignIn(String planFlag) {
        server.setPlanFlag(email, planFlag, false);
        signInAgain();
    }

    /** Main -> POS tile; the POS screen with the catalogue loaded. */
    protected POSActivity openPos() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuPOS);
        POSActivity pos = next(main, POSActivity.class);
        waitUntil("the catalogue", () -> tile(pos, "Coffee") != null);
        return pos;
    }

    /** The item tile with this name in the POS item grid (null if not shown). */
    protected static View tile(Activity pos, String name) {
        View v;
        for (int i = 0; (v = row(pos, R.id.itemsRV, i)) != null; i++) {
            if (v.getTag() instanceof Item && name.equals(((Item) v.getTag()).name)) return v;
        }
        return null;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void longPress(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    protected static void tap(Activity pos, String name) {
        View v = tile(pos, name);
        if (v == null) fail("no tile " + name);
        v.performClick();
        idle();
    }

    /** The i-th row of a RecyclerView, laid out. */
    protected static View row(Activity a, int rvId, int i) {
        RecyclerView rv = a.findViewById(rvId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(i);
    }

    /** The last sale stored for the account. */
    protected JsonObject lastSale() {
        JsonArray sales = server.snapshot(email).getAsJsonArray("sales");
        return sales.get(sales.size() - 1).getAsJsonObject();
    }

    /** The basket total under the basket (the rows carry totalPriceTV ids of their own). */
    protected static String posTotal(Activity pos) {
        ViewGroup column = (ViewGroup) pos.findViewById(R.id.saleItemRV).getParent();
        return ((TextView) column.getChildAt(1).findViewById(R.id.totalPriceTV)).getText().toString();
    }

    protected static int basketSize(Activity pos) {
        return ((RecyclerView) pos.findViewById(R.id.saleItemRV)).getAdapter().getItemCount();
    }

    /** Taps a basket line and saves the quantity dialog with the given quantity. */
    protected static void setQuantity(Activity pos, int line, int quantity) {
        row(pos, R.id.saleItemRV, line).performClick();
        idle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        CounterView counter = d.getCustomView().findViewById(R.id.itemQuantityNP);
        while (counter.getValue() < quantity) counter.findViewById(R.id.plusIV).performClick();
        while (counter.getValue() > quantity) counter.findViewById(R.id.minusIV).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** POS -> More -> Split check. */
    static POSSplitActivity splitCheck(Activity pos) {
        click(pos, R.id.moreBtn);
        POSMoreActivity more = next(pos, POSMoreActivity.class);
        click(more, R.id.splitCheckBtn);
        return next(more, POSSplitActivity.class);
    }

}
