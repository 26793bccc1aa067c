/*
 * Checks the reports screen against sales stored on the test server: totals, transaction count,
 * average, tax and cash/card shares for a day, week and month, the chart's bars, the top products,
 * printing to the device's printer and e-mailing. Sales are written through ApiClient before the
 * screen opens, and settle follows each period change so the figures are read only after the
 * screen's answers arrive. Bar heights come from drawing the chart onto a Canvas that records the
 * rectangles painted in the report colour. The second test checks a missing printer service, a
 * failing printer and a malformed address.
 */
package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.PeopleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SalePayment;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.ReportsActivity;
import com.smartdevice.aidl.ZKCStandInService;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReportsTest extends JobTestBase {

    /** A completed sale of one line (20% tax included) paid by cash (1) or card (2): setup only. */
    static void sale(float price, int paymentType) {
        SaleList s = new SaleList();
        s.saleDetails.add(new SaleItem(0, 0, "Tea", 1, price, 20, 1, "", 0, "", "", "", 0));
        // The tax is the part of a tax-inclusive price above price / 1.2: for 12, 12 − 10 = 2.
        s.setAmount(price, price - price / 1.2f);
        s.setPayment(new SalePayment(paymentType, price));
        call(l -> ApiClient.getInstance().addCompletedSale(null, s, l));
    }

    static String figure(ReportsActivity r, int id) {
        // Each figure is a compound view whose subtitleTV holds the value.
        return ((TextView) r.findViewById(id).findViewById(R.id.subtitleTV)).getText().toString();
    }

    /** The heights of the bars the chart draws, in order. */
    static List<Float> bars(ReportsActivity r) {
        View chart = r.findViewById(R.id.barChart);
        int color = r.getResources().getColor(R.color.colorReportChart);
        List<Float> heights = new ArrayList<>();
        // drawRect is overridden to collect heights instead of painting, so only bars in the
        // report colour are kept and other shapes the chart draws are ignored.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // A period with no sales gives a bar of height 0, which is still recorded, so the
                // list has one entry per hour, weekday or day of the month.
                if (paint.getColor() == color) heights.add(bottom - top);
            }
        });
        return heights;
    }

    static long nonZero(List<Float> bars) {
        return bars.stream().filter(h -> h > 0).count();
    }

    /** The one drawn bar is the one of the given index. */
    static void onlyBar(List<Float> bars, int index) {
        assertEquals(1, nonZero(bars));
        assertTrue(bars.get(index) > 0);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land") // the report view is taller than this tablet's screen
    public void reportsShowPeriodsChartPrintAndEmailFromStoredSales() {
        owner(false);
        sale(12, 1);
        sale(6, 1);
        sale(18, 2);
        bindPrinterDevice();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuReportsView);
        ReportsActivity reports = next(main, ReportsActivity.class);
        settle(reports);
        // The sales 12 + 6 + 18 give 36; 36 / 3 sales gives the 12.00 average.
        assertEquals("\u00A336.00", figure(reports, R.id.netTotalView));
        assertEquals("3.00", figure(reports, R.id.noOfTransView));
        assertEquals("\u00A312.00", figure(reports, R.id.avgSaleView));
        // Tax is 2 + 1 + 3 = 6, each sale's part above its price / 1.2.
        assertEquals("\u00A36.00", figure(reports, R.id.vatView));
        // The shares go by amount, not count: cash 12 + 6 = 18 of 36 is 50%, card 18 of 36 is 50%.
        assertEquals("50.00%", figure(reports, R.id.cashPaymentsView));
        assertEquals("50.00%", figure(reports, R.id.cardPaymentsView));
        List<Float> day = bars(reports);
        assertEquals(24, day.size());
        // All three sales were made just now, so the only bar is the one for the current hour.
        onlyBar(day, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // Three one-line sales of "Tea" give it a count of 3 in the top products.
        assertEquals("3", rowText(row(reports, R.id.topProductsRV, R.id.nameTv, "Tea"), R.id.countTv));

        // the day before: nothing sold
        click(reports, R.id.previousIV);
        settle(reports);
        assertEquals("0.00", figure(reports, R.id.noOfTransView));
        assertEquals(0, nonZero(bars(reports)));
        click(reports, R.id.nextIV);
        settle(reports);
        assertEquals("3.00", figure(reports, R.id.noOfTransView));

        click(reports, R.id.weekRB);
        settle(reports);
        assertEquals("\u00A336.00", figure(reports, R.id.netTotalView));
        List<Float> week = bars(reports);
        assertEquals(7, week.size());
        // Calendar numbers Sunday as 1 and Saturday as 7; (day + 5) % 7 turns that into a
        // Monday-first index, so Monday (2) gives 0 and Sunday (1) gives 6.
        onlyBar(week, (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
        click(reports, R.id.monthRB);
        settle(reports);
        assertEquals("3.00", figure(reports, R.id.noOfTransView));
        List<Float> month = bars(reports);
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), month.size());
        // The month's bars start at index 0 for the first day.
        onlyBar(month, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);

        // printed to the device's printer
        click(reports, R.id.printBtn);
        waitUntil("the print", () -> ZKCStandInService.printedBitmaps.size() == 1);
        View view = reports.findViewById(R.id.mainView);
        // The printed bitmap has the size of mainView, so the whole report view is printed even
        // though it is taller than the screen.
        assertEquals(view.getWidth(), ZKCStandInService.printedBitmaps.get(0).getWidth());
        assertEquals(view.getHeight(), ZKCStandInService.printedBitmaps.get(0).getHeight());

        // e-mailed: an empty address is refused, then the month's report goes out
        server.clearOutbox();
        click(reports, R.id.exportBtn);
        View form = dialog().getCustomView();
        form.findViewById(R.id.sendBtn).performClick();
        idle();
        // An empty address sets an error on the field and sends nothing.
        assertNotNull(((EditText) form.findViewById(R.id.emailET)).getError());
        ((EditText) form.findViewById(R.id.emailET)).setText("boss@shop.test");
        form.findViewById(R.id.sendBtn).performClick();
        waitUntil("the e-mail", () -> server.outbox().size() == 1);
        settle(reports);
        JsonObject mail = server.outbox().get(0);
        assertEquals("report", mail.get("kind").getAsString());
        assertEquals("boss@shop.test", mail.get("to").getAsString());
        // The month's report sent by mail carries the three sales.
        assertEquals(3, mail.getAsJsonObject("data").get("totalCount").getAsInt());
        assertTrue(lastToast().contains("boss@shop.test"));
    }

    @Test
    public void printFailuresAndAMalformedAddressAreReported() {
        owner(false);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuReportsView);
        ReportsActivity reports = next(main, ReportsActivity.class);
        settle(reports);
        // the built-in printer is selected, but the device has no printer service
        click(reports, R.id.printBtn);
        // bindPrinterDevice has not been called yet, so the print finds no printer service.
        waitUntil("the printer's answer", () -> "No built in printer found.".equals(lastToast()));
        // the device's printer cannot print
        bindPrinterDevice();
        // With this flag set the device's printer refuses to print, and nothing is added to
        // printedBitmaps.
        ZKCStandInService.standInPrintFails = true;
        click(reports, R.id.printBtn);
        waitUntil("the printer's answer", () -> "Unable to Print".equals(lastToast()));
        settle(reports);
        assertEquals(0, ZKCStandInService.printedBitmaps.size());

        click(reports, R.id.exportBtn);
        View form = dialog().getCustomView();
        EditText address = form.findViewById(R.id.emailET);
        address.setText("boss@");
        form.findViewById(R.id.sendBtn).performClick();
        idle();
        // "boss@" has no domain, so the address is refused with the invalid-email error.
        assertEquals(reports.getString(R.string.error_invalid_email), address.getError());
        assertTrue(server.outbox().stream().noneMatch(m -> m.get("to").getAsString().startsWith("boss@")));
    }
}
