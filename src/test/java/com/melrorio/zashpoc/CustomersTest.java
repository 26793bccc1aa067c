/*
 * Exercises the customer screens reached from Settings: it creates, searches, edits and credits
 * customers, attaches one to a POS sale, lists that customer's sales and deletes another, checking
 * each step against the backend snapshot. Shorter tests cover paging twenty rows at a time, a page
 * refused after its customer is deleted, the offline group and gender fields, and form validation
 * together with a credit balance that may not go below zero. Screens are followed with next(), and
 * closed forms hand their results back through returnResult. settle() runs after each request so
 * that counts and stored values are read only once the answers have arrived. customerList() keeps
 * the Main activity in a field, which the long test later reuses to open the POS.
 */
package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.PeopleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.CustomerCreditActivity;
import com.melrorio.zashpoc.main.activity.CustomerDetailActivity;
import com.melrorio.zashpoc.main.activity.CustomerListActivity;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.POSCashActivity;
import com.melrorio.zashpoc.main.activity.POSCustomerListActivity;
import com.melrorio.zashpoc.main.activity.POSSplitActivity;
import com.melrorio.zashpoc.main.activity.SettingsActivity;
import com.melrorio.zashpoc.main.activity.TransactionsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;



public class CustomersTest extends JobTestBase {
    private JsonArray customers() {
        return server.snapshot(email).getAsJsonArray("customers");
    }

    /**
     * Names are matched exactly. A missing customer throws with its name rather than returning
     * null.
     */
    private JsonObject customer(String name) {
        for (var c : customers()) {
            if (c.getAsJsonObject().get("name").getAsString().equals(name)) return c.getAsJsonObject();
        }
        throw new AssertionError("no customer " + name);
    }

    /** Fills the form of a new customer and saves it. */
    private void fill(CustomerDetailActivity detail, String name, String surname, String mail) {
        // The phone number is built from the name, so "Alice" gets "0700 Alice". The helper saves
        // but does not hand the result back to the list; the caller does that.
        settle(detail);
        type(detail, R.id.nameET, name);
        type(detail, R.id.surnameET, surname);
        type(detail, R.id.emailET, mail);
        type(detail, R.id.phoneET, "0700 " + name);
        save(detail);
    }

    /**
     * The helper does not wait for the screen to close, so it returns whether or not the save
     * succeeds. That lets it serve the refused e-mail and the empty form as well.
     */
    private static void save(Activity detail) {
        click(detail, R.id.saveBtn);
        idleFor(400);
        settle(detail);
    }

    @Test
    public void customersAreCreatedSearchedEditedCreditedAndTheirSalesListed() throws Exception {
        owner(false);
        CustomerListActivity list = customerList();
        // With no customers stored, the empty view is showing.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());

        // a new customer with a group and gender from the backend
        click(list, R.id.addBtn);
        CustomerDetailActivity detail = next(list, CustomerDetailActivity.class);
        settle(detail);
        click(detail, R.id.moreTV);
        click(detail, R.id.groupET);
        pick("VIP");
        click(detail, R.id.genderET);
        pick("Female");
        fill(detail, "Alice", "Smith", "alice@shop.test");
        returnResult(list, detail);
        // a second one, first with a bad e-mail, which the backend refuses
        click(list, R.id.addBtn);
        detail = next(list, CustomerDetailActivity.class);
        // The backend refuses "bob@shop", its message shows in a snackbar, and only Alice remains
        // stored.
        fill(detail, "Bob", "Jones", "bob@shop");
        assertEquals("Enter a valid e-mail address.", snackbar(detail));
        assertEquals(1, customers().size());
        type(detail, R.id.emailET, "bob@shop.test");
        save(detail);
        returnResult(list, detail);
        settle(list);
        assertEquals(2, rows(list, R.id.clientListRV).size());
        assertEquals("VIP", customer("Alice").get("customergroup").getAsString());
        assertEquals("Female", customer("Alice").get("gendername").getAsString());

        // search
        search(list, R.id.searchET, "jones");
        settle(list);
        // The lower-case "jones" still finds Bob Jones, so the search matches his surname
        // regardless of case.
        assertEquals(1, rows(list, R.id.clientListRV).size());
        // Clearing the search restores the full list, which the following row lookup for Alice
        // needs.
        search(list, R.id.searchET, "");
        settle(list);

        // edit Alice: a new phone and a picture from the gallery
        row(list, R.id.clientListRV, R.id.nameTV, "Alice").performClick();
        detail = next(list, CustomerDetailActivity.class);
        settle(detail);
        type(detail, R.id.phoneET, "0799");
        // The camera and storage permissions are granted before the avatar is tapped, so the
        // picture-source dialog opens without a permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        deviceStorage();
        click(detail, R.id.avatarIV);
        pick("Gallery");
        pickPicture(detail);
        save(detail);
        returnResult(list, detail);
        assertEquals("0799", customer("Alice").get("phone").getAsString());
        assertTrue(customer("Alice").get("imageurl").getAsString().contains("/media/uploads/"));

        // credit: 50 + 20 saved (the screen closes), then 20 deducted in a second entry; the balance follows
        settle(list);
        row(list, R.id.clientListRV, R.id.nameTV, "Alice").performClick();
        detail = next(list, CustomerDetailActivity.class);
        settle(detail);
        click(detail, R.id.creditBtn);
        CustomerCreditActivity credit = next(detail, CustomerCreditActivity.class);
        click(credit, R.id.fiftyTV);
        click(credit, R.id.twentyTV);
        // The tiles add to the balance: 0 + 50 + 20 gives the 70.00 preview before anything is
        // saved.
        assertEquals("70.00", text(credit, R.id.newBalanceTV));
        click(credit, R.id.saveBtn);
        settle(credit);
        // A successful save closes the credit screen.
        assertTrue(credit.isFinishing());
        returnResult(detail, credit);
        assertEquals("70.00", text(detail, R.id.creditBalanceET));
        click(detail, R.id.creditBtn);
        credit = next(detail, CustomerCreditActivity.class);
        click(credit, R.id.deductCreditRB);
        click(credit, R.id.twentyTV);
        // Switching to deduct makes the 20 tile subtract, so 70.00 becomes 50.00.
        assertEquals("50.00", text(credit, R.id.newBalanceTV));
        click(credit, R.id.saveBtn);
        settle(credit);
        returnResult(detail, credit);
        assertEquals("50.00", text(detail, R.id.creditBalanceET));
        assertEquals(50.0, customer("Alice").get("creditbalance").getAsDouble(), 0.001);

        // a sale in POS with Alice attached through the customer picker
        int category = call(l -> ApiClient.getInstance().addCategory("Drinks", "0", 0, 1, 1, "", l))
                .getAsJsonObject("category").get("categoryID").getAsInt();
        // The 2.50 amount later listed among Alice's sales comes from this item's price.
        Item tea = new Item("Tea", 0, 2.5f);
        tea.categoryid = category;
        call(l -> ApiClient.getInstance().createUpdateItem(tea, l));
        // main is the activity that customerList() stored, so the POS is opened from that same
        // Main screen.
        click(main, R.id.menuPOS);
        POSActivity pos = next(main, POSActivity.class);
        settle(pos);
        row(pos, R.id.itemsRV, R.id.itemTitleTV, "Tea").performClick();
        idle();
        // Alice is attached through the split screen's customer picker before the exact amount is
        // paid in cash.
        POSSplitActivity split = SellingSteps.splitCheck(pos);
        click(split, R.id.addClientBtn);
        POSCustomerListActivity picker = next(split, POSCustomerListActivity.class);
        settle(picker);
        row(picker, R.id.clientListRV, R.id.nameTV, "Alice").performClick();
        returnResult(split, picker);
        click(split, R.id.cashBtn);
        POSCashActivity cash = next(split, POSCashActivity.class);
        click(cash, R.id.exactTV);
        click(cash, R.id.payTV);
        settle(cash);
        // This is the only sale made in the test, so it is the first entry in the stored sales.
        JsonObject sale = server.snapshot(email).getAsJsonArray("sales").get(0).getAsJsonObject();
        assertEquals(customer("Alice").get("accountid").getAsInt(), sale.get("accountId").getAsInt());

        // Alice's sales
        click(detail, R.id.transactionBtn);
        // detail is still Alice's form from the credit step, so its sales button lists her one
        // sale of 2.50.
        TransactionsListActivity sales = next(detail, TransactionsListActivity.class);
        settle(sales);
        assertEquals(1, rows(sales, R.id.transactionRV).size());
        assertEquals("2.50", rowText(rows(sales, R.id.transactionRV).get(0), R.id.amountTV));

        // delete Bob
        row(list, R.id.clientListRV, R.id.nameTV, "Bob").performClick();
        detail = next(list, CustomerDetailActivity.class);
        settle(detail);
        click(detail, R.id.deleteBtn);
        // yes() confirms the delete dialog before the screen closes and hands its result back.
        yes();
        settle(detail);
        returnResult(list, detail);
        settle(list);
        assertEquals(1, customers().size());
        // One customer, Alice, is left both in the store and in the list.
        assertEquals(1, rows(list, R.id.clientListRV).size());
    }

    /** A customer stored by the backend (setup), with opening credit. */
    private void stored(String name, float credit) {
        // The customer is stored through the API without any screen, with only a name and the
        // opening credit set.
        com.melrorio.zashpoc.dao.model.Customer c = new com.melrorio.zashpoc.dao.model.Customer();
        c.name = name;
        c.creditbalance = credit;
        call(l -> ApiClient.getInstance().createUpdateCustomer(c, l));
    }

    /**
     * The field is set by customerList(), which therefore has to run before the long test uses it
     * to reach the POS.
     */
    private MainActivity main;

    private CustomerListActivity customerList() {
        main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.clientsView);
        CustomerListActivity list = next(settings, CustomerListActivity.class);
        settle(list);
        return list;
    }

    @Test
    public void theListPagesTwentyAtATimeAndShowsWhenASearchFindsNothing() {
        owner(false);
        // The names are zero-padded, from Guest 01 to Guest 22, so each one matches exactly in the
        // row lookups.
        for (int i = 1; i <= 22; i++) stored(String.format("Guest %02d", i), 0);
        CustomerListActivity list = customerList();
        RecyclerView rv = list.findViewById(R.id.clientListRV);
        // The first page holds 20 of the 22 customers, and scrolling to the end loads the
        // remaining 2.
        assertEquals(20, rv.getAdapter().getItemCount());
        endOfListOffline(rv);
        scrollToEnd(rv);
        settle(list);
        assertEquals(22, rv.getAdapter().getItemCount());
        // The row lookup on its own asserts that Guest 22, from the second page, is listed.
        row(list, R.id.clientListRV, R.id.nameTV, "Guest 22");

        search(list, R.id.searchET, "nobody");
        settle(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        // the clear icon brings every customer back
        clearSearch(list, R.id.searchET);
        settle(list);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // Clearing the search reloads from the first page, so the count is back to 20 rather than
        // 22.
        assertEquals(20, rv.getAdapter().getItemCount());

        // the customer picker pages the same way
        POSCustomerListActivity picker = start(POSCustomerListActivity.class);
        RecyclerView choices = picker.findViewById(R.id.clientListRV);
        endOfListOffline(choices);
        scrollToEnd(choices);
        settle(picker);
        // The POS customer picker reaches the same 22 customers after one scroll to the end.
        assertEquals(22, choices.getAdapter().getItemCount());
    }

    @Test
    public void aCustomersSalesPageOnlyOnlineAndARefusedPageLeavesNoLoadingRow() {
        owner(false);
        stored("Dora", 0);
        int id = customer("Dora").get("accountid").getAsInt();
        // 21 sales fill a page of 20 and leave one for the next page.
        for (int i = 0; i < 21; i++) HistorySteps.customerSale(id, "Tea", 1, 2);
        TransactionsListActivity sales = start(TransactionsListActivity.class, new Intent().putExtra("CUSTOMER_ID", id));
        settle(sales);
        RecyclerView rv = sales.findViewById(R.id.transactionRV);
        assertEquals(20, rv.getAdapter().getItemCount());
        endOfListOffline(rv);
        // Dora is deleted meanwhile: the next page is refused
        call(l -> ApiClient.getInstance().deleteCustomer(id, l));
        scrollToEnd(rv);
        settle(sales);
        assertEquals("This customer does not exist.", snackbar(sales));
        // The refusal is shown in a snackbar, and the count stays at 20, so no loading row is left
        // behind in the list.
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    @Test
    public void withoutNetworkTheGroupAndGenderFieldsOpenNothing() {
        owner(false);
        online(false);
        CustomerDetailActivity detail = start(CustomerDetailActivity.class);
        click(detail, R.id.moreTV);
        click(detail, R.id.groupET);
        click(detail, R.id.genderET);
        // Both fields stay empty because neither opens a list to pick from without the network.
        assertEquals("", text(detail, R.id.groupET) + text(detail, R.id.genderET));
    }

    @Test
    public void anIncompleteFormIsNotSentAndCreditCannotGoBelowZero() {
        owner(false);
        stored("Carol", 20);
        CustomerListActivity list = customerList();
        // a new customer without name, surname, e-mail and phone
        click(list, R.id.addBtn);
        CustomerDetailActivity detail = next(list, CustomerDetailActivity.class);
        settle(detail);
        save(detail);
        for (int id : new int[]{R.id.nameET, R.id.surnameET, R.id.emailET, R.id.phoneET}) {
            // One tap flags all four fields with the same required message. Focus moves to the
            // name field, and Carol is still the only stored customer.
            assertEquals(detail.getString(R.string.error_field_required), ((EditText) detail.findViewById(id)).getError());
        }
        assertTrue(detail.findViewById(R.id.nameET).hasFocus());
        assertEquals(1, customers().size());

        // deducting more than the 20.00 held is refused by the backend; 15.00 leaves 5.00
        row(list, R.id.clientListRV, R.id.nameTV, "Carol").performClick();
        detail = next(list, CustomerDetailActivity.class);
        settle(detail);
        click(detail, R.id.creditBtn);
        CustomerCreditActivity credit = next(detail, CustomerCreditActivity.class);
        assertEquals("20.00", text(credit, R.id.creditTV));
        click(credit, R.id.deductCreditRB);
        type(credit, R.id.amountTV, "30");
        // Deducting 30 from 20.00 previews -10.00. The screen allows the preview, and only the
        // backend refuses the save.
        assertEquals("-10.00", text(credit, R.id.newBalanceTV));
        click(credit, R.id.saveBtn);
        settle(credit);
        assertEquals("The credit balance cannot go below zero.", lastToast());
        type(credit, R.id.amountTV, "15");
        click(credit, R.id.saveBtn);
        settle(credit);
        returnResult(detail, credit);
        // A deduction of 15 leaves 20 - 15 = 5.00, shown on the form and stored on the backend.
        assertEquals("5.00", text(detail, R.id.creditBalanceET));
        assertEquals(5.0, customer("Carol").get("creditbalance").getAsDouble(), 0.001);
    }
}
