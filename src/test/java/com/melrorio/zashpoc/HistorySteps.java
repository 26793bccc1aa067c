package com.melrorio.zashpoc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SalePayment;
import com.melrorio.zashpoc.dao.network.ApiClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the sales history, register and cash tests. */
final class HistorySteps {

    /** A completed cash sale made for setup; lines are name, quantity, price triples. */
    static JsonObject cashSale(Object... lines) {
        return customerSale(0, lines);
    }

    /** The same for a customer (accountId 0: none). */
    static JsonObject customerSale(int accountId, Object... lines) {
        SaleList sale = sale(lines);
        sale.accountId = accountId;
        sale.setPayment(new SalePayment(SalePayment.PAYMENT_CASH, sale.grandTotal));
        return JobTestBase.call(l -> ApiClient.getInstance().addCompletedSale(null, sale, l));
    }

    /** A sale parked under a label, made for setup. */
    static JsonObject parkedSale(String label, Object... lines) {
        SaleList sale = sale(lines);
        sale.label = label;
        return JobTestBase.call(l -> ApiClient.getInstance().addSaleToPark(null, sale, false, l));
    }

    private static SaleList sale(Object... lines) {
        ArrayList<SaleItem> items = new ArrayList<>();
        for (int i = 0; i < lines.length; i += 3) {
            items.add(new SaleItem(0, 0, (String) lines[i], (Integer) lines[i + 1], ((Number) lines[i + 2]).floatValue(),
                    0, 1, "", 0, "", "", "", 0));
        }
        SaleList sale = new SaleList();
        sale.setSaleDetails(items);
        sale.updateAmount();
        sale.CalculateGrandWithTipAndDiscount();
        return sale;
    }

    /** A staff member with the given role, signed in by PIN as PinActivity does it. */
    static void signInStaff(int roleId) {
        Staff staff = new Staff();
        staff.name = "Sam";
        staff.surname = "Till";
        staff.roleid = roleId;
        staff.pincode = "5678";
        staff.isactive = true;
        JobTestBase.call(l -> ApiClient.getInstance().createUpdateStaff(staff, l));
        UserData.setLoggedInUser(JsonUtil.getObject(JobTestBase.call(l -> ApiClient.getInstance().verifyPin("5678", l)), "staff", User.class));
    }

    /** The completed sales (and refunds) as SaleListActivity receives them, newest first. */
    static List<SaleList> sales() {
        return JsonUtil.getObjectList(JobTestBase.call(l -> ApiClient.getInstance().getSaleList(1, "", l)), "saleList",
                new TypeToken<ArrayList<SaleList>>() {
                }.getType());
    }

    private static Activity lastCreated;

    /** From now on, remembers the screen Android created last (a recreated one, too). */
    static void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new EmptyCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                lastCreated = activity;
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T lastCreated(Class<T> type) {
        return type.isInstance(lastCreated) ? (T) lastCreated : null;
    }

    private abstract static class EmptyCallbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity a) {}
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivityStopped(Activity a) {}
        public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        public void onActivityDestroyed(Activity a) {}
    }

    /**
     * Like returnResult, for a screen that also started screens from a fragment (those are
     * recorded as started for result -1 before).
     */
    static void returnResultFrom(Activity from, Activity started) {
        ShadowActivity.IntentForResult sent;
        do {
            sent = shadowOf(from).getNextStartedActivityForResult();
        } while (!sent.intent.getComponent().getClassName().equals(started.getClass().getName()));
        shadowOf(from).receiveResult(sent.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        JobTestBase.idle();
    }

    static View row(Activity a, int listId, int position) {
        return row((RecyclerView) a.findViewById(listId), position);
    }

    /** A row of the list, laid out as on a screen tall enough to hold it. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity a, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** A view of the dialog a DialogFragment shows under the given tag. */
    static View inDialog(FragmentActivity a, String tag, int id) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        Dialog d = f == null ? null : f.getDialog();
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    static void clickInDialog(FragmentActivity a, String tag, int id) {
        inDialog(a, tag, id).performClick();
        JobTestBase.idle();
    }

    /** Presses OK on the latest plain (MaterialDialog) alert. */
    static void confirmAlert() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        JobTestBase.idle();
    }
}
