package backend;

import backend.Store.Account;
import backend.Store.Cash;
import backend.Store.Register;
import backend.Store.Sale;
import backend.Store.Shift;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Figures computed from the stored sales and cash entries: register summaries, X/Z reports (text
 * and PNG), receipts for e-mail, the day/week/month transaction report and the top items.
 */
final class Reports {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Payment types the app uses: 1 cash, 2 card, 7 customer credit. */
    static final int[] PAYMENT_TYPES = {1, 2, 7};

    private Reports() {
    }

    static String paymentName(int type) {
        return type == 1 ? "Cash" : type == 2 ? "Card" : type == 7 ? "Credit" : "Other";
    }

    private static double paid(JsonObject sale, int type) {
        double sum = 0;
        for (JsonObject p : J.objects(J.arr(sale, "salePayments"))) {
            if (J.integer(p, "paymentTypeId") == type) sum += J.num(p, "amount");
        }
        return sum;
    }

    private static List<Sale> shiftSales(Account acc, Shift sh) {
        return acc.sales.stream().filter(s -> s.isCompleted() && s.shiftId == sh.id).collect(Collectors.toList());
    }

    /**
     * One row per payment type: what the shift should hold (total), what was counted (toPost,
     * the expected figure unless counted gives one) and the difference. Cash includes the opening
     * balance and cash put in or taken out.
     */
    static JsonArray summary(Account acc, Shift sh, Map<Integer, Double> counted) {
        JsonArray rows = new JsonArray();
        List<Sale> sales = shiftSales(acc, sh);
        for (int type : PAYMENT_TYPES) {
            double total = 0;
            int count = 0, salesCount = 0;
            for (Sale s : sales) {
                double amount = paid(s.json, type);
                if (amount == 0) continue;
                count++;
                if (s.typeId() == 3) {
                    total -= amount;
                } else {
                    total += amount;
                    salesCount++;
                }
            }
            if (type == 1) {
                total += sh.openBalance;
                for (Cash c : Api.cashOf(acc, sh)) {
                    if (c.type == 1 || c.type == 2) {
                        total += c.amount;
                        count++;
                    }
                }
            }
            total = J.money(total);
            double toPost = counted != null && counted.containsKey(type) ? J.money(counted.get(type)) : total;
            JsonObject row = new JsonObject();
            row.addProperty("shiftId", sh.id);
            row.addProperty("paymentTypeId", type);
            row.addProperty("paymentType", paymentName(type));
            row.addProperty("total", total);
            row.addProperty("toPost", toPost);
            row.addProperty("difference", J.money(toPost - total));
            row.addProperty("count", count);
            row.addProperty("salesCount", salesCount);
            row.addProperty("type", type);
            rows.add(row);
        }
        return rows;
    }

    private static String line(String label, String value) {
        int width = 42;
        int pad = Math.max(1, width - label.length() - value.length());
        return label + " ".repeat(pad) + value;
    }

    /** The X (open shift) or Z (last closed shift) report of a register, as printable lines. */
    static List<String> registerReport(Account acc, Register reg, Shift sh, boolean x) {
        List<String> out = new ArrayList<>();
        String company = J.str(acc.company, "name");
        out.add(company.isEmpty() ? acc.owner().email : company);
        out.add(x ? "X REPORT" : "Z REPORT");
        out.add(line("Register", reg.title));
        out.add(line("Opened", sh.open.format(J.SHOW)));
        out.add(line("Opened by", sh.openBy));
        if (sh.close != null) {
            out.add(line("Closed", sh.close.format(J.SHOW)));
            out.add(line("Closed by", sh.closeBy));
        }
        out.add("-".repeat(42));
        List<Sale> sales = shiftSales(acc, sh);
        double gross = 0, refunds = 0, tax = 0, tips = 0, discounts = 0;
        int saleCount = 0, refundCount = 0;
        for (Sale s : sales) {
            if (s.typeId() == 3) {
                refundCount++;
                refunds += J.num(s.json, "grandTotal");
                tax -= J.num(s.json, "taxAmount");
            } else {
                saleCount++;
                gross += J.num(s.json, "grandTotal");
                tax += J.num(s.json, "taxAmount");
                tips += J.num(s.json, "tipAmount");
                discounts += J.num(s.json, "discountAmount");
            }
        }
        out.add(line("Sales (" + saleCount + ")", J.fmt(gross)));
        out.add(line("Refunds (" + refundCount + ")", (refunds > 0 ? "-" : "") + J.fmt(refunds)));
        out.add(line("Net sales", J.fmt(gross - refunds)));
        out.add(line("Tax", J.fmt(tax)));
        out.add(line("Tips", J.fmt(tips)));
        out.add(line("Discounts", J.fmt(discounts)));
        out.add("-".repeat(42));
        double in = 0, outCash = 0;
        for (Cash c : Api.cashOf(acc, sh)) {
            if (c.type == 1) in += c.amount;
            if (c.type == 2) outCash -= c.amount;
        }
        out.add(line("Opening balance", J.fmt(sh.openBalance)));
        out.add(line("Cash in", J.fmt(in)));
        out.add(line("Cash out", (outCash > 0 ? "-" : "") + J.fmt(outCash)));
        JsonArray rows = sh.summary != null ? sh.summary : summary(acc, sh, null);
        for (JsonObject row : J.objects(rows)) {
            out.add(line(J.str(row, "paymentType") + " expected", J.fmt(J.num(row, "total"))));
            if (sh.close != null) {
                out.add(line(J.str(row, "paymentType") + " counted", J.fmt(J.num(row, "toPost"))));
                out.add(line(J.str(row, "paymentType") + " difference", J.fmt(J.num(row, "difference"))));
            }
        }
        out.add("-".repeat(42));
        out.add(line("Printed", LocalDateTime.now().format(J.SHOW)));
        return out;
    }

    /** Draws lines of text on a receipt-wide (576 px) white image; the first two lines are headings. */
    static byte[] png(List<String> lines) {
        int width = 576, lineHeight = 30, margin = 24;
        BufferedImage img = new BufferedImage(width, margin * 2 + lineHeight * lines.size(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        Font body = new Font(Font.MONOSPACED, Font.PLAIN, 20);
        Font heading = new Font(Font.SANS_SERIF, Font.BOLD, 26);
        int y = margin + lineHeight - 8;
        for (int i = 0; i < lines.size(); i++) {
            g.setFont(i < 2 ? heading : body);
            String text = lines.get(i);
            int x = i < 2 ? (width - g.getFontMetrics().stringWidth(text)) / 2 : margin;
            g.drawString(text, Math.max(margin, x), y);
            y += lineHeight;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A simple square picture with a label, served for the category icon paths. */
    static byte[] icon(String name, int hash) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((Math.abs(hash) % 360) / 360f, 0.55f, 0.85f));
        g.fillRoundRect(4, 4, 88, 88, 24, 24);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        String text = name.isEmpty() ? "?" : name.substring(0, Math.min(2, name.length())).toUpperCase(Locale.ROOT);
        g.drawString(text, (96 - g.getFontMetrics().stringWidth(text)) / 2, 62);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A receipt as text lines, for e-mailing an invoice. */
    static List<String> receipt(Account acc, Sale s) {
        JsonObject j = s.json;
        List<String> out = new ArrayList<>();
        String company = J.str(acc.company, "name");
        if (!company.isEmpty()) out.add(company);
        if (!J.str(acc.company, "address").isEmpty()) out.add(J.str(acc.company, "address"));
        if (J.bool(acc.printSettings, "showheader") && !J.str(acc.printSettings, "header").isEmpty()) {
            out.add(J.str(acc.printSettings, "header"));
        }
        out.add((s.typeId() == 3 ? "Refund #" : "Receipt #") + J.str(j, "invoiceNumber") + " (" + J.str(j, "invoiceRefNumber") + ")");
        out.add(line("Date", J.str(j, "invoiceDateStr")));
        out.add(line("Served by", J.str(j, "createdbysurname")));
        if (!J.str(j, "accountName").isEmpty()) out.add(line("Customer", J.str(j, "accountName")));
        if (!J.str(j, "tableName").isEmpty()) out.add(line("Table", J.str(j, "tableName")));
        out.add("-".repeat(42));
        for (JsonObject d : J.objects(J.arr(j, "saleDetails"))) {
            out.add(line(J.integer(d, "quantity") + " x " + J.str(d, "itemName"), J.fmt(J.num(d, "total"))));
        }
        out.add("-".repeat(42));
        out.add(line("Subtotal", J.fmt(J.num(j, "netTotal"))));
        if (J.num(j, "discountAmount") > 0) out.add(line("Discount", "-" + J.fmt(J.num(j, "discountAmount"))));
        out.add(line("Tax", J.fmt(J.num(j, "taxAmount"))));
        if (J.num(j, "tipAmount") > 0) out.add(line("Tip", J.fmt(J.num(j, "tipAmount"))));
        out.add(line("Total", J.fmt(J.num(j, "grandTotal"))));
        for (JsonObject p : J.objects(J.arr(j, "salePayments"))) {
            out.add(line("Paid by " + paymentName(J.integer(p, "paymentTypeId")).toLowerCase(Locale.ROOT), J.fmt(J.num(p, "amount"))));
        }
        if (J.bool(acc.printSettings, "showfooter") && !J.str(acc.printSettings, "footer").isEmpty()) {
            out.add(J.str(acc.printSettings, "footer"));
        }
        return out;
    }

    private static boolean within(Sale s, LocalDate start, LocalDate end) {
        LocalDate d = s.time.toLocalDate();
        return !d.isBefore(start) && d.isBefore(end);
    }

    /**
     * The report the app's Reports screen shows (keys of TransactionData), for sales made from
     * start up to, not including, end. Payment figures are percentages of the amount paid.
     */
    static JsonObject transactions(Account acc, String filter, LocalDate start, LocalDate end) {
        List<Sale> sales = acc.sales.stream().filter(s -> s.isCompleted() && s.typeId() == 2 && within(s, start, end))
                .collect(Collectors.toList());
        List<Sale> refunds = acc.sales.stream().filter(s -> s.isCompleted() && s.typeId() == 3 && within(s, start, end))
                .collect(Collectors.toList());
        double gross = 0, tax = 0, tips = 0, discount = 0, cash = 0, card = 0, other = 0, returns = 0, returnTax = 0;
        double revenue = 0, cost = 0;
        int itemCount = 0, returning = 0, withCustomer = 0;
        Map<String, double[]> products = new LinkedHashMap<>();
        for (Sale s : sales) {
            JsonObject j = s.json;
            gross += J.num(j, "grandTotal");
            tax += J.num(j, "taxAmount");
            tips += J.num(j, "tipAmount");
            discount += J.num(j, "discountAmount");
            for (JsonObject p : J.objects(J.arr(j, "salePayments"))) {
                int type = J.integer(p, "paymentTypeId");
                double amount = J.num(p, "amount");
                if (type == 1) cash += amount;
                else if (type == 2) card += amount;
                else other += amount;
            }
            for (JsonObject d : J.objects(J.arr(j, "saleDetails"))) {
                int qty = J.integer(d, "quantity");
                int sold = qty - J.integer(d, "refundQuantity");
                itemCount += qty;
                double lineTotal = J.num(d, "total");
                double net = lineTotal - J.num(d, "totalTax");
                revenue += net;
                cost += unitCost(acc, d) * qty;
                String name = J.str(d, "itemName");
                double[] agg = products.computeIfAbsent(name, k -> new double[3]);
                agg[0] += sold;
                agg[1] += qty == 0 ? 0 : lineTotal * sold / qty;
                agg[2] = J.num(d, "sellingPrice");
            }
            int accountId = J.integer(j, "accountId");
            if (accountId > 0) {
                withCustomer++;
                boolean before = acc.sales.stream().anyMatch(o -> o != s && o.isCompleted() && o.typeId() == 2
                        && J.integer(o.json, "accountId") == accountId && o.time.isBefore(s.time));
                if (before) returning++;
            }
        }
        for (Sale s : refunds) {
            returns += J.num(s.json, "grandTotal");
            returnTax += J.num(s.json, "taxAmount");
        }
        int count = sales.size();
        double paidTotal = cash + card + other;
        JsonObject o = new JsonObject();
        o.addProperty("startDate", start.toString());
        o.addProperty("endDate", end.minusDays(1).toString());
        o.addProperty("label", label(filter, start, end));
        o.addProperty("totalCount", count);
        o.addProperty("totalAmount", (int) Math.round(gross));
        o.addProperty("cashPayments", paidTotal == 0 ? 0 : J.money(cash * 100 / paidTotal));
        o.addProperty("cardPayments", paidTotal == 0 ? 0 : J.money(card * 100 / paidTotal));
        o.addProperty("otherPayments", paidTotal == 0 ? 0 : J.money(other * 100 / paidTotal));
        o.addProperty("noOfReturns", refunds.size());
        o.addProperty("totalReturns", J.money(returns));
        o.addProperty("discount", J.money(discount));
        o.addProperty("netTotal", J.money(gross - returns));
        o.addProperty("vat", J.money(tax - returnTax));
        o.addProperty("avgCount", count == 0 ? 0 : J.money((double) itemCount / count));
        o.addProperty("avgAmount", count == 0 ? 0 : J.money(gross / count));
        o.addProperty("avgMargin", revenue == 0 ? 0 : J.money((revenue - cost) * 100 / revenue));
        o.addProperty("returningCustomersAvg", withCustomer == 0 ? 0 : (int) Math.round(returning * 100.0 / withCustomer));
        o.addProperty("gratuity", J.money(tips));

        List<Map.Entry<String, double[]>> top = new ArrayList<>(products.entrySet());
        top.sort(Comparator.comparingDouble((Map.Entry<String, double[]> e) -> e.getValue()[0])
                .thenComparingDouble(e -> e.getValue()[1]).reversed());
        JsonArray productRows = new JsonArray();
        for (Map.Entry<String, double[]> e : top.subList(0, Math.min(10, top.size()))) {
            if (e.getValue()[0] <= 0) continue;
            JsonObject p = new JsonObject();
            p.addProperty("name", e.getKey());
            p.addProperty("count", String.valueOf((int) e.getValue()[0]));
            p.addProperty("salesprice", J.fmt(e.getValue()[2]));
            p.addProperty("total", J.fmt(e.getValue()[1]));
            productRows.add(p);
        }
        o.add("products", productRows);
        o.add("data", buckets(filter, start, end, sales));
        return o;
    }

    private static double unitCost(Account acc, JsonObject line) {
        JsonObject item = acc.item(J.integer(line, "itemId"));
        if (item == null) return 0;
        for (JsonObject v : J.objects(J.arr(item, "variations"))) {
            if (J.integer(v, "itemvariationid") == J.integer(line, "itemVariationId")) return J.num(v, "costprice");
        }
        return J.num(item, "costprice");
    }

    private static String label(String filter, LocalDate start, LocalDate end) {
        LocalDate last = end.minusDays(1);
        switch (filter) {
            case "day":
                return start.format(J.DAY);
            case "month":
                return start.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
            default:
                return start.format(DateTimeFormatter.ofPattern("dd MMM", Locale.US)) + " - " + last.format(J.DAY);
        }
    }

    /** One bar per hour of a day, or per day of a week, month or custom range. */
    private static JsonArray buckets(String filter, LocalDate start, LocalDate end, List<Sale> sales) {
        JsonArray a = new JsonArray();
        boolean hours = filter.equals("day");
        int n = hours ? 24 : (int) java.time.temporal.ChronoUnit.DAYS.between(start, end);
        for (int i = 0; i < n; i++) {
            LocalDate day = hours ? start : start.plusDays(i);
            int hour = hours ? i : 0;
            int count = 0;
            double total = 0;
            for (Sale s : sales) {
                if (!s.time.toLocalDate().equals(day) || (hours && s.time.getHour() != hour)) continue;
                count++;
                total += J.num(s.json, "grandTotal");
            }
            JsonObject t = new JsonObject();
            t.addProperty("day", day.getDayOfMonth());
            t.addProperty("month", day.getMonthValue());
            t.addProperty("year", day.getYear());
            t.addProperty("hour", hour);
            t.addProperty("date", day.toString());
            t.addProperty("count", count);
            t.addProperty("total", (int) Math.round(total));
            t.addProperty("dateStr", hours ? String.format(Locale.US, "%02d:00", hour)
                    : day.format(DateTimeFormatter.ofPattern("EEE dd", Locale.US)));
            a.add(t);
        }
        return a;
    }

    /** The transaction report as text, for e-mail. */
    static List<String> reportText(Account acc, JsonObject d) {
        List<String> out = new ArrayList<>();
        String company = J.str(acc.company, "name");
        out.add((company.isEmpty() ? "" : company + " - ") + "Sales report " + J.str(d, "label"));
        out.add(line("Transactions", String.valueOf(J.integer(d, "totalCount"))));
        out.add(line("Net total", J.fmt(J.num(d, "netTotal"))));
        out.add(line("Average sale", J.fmt(J.num(d, "avgAmount"))));
        out.add(line("Discounts", J.fmt(J.num(d, "discount"))));
        out.add(line("Refunds (" + J.integer(d, "noOfReturns") + ")", J.fmt(J.num(d, "totalReturns"))));
        out.add(line("Gratuity", J.fmt(J.num(d, "gratuity"))));
        out.add(line("VAT", J.fmt(J.num(d, "vat"))));
        out.add(line("Cash payments", J.fmt(J.num(d, "cashPayments")) + "%"));
        out.add(line("Card payments", J.fmt(J.num(d, "cardPayments")) + "%"));
        out.add("Top products:");
        for (JsonObject p : J.objects(J.arr(d, "products"))) {
            out.add(line("  " + J.str(p, "count") + " x " + J.str(p, "name"), J.str(p, "total")));
        }
        return out;
    }

    /** Catalogue items by quantity sold (all completed sales), best first, at most ten. */
    static List<JsonObject> topItems(Account acc) {
        Map<Integer, Integer> sold = new LinkedHashMap<>();
        for (Sale s : acc.sales) {
            if (!s.isCompleted() || s.typeId() != 2) continue;
            for (JsonObject d : J.objects(J.arr(s.json, "saleDetails"))) {
                int id = J.integer(d, "itemId");
                if (id > 0) sold.merge(id, J.integer(d, "quantity") - J.integer(d, "refundQuantity"), Integer::sum);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        sold.entrySet().stream().filter(e -> e.getValue() > 0 && acc.item(e.getKey()) != null)
                .sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed()).limit(10)
                .forEach(e -> {
                    JsonObject item = acc.item(e.getKey()).deepCopy();
                    item.addProperty("soldQuantity", e.getValue());
                    out.add(item);
                });
        return out;
    }
}
