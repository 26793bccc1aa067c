package com.melrorio.zashpoc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvevo.merchant.reader.api.ReaderStandInActivity;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.main.activity.*;
import com.melrorio.zashpoc.util.JsonUtil;
import com.smartdevice.aidl.ZKCStandInService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * J23: Settings → Hardware: receipt and kitchen printers, the card reader, the customer display, on
 * a POS terminal's screen (a 1280×800 tablet).
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class HardwareJobTest extends JobTestBase {

    /** Printers paired over Bluetooth, given as name, MAC pairs (Star's MAC prefixes: 00:12:F3, 00:15:0E …). */
    static void pairedPrinters(String... nameMac) {
        // The adapter is switched on before its bonded set is filled, so code that checks whether
        // Bluetooth is enabled sees it as on.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // LinkedHashSet keeps the order of the arguments, so the bonded devices come back in the
        // order they were given.
        java.util.Set<BluetoothDevice> devices = new java.util.LinkedHashSet<>();
        // Arguments come in pairs, a name at the even index and its address after it; four strings
        // give two devices, and an odd count throws on the last name.
        for (int i = 0; i < nameMac.length; i += 2) {
            BluetoothDevice device = adapter.getRemoteDevice(nameMac[i + 1]);
            shadowOf(device).setName(nameMac[i]);
            devices.add(device);
        }
        // The whole bonded set is replaced, so each call defines the complete paired list.
        shadowOf(adapter).setBondedDevices(devices);
    }

    static View row(RecyclerView rv, int position) {
        // Measuring and laying out the list at 1080 wide and up to 1920 tall makes RecyclerView
        // bind its rows; without a layout, findViewHolderForAdapterPosition returns null, and a
        // row beyond what fits would still be null here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static MaterialDialog dialog(AppCompatActivity a, String tag) {
        // Idling first lets pending fragment transactions commit, so a dialog that was just shown
        // can be found by its tag.
        idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        // The cast assumes the fragment built a MaterialDialog; any other dialog type throws
        // ClassCastException.
        return (MaterialDialog) f.getDialog();
    }

    static void pick(MaterialDialog d, int item) {
        // The idle after the row click lets the selection callback run, and any dialog it opens
        // next, before the caller looks for it.
        row(d.getRecyclerView(), item).performClick();
        idle();
    }

    static List<Printer> stored(String key) {
        return SharedPreference.getListPreferences(key, JsonUtil.getPrinterType());
    }

    /** Waits for the three searches, then picks the printer found under that name. */
    static <T extends AppCompatActivity> T searched(T add, String name) {
        RecyclerView rv = add.findViewById(R.id.printerRV);
        // The list must reach exactly two rows; every test here pairs two printers, so a different
        // number of paired devices would never meet this condition.
        waitUntil("the printer search", () -> rv.getAdapter().getItemCount() == 2);
        // Every row is laid out and matched on its nameTV text; a name that is not found clicks
        // nothing, and a name shown twice is clicked twice.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (name.equals(((TextView) row.findViewById(R.id.nameTV)).getText().toString())) row.performClick();
        }
        idle();
        return add;
    }

    @Test
    public void printersAndCardReader() throws Exception {
        bindPrinterDevice();
        pairedPrinters("TSP143IIIBI", "00:12:F3:1A:2B:3C", "Kitchen BT", "00:15:0E:4D:5E:6F");
        SumUpAPI.logout();
        SumUpAPI.standInLoginSucceeds = true;
        owner(false);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.peripheralsView);
        HardwareActivity hardware = next(settings, HardwareActivity.class);

        // Receipt printers: the built-in one is listed and selected; a paired Star printer is added.
        click(hardware, R.id.printerMenu);
        PrinterSettingsActivity printers = next(hardware, PrinterSettingsActivity.class);
        RecyclerView list = printers.findViewById(R.id.printerRV);
        // Before anything is added, the only row is the built-in printer.
        assertEquals(1, list.getAdapter().getItemCount());
        click(printers, R.id.addBtn);
        PrinterAddActivity add = searched(next(printers, PrinterAddActivity.class), "TSP143IIIBI");
        // Accepting the detected model goes straight on to paper size, unlike declining it, which
        // falls back to the model list as tested further down.
        dialog(add, "ModelConfirmDialog").getActionButton(DialogAction.POSITIVE).performClick();
        pick(dialog(add, "PaperSizeSelectDialog"), 0);
        pick(dialog(add, "DrawerOpenSelectDialog"), 1);
        returnResult(printers, add);
        assertEquals(2, list.getAdapter().getItemCount());
        // The new printer is appended after the built-in one at index 0.
        Printer star = stored("SP_PRINTERS").get(1);
        // The four fields are joined into one string, so a failing assertEquals shows all of them
        // at once; the port name is "BT:" followed by the paired address.
        assertEquals("BT:00:12:F3:1A:2B:3C 2 384 false", star.portName + " " + star.modelIndex + " " + star.paperSize + " " + star.drawerStatus);

        // The built-in printer chosen again, its settings opened, a test print made and a footer saved.
        row(list, 0).findViewById(R.id.nameRB).performClick();
        row(list, 0).findViewById(R.id.editIV).performClick();
        PrintSettingsActivity print = next(printers, PrintSettingsActivity.class);
        click(print, R.id.testPrintBtn);
        waitUntil("the test print", () -> ZKCStandInService.printedBitmaps.size() == 1);
        click(print, R.id.footerSwitch);
        type(print, R.id.footerET, "Thank you");
        click(print, R.id.saveBtn);
        returnResult(printers, print);
        assertEquals("Thank you", stored("SP_PRINTERS").get(0).printerSetting.footer);
        assertTrue(SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class).isBuiltIn);

        // Kitchen printers: a printer of an unknown name gets its model from the list (SP700, fixed paper).
        click(hardware, R.id.kitchenPrinterMenu);
        PrinterSettingsKitchenActivity kitchen = next(hardware, PrinterSettingsKitchenActivity.class);
        click(kitchen, R.id.addBtn);
        PrinterAddKitchenActivity addKitchen = searched(next(kitchen, PrinterAddKitchenActivity.class), "Kitchen BT");
        // The picked position becomes modelIndex, as the 6 asserted below shows.
        pick(dialog(addKitchen, "ModelSelectDialog0"), 6);
        pick(dialog(addKitchen, "DrawerOpenSelectDialog"), 0);
        returnResult(kitchen, addKitchen);
        Printer k = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class);
        // Picking drawer option 0 here stores true, while option 1 for the receipt printer stored
        // false.
        assertEquals("Kitchen BT 6 210 true", k.modelName + " " + k.modelIndex + " " + k.paperSize + " " + k.drawerStatus);
        // The kitchen list now holds the built-in printer and the new one.
        assertEquals(2, ((RecyclerView) kitchen.findViewById(R.id.printerRV)).getAdapter().getItemCount());

        // The card reader: the provider's sign-in page redirects with a code, exchanged for a token;
        // then the reader's own sign-in. A second tap unlinks it.
        click(hardware, R.id.paymentDeviceMenu);
        PaymentDeviceActivity device = next(hardware, PaymentDeviceActivity.class);
        TextView action = device.findViewById(R.id.sumupMenu).findViewById(R.id.actionBtn);
        action.performClick();
        SumupTokenActivity token = next(device, SumupTokenActivity.class);
        WebView web = token.findViewById(R.id.webView);
        // The URL the WebView last loaded is fetched directly with redirects turned off, so the
        // Location header holds the redirect carrying the code; handing it to the WebViewClient
        // acts as if the page had navigated there.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        // The code is exchanged for a token asynchronously, and the screen finishing marks that
        // exchange as done.
        waitUntil("the card provider's token", token::isFinishing);
        returnResult(device, token);
        // Only the token's prefix is checked, not its full value.
        assertTrue(SharedPreference.getStringPreferences("SUMUP_ACCESS_TOKEN").startsWith("card-"));
        // After the token, the reader's own sign-in screen is started; returning its result
        // completes the login.
        returnResult(device, next(device, ReaderStandInActivity.class));
        assertTrue(SumUpAPI.isLoggedIn());
        assertEquals("SUM_UP", SharedPreference.getStringPreferences("PAYMENT_OPTION"));
        assertEquals(device.getString(R.string.nav_activated), action.getText().toString());
        // A second tap on the same button logs out, and the label switches back.
        action.performClick();
        assertFalse(SumUpAPI.isLoggedIn());
        assertEquals(device.getString(R.string.nav_add), action.getText().toString());
        // The flag is static, so it is set back to keep later tests from inheriting a sign-in that
        // succeeds.
        SumUpAPI.standInLoginSucceeds = false;
    }

    /** The customer display (ZKC terminal) shows the basket, the amount due and the thanks. */
    @Test
    public void customerDisplayFollowsTheSale() {
        bindPrinterDevice();
        owner(false);
        // The category is created through the backend, and its ID is read from the response for
        // the items below.
        int category = call(l -> ApiClient.getInstance().addCategory("Drinks", "0", 0, 1, 1, "", l))
                .getAsJsonObject("category").get("categoryID").getAsInt();
        // Two items at 2.5 and 3 give the 5.50 total asserted later.
        for (String[] tea : new String[][]{{"Tea", "2.5"}, {"Coffee", "3"}}) {
            Item item = new Item();
            item.categoryid = category;
            item.name = tea[0];
            item.salesprice = Float.parseFloat(tea[1]);
            call(l -> ApiClient.getInstance().createUpdateItem(item, l));
        }
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuPOS);
        POSActivity pos = next(main, POSActivity.class);
        RecyclerView items = pos.findViewById(R.id.itemsRV);
        waitUntil("the items", () -> items.getAdapter().getItemCount() == 3); // and the custom-amount tile
        // Each click waits for a picture the display has not shown before, so both additions to
        // the basket are confirmed one at a time.
        for (int i = 0; i < 2; i++) {
            row(items, i).performClick();
            shownAnew("the basket");
        }
        // 2.5 + 3 = 5.50, shown with two decimals.
        assertEquals("5.50", text(pos, R.id.totalTV));
        click(pos, R.id.cashBtn);
        POSCashActivity cash = next(pos, POSCashActivity.class);
        shownAnew("the amount due");
        assertEquals("5.50", text(cash.findViewById(R.id.purchaseMiniView), R.id.totalPriceTV));
        click(cash, R.id.exactTV);
        click(cash, R.id.payTV);
        // Paying completes asynchronously, so the test waits until the cash screen has started its
        // next activity.
        waitUntil("the sale", () -> shadowOf(cash).peekNextStartedActivity() != null);
        POSThanksActivity thanks = next(cash, POSThanksActivity.class);
        shownAnew("the thanks");
        assertEquals("5.50", text(thanks.findViewById(R.id.thanksMiniView), R.id.totalPriceTV));
        // The backend holds exactly one sale for this account, so the payment was recorded only
        // once.
        assertEquals(1, server.snapshot(email).getAsJsonArray("sales").size());
    }

    /**
     * JUnit makes a new test instance for each test, so this list only holds pictures seen within
     * the current test.
     */
    final List<Bitmap> shown = new ArrayList<>();

    /** Waits for a picture the display has not shown before. */
    void shownAnew(String what) {
        // Bitmap does not override equals, so contains compares objects by identity; a new picture
        // means a new Bitmap object.
        waitUntil(what + " on the display", () -> ZKCStandInService.lastShownImage != null && !shown.contains(ZKCStandInService.lastShownImage));
        shown.add(ZKCStandInService.lastShownImage);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A Star printer added earlier to the list stored under key (and selected); returns the list. */
    static List<Printer> added(String key, String name, String mac) {
        List<Printer> printers = stored(key);
        Printer p = new Printer(2, name, "BT:" + mac, "", mac, true, 576);
        // The new ID is one more than the last entry's, so the list must already hold at least one
        // printer, or get(-1) throws.
        p.id = printers.get(printers.size() - 1).id + 1;
        printers.add(p);
        SharedPreference.updatePreferences(key, printers);
        // Replacing the text maps SP_PRINTERS to SP_SELECTED_PRINTER and SP_PRINTERS_KITCHEN to
        // SP_SELECTED_PRINTER_KITCHEN, so the new printer also becomes the selected one.
        SharedPreference.updatePreferences(key.replace("SP_PRINTERS", "SP_SELECTED_PRINTER"), p);
        return printers;
    }

    /** A printer already added is refused; a detected model declined falls back to the list; a cancelled paper size saves nothing. */
    @Test
    public void addingAPrinterStopsAtEachRefusal() {
        pairedPrinters("TSP143IIIBI", "00:12:F3:1A:2B:3C", "MCP31 (STR-001)", "00:12:F3:4D:5E:6F");
        owner(false);
        added("SP_PRINTERS", "TSP143IIIBI", "00:12:f3:1a:2b:3c");
        PrinterAddActivity add = searched(start(PrinterAddActivity.class), "TSP143IIIBI");
        assertEquals(add.getString(R.string.error_printer_already), lastToast());
        // A refused printer opens no dialog fragment at all.
        assertEquals(0, add.getSupportFragmentManager().getFragments().size());
        searched(add, "MCP31 (STR-001)");
        dialog(add, "ModelConfirmDialog").getActionButton(DialogAction.NEGATIVE).performClick();
        pick(dialog(add, "ModelSelectDialog0"), 16);
        // Cancelling the paper size leaves the add screen open and stores nothing, so the list
        // keeps only the built-in printer and the one added by setup.
        dialog(add, "PaperSizeSelectDialog").getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(add.isFinishing());
        assertEquals(2, stored("SP_PRINTERS").size());
    }

    /**
     * The built-in printer keeps its name and has no drawer; a missing or failing device is reported;
     * a deleted printer hands the selection to the first one, unless another was selected; a kitchen
     * printer's edit icon deletes it, but not the built-in one's.
     */
    @Test
    public void printSettingsRules() {
        owner(false);
        Printer builtIn = stored("SP_PRINTERS").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintSettingsActivity.class);
        PrintSettingsActivity print = start(PrintSettingsActivity.class, intent.putExtra("EXTRA_OBJECT", builtIn));
        // For the built-in printer, the name field is locked and the delete and cash-drawer test
        // buttons are hidden.
        assertFalse(print.findViewById(R.id.printerNameET).isEnabled());
        assertEquals(View.GONE, print.findViewById(R.id.deleteBtn).getVisibility());
        assertEquals(View.GONE, print.findViewById(R.id.testCashboxBtn).getVisibility());
        click(print, R.id.testPrintBtn);
        // The printer device is not bound yet, so the test print reports that the built-in printer
        // is missing.
        waitUntil("no built-in printer", () -> "No built in printer found.".equals(lastToast()));
        bindPrinterDevice();
        ZKCStandInService.standInPrintFails = true;
        click(print, R.id.testPrintBtn);
        waitUntil("the printer failing", () -> "Unable to Print".equals(lastToast()));
        ZKCStandInService.reset();

        // The helper returns the whole list, so index 1 is the printer just added after the
        // built-in one.
        Printer star = added("SP_PRINTERS", "TSP650", "00:11:62:00:00:01").get(1);
        PrintSettingsActivity starSettings = start(PrintSettingsActivity.class, new Intent(intent).putExtra("EXTRA_OBJECT", star));
        click(starSettings, R.id.deleteBtn);
        yes();
        assertTrue(starSettings.isFinishing());
        assertEquals(1, stored("SP_PRINTERS").size());
        // Deleting the selected printer hands the selection to the first entry, the built-in one.
        assertTrue(SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class).isBuiltIn);
        // The next helper call selects TSP100, so the printer deleted below is not the selected
        // one, and the selection stays on TSP100.
        Printer unselected = added("SP_PRINTERS", "TSP650", "00:11:62:00:00:03").get(1);
        added("SP_PRINTERS", "TSP100", "00:11:62:00:00:04");
        click(start(PrintSettingsActivity.class, new Intent(intent).putExtra("EXTRA_OBJECT", unselected)), R.id.deleteBtn);
        yes();
        assertEquals("TSP100", SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class).modelName);

        added("SP_PRINTERS_KITCHEN", "SP742", "00:11:62:00:00:02");
        // The built-in kitchen printer is selected before the list screen opens.
        SharedPreference.updatePreferences("SP_SELECTED_PRINTER_KITCHEN", stored("SP_PRINTERS_KITCHEN").get(0));
        RecyclerView list = start(PrinterSettingsKitchenActivity.class).findViewById(R.id.printerRV);
        // Clearing the recorded dialogs lets the null check below see only what the edit click
        // opened.
        ShadowDialog.reset();
        row(list, 0).findViewById(R.id.editIV).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        row(list, 1).findViewById(R.id.nameRB).performClick();
        assertEquals("SP742", SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class).modelName);
        // Deleting the selected kitchen printer moves the selection back to the built-in one, as
        // asserted two lines further down.
        row(list, 1).findViewById(R.id.editIV).performClick();
        yes();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class).isBuiltIn);
        added("SP_PRINTERS_KITCHEN", "SP742", "00:11:62:00:00:05");
        added("SP_PRINTERS_KITCHEN", "TSP100", "00:11:62:00:00:06");
        // A fresh screen is started so that its list reads the printers added since the last one.
        list = start(PrinterSettingsKitchenActivity.class).findViewById(R.id.printerRV);
        // Row 1 is the first SP742 while TSP100 is selected, so deleting it leaves the selection
        // on TSP100.
        row(list, 1).findViewById(R.id.editIV).performClick();
        yes();
        assertEquals("TSP100", SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class).modelName);
    }

    /**
     * Presses the positive button of the latest dialog and idles so its handler runs.
     */
    static void yes() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Only a redirect to the app's address with a code is exchanged for a token. */
    @Test
    public void cardSignInNeedsTheCode() {
        owner(false);
        SumupTokenActivity token = start(SumupTokenActivity.class);
        WebView web = token.findViewById(R.id.webView);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // An error redirect with no code must be ignored.
        client.shouldOverrideUrlLoading(web, "http://pos-redirect.example?error=access_denied");
        // A code on an address that is not the app's own must not be exchanged either.
        client.shouldOverrideUrlLoading(web, server.url() + "/signin?code=abc");
        // Waiting 500 ms gives any exchange that had wrongly started time to finish before the
        // checks below.
        idleFor(500);
        assertFalse(token.isFinishing());
        // No token may have been stored.
        assertEquals("", SharedPreference.getStringPreferences("SUMUP_ACCESS_TOKEN"));
    }
}
