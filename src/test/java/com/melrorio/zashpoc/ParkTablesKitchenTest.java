package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.ParkSteps.answer;
import static com.melrorio.zashpoc.ParkSteps.clickIn;
import static com.melrorio.zashpoc.ParkSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.ParkDetailActivity;
import com.melrorio.zashpoc.main.activity.ParkedSaleListActivity;
import com.melrorio.zashpoc.main.activity.SettingsActivity;
import com.melrorio.zashpoc.main.activity.TableDetailActivity;
import com.melrorio.zashpoc.main.activity.TableListActivity;
import com.melrorio.zashpoc.util.JsonUtil;
import com.smartdevice.aidl.ZKCStandInService;

import org.junit.Test;

import java.util.Arrays;

/** J14: park with label and table, parked list, ParkDetail, tables, kitchen tickets. */
public class ParkTablesKitchenTest extends JobTestBase {

    /**
     * A new owner with register off, then the stock below.
     */
    void shop() {
        owner(false);
        stock();
    }

    /** The plan sells tables and kitchen printing; two kitchens, three items, two labels and a cashier. */
    void stock() {
        // Both flags are set on the backend before the catalogue; the signInAgain at the end of
        // stock() makes the app use them.
        server.setPlanFlag(email, "isTablesManagementDisabled", false);
        server.setPlanFlag(email, "isDirectKitchenPrintDisabled", false);
        // Each category gets its own kitchen, Food with Grill and Drinks with Bar, so a basket of
        // both needs one ticket per kitchen.
        int food = category("Food", "Grill"), drinks = category("Drinks", "Bar");
        item(food, "Burger", 8.5f);
        item(food, "Chips", 3f);
        item(drinks, "Cola", 2.5f);
        // The list passed here holds the two labels that parking offers.
        call(l -> ApiClient.getInstance().updateCompanyInfo(false, "0", true, Arrays.asList("Window", "Terrace"), false, l));
        // The cashier whose PIN 5678 the tests use with signInAs.
        Staff staff = new Staff();
        staff.name = "Cal";
        staff.roleid = 3;
        staff.pincode = "5678";
        call(l -> ApiClient.getInstance().createUpdateStaff(staff, l));
        // One sign-in after all changes, so UserData holds the plan with tables and kitchen
        // printing.
        signInAgain();
    }

    private int category(String name, String kitchen) {
        // The kitchenId from the answer ties the new category to its kitchen.
        int k = call(l -> ApiClient.getInstance().addKitchen(kitchen, l)).getAsJsonObject("kitchen").get("kitchenId").getAsInt();
        return call(l -> ApiClient.getInstance().addCategory(name, "0", k, 0, 0, "", l)).getAsJsonObject("category").get("categoryID").getAsInt();
    }

    private void item(int categoryId, String name, float price) {
        // Only category, name and price are set; the rest keep Item's defaults.
        Item item = new Item();
        item.categoryid = categoryId;
        item.name = name;
        item.salesprice = price;
        call(l -> ApiClient.getInstance().createUpdateItem(item, l));
    }

    static void signInAs(String pin) {
        // The staff object in verifyPin's answer becomes the logged-in user, switching user
        // without going through a screen.
        UserData.setLoggedInUser(JsonUtil.getObject(call(l -> ApiClient.getInstance().verifyPin(pin, l)), "staff", User.class));
    }

    static <T extends Activity> T open(MainActivity main, int tile, Class<T> screen) {
        // next() fails unless the tile started exactly this screen.
        click(main, tile);
        return next(main, screen);
    }

    static POSActivity awaitItems(POSActivity pos) {
        // More than one row laid out shows the items have loaded.
        waitUntil("the items", () -> ((RecyclerView) pos.findViewById(R.id.itemsRV)).getChildCount() > 1);
        return pos;
    }

    static void sell(POSActivity pos, String category, String... items) {
        // The category row is tapped first so the item list shows its items; each item tap adds
        // one, so naming Burger twice sells two.
        clickIn(pos.findViewById(R.id.categoryRV), category, 0);
        for (String item : items) clickIn(pos.findViewById(R.id.itemsRV), item, 0);
    }

    static void search(ParkedSaleListActivity list, String text) {
        EditText search = list.findViewById(R.id.searchET);
        search.setText(text);
        // The search runs on the keyboard's search action, not on each typed letter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The table screen, for a new table (row null) or the row's table. */
    static TableDetailActivity table(TableListActivity tables, String row) {
        // A null row means a new table through addBtn; otherwise the row's edit icon opens that
        // table.
        if (row == null) click(tables, R.id.addBtn);
        else clickIn(tables.findViewById(R.id.tableListRV), row, R.id.editIV);
        idleFor(350);
        return next(tables, TableDetailActivity.class);
    }

    static void save(TableListActivity tables, TableDetailActivity detail, String name, String capacity) {
        type(detail, R.id.nameET, name);
        type(detail, R.id.capacityET, capacity);
        click(detail, R.id.updateBtn);
        idleFor(350);
        // The detail screen finishes once the backend saved the table; only then is its result
        // handed back and the list checked for the name.
        waitUntil("the table saved", detail::isFinishing);
        returnResult(tables, detail);
        waitUntil("the table listed", () -> ParkSteps.shows(tables.findViewById(R.id.tableListRV), name));
    }

    JsonObject sale(int i) {
        // Read from a fresh snapshot on each call, so waits see the backend's current state.
        return server.snapshot(email).getAsJsonArray("sales").get(i).getAsJsonObject();
    }

    @Test
    public void parkAtTablePrintsPerKitchenMovesResumesAndTablesAreManaged() {
        shop();
        // The printer service is bound before launch so the kitchen tickets have somewhere to
        // print.
        bindPrinterDevice();
        MainActivity main = launch(MainActivity.class);
        TableListActivity tables = open(main, R.id.menuOrdersView, TableListActivity.class);
        save(tables, table(tables, null), "T1", "4");
        save(tables, table(tables, null), "T2", "2");
        // the local kitchen-print switch, offered since the plan sells it
        SettingsActivity settings = open(main, R.id.menuSettingsView, SettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llKitchenPrint).getVisibility());
        // Kitchen printing needs this local switch on as well as the plan flag.
        click(settings, R.id.kitchenPrintSwitch);

        POSActivity pos = awaitItems(open(main, R.id.menuPOS, POSActivity.class));
        // Two burgers at 8.5 and a cola at 2.5 make the 19.5 checked below.
        sell(pos, "Food", "Burger", "Burger");
        sell(pos, "Drinks", "Cola");
        click(pos, R.id.parkBtn);
        // Parking asks for a label and then, since tables exist, for a table.
        pick("Window");
        pick("T1");
        // With items from two kitchens the app offers a ticket per kitchen or all of them.
        waitUntil("a ticket choice per kitchen", () -> ParkSteps.offers("Grill") >= 0 && ParkSteps.offers("Bar") >= 0);
        pick("Print all kitchens");
        // Lets the main looper's clock run on before the two tickets, one per kitchen, are
        // awaited.
        idleFor(5100);
        waitUntil("two kitchen tickets", () -> ZKCStandInService.printedBitmaps.size() == 2);
        assertEquals("Window", sale(0).get("label").getAsString());
        assertEquals("T1", sale(0).get("tableName").getAsString());
        assertEquals(19.5, sale(0).get("grandTotal").getAsDouble(), 0.001);
        // The invoice number identifies this sale's row in the parked list and table list.
        String number = sale(0).get("invoiceNumber").getAsString();

        // found by its label, moved to T2, resumed in POS and parked again with another cola
        ParkedSaleListActivity list = open(main, R.id.menuParkedView, ParkedSaleListActivity.class);
        search(list, "Window");
        RecyclerView rows = list.findViewById(R.id.parkedListRV);
        waitUntil("the search result", () -> ParkSteps.shows(rows, number));
        // Tapping the row's table text offers the tables; picking T2 moves the sale.
        clickIn(rows, number, R.id.tableTV);
        pick("T2");
        waitUntil("the move", () -> sale(0).get("tableName").getAsString().equals("T2"));
        waitUntil("the list again", () -> ParkSteps.shows(rows, "T2"));
        clickIn(rows, number, 0);
        ParkDetailActivity detail = next(list, ParkDetailActivity.class);
        // The right action resumes the parked sale in POS.
        click(detail, R.id.actionBtnRight);
        POSActivity resumed = awaitItems(next(detail, POSActivity.class));
        // One more cola: 19.5 plus 2.5 gives 22.0 once parked again.
        sell(resumed, "Drinks", "Cola");
        click(resumed, R.id.parkBtn);
        waitUntil("the second park", () -> sale(0).get("grandTotal").getAsDouble() == 22.0);

        // the table list opens T2's parked sale; T2 is renamed, T1 (free) deleted
        TableListActivity again = open(main, R.id.menuOrdersView, TableListActivity.class);
        // A table holding a parked sale shows "#" and the invoice number.
        waitUntil("the tables", () -> ParkSteps.shows(again.findViewById(R.id.tableListRV), "#" + number));
        // Tapping T2's status opens its parked sale in ParkDetail.
        clickIn(again.findViewById(R.id.tableListRV), "T2", R.id.statusTV);
        waitUntil("the parked sale", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(text(next(again, ParkDetailActivity.class), R.id.tableTV).contains("T2"));
        TableDetailActivity t2 = table(again, "T2");
        assertEquals("T2", text(t2, R.id.nameET));
        // Renaming T2 also renames the parked sale's table to Patio.
        save(again, t2, "Patio", "2");
        assertEquals("Patio", sale(0).get("tableName").getAsString());
        // T1 holds no sale, so it can be deleted after the confirmation, leaving one table.
        click(table(again, "T1"), R.id.deleteBtn);
        answer(DialogAction.POSITIVE);
        waitUntil("T1 deleted", () -> server.snapshot(email).getAsJsonArray("tables").size() == 1);
    }

    @Test
    public void parkRefusesAnEmptyBasketAndASecondBasketMergesAtAnOccupiedTable() {
        shop();
        bindPrinterDevice();
        // One table exists, so parking asks for it.
        Table t1 = new Table(0, "T1");
        call(l -> ApiClient.getInstance().createUpdateTable(t1, l));
        POSActivity pos = awaitItems(open(launch(MainActivity.class), R.id.menuPOS, POSActivity.class));
        // Parking an empty basket is refused with a toast.
        click(pos, R.id.parkBtn);
        assertEquals(pos.getString(R.string.error_cart_empty), lastToast());
        sell(pos, "Food", "Burger");
        click(pos, R.id.parkBtn);
        pick("Terrace");
        pick("T1");
        waitUntil("the first park", () -> server.snapshot(email).getAsJsonArray("sales").size() == 1);

        sell(pos, "Drinks", "Cola");
        click(pos, R.id.parkBtn);
        pick("Window");
        // T1 already holds the first sale, so it is offered as occupied and the positive answer
        // merges the baskets.
        pick("T1 - Occupied");
        answer(DialogAction.POSITIVE);
        // 8.5 and 2.5 merge into one sale of 11.0 with two detail lines.
        waitUntil("the merge", () -> sale(0).get("grandTotal").getAsDouble() == 11.0);
        assertEquals(1, server.snapshot(email).getAsJsonArray("sales").size());
        assertEquals(2, sale(0).getAsJsonArray("saleDetails").size());
        // kitchen printing sold but its local switch left off: no ticket
        assertEquals(0, ZKCStandInService.printedBitmaps.size());

        // cancelled on another till while the table list still shows T1 taken: nothing to open
        TableListActivity tables = start(TableListActivity.class);
        // Waits until the list shows T1 taken by that invoice before it is cancelled through
        // ApiClient.
        waitUntil("the tables", () -> ParkSteps.shows(tables.findViewById(R.id.tableListRV), "#" + sale(0).get("invoiceNumber").getAsString()));
        call(l -> ApiClient.getInstance().cancelParkItem(sale(0).get("invoiceId").getAsInt(), l));
        clickIn(tables.findViewById(R.id.tableListRV), "T1", R.id.statusTV);
        // The tap on T1 meets a cancelled sale: a toast and no screen started.
        waitUntil("the answer", () -> tables.getString(R.string.error_sale_detail).equals(lastToast()));
        assertNull(shadowOf(tables).getNextStartedActivity());
    }

    @Test
    public void tablesAreBehindTheAdminAndTheFieldsChecked() {
        shop();
        MainActivity main = launch(MainActivity.class);
        TableListActivity tables = open(main, R.id.menuOrdersView, TableListActivity.class);
        // Saving with no name puts an error on the name field and stores nothing.
        TableDetailActivity empty = table(tables, null);
        click(empty, R.id.updateBtn);
        idleFor(350);
        assertNotNull(((EditText) empty.findViewById(R.id.nameET)).getError());
        assertEquals(0, server.snapshot(email).getAsJsonArray("tables").size());
        save(tables, table(tables, null), "T1", "4");
        TableDetailActivity twin = table(tables, null);
        // "t1" differs from the saved T1 only in case and is still refused, with the screen left
        // open.
        type(twin, R.id.nameET, "t1");
        type(twin, R.id.capacityET, "2");
        click(twin, R.id.updateBtn);
        idleFor(350);
        waitUntil("the refusal", () -> "A table with this name already exists.".equals(lastToast()));
        assertFalse(twin.isFinishing());

        // As the cashier, the list still shows T1 but hides both adding and editing tables.
        signInAs("5678");
        TableListActivity seen = open(main, R.id.menuOrdersView, TableListActivity.class);
        waitUntil("the tables", () -> ParkSteps.shows(seen.findViewById(R.id.tableListRV), "T1"));
        assertEquals(View.GONE, seen.findViewById(R.id.addBtn).getVisibility());
        assertEquals(View.GONE, ParkSteps.row(seen.findViewById(R.id.tableListRV), "T1").findViewById(R.id.editIV).getVisibility());
    }

    @Test
    public void parkedSalesLoadTheNextPageOnlyOnline() {
        owner(false);
        // 21 parked sales, one more than the first page's 20.
        for (int i = 0; i < 21; i++) HistorySteps.parkedSale("Window", "Tea", 1, 2);
        MainActivity main = launch(MainActivity.class);
        ParkedSaleListActivity list = open(main, R.id.menuParkedView, ParkedSaleListActivity.class);
        RecyclerView rows = list.findViewById(R.id.parkedListRV);
        waitUntil("the first page", () -> HistorySteps.count(list, R.id.parkedListRV) == 20);
        // Offline the end of the list loads nothing; back online a scroll to the end loads the
        // 21st.
        endOfListOffline(rows);
        scrollToEnd(rows);
        waitUntil("the second page", () -> HistorySteps.count(list, R.id.parkedListRV) == 21);
    }

    @Test
    public void parkedSearchMissesShowEmptyAndOnlyAnAdminCancelsAfterConfirming() {
        shop();
        MainActivity main = launch(MainActivity.class);
        POSActivity pos = awaitItems(open(main, R.id.menuPOS, POSActivity.class));
        sell(pos, "Food", "Chips");
        click(pos, R.id.parkBtn);
        pick("Window");
        // no tables: parked without asking for one
        waitUntil("the park", () -> server.snapshot(email).getAsJsonArray("sales").size() == 1);
        String number = sale(0).get("invoiceNumber").getAsString();

        ParkedSaleListActivity list = open(main, R.id.menuParkedView, ParkedSaleListActivity.class);
        RecyclerView rows = list.findViewById(R.id.parkedListRV);
        waitUntil("the list", () -> ParkSteps.shows(rows, number));
        // The cashier may open the sale but its left action, cancel, is disabled.
        signInAs("5678");
        clickIn(rows, number, 0);
        assertFalse(next(list, ParkDetailActivity.class).findViewById(R.id.actionBtnLeft).isEnabled());

        // Back to the owner through the owner's PIN.
        signInAs(PIN);
        // No parked sale has the Terrace label, so the empty view shows; an empty search brings
        // the list back.
        search(list, "Terrace");
        waitUntil("no match", () -> list.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        search(list, "");
        waitUntil("the list", () -> rows.getVisibility() == View.VISIBLE);
        clickIn(rows, number, 0);
        ParkDetailActivity detail = next(list, ParkDetailActivity.class);
        click(detail, R.id.actionBtnLeft);
        // A negative answer leaves the sale parked, status 2.
        answer(DialogAction.NEGATIVE);
        assertEquals(2, sale(0).get("status").getAsInt());
        click(detail, R.id.actionBtnLeft);
        // A positive answer cancels it, status 3, and the detail screen finishes.
        answer(DialogAction.POSITIVE);
        waitUntil("the cancel", detail::isFinishing);
        assertEquals(3, sale(0).get("status").getAsInt());
        // The result makes the list read again, now empty since its only sale was cancelled.
        returnResult(list, detail);
        waitUntil("the list read again", () -> list.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }
}
