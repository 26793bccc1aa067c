package backend;

import backend.Store.Account;
import backend.Store.Sale;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's backend, its online-order relay and the card provider's web API, all
 * in memory and on 127.0.0.1 only. Nothing is canned: sign-up creates an account, and every later
 * answer is computed from what the app stored.
 *
 * <ul>
 * <li>{@code /api/<Controller>API/<Action>}: every ApiInterface call, answering
 * {@code {status, message, payload}} (status 1 = success, 0 = refused with a message), HTTP 401
 * {@code {"message"}} for a missing or unknown Authorization token, and
 * {@code RegisterAPI/GenerateXReport|GenerateZReport?registerid=N&exportType=2} as a PNG.</li>
 * <li>{@code GET /relay/pooling} (header Authorization: token, optional Cookie): the pending online
 * orders as {@code {now, future, live, orders}}; orders lists those not yet delivered to that
 * cookie, which is set with Set-Cookie.</li>
 * <li>{@code POST /token}, {@code GET /authorize}, {@code POST /v0.1/me/refund/{id}}: the card
 * provider. Refunds answer 403 unless {@link #setCardRefundsAllowed} allowed them.</li>
 * <li>{@code GET /outbox}: every e-mail the backend "sent", as a JSON list.</li>
 * <li>{@code GET /media/...}: uploaded images and the category icons.</li>
 * </ul>
 * The app is pointed here with the system properties zashpoc.backend.url = {@link #url()},
 * zashpoc.relay.url = url() + "/relay" and zashpoc.cardapi.url = url() + "/". Only test code uses
 * the public methods below to change what a user could not (plan flags, online orders, refunds).
 */
public final class BackendServer {

    /** A signed-in device: the token the app sends, its account and the user acting now. */
    static final class Session {
        String token, deviceId;
        Account account;
        int userId;
    }

    /** An account and one of its users. */
    static final class Found {
        final Account account;
        final User user;

        Found(Account account, User user) {
            this.account = account;
            this.user = user;
        }
    }

    final Store.Data data = new Store.Data();
    final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, String> mediaTypes = new HashMap<>();
    private final Map<String, Set<Integer>> relayCookies = new HashMap<>();
    private final Set<String> cardTokens = new HashSet<>();
    private final List<String> cardRefunds = new ArrayList<>();
    private volatile boolean cardRefundsAllowed;
    private int nextId = 1;

    private final Api api = new Api(this);
    private final HttpServer http;
    private final ExecutorService executor;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for zashpoc.backend.url. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + server.url()
                + " (API " + server.url() + "/api/, relay " + server.url() + "/relay, outbox " + server.url() + "/outbox)");
    }

    // ---------------------------------------------------------------- hooks for test code

    /** Sets one Plan flag, e.g. setPlanFlag(email, "isSplitBillDisabled", false) to sell that feature. */
    public synchronized void setPlanFlag(String email, String flag, boolean value) {
        JsonObject plan = account(email).plan;
        if (!plan.has(flag)) throw new IllegalArgumentException("Unknown plan flag " + flag + "; flags: " + plan.keySet());
        plan.addProperty(flag, value);
    }

    /** Turns the register feature on (the default) or off for the account. */
    public synchronized void setRegisterEnabled(String email, boolean enabled) {
        account(email).registerEnabled = enabled;
    }

    /** Links the account to the ordering app (Company.orderappenabled; off for a new account). */
    public synchronized void setOrderAppEnabled(String email, boolean enabled) {
        account(email).company.addProperty("orderappenabled", enabled);
    }

    /** Queues an online order of one line, due now, to be collected; answers its invoice id. */
    public int queueOnlineOrder(String email, String itemName, int quantity, double price) {
        JsonObject line = new JsonObject();
        line.addProperty("itemName", itemName);
        line.addProperty("quantity", quantity);
        line.addProperty("sellingPrice", price);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject order = new JsonObject();
        order.add("saleDetails", lines);
        return queueOnlineOrder(email, order);
    }

    /**
     * Queues an online order. Keys read: saleDetails [{itemName, quantity, sellingPrice, tax,
     * itemId, categoryName}], onlineOrderType (1 delivery, 2 collection (default), 3 table),
     * dueInMinutes (default 0), accountName, note. Answers the invoice id.
     */
    public synchronized int queueOnlineOrder(String email, JsonObject order) {
        Account acc = account(email);
        JsonObject json = new JsonObject();
        JsonArray lines = new JsonArray();
        double amount = 0, tax = 0;
        for (JsonObject d : J.objects(J.arr(order, "saleDetails"))) {
            int qty = Math.max(1, J.integer(d, "quantity"));
            double price = J.num(d, "sellingPrice");
            double rate = J.num(d, "tax");
            double unitTax = J.money(price * rate / (100 + rate));
            JsonObject line = d.deepCopy();
            line.addProperty("saleDetailId", nextId());
            line.addProperty("quantity", qty);
            line.addProperty("taxAmount", unitTax);
            line.addProperty("total", J.money(price * qty));
            line.addProperty("totalTax", J.money(unitTax * qty));
            line.addProperty("refundQuantity", 0);
            lines.add(line);
            amount += price * qty;
            tax += unitTax * qty;
        }
        if (lines.size() == 0) throw new IllegalArgumentException("An online order needs saleDetails");
        int type = J.integer(order, "onlineOrderType") == 0 ? 2 : J.integer(order, "onlineOrderType");
        LocalDateTime now = LocalDateTime.now();
        Sale s = new Sale();
        s.json = json;
        s.time = now;
        s.due = now.plusMinutes(J.integer(order, "dueInMinutes"));
        int number = acc.nextInvoiceNumber++;
        json.addProperty("invoiceId", nextId());
        json.addProperty("invoiceNumber", String.valueOf(number));
        json.addProperty("invoiceRefNumber", "WEB-" + number);
        json.addProperty("typeid", 7);
        json.addProperty("invoiceTypeId", 7);
        json.addProperty("status", 2);
        json.addProperty("orderType", 2);
        json.addProperty("onlineOrderType", type);
        json.addProperty("onlineOrderTypeStr", type == 1 ? "Delivery" : type == 3 ? "Table" : "Collection");
        json.add("saleDetails", lines);
        json.add("salePayments", new JsonArray());
        json.addProperty("amount", J.money(amount));
        json.addProperty("taxAmount", J.money(tax));
        json.addProperty("netTotal", J.money(amount - tax));
        json.addProperty("grandTotal", J.money(amount));
        int qty = 0;
        for (JsonObject line : J.objects(lines)) qty += J.integer(line, "quantity");
        json.addProperty("qty", qty);
        json.addProperty("accountName", J.str(order, "accountName"));
        json.addProperty("note", J.str(order, "note"));
        json.addProperty("tableName", J.str(order, "tableName"));
        json.addProperty("createdDate", now.format(J.ISO));
        json.addProperty("invoiceDate", s.due.format(J.ISO));
        json.addProperty("invoiceDateStr", s.due.format(J.SHOW));
        json.addProperty("createdby", "Online");
        json.addProperty("createdbysurname", "Online order");
        acc.sales.add(s);
        return s.id();
    }

    /** Copies of every e-mail sent: {id, kind, to, subject, body, account, sentAt, ...}. */
    public synchronized List<JsonObject> outbox() {
        List<JsonObject> copy = new ArrayList<>();
        outbox.forEach(m -> copy.add(m.deepCopy()));
        return copy;
    }

    public synchronized void clearOutbox() {
        outbox.clear();
    }

    /** Lets the card provider accept refunds (it refuses with 403 until then). */
    public void setCardRefundsAllowed(boolean allowed) {
        cardRefundsAllowed = allowed;
    }

    /** Transaction codes the card provider refunded. */
    public synchronized List<String> cardRefunds() {
        return new ArrayList<>(cardRefunds);
    }

    public synchronized boolean hasAccount(String email) {
        Found f = userByEmail(email);
        return f != null && f.user.owner;
    }

    /**
     * Everything the account holds, for assertions: company, plan, settings, users (without
     * passwords), kitchens, categories, items, tables, customers, creditEntries, sales, cash,
     * registers.
     */
    public synchronized JsonObject snapshot(String email) {
        Account acc = account(email);
        JsonObject o = new JsonObject();
        o.add("company", acc.company.deepCopy());
        o.add("plan", acc.plan.deepCopy());
        o.add("settings", acc.settings.deepCopy());
        o.add("printSettings", acc.printSettings.deepCopy());
        o.addProperty("registerEnabled", acc.registerEnabled);
        JsonArray users = new JsonArray();
        for (User u : acc.users) {
            JsonObject j = api.staffJson(u);
            j.addProperty("owner", u.owner);
            j.addProperty("isfirstlogin", u.firstLogin);
            users.add(j);
        }
        o.add("users", users);
        o.add("kitchens", J.array(acc.kitchens).deepCopy());
        o.add("categories", J.array(acc.categories).deepCopy());
        o.add("items", J.array(acc.items).deepCopy());
        o.add("tables", api.tables(acc));
        o.add("customers", J.array(acc.customers).deepCopy());
        o.add("creditEntries", J.array(acc.creditEntries).deepCopy());
        JsonArray sales = new JsonArray();
        for (Sale s : acc.sales) {
            JsonObject j = s.json.deepCopy();
            j.addProperty("shiftId", s.shiftId);
            sales.add(j);
        }
        o.add("sales", sales);
        JsonArray cash = new JsonArray();
        for (Store.Cash c : acc.cash) {
            JsonObject j = new JsonObject();
            j.addProperty("typeName", c.typeName);
            j.addProperty("amount", c.amount);
            j.addProperty("note", c.note);
            j.addProperty("invoiceId", c.invoiceId);
            j.addProperty("shiftId", c.shiftId);
            cash.add(j);
        }
        o.add("cash", cash);
        JsonArray registers = new JsonArray();
        for (Store.Register reg : acc.registers) registers.add(api.registerJson(acc, reg, null));
        o.add("registers", registers);
        o.add("syncEvents", J.array(acc.syncEvents).deepCopy());
        return o;
    }

    private Account account(String email) {
        Found f = userByEmail(email);
        if (f == null) throw new IllegalArgumentException("No account for " + email);
        return f.account;
    }

    // ---------------------------------------------------------------- shared with Api

    synchronized int nextId() {
        return nextId++;
    }

    Found userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (Account a : accounts) {
            for (User u : a.users) {
                if (u.email.equalsIgnoreCase(email.trim())) return new Found(a, u);
            }
        }
        return null;
    }

    Session newSession(Account acc, User user, String deviceId) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        s.account = acc;
        s.userId = user.id;
        s.deviceId = deviceId == null ? "" : deviceId;
        sessions.put(s.token, s);
        return s;
    }

    JsonObject mail(String kind, String to, String subject, String body) {
        JsonObject m = new JsonObject();
        m.addProperty("id", outbox.size() + 1);
        m.addProperty("kind", kind);
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("body", body);
        m.addProperty("sentAt", LocalDateTime.now().format(J.ISO));
        outbox.add(m);
        return m;
    }

    /** Keeps an uploaded file and answers its path relative to the server, e.g. "/media/uploads/7-logo.png". */
    String storeUpload(String filename, String contentType, byte[] bytes) {
        String clean = filename == null ? "image" : filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/media/uploads/" + nextId() + "-" + clean;
        media.put(path, bytes);
        String type = contentType;
        if (type == null || type.isEmpty() || type.endsWith("*")) {
            String lower = clean.toLowerCase(Locale.ROOT);
            type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                    : lower.endsWith(".webp") ? "image/webp" : "image/jpeg";
        }
        mediaTypes.put(path, type);
        return path;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Reply {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new HashMap<>();

        static Reply json(int code, Object json) {
            Reply r = new Reply();
            r.code = code;
            r.body = json.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply message(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            return json(code, o);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            // Read from the raw request target: a path starting "//" would otherwise parse as a host.
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            Map<String, String> query = J.query(q < 0 ? null : target.substring(q + 1));
            synchronized (this) {
                reply = route(ex, ex.getRequestMethod().toUpperCase(Locale.ROOT), path, query, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.message(500, "Internal error: " + e);
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean empty = reply.body.length == 0 && reply.code == 204;
        ex.sendResponseHeaders(reply.code, empty ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!empty) out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/api/")) return api(ex, method, path.substring(5), query, body);
        if (lower.startsWith("/relay/") && lower.endsWith("/pooling")) return relay(ex);
        if (lower.equals("/token") && method.equals("POST")) return cardToken(body);
        if (lower.equals("/authorize")) return cardAuthorize(query);
        if (lower.startsWith("/v0.1/me/refund/") && method.equals("POST")) return cardRefund(ex, path.substring(16));
        if (lower.equals("/outbox")) return Reply.json(200, J.array(outbox));
        if (lower.startsWith("/media/")) return media(path);
        if (lower.equals("/")) {
            JsonObject o = new JsonObject();
            o.addProperty("service", "POS backend stand-in");
            o.addProperty("api", url() + "/api/");
            return Reply.json(200, o);
        }
        return Reply.message(404, "Not found: " + path);
    }

    private Session session(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null) return null;
        token = token.trim();
        if (token.startsWith("Bearer ")) token = token.substring(7).trim();
        return sessions.get(token);
    }

    private Reply api(HttpExchange ex, String method, String action, Map<String, String> query, byte[] body) {
        Api.Req r = new Api.Req();
        r.method = method;
        r.action = action.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        r.query = query;
        if (!api.exists(r.action)) return Reply.message(404, "Unknown API call: " + action);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        try {
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                r.parts = J.multipart(contentType, body);
            } else {
                r.body = J.parse(new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return Reply.message(400, "The request body is not valid JSON.");
        }
        if (api.needsToken(r.action)) {
            r.session = session(ex);
            if (r.session == null) return Reply.message(401, "Your session has expired. Please log in again.");
            r.acc = r.session.account;
            User acting = null;
            String requestedBy = ex.getRequestHeaders().getFirst("requestedBy");
            try {
                if (requestedBy != null) acting = r.acc.user(Integer.parseInt(requestedBy.trim()));
            } catch (NumberFormatException ignored) {
            }
            if (acting == null) acting = r.acc.user(r.session.userId);
            if (acting == null) return Reply.message(401, "This user no longer exists. Please log in again.");
            r.user = acting;
        }
        JsonObject payload;
        try {
            payload = api.run(r);
        } catch (Api.Fail f) {
            if (f.http != 0) return Reply.message(f.http, f.getMessage());
            JsonObject w = new JsonObject();
            w.addProperty("status", 0);
            w.addProperty("message", f.getMessage());
            w.add("payload", new JsonObject());
            return Reply.json(200, w);
        }
        if (r.raw != null) {
            Reply reply = new Reply();
            reply.type = r.rawType;
            reply.body = r.raw;
            return reply;
        }
        JsonObject w = new JsonObject();
        w.addProperty("status", 1);
        w.addProperty("message", r.message);
        w.add("payload", payload == null ? new JsonObject() : payload);
        return Reply.json(200, w);
    }

    /** The order relay: counts of pending online orders and the ones this cookie has not seen yet. */
    private Reply relay(HttpExchange ex) {
        Session s = session(ex);
        if (s == null) return Reply.message(401, "Unknown access token.");
        String cookie = null;
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith("relay=")) cookie = p.substring(6);
            }
        }
        if (cookie == null || !relayCookies.containsKey(cookie)) {
            cookie = UUID.randomUUID().toString().replace("-", "");
            relayCookies.put(cookie, new HashSet<>());
        }
        Set<Integer> seen = relayCookies.get(cookie);
        LocalDateTime now = LocalDateTime.now();
        int countNow = 0, future = 0, live = 0;
        JsonArray orders = new JsonArray();
        for (Sale sale : s.account.sales) {
            if (!sale.isPendingOnline()) continue;
            int type = J.integer(sale.json, "onlineOrderType");
            if (type == 3) live++;
            else if (sale.due.isAfter(now)) future++;
            else countNow++;
            if (seen.add(sale.id())) orders.add(poolingOrder(sale, now));
        }
        JsonObject o = new JsonObject();
        o.addProperty("now", countNow);
        o.addProperty("future", future);
        o.addProperty("live", live);
        o.add("orders", orders);
        Reply reply = Reply.json(200, o);
        reply.headers.put("Set-Cookie", "relay=" + cookie + "; Path=/relay; HttpOnly");
        return reply;
    }

    private static JsonObject poolingOrder(Sale sale, LocalDateTime now) {
        JsonObject j = sale.json;
        JsonObject o = new JsonObject();
        o.addProperty("invoiceId", sale.id());
        o.addProperty("invoiceNumber", Integer.parseInt(J.str(j, "invoiceNumber")));
        o.addProperty("invoiceTypeId", 7);
        o.addProperty("amount", J.num(j, "grandTotal"));
        JsonObject customer = new JsonObject();
        customer.addProperty("name", J.str(j, "accountName"));
        o.add("customer", customer);
        o.addProperty("oldInvoiceId", 0);
        o.addProperty("status", J.integer(j, "status"));
        o.addProperty("note", J.str(j, "note"));
        o.addProperty("onlineOrderType", J.integer(j, "onlineOrderType"));
        Map<String, JsonArray> byCategory = new java.util.LinkedHashMap<>();
        for (JsonObject d : J.objects(J.arr(j, "saleDetails"))) {
            JsonObject item = new JsonObject();
            item.addProperty("itemName", J.str(d, "itemName"));
            item.addProperty("quantity", J.integer(d, "quantity"));
            item.addProperty("total", J.num(d, "total"));
            byCategory.computeIfAbsent(J.str(d, "categoryName"), k -> new JsonArray()).add(item);
        }
        JsonArray categories = new JsonArray();
        byCategory.forEach((name, items) -> {
            JsonObject c = new JsonObject();
            c.addProperty("categoryName", name);
            c.add("items", items);
            categories.add(c);
        });
        o.add("invoiceDetailCategory", categories);
        long seconds = Math.max(0, java.time.Duration.between(now, sale.due).getSeconds());
        o.addProperty("min", seconds / 60);
        o.addProperty("sec", seconds % 60);
        o.addProperty("time", sale.due.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm")));
        o.addProperty("label", J.str(j, "onlineOrderTypeStr"));
        o.addProperty("data", j.toString());
        return o;
    }

    /** OAuth code exchange of the card provider: any code signs in. */
    private Reply cardToken(byte[] body) {
        Map<String, String> form = J.query(new String(body, StandardCharsets.UTF_8));
        // Only a non-empty code and the grant_type are checked: any code is accepted, even one
        // never issued or already used, and client_id, client_secret and redirect_uri are ignored,
        // whereas an OAuth 2.0 token endpoint refuses such a code. A refresh_token grant also ends
        // here with invalid_grant, so the refresh token handed out below can never be exchanged,
        // unlike with an OAuth 2.0 provider that issues one.
        if (form.getOrDefault("code", "").isEmpty() || !"authorization_code".equals(form.get("grant_type"))) {
            JsonObject e = new JsonObject();
            e.addProperty("error", "invalid_grant");
            e.addProperty("message", "An authorization code is required.");
            return Reply.json(400, e);
        }
        JsonObject o = new JsonObject();
        String token = "card-" + UUID.randomUUID().toString().replace("-", "");
        // Tokens stay in this set for the server's whole life, so a token keeps working after the
        // advertised expires_in of 3600 seconds, where an OAuth 2.0 provider refuses an expired
        // access token.
        cardTokens.add(token);
        o.addProperty("access_token", token);
        o.addProperty("refresh_token", "refresh-" + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 3600);
        return Reply.json(200, o);
    }

    /** The provider's sign-in page: signs in at once and redirects with a code. */
    private Reply cardAuthorize(Map<String, String> query) {
        String redirect = query.getOrDefault("redirect_uri", "");
        if (redirect.isEmpty()) return Reply.message(400, "redirect_uri is required.");
        Reply r = new Reply();
        r.code = 302;
        // Neither client_id nor response_type is checked, and a state query value is not passed
        // back, while an OAuth 2.0 authorization endpoint returns state unchanged next to the
        // code, so a client that compares state finds none in this redirect.
        r.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + UUID.randomUUID().toString().replace("-", ""));
        return r;
    }

    private Reply cardRefund(HttpExchange ex, String transactionId) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (!cardTokens.contains(token)) return Reply.message(401, "Invalid access token.");
        if (!cardRefundsAllowed) return Reply.message(403, "Refunds are not allowed for this merchant.");
        if (transactionId.isEmpty()) return Reply.message(404, "Unknown transaction.");
        cardRefunds.add(J.decode(transactionId));
        Reply r = new Reply();
        r.code = 204;
        return r;
    }

    private Reply media(String path) {
        byte[] bytes = media.get(path);
        String type = mediaTypes.get(path);
        if (bytes == null && path.startsWith("/media/icons/") && path.endsWith(".png")) {
            for (JsonObject segment : J.objects(data.icons)) {
                for (com.google.gson.JsonElement e : J.arr(segment, "icon")) {
                    if (e.getAsString().equals(path)) {
                        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                        bytes = Reports.icon(name, path.hashCode());
                        type = "image/png";
                        media.put(path, bytes);
                        mediaTypes.put(path, type);
                    }
                }
            }
        }
        if (bytes == null) return Reply.message(404, "No such image: " + path);
        Reply r = new Reply();
        r.type = type;
        r.body = bytes;
        return r;
    }
}
