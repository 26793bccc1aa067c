/*
 * Drives the register screens end to end against the test server: opening a register with a float
 * and PIN, selling and adding cash, reading its figures, printing X and Z reports and closing it
 * with a counted balance. Results are checked both on screen and in the server's stored snapshot
 * for the signed-in email. Each step picks up the screen it just started with next or lastCreated,
 * so the calls must run in this order. The other tests cover leaving POS from the register alert,
 * the alert's absence after owner(false), refused opening input, and closing the day from the
 * list.
 */
package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.HistorySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.ImageViewActivity;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.RegisterActivity;
import com.melrorio.zashpoc.main.activity.RegisterDetailActivity;
import com.smartdevice.aidl.ZKCStandInService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J17: registers opened and closed, their figures, X and Z reports. */
public class RegistersTest extends JobTestBase {

    @Test
    public void closedRegisterIsOpenedReportedAndClosedWithItsCount() {
        owner(true);
        bindPrinterDevice();
        trackScreens();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuPOS);
        POSActivity pos = next(main, POSActivity.class);
        clickInDialog(pos, "RegisterAlertDialog", R.id.actionBtn);
        idleFor(300);
        RegisterActivity registers = next(pos, RegisterActivity.class);
        // Before anything is opened the list holds one register in closeRV; waiting for it makes
        // sure the server's answer has arrived before the button is used.
        waitUntil("the registers", () -> count(registers, R.id.closeRV) == 1);

        // The wrong PIN "9999" goes in first so the refusal can be checked before the real PIN is
        // entered.
        click(registers, R.id.startCloseBtn);
        ((EditText) inDialog(registers, "register", R.id.balanceET)).setText("100");
        ((EditText) inDialog(registers, "register", R.id.notesET)).setText("Morning float");
        ((EditText) inDialog(registers, "register", R.id.pinET)).setText("9999"); // a full PIN submits
        // A refusal shows only as a toast, and the open flag must stay false.
        waitUntil("the wrong PIN refused", () -> lastToast() != null);
        assertFalse(UserData.getIsRegisterOpen());
        ((EditText) inDialog(registers, "register", R.id.pinET)).setText(PIN);
        waitUntil("the register opened", UserData::getIsRegisterOpen);

        cashSale("Latte", 2, 3.5, "Scone", 1, 2);
        cashSale("Tea", 3, 2);
        call(l -> ApiClient.getInstance().addCashEntry(1, "20", "Change", PIN, l));
        // Opening the register replaces the list screen, so the later steps use this new instance
        // instead of registers.
        RegisterActivity reopened = lastCreated(RegisterActivity.class); // the list is recreated
        assertNotSame(registers, reopened);
        // currentRV holds the register that is open now.
        waitUntil("the current register", () -> count(reopened, R.id.currentRV) == 1);
        row(reopened, R.id.currentRV, 0).performClick();
        idleFor(300);
        RegisterDetailActivity detail = next(reopened, RegisterDetailActivity.class);
        shadowOf(detail).setCallingActivity(reopened.getComponentName()); // started for a result
        waitUntil("the figures", () -> count(detail, R.id.summaryRV) > 0);
        // The float of 100, the sales 2 × 3.5 + 1 × 2 = 9 and 3 × 2 = 6, and the cash entry of 20
        // add up to 135.00.
        assertEquals("135.00", ((TextView) row(detail, R.id.summaryRV, 0).findViewById(R.id.totalTV)).getText().toString());

        // The X report is printed once from the image screen and once from its dialog, so the
        // printer holds 2 bitmaps afterwards.
        reportViewedAndPrinted(detail, R.id.xReportBtn, 2);

        click(detail, R.id.actionBtn);
        // The closing dialog asks for the counted cash in the first row of its own summary list.
        EditText counted = (EditText) row((RecyclerView) inDialog(detail, "register", R.id.summaryRV), 0).findViewById(R.id.toPostET);
        counted.setText("130");
        ((EditText) inDialog(detail, "register", R.id.pinET)).setText(PIN);
        waitUntil("the register closed", () -> detail.isFinishing());
        JsonObject register = server.snapshot(email).getAsJsonArray("registers").get(0).getAsJsonObject();
        assertEquals(1, register.get("status").getAsInt());
        assertEquals(130, register.get("closeBalance").getAsInt());
        assertEquals(100, register.get("openBalance").getAsInt());
        assertEquals("Morning float", register.get("openNote").getAsString());
        // Counting 130 against the expected 135 leaves a difference of 130 − 135 = −5.
        assertEquals(-5.0, register.getAsJsonArray("registerSummary").get(0).getAsJsonObject().get("difference").getAsDouble(), 0.001);

        // Handing the detail screen's result back to the list makes it reload, which moves the
        // register into closeRV.
        returnResultFrom(reopened, detail);
        waitUntil("the closed register", () -> count(reopened, R.id.closeRV) == 1);
        row(reopened, R.id.closeRV, 0).performClick();
        idleFor(300);
        RegisterDetailActivity closed = next(reopened, RegisterDetailActivity.class);
        waitUntil("the closed figures", () -> count(closed, R.id.summaryRV) > 0);
        // The printed bitmaps are not cleared between reports, so the Z report's two prints raise
        // the count from 2 to 4.
        reportViewedAndPrinted(closed, R.id.zReportBtn, 4);
    }

    /** Views the report in ImageViewActivity and prints it there and from the report dialog. */
    private static void reportViewedAndPrinted(RegisterDetailActivity detail, int button, int printedAfter) {
        click(detail, button);
        // The report dialog is kept so its print button can still be pressed after returning from
        // the image screen.
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.viewBtn).performClick();
        idleFor(300);
        ImageViewActivity image = next(detail, ImageViewActivity.class);
        // Picasso hands its results over in batches after 200 ms of the device's clock.
        waitUntil("the report image", () -> {
            idleFor(200);
            // The print button is enabled only once the report image has loaded.
            return image.findViewById(R.id.printBtn).isEnabled();
        });
        click(image, R.id.printBtn);
        report.findViewById(R.id.printBtn).performClick();
        // printedAfter is the running total of bitmaps printed in this test, not the count for
        // this report alone.
        waitUntil("the report printed twice", () -> ZKCStandInService.printedBitmaps.size() == printedAfter);
        report.dismiss();
    }

    @Test
    public void registerAlertLeavesPosAndStaysAwayWhenRegistersAreOff() {
        owner(true);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuPOS);
        POSActivity pos = next(main, POSActivity.class);
        // Closing the alert instead of opening a register leaves POS for the home screen.
        clickInDialog(pos, "RegisterAlertDialog", R.id.closeBtn);
        next(pos, MainActivity.class); // back home, the task cleared

        owner(false);
        main = launch(MainActivity.class);
        click(main, R.id.menuPOS);
        pos = next(main, POSActivity.class);
        // After owner(false) POS opens without the register alert.
        assertNull(pos.getSupportFragmentManager().findFragmentByTag("RegisterAlertDialog"));
    }

    @Test
    public void openingRefusesABadBalanceAndNoPinAndTheDayClosesFromTheList() {
        owner(true);
        trackScreens();
        RegisterActivity registers = start(RegisterActivity.class);
        waitUntil("the registers", () -> count(registers, R.id.closeRV) == 1);
        click(registers, R.id.startCloseBtn);
        ((EditText) inDialog(registers, "register", R.id.balanceET)).setText("ten");
        clickInDialog(registers, "register", R.id.actionBtn);
        assertEquals(registers.getString(R.string.invalid_amount), lastToast());
        ((EditText) inDialog(registers, "register", R.id.balanceET)).setText("");
        clickInDialog(registers, "register", R.id.actionBtn);
        assertEquals(registers.getString(R.string.error_pin_required), lastToast());
        ((EditText) inDialog(registers, "register", R.id.pinET)).setText(PIN);
        waitUntil("the register opened", UserData::getIsRegisterOpen);
        // The empty balance is stored on the server as an opening balance of 0.
        assertEquals(0, server.snapshot(email).getAsJsonArray("registers").get(0).getAsJsonObject().get("openBalance").getAsInt());

        RegisterActivity open = lastCreated(RegisterActivity.class);
        waitUntil("the current register", () -> count(open, R.id.currentRV) == 1);
        // While a register is open the same button reads "close the day".
        assertEquals(open.getString(R.string.str_close_the_day), text(open, R.id.startCloseBtn));
        click(open, R.id.startCloseBtn);
        // The closing dialog appears only after the screen's answer arrives, so it is waited for.
        waitUntil("the closing dialog", () -> inDialog(open, "register", R.id.pinET) != null);
        ((EditText) inDialog(open, "register", R.id.pinET)).setText(PIN);
        waitUntil("the register closed", () -> !UserData.getIsRegisterOpen());
        // Status 1 is the closed status, the same value the first test checks after closing from
        // the detail screen.
        assertEquals(1, server.snapshot(email).getAsJsonArray("registers").get(0).getAsJsonObject().get("status").getAsInt());
    }
}
