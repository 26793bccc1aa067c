/*
 * Covers online orders: the service the home screen starts is built by hand and polled on a worker
 * thread, the count it leaves in UserData drives the badge on POS's basket, and the dialog opened
 * from the basket pages the orders, splits them between Now and Future pages and accepts one.
 * poll() runs one pollOnce off the main thread and then idles the main looper so its effects reach
 * the screens. The second test checks the basket stays hidden until the order app is on, that
 * accepting an order already taken elsewhere is refused, and that a poll after logout returns
 * false.
 */
package com.melrorio.zashpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;

import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.dialog.OnlineSaleListDialog;
import com.melrorio.zashpoc.main.service.OnlineOrderIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import berlin.volders.badger.CountBadge;

/** J15: online orders counted by the polling service, shown on the basket badge, listed and accepted. */
public class OnlineOrdersTest extends JobTestBase {

    /** The service the app started, created as Android creates it. */
    static OnlineOrderIntentService startedService() {
        // getNextStartedService hands out started services one at a time, so the loop skips others
        // until the online-order one; a null means it was never started and fails the assertion
        // rather than throwing.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the online-order service was not started", started);
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(OnlineOrderIntentService.class.getName()));
        // create() runs the service's onCreate with the very intent the app sent.
        return Robolectric.buildService(OnlineOrderIntentService.class, started).create().get();
    }

    /** One poll, off the main thread as the service runs it. */
    static boolean poll(OnlineOrderIntentService service) {
        // Null means still running, so waitUntil can tell an unfinished poll from one that
        // returned false.
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Off the main thread, so this thread can keep idling the main looper inside waitUntil
        // while the poll runs.
        new Thread(() -> done.set(service.pollOnce())).start();
        waitUntil("the poll", () -> done.get() != null);
        // One more idle lets anything the poll posted to the main looper run before the result is
        // read.
        idle();
        return done.get();
    }

    static String badge(POSActivity pos) {
        ImageView basket = pos.findViewById(R.id.basketView);
        // Layer 1 of the basket's LayerDrawable is the CountBadge; its text is the count as drawn.
        return ((CountBadge) ((LayerDrawable) basket.getDrawable()).getDrawable(1)).getText();
    }

    @Test
    public void queuedOrdersAreCountedListedPageByPageAndOneIsAccepted() {
        owner(false);
        server.setOrderAppEnabled(email, true);
        signInAgain();
        // One Pizza and 21 salads are due now (22 orders); the Dinner order below is due in 90
        // minutes, 23 orders in all.
        server.queueOnlineOrder(email, "Pizza", 2, 9.0);
        for (int i = 0; i < 21; i++) server.queueOnlineOrder(email, "Salad " + i, 1, 5.0);
        server.queueOnlineOrder(email, JsonParser.parseString(
                "{dueInMinutes: 90, saleDetails: [{itemName: 'Dinner', quantity: 1, sellingPrice: 12}]}").getAsJsonObject());

        MainActivity main = launch(MainActivity.class);
        OnlineOrderIntentService service = startedService();
        click(main, R.id.menuPOS);
        POSActivity pos = next(main, POSActivity.class);
        // Before any poll the badge reads "0".
        assertEquals("0", badge(pos));
        assertTrue(poll(service));
        // Only the 22 orders due now are counted, and the badge shows a count over nine as "9+".
        assertEquals(22, UserData.onlineOrderNowCount);
        assertEquals("9+", badge(pos));

        click(pos, R.id.basketView);
        idleFor(300);
        OnlineSaleListDialog list = next(pos, OnlineSaleListDialog.class);
        RecyclerView orders = list.findViewById(R.id.orderRV);
        // The first page brings 20 rows; scrolling to row 19, the last, loads the next page for 23
        // in all.
        waitUntil("page 1", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 20);
        orders.scrollToPosition(19);
        waitUntil("page 2", () -> orders.getAdapter().getItemCount() == 23);

        click(list, R.id.futureRB); // the order due later, on the Future page
        // Future is the pager's second page, index 1, and fragment 1 is taken as its view.
        assertEquals(1, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        View future = list.getSupportFragmentManager().getFragments().get(1).getView();
        waitUntil("the future orders", () -> ParkSteps.shows(future, "Dinner"));
        assertFalse(ParkSteps.shows(future, "Pizza"));
        click(list, R.id.nowRB);

        orders.scrollToPosition(0);
        // Pizza was queued first, so it is sale 0 in the snapshot and status 1 there marks it
        // accepted.
        ParkSteps.clickIn(orders, "Pizza", R.id.actionBtn);
        waitUntil("the order accepted", () -> server.snapshot(email).getAsJsonArray("sales").get(0).getAsJsonObject().get("status").getAsInt() == 1);
        // After the accept the list is read again from page one, so it holds 20 rows.
        waitUntil("the list read again", () -> orders.getAdapter().getItemCount() == 20);
        idleFor(50);
        assertFalse(ParkSteps.shows(orders, "Pizza"));
        // The next poll counts 21 orders due now, Pizza no longer among them.
        assertTrue(poll(service));
        assertEquals(21, UserData.onlineOrderNowCount);
    }

    @Test
    public void theBasketShowsWithTheOrderAppCountsUpToNineAndAnOrderTakenElsewhereIsRefused() {
        owner(false);
        MainActivity main = launch(MainActivity.class);
        OnlineOrderIntentService service = startedService();
        click(main, R.id.menuPOS);
        // The order app is off for this account, so POS hides the basket.
        assertEquals(View.GONE, next(main, POSActivity.class).findViewById(R.id.basketView).getVisibility());

        server.setOrderAppEnabled(email, true);
        // Enabling it on the backend takes effect only after a fresh login, and POS is opened
        // again to read it.
        signInAgain();
        // The id returned for Soup lets the test accept it through ApiClient later.
        int soup = server.queueOnlineOrder(email, "Soup", 1, 4.0);
        server.queueOnlineOrder(email, "Tea", 1, 2.0);
        server.queueOnlineOrder(email, "Cake", 1, 3.0);
        click(main, R.id.menuPOS);
        POSActivity pos = next(main, POSActivity.class);
        assertEquals(View.VISIBLE, pos.findViewById(R.id.basketView).getVisibility());
        assertTrue(poll(service));
        // Three orders, under nine, are shown as "3".
        assertEquals("3", badge(pos));

        click(pos, R.id.basketView);
        idleFor(300);
        OnlineSaleListDialog list = next(pos, OnlineSaleListDialog.class);
        RecyclerView orders = list.findViewById(R.id.orderRV);
        waitUntil("the orders", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 3);
        // Accepted through ApiClient while the dialog still lists Soup as waiting, so the tap
        // below meets an order no longer waiting.
        call(l -> ApiClient.getInstance().acceptOnlineOrder(soup, l)); // taken on another device meanwhile
        ParkSteps.clickIn(orders, "Soup", R.id.actionBtn);
        waitUntil("the refusal", () -> ParkSteps.shows(list.getWindow().getDecorView(), "no longer waiting"));

        // With no one signed in, a poll reports false.
        UserData.logout();
        assertFalse(poll(service));
    }
}
