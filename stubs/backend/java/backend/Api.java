package backend;

import backend.Store.Account;
import backend.Store.Cash;
import backend.Store.Register;
import backend.Store.Sale;
import backend.Store.Shift;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The actions behind every ApiInterface path ("/api/<Controller>API/<Action>"). Each one works on
 * the caller's Account and answers the payload of the {status, message, payload} wrapper; a refusal
 * is thrown as {@link Fail}.
 */
final class Api {

    /** A refused request: http 0 answers status 0 with the message, any other code is an HTTP error. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http;

        Fail(String message) {
            this(0, message);
        }

        Fail(int http, String message) {
            super(message);
            this.http = http;
        }
    }

    /** One API call: its input and, for authenticated calls, the caller. */
    static final class Req {
        String method, action;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        List<J.Part> parts = new ArrayList<>();
        BackendServer.Session session;
        Account acc;
        User user;
        String message = "Success";
        /** Set by actions that answer something other than the JSON wrapper (report images). */
        byte[] raw;
        String rawType;

        String q(String key) {
            String v = query.get(key.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        int qi(String key) {
            try {
                return Integer.parseInt(q(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    interface Action {
        JsonObject run(Req r);
    }

    private final BackendServer server;
    private final Map<String, Action> open = new HashMap<>();
    private final Map<String, Action> authed = new HashMap<>();

    Api(BackendServer server) {
        this.server = server;
        open.put("accountapi/login", this::login);
        open.put("accountapi/signup", this::signUp);
        open.put("accountapi/forgotpassword", this::forgotPassword);
        open.put("commonapi/getallunits", r -> list("units", server.data.units));
        open.put("commonapi/getstoretypes", r -> list("storetypes", server.data.storeTypes));
        open.put("commonapi/getcurrencies", r -> list("currencies", server.data.currencies));
        open.put("commonapi/getallroles", r -> list("roles", server.data.roles));
        open.put("categoryapi/getcategoryicons", r -> list("icons", server.data.icons));
        open.put("categoryapi/getcategorycolors", r -> list("colors", server.data.colors));

        authed.put("accountapi/verifypin", this::verifyPin);
        authed.put("accountapi/changepassword", this::changePassword);
        authed.put("accountapi/changepin", this::changePin);
        authed.put("settingsapi/updatesetting", r -> updateSettings(r, true));
        authed.put("settingsapi/updateorgsetting", r -> updateSettings(r, false));
        authed.put("settingsapi/updatecompanyinfo", this::updateCompanyInfo);
        authed.put("settingsapi/updateprintsettings", this::updatePrintSettings);
        authed.put("itemapi/additem", r -> saveItem(r, true));
        authed.put("itemapi/updateitem", r -> saveItem(r, false));
        authed.put("itemapi/deleteitem", this::deleteItem);
        authed.put("itemapi/updateitemorder", this::updateItemOrder);
        authed.put("itemapi/getallitems", this::getAllItems);
        authed.put("categoryapi/addcategory", r -> saveCategory(r, true));
        authed.put("categoryapi/updatecategory", r -> saveCategory(r, false));
        authed.put("categoryapi/deletecategory", this::deleteCategory);
        authed.put("categoryapi/updatecategoryorder", this::updateCategoryOrder);
        authed.put("kitchenapi/getallkitchens", r -> list("kitchens", J.array(r.acc.kitchens)));
        authed.put("kitchenapi/addkitchen", this::addKitchen);
        authed.put("kitchenapi/deletekitchen", this::deleteKitchen);
        authed.put("commonapi/uploadimage", this::uploadImage);
        authed.put("staffapi/addstaff", r -> saveStaff(r, true));
        authed.put("staffapi/updatestaff", r -> saveStaff(r, false));
        authed.put("staffapi/updatestaffdetail", r -> saveStaff(r, false));
        authed.put("staffapi/changestaffpin", this::changeStaffPin);
        authed.put("staffapi/getstaff", this::staffList);
        authed.put("staffapi/getallstaff", this::staffList);
        authed.put("staffapi/deletestaff", this::deleteStaff);
        authed.put("cashapi/getbalance", this::getBalance);
        authed.put("cashapi/getcashlist", this::getCashList);
        authed.put("cashapi/addcashentry", this::addCashEntry);
        authed.put("saleapi/gettransactionlist", this::getTransactionList);
        authed.put("saleapi/addsaletopark", this::addSaleToPark);
        authed.put("saleapi/cancelparkitem", this::cancelParkItem);
        authed.put("saleapi/addsale", this::addSale);
        authed.put("saleapi/updatesalestatus", this::updateSaleStatus);
        authed.put("saleapi/syncsale", this::syncSale);
        authed.put("saleapi/refundsale", this::refundSale);
        authed.put("saleapi/emailinvoice", this::emailInvoice);
        authed.put("saleapi/getsalelist", this::getSaleList);
        authed.put("saleapi/acceptonlineorder", r -> acceptOnlineOrder(r, r.qi("saleId")));
        authed.put("saleapi/getfuturesalelist", this::getFutureSaleList);
        authed.put("saleapi/assigntable", this::assignTable);
        authed.put("customerapi/getclientlist", this::getClientList);
        authed.put("customerapi/addcustomer", r -> saveCustomer(r, true));
        authed.put("customerapi/updatecustomer", r -> saveCustomer(r, false));
        authed.put("customerapi/deletecustomer", this::deleteCustomer);
        authed.put("customerapi/addcreditentry", this::addCreditEntry);
        authed.put("customerapi/getcreditbalancebyid", this::getCreditBalance);
        authed.put("customerapi/getcustomergroups", r -> list("customergroups", server.data.customerGroups));
        authed.put("customerapi/getgenders", r -> list("genders", server.data.genders));
        authed.put("reportapi/gettopitemdata", r -> list("data", J.array(Reports.topItems(r.acc))));
        authed.put("reportapi/gettransactionsdata", this::getTransactionsData);
        authed.put("reportapi/emailtransactionsdata", this::emailTransactionsData);
        authed.put("registerapi/getstatusofuserregister", this::registerStatus);
        authed.put("registerapi/getregisterlist", this::getRegisterList);
        authed.put("registerapi/getregisterdetail", this::getRegisterDetail);
        authed.put("registerapi/openregister", this::openRegister);
        authed.put("registerapi/closeregister", this::closeRegister);
        authed.put("registerapi/generatexreport", r -> report(r, true));
        authed.put("registerapi/generatezreport", r -> report(r, false));
        authed.put("tableapi/gettablelist", r -> list("tables", tables(r.acc)));
        authed.put("tableapi/addtable", r -> saveTable(r, true));
        authed.put("tableapi/updatetable", r -> saveTable(r, false));
        authed.put("tableapi/deletetable", this::deleteTable);
    }

    boolean exists(String action) {
        return open.containsKey(action) || authed.containsKey(action);
    }

    boolean needsToken(String action) {
        return authed.containsKey(action);
    }

    JsonObject run(Req r) {
        Action a = open.containsKey(r.action) ? open.get(r.action) : authed.get(r.action);
        return a.run(r);
    }

    private static JsonObject list(String key, JsonArray values) {
        JsonObject p = new JsonObject();
        p.add(key, values.deepCopy());
        return p;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject p = new JsonObject();
        p.add(key, value == null ? null : value.deepCopy());
        return p;
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkPinFormat(String pin) {
        if (!pin.matches("\\d{4,6}")) throw new Fail("The PIN must be 4 to 6 digits.");
    }

    private static void checkPinFree(Account acc, String pin, User self) {
        User other = acc.userByPin(pin);
        if (other != null && other != self) throw new Fail("This PIN is already used by another staff member.");
    }

    private static void checkOwnPin(Req r, String pin) {
        if (pin.isEmpty() || !pin.equals(r.user.pin)) throw new Fail("Invalid PIN.");
    }

    private static void requireAdmin(Req r) {
        if (r.user.roleId != 1) throw new Fail(403, "Only an admin can do this.");
    }

    private static String now() {
        return LocalDateTime.now().format(J.ISO);
    }

    // ---------------------------------------------------------------- account

    private JsonObject signUp(Req r) {
        String email = J.str(r.body, "email").toLowerCase(Locale.ROOT);
        String password = J.str(r.body, "password");
        String pin = J.str(r.body, "pin");
        String country = J.str(r.body, "country");
        if (!J.isEmail(email)) throw new Fail("Enter a valid e-mail address.");
        if (password.length() < 6) throw new Fail("The password must have at least 6 characters.");
        checkPinFormat(pin);
        if (country.isEmpty()) throw new Fail("Select your country.");
        if (server.userByEmail(email) != null) throw new Fail("An account with this e-mail already exists.");

        Account acc = new Account();
        acc.companyId = server.nextId();
        acc.country = country;
        User owner = new User();
        owner.id = server.nextId();
        owner.roleId = 1;
        owner.owner = true;
        owner.email = email;
        owner.password = hash(password);
        owner.pin = pin;
        acc.users.add(owner);

        int currencyId = server.data.currencyForCountry(country);
        JsonObject c = acc.company;
        c.addProperty("name", "");
        c.addProperty("businessname", "");
        c.addProperty("taxid", "");
        c.addProperty("companyid", acc.companyId);
        c.addProperty("orgbusinesscontact", "");
        c.addProperty("orgnumber", "");
        c.addProperty("logourl", "");
        c.addProperty("siteurl", "");
        c.addProperty("address", "");
        c.addProperty("country", country);
        c.addProperty("currencyid", currencyId);
        c.add("currency", server.data.currency(currencyId).deepCopy());
        c.addProperty("storetypeid", 0);
        c.addProperty("storetype", "");
        c.addProperty("isresturanttype", false);
        c.addProperty("orderappenabled", false);

        // Nothing was bought: every paid feature starts disabled.
        acc.plan = new JsonObject();
        for (String flag : new String[]{"isTablesManagementDisabled", "isKitchenManagementDisabled", "isDirectKitchenPrintDisabled",
                "isSplitBillDisabled", "isAutomaticTipDisabled", "isParkedToKitchenDisabled"}) {
            acc.plan.addProperty(flag, true);
        }

        acc.settings.addProperty("addautotip", false);
        acc.settings.addProperty("autotipamount", 0);
        acc.settings.addProperty("sendparktokitchen", false);
        acc.settings.add("labels", new JsonArray());
        acc.settings.addProperty("labelscreenenabled", false);
        acc.settings.addProperty("requestedby", owner.id);

        acc.printSettings.addProperty("showheader", true);
        acc.printSettings.addProperty("showfooter", true);
        acc.printSettings.addProperty("header", "");
        acc.printSettings.addProperty("footer", "Thank you for your visit");
        acc.printSettings.addProperty("showlogo", false);
        acc.printSettings.addProperty("showtaxsection", true);
        acc.printSettings.addProperty("requestedby", owner.id);

        for (String k : new String[]{"businessname", "businessaddress", "merchantid", "secretkey"}) {
            acc.paxDetails.addProperty(k, "");
        }
        acc.paxDetails.addProperty("isLive", false);
        for (String k : new String[]{"merchantid", "businessaddress", "password", "username", "businessname"}) {
            acc.axeptDetails.addProperty(k, "");
        }
        acc.axeptDetails.addProperty("islive", false);
        acc.axeptDetails.addProperty("isgratuityenabled", false);
        acc.posPermission.addProperty("enablecash", true);
        acc.posPermission.addProperty("enablecard", true);
        acc.posPermission.addProperty("enablepark", true);

        Register reg = new Register();
        reg.id = server.nextId();
        reg.title = "Register 1";
        reg.salesPrefix = "R1";
        acc.registers.add(reg);

        server.accounts.add(acc);
        server.mail("welcome", email, "Your POS account is ready",
                "Your account has been created.\nSign in with " + email + " and the password you chose.");
        r.message = "Your account has been created. You can now log in.";
        JsonObject p = new JsonObject();
        p.addProperty("email", email);
        p.addProperty("userid", owner.id);
        return p;
    }

    private JsonObject login(Req r) {
        String email = J.str(r.body, "username");
        String password = J.str(r.body, "password");
        BackendServer.Found f = server.userByEmail(email);
        if (f == null || f.user.password == null || !f.user.password.equals(hash(password))) {
            throw new Fail("Invalid e-mail or password.");
        }
        BackendServer.Session s = server.newSession(f.account, f.user, J.str(r.body, "deviceId"));
        f.user.lastLogin = LocalDateTime.now();
        r.message = "Login successful.";
        return loginPayload(f.account, f.user, s);
    }

    private JsonObject forgotPassword(Req r) {
        String email = J.str(r.body, "email");
        BackendServer.Found f = server.userByEmail(email);
        if (f == null || f.user.password == null) throw new Fail("No account is registered with this e-mail.");
        String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
        server.mail("password-reset", f.user.email, "Reset your password",
                "We received a request to reset your password.\nYour reset code: " + code
                        + "\nIf you did not ask for this, ignore this e-mail.");
        r.message = "We have sent you an e-mail with instructions to reset your password.";
        return new JsonObject();
    }

    private JsonObject verifyPin(Req r) {
        User u = r.acc.userByPin(J.str(r.body, "pin"));
        if (u == null) throw new Fail("Invalid PIN.");
        u.lastLogin = LocalDateTime.now();
        r.session.userId = u.id;
        r.message = "Welcome " + u.fullName();
        return one("staff", userJson(r.acc, u, r.session));
    }

    private JsonObject changePassword(Req r) {
        String current = J.str(r.body, "currentpassword");
        String next = J.str(r.body, "newpassword");
        if (r.user.password == null) throw new Fail("This user signs in with a PIN only.");
        if (!r.user.password.equals(hash(current))) throw new Fail("The current password is not correct.");
        if (next.length() < 6) throw new Fail("The password must have at least 6 characters.");
        if (!next.equals(J.str(r.body, "confirmpassword"))) throw new Fail("The passwords do not match.");
        r.user.password = hash(next);
        r.message = "Your password has been changed.";
        return new JsonObject();
    }

    private JsonObject changePin(Req r) {
        // The app's ChangePin screen asks only for the new PIN (it sends an empty current one).
        String current = J.str(r.body, "currentpin");
        if (!current.isEmpty() && !current.equals(r.user.pin)) throw new Fail("The current PIN is not correct.");
        String pin = J.str(r.body, "newpin");
        checkPinFormat(pin);
        checkPinFree(r.acc, pin, r.user);
        r.user.pin = pin;
        r.message = "Your PIN has been changed.";
        return new JsonObject();
    }

    JsonObject userJson(Account acc, User u, BackendServer.Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("roleid", u.roleId);
        o.addProperty("userid", u.id);
        o.addProperty("userdeviceid", acc.device(s == null ? "" : s.deviceId));
        o.addProperty("isexternalaccess", u.externalAccess);
        o.addProperty("name", u.name);
        o.addProperty("surname", u.surname);
        o.addProperty("email", u.email);
        o.addProperty("phonenumber", u.phone);
        o.addProperty("mobile", u.mobile);
        o.addProperty("imageurl", u.imageUrl);
        o.addProperty("token", s == null ? "" : s.token);
        o.addProperty("isfirstlogin", u.firstLogin);
        o.add("plan", acc.plan.deepCopy());
        return o;
    }

    /** The Login payload; its keys are the field names of the app's Login class. */
    JsonObject loginPayload(Account acc, User u, BackendServer.Session s) {
        JsonObject p = new JsonObject();
        p.add("user", userJson(acc, u, s));
        p.add("company", acc.company.deepCopy());
        JsonObject role = server.data.role(u.roleId);
        p.add("role", role == null ? null : role.deepCopy());
        p.add("printsettingsjson", acc.printSettings.deepCopy());
        p.add("settingsjson", acc.settings.deepCopy());
        p.add("paxDetails", acc.paxDetails.deepCopy());
        p.add("axeptDetails", acc.axeptDetails.deepCopy());
        p.add("registerDetail", registerDetail(acc, s, u));
        p.add("posPermission", acc.posPermission.deepCopy());
        p.add("tableList", tables(acc));
        return p;
    }

    // ---------------------------------------------------------------- settings

    private JsonObject updateSettings(Req r, boolean first) {
        JsonObject fs = r.body;
        JsonObject c = r.acc.company;
        if (first && J.str(fs, "OrgName").isEmpty()) throw new Fail("Enter the name of your business.");
        String pin = J.str(fs, "AccPinCode");
        if (!pin.isEmpty()) {
            checkPinFormat(pin);
            checkPinFree(r.acc, pin, r.user);
        }
        int currencyId = J.integer(fs, "OrgCurrencyId");
        if (currencyId > 0 && server.data.currency(currencyId) == null) throw new Fail("Select a valid currency.");
        int storeTypeId = J.integer(fs, "OrgStoreTypeId");
        if (storeTypeId > 0 && server.data.storeType(storeTypeId) == null) throw new Fail("Select a valid store type.");

        String[][] org = {{"OrgName", "name"}, {"OrgBusinessName", "businessname"}, {"OrgNumber", "orgnumber"},
                {"OrgTaxId", "taxid"}, {"OrgSiteURL", "siteurl"}, {"OrgAddress", "address"}, {"OrgLogoPath", "logourl"},
                {"OrgBusinessLocation", "businesslocation"}, {"OrgMultiLocation", "multilocation"}};
        for (String[] m : org) {
            if (J.get(fs, m[0]) != null) c.addProperty(m[1], J.str(fs, m[0]));
        }
        if (currencyId > 0) {
            c.addProperty("currencyid", currencyId);
            c.add("currency", server.data.currency(currencyId).deepCopy());
        }
        if (storeTypeId > 0) {
            JsonObject st = server.data.storeType(storeTypeId);
            c.addProperty("storetypeid", storeTypeId);
            c.addProperty("storetype", J.str(st, "title"));
            c.addProperty("isresturanttype", J.bool(st, "isResturantType"));
        }
        User u = r.user;
        if (J.get(fs, "AccName") != null) u.name = J.str(fs, "AccName");
        if (J.get(fs, "AccSurname") != null) u.surname = J.str(fs, "AccSurname");
        if (J.get(fs, "AccMobile") != null) u.mobile = J.str(fs, "AccMobile");
        if (J.get(fs, "AccPhoneNumber") != null) u.phone = J.str(fs, "AccPhoneNumber");
        if (J.get(fs, "AccImageUrl") != null) u.imageUrl = J.str(fs, "AccImageUrl");
        if (!pin.isEmpty()) u.pin = pin;
        u.firstLogin = false;
        r.message = "Your settings have been saved.";
        return loginPayload(r.acc, u, r.session);
    }

    private JsonObject updateCompanyInfo(Req r) {
        JsonObject s = r.acc.settings;
        s.addProperty("addautotip", J.bool(r.body, "addautotip"));
        double tip = J.num(r.body, "autotipamount");
        if (tip < 0 || tip > 100) throw new Fail("The automatic tip must be between 0 and 100 percent.");
        s.addProperty("autotipamount", tip);
        s.addProperty("labelscreenenabled", J.bool(r.body, "labelscreenenabled"));
        s.addProperty("sendparktokitchen", J.bool(r.body, "sendparktokitchen"));
        if (J.get(r.body, "labels") != null) {
            JsonArray labels = new JsonArray();
            for (JsonElement e : J.arr(r.body, "labels")) {
                if (e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) labels.add(e.getAsString().trim());
            }
            s.add("labels", labels);
        }
        s.addProperty("requestedby", r.user.id);
        r.message = "Settings saved.";
        return one("settingsjson", s);
    }

    private JsonObject updatePrintSettings(Req r) {
        JsonObject p = r.acc.printSettings;
        for (String k : new String[]{"showheader", "showfooter", "showlogo", "showtaxsection"}) {
            p.addProperty(k, J.bool(r.body, k));
        }
        p.addProperty("header", J.str(r.body, "header"));
        p.addProperty("footer", J.str(r.body, "footer"));
        p.addProperty("requestedby", r.user.id);
        r.message = "Print settings saved.";
        return one("printsettingsjson", p);
    }

    // ---------------------------------------------------------------- catalogue

    private static List<JsonObject> ordered(List<JsonObject> list, String orderKey) {
        List<JsonObject> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingInt(o -> J.integer(o, orderKey)));
        return copy;
    }

    private List<JsonObject> itemsOf(Account acc, int categoryId) {
        return ordered(acc.items.stream().filter(i -> J.integer(i, "categoryid") == categoryId)
                .collect(Collectors.toList()), "displayorder");
    }

    /** Moves one entry after the one with previousId (or to the top) and renumbers 1..n. */
    private static void reorder(List<JsonObject> ordered, JsonObject moved, String idKey, int previousId, String orderKey) {
        ordered.remove(moved);
        int at = 0;
        for (int i = 0; i < ordered.size(); i++) {
            if (previousId > 0 && J.integer(ordered.get(i), idKey) == previousId) at = i + 1;
        }
        ordered.add(at, moved);
        renumber(ordered, orderKey);
    }

    private static void renumber(List<JsonObject> ordered, String orderKey) {
        for (int i = 0; i < ordered.size(); i++) ordered.get(i).addProperty(orderKey, i + 1);
    }

    private JsonObject getAllItems(Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject c : ordered(r.acc.categories, "displayOrder")) {
            JsonObject copy = c.deepCopy();
            copy.add("items", J.array(itemsOf(r.acc, J.integer(c, "categoryID"))).deepCopy());
            all.add(copy);
        }
        JsonObject p = new JsonObject();
        p.add("allitems", all);
        p.add("kitchens", J.array(r.acc.kitchens).deepCopy());
        return p;
    }

    private JsonObject saveItem(Req r, boolean add) {
        Account acc = r.acc;
        JsonObject item = r.body.deepCopy();
        String name = J.str(item, "name");
        if (name.isEmpty()) throw new Fail("Enter the item name.");
        JsonObject category = acc.category(J.integer(item, "categoryid"));
        if (category == null) throw new Fail("Select a category for the item.");
        if (J.num(item, "salesprice") < 0) throw new Fail("The price cannot be negative.");
        int categoryId = J.integer(category, "categoryID");
        JsonObject old = null;
        if (add) {
            item.addProperty("itemid", server.nextId());
            item.addProperty("createdBy", r.user.id);
            item.addProperty("createdDate", now());
        } else {
            old = acc.item(J.integer(item, "itemid"));
            if (old == null) throw new Fail("This item no longer exists.");
            item.add("createdBy", old.get("createdBy"));
            item.add("createdDate", old.get("createdDate"));
        }
        if (old != null && J.integer(old, "categoryid") == categoryId) {
            item.addProperty("displayorder", J.integer(old, "displayorder"));
        } else {
            item.addProperty("displayorder", itemsOf(acc, categoryId).size() + 1);
        }
        item.addProperty("categoryName", J.str(category, "name"));
        item.addProperty("modifiedBy", r.user.id);
        item.addProperty("modifiedDate", now());
        item.remove("variation");
        item.remove("requestedBy");
        JsonArray variations = new JsonArray();
        for (JsonObject v : J.objects(J.arr(item, "variations"))) {
            if (J.integer(v, "isdeleted") == 1) continue;
            if (J.str(v, "name").isEmpty()) throw new Fail("Every variant needs a name.");
            if (J.integer(v, "itemvariationid") <= 0) v.addProperty("itemvariationid", server.nextId());
            v.addProperty("itemid", J.integer(item, "itemid"));
            v.addProperty("isactive", 1);
            v.addProperty("isdeleted", 0);
            variations.add(v);
        }
        item.add("variations", variations);
        item.addProperty("hasvariations", variations.size() > 0);
        if (old != null) {
            int oldCategory = J.integer(old, "categoryid");
            acc.items.set(acc.items.indexOf(old), item);
            if (oldCategory != categoryId) renumber(itemsOf(acc, oldCategory), "displayorder");
        } else {
            acc.items.add(item);
        }
        r.message = add ? "Item added." : "Item updated.";
        return one("item", item);
    }

    private JsonObject deleteItem(Req r) {
        JsonObject item = r.acc.item(J.integer(r.body, "itemid"));
        if (item == null) throw new Fail("This item no longer exists.");
        r.acc.items.remove(item);
        renumber(itemsOf(r.acc, J.integer(item, "categoryid")), "displayorder");
        r.message = "Item deleted.";
        return new JsonObject();
    }

    private JsonObject updateItemOrder(Req r) {
        JsonObject item = r.acc.item(J.integer(r.body, "itemid"));
        if (item == null) throw new Fail("This item no longer exists.");
        List<JsonObject> list = itemsOf(r.acc, J.integer(item, "categoryid"));
        reorder(list, item, "itemid", J.integer(r.body, "previousId"), "displayorder");
        r.message = "Order saved.";
        return new JsonObject();
    }

    private JsonObject saveCategory(Req r, boolean add) {
        Account acc = r.acc;
        String name = J.str(r.body, "name");
        if (name.isEmpty()) throw new Fail("Enter the category name.");
        JsonObject cat;
        if (add) {
            cat = new JsonObject();
            int id = server.nextId();
            cat.addProperty("categoryID", id);
            cat.addProperty("code", id);
            cat.addProperty("displayOrder", acc.categories.size() + 1);
        } else {
            cat = acc.category(J.integer(r.body, "categoryid"));
            if (cat == null) throw new Fail("This category no longer exists.");
        }
        for (JsonObject other : acc.categories) {
            if (other != cat && J.str(other, "name").equalsIgnoreCase(name)) {
                throw new Fail("A category with this name already exists.");
            }
        }
        int kitchenId = J.integer(r.body, "kitchenID");
        if (kitchenId > 0 && acc.byId(acc.kitchens, "kitchenId", kitchenId) == null) throw new Fail("Select a valid kitchen.");
        double tax = J.num(r.body, "tax");
        if (tax < 0 || tax > 100) throw new Fail("The tax must be between 0 and 100 percent.");
        int colorId = J.integer(r.body, "categorycolorid");
        JsonObject color = server.data.find(server.data.colors, "id", colorId);
        cat.addProperty("name", name);
        cat.addProperty("kitchenID", kitchenId);
        cat.addProperty("tax", tax);
        cat.addProperty("categoryiconid", J.integer(r.body, "categoryiconid"));
        cat.addProperty("categorycolorid", colorId);
        cat.addProperty("categorycolorhex", color == null ? "" : J.str(color, "colorhex"));
        cat.addProperty("imageURL", J.str(r.body, "imageurl"));
        if (add) acc.categories.add(cat);
        for (JsonObject item : acc.items) {
            if (J.integer(item, "categoryid") == J.integer(cat, "categoryID")) item.addProperty("categoryName", name);
        }
        r.message = add ? "Category added." : "Category updated.";
        return one("category", cat);
    }

    private JsonObject deleteCategory(Req r) {
        JsonObject cat = r.acc.category(J.integer(r.body, "categoryID"));
        if (cat == null) throw new Fail("This category no longer exists.");
        int id = J.integer(cat, "categoryID");
        r.acc.categories.remove(cat);
        r.acc.items.removeIf(i -> J.integer(i, "categoryid") == id);
        renumber(ordered(r.acc.categories, "displayOrder"), "displayOrder");
        r.message = "Category deleted.";
        return new JsonObject();
    }

    private JsonObject updateCategoryOrder(Req r) {
        JsonObject cat = r.acc.category(J.integer(r.body, "categoryid"));
        if (cat == null) throw new Fail("This category no longer exists.");
        reorder(ordered(r.acc.categories, "displayOrder"), cat, "categoryID", J.integer(r.body, "previousId"), "displayOrder");
        r.message = "Order saved.";
        return new JsonObject();
    }

    private JsonObject addKitchen(Req r) {
        String name = J.str(r.body, "name");
        if (name.isEmpty()) throw new Fail("Enter the kitchen name.");
        for (JsonObject k : r.acc.kitchens) {
            if (J.str(k, "name").equalsIgnoreCase(name)) throw new Fail("A kitchen with this name already exists.");
        }
        JsonObject k = new JsonObject();
        k.addProperty("kitchenId", server.nextId());
        k.addProperty("name", name);
        r.acc.kitchens.add(k);
        r.message = "Kitchen added.";
        return one("kitchen", k);
    }

    private JsonObject deleteKitchen(Req r) {
        int id = J.integer(r.body, "kitchenId");
        JsonObject k = r.acc.byId(r.acc.kitchens, "kitchenId", id);
        if (k == null) throw new Fail("This kitchen no longer exists.");
        r.acc.kitchens.remove(k);
        for (JsonObject c : r.acc.categories) {
            if (J.integer(c, "kitchenID") == id) c.addProperty("kitchenID", 0);
        }
        r.message = "Kitchen deleted.";
        return new JsonObject();
    }

    private JsonObject uploadImage(Req r) {
        J.Part file = null;
        for (J.Part p : r.parts) {
            if ("upload".equals(p.name) || (file == null && p.filename != null)) file = p;
        }
        if (file == null || file.data.length == 0) throw new Fail("No image was received.");
        String url = server.storeUpload(file.filename, file.contentType, file.data);
        r.message = "Image uploaded.";
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        return one("image", image);
    }

    // ---------------------------------------------------------------- staff

    JsonObject staffJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id);
        o.addProperty("name", u.name);
        o.addProperty("surname", u.surname);
        o.addProperty("isexternalaccess", u.externalAccess);
        o.addProperty("email", u.email);
        o.addProperty("phonenumber", u.phone);
        o.addProperty("imageurl", u.imageUrl);
        o.addProperty("roleid", u.roleId);
        o.addProperty("languagecode", u.languageCode);
        o.addProperty("lastloginon", u.lastLogin == null ? "" : u.lastLogin.format(J.ISO));
        o.addProperty("isactive", true);
        o.addProperty("isdeleted", false);
        o.addProperty("pincode", u.pin);
        return o;
    }

    private JsonObject staffList(Req r) {
        List<JsonObject> list = r.acc.users.stream().map(this::staffJson).collect(Collectors.toList());
        return list("staffs", J.array(list));
    }

    private JsonObject saveStaff(Req r, boolean add) {
        Account acc = r.acc;
        JsonObject b = r.body;
        User u;
        if (add) {
            u = new User();
        } else {
            u = acc.user(J.integer(b, "userid"));
            if (u == null) throw new Fail("This staff member no longer exists.");
        }
        if (u != r.user) requireAdmin(r);
        String name = J.str(b, "name");
        if (name.isEmpty()) throw new Fail("Enter the staff member's name.");
        String email = J.str(b, "email").toLowerCase(Locale.ROOT);
        if (!email.isEmpty()) {
            if (!J.isEmail(email)) throw new Fail("Enter a valid e-mail address.");
            BackendServer.Found other = server.userByEmail(email);
            if (other != null && other.user != u) throw new Fail("This e-mail is already used.");
        }
        String pin = J.str(b, "pincode");
        if (add || !pin.isEmpty()) {
            if (pin.isEmpty()) throw new Fail("Enter a PIN for the staff member.");
            checkPinFormat(pin);
            checkPinFree(acc, pin, u);
        }
        int roleId = J.get(b, "roleid") == null ? u.roleId : J.integer(b, "roleid");
        if (server.data.role(roleId) == null) throw new Fail("Select a role.");
        if (u.owner && roleId != 1) throw new Fail("The account owner must stay an admin.");
        if (!u.owner && u.roleId == 1 && roleId != 1 && u == r.user) throw new Fail("You cannot remove your own admin role.");
        u.name = name;
        u.surname = J.str(b, "surname");
        u.email = email;
        u.phone = J.str(b, "phonenumber");
        if (J.get(b, "imageurl") != null) u.imageUrl = J.str(b, "imageurl");
        if (!J.str(b, "languagecode").isEmpty()) u.languageCode = J.str(b, "languagecode");
        u.externalAccess = J.bool(b, "isexternalaccess");
        u.roleId = roleId;
        if (!pin.isEmpty()) u.pin = pin;
        if (add) {
            u.id = server.nextId();
            u.firstLogin = false;
            acc.users.add(u);
        }
        r.message = add ? "Staff member added." : "Staff member updated.";
        return one("staff", staffJson(u));
    }

    private JsonObject changeStaffPin(Req r) {
        User u = r.acc.user(J.integer(r.body, "userid"));
        if (u == null) throw new Fail("This staff member no longer exists.");
        if (u != r.user) requireAdmin(r);
        String pin = J.str(r.body, "pin");
        checkPinFormat(pin);
        checkPinFree(r.acc, pin, u);
        u.pin = pin;
        r.message = "The PIN has been changed.";
        return new JsonObject();
    }

    private JsonObject deleteStaff(Req r) {
        requireAdmin(r);
        User u = r.acc.user(J.integer(r.body, "userid"));
        if (u == null) throw new Fail("This staff member no longer exists.");
        if (u.owner) throw new Fail("The account owner cannot be deleted.");
        if (u == r.user) throw new Fail("You cannot delete yourself.");
        r.acc.users.remove(u);
        r.message = "Staff member deleted.";
        return new JsonObject();
    }

    // ---------------------------------------------------------------- registers and cash

    /** The open shift sales and cash go to: this device's open register first, else any open one. */
    static Shift currentShift(Account acc, BackendServer.Session s) {
        Shift any = null;
        for (Register reg : acc.registers) {
            if (reg.current == null) continue;
            if (s != null && reg.current.deviceId.equals(s.deviceId)) return reg.current;
            if (any == null) any = reg.current;
        }
        return any;
    }

    static List<Cash> cashOf(Account acc, Shift shift) {
        int id = shift == null ? 0 : shift.id;
        return acc.cash.stream().filter(c -> c.shiftId == id).collect(Collectors.toList());
    }

    static double balance(Account acc, Shift shift) {
        double b = shift == null ? 0 : shift.openBalance;
        for (Cash c : cashOf(acc, shift)) b += c.amount;
        return J.money(b);
    }

    private JsonObject getBalance(Req r) {
        Shift shift = currentShift(r.acc, r.session);
        JsonObject p = new JsonObject();
        p.addProperty("cashManagementBalance", balance(r.acc, shift));
        p.addProperty("openBalance", shift == null ? 0 : shift.openBalance);
        return p;
    }

    private static JsonObject cashJson(Cash c) {
        JsonObject o = new JsonObject();
        o.addProperty("invoiceId", c.invoiceId);
        o.addProperty("invoiceNumber", c.number);
        o.addProperty("typeName", c.typeName);
        o.addProperty("typeId", c.type);
        o.addProperty("note", c.note);
        o.addProperty("createdDate", c.time.format(J.ISO));
        o.addProperty("createdDateStr", c.time.format(J.SHOW));
        o.addProperty("amount", J.money(c.amount));
        return o;
    }

    private JsonObject getCashList(Req r) {
        Shift shift = currentShift(r.acc, r.session);
        List<JsonObject> list = new ArrayList<>();
        List<Cash> entries = cashOf(r.acc, shift);
        for (int i = entries.size() - 1; i >= 0; i--) list.add(cashJson(entries.get(i)));
        if (shift != null) {
            Cash opening = new Cash();
            opening.typeName = "Opening balance";
            opening.amount = shift.openBalance;
            opening.time = shift.open;
            list.add(cashJson(opening));
        }
        return page(list, r.qi("pageNumber"), r.qi("pageSize"), "cashManagementList");
    }

    private JsonObject addCashEntry(Req r) {
        int type = J.integer(r.body, "typeid");
        double amount = J.money(J.num(r.body, "amount"));
        checkOwnPin(r, J.str(r.body, "Pin"));
        if (type != 1 && type != 2) throw new Fail("Choose to add or remove cash.");
        if (amount <= 0) throw new Fail("Enter an amount.");
        Shift shift = currentShift(r.acc, r.session);
        if (type == 2 && amount > balance(r.acc, shift) + 0.001) throw new Fail("There is not enough cash in the drawer.");
        Cash c = new Cash();
        c.id = server.nextId();
        c.number = r.acc.nextCashNumber++;
        c.type = type;
        c.typeName = type == 1 ? "Cash in" : "Cash out";
        c.amount = type == 1 ? amount : -amount;
        c.note = J.str(r.body, "note");
        c.time = LocalDateTime.now();
        c.shiftId = shift == null ? 0 : shift.id;
        c.userId = r.user.id;
        r.acc.cash.add(c);
        r.message = type == 1 ? "Cash added." : "Cash removed.";
        JsonObject p = one("entry", cashJson(c));
        p.addProperty("cashManagementBalance", balance(r.acc, shift));
        return p;
    }

    /** The register this device works with: its open one, else any open one, else the first. */
    private static Register deviceRegister(Account acc, BackendServer.Session s) {
        Register any = null;
        for (Register reg : acc.registers) {
            if (reg.current == null) continue;
            if (s != null && reg.current.deviceId.equals(s.deviceId)) return reg;
            if (any == null) any = reg;
        }
        return any != null ? any : acc.registers.get(0);
    }

    JsonObject registerDetail(Account acc, BackendServer.Session s, User u) {
        Register reg = deviceRegister(acc, s);
        JsonObject o = new JsonObject();
        o.addProperty("registerid", reg.id);
        o.addProperty("registernumber", reg.title);
        o.addProperty("registeropenuserid", reg.current == null ? 0 : reg.current.openUserId);
        o.addProperty("isregisteropen", reg.current != null);
        o.addProperty("isregisteropenwithsameuser", reg.current != null && u != null && reg.current.openUserId == u.id);
        o.addProperty("dologout", false);
        o.addProperty("isregisterenabled", acc.registerEnabled);
        o.addProperty("shiftid", reg.current == null ? 0 : reg.current.id);
        o.addProperty("updatetoken", false);
        o.addProperty("token", "");
        return o;
    }

    JsonObject registerJson(Account acc, Register reg, BackendServer.Session s) {
        Shift sh = reg.current != null ? reg.current : reg.lastClosed();
        boolean isOpen = reg.current != null;
        JsonObject o = new JsonObject();
        o.addProperty("registerID", reg.id);
        o.addProperty("title", reg.title);
        o.addProperty("salesPrefix", reg.salesPrefix);
        o.addProperty("isRegisterEnabled", acc.registerEnabled);
        o.addProperty("isActive", reg.active);
        o.addProperty("isCurrentRegister", isOpen && s != null && reg.current.deviceId.equals(s.deviceId));
        o.addProperty("status", isOpen ? 2 : 1);
        o.addProperty("statusTitle", isOpen ? "Open" : "Closed");
        o.addProperty("shiftId", sh == null ? 0 : sh.id);
        o.addProperty("userDeviceId", sh == null ? 0 : acc.device(sh.deviceId));
        o.addProperty("openBy", sh == null ? "" : sh.openBy);
        o.addProperty("openUserId", sh == null ? 0 : sh.openUserId);
        o.addProperty("openDate", sh == null ? "" : sh.open.format(J.ISO));
        o.addProperty("openDateStr", sh == null ? "" : sh.open.format(J.SHOW));
        o.addProperty("openNote", sh == null ? "" : sh.openNote);
        o.addProperty("openBalance", sh == null ? 0 : (int) Math.round(sh.openBalance));
        boolean closed = sh != null && sh.close != null;
        o.addProperty("closeBy", closed ? sh.closeBy : "");
        o.addProperty("closeUserId", closed ? sh.closeUserId : 0);
        o.addProperty("closeDate", closed ? sh.close.format(J.ISO) : "");
        o.addProperty("closeDateStr", closed ? sh.close.format(J.SHOW) : "");
        o.addProperty("closeNote", closed ? sh.closeNote : "");
        o.addProperty("closeBalance", closed ? (int) Math.round(sh.closeBalance) : 0);
        o.addProperty("cashCount", isOpen ? balance(acc, sh) : (closed ? sh.closeBalance : 0));
        long seconds = sh == null ? 0 : java.time.Duration.between(sh.open, closed ? sh.close : LocalDateTime.now()).getSeconds();
        o.addProperty("duration", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        o.addProperty("duration_Hours", seconds / 3600);
        o.addProperty("duration_Mins", seconds / 60 % 60);
        o.addProperty("duration_Secs", seconds % 60);
        JsonArray summary = sh == null ? new JsonArray()
                : isOpen ? Reports.summary(acc, sh, null) : sh.summary.deepCopy();
        o.add("registerSummary", summary);
        return o;
    }

    private JsonObject registerStatus(Req r) {
        JsonObject detail = registerDetail(r.acc, r.session, r.user);
        JsonObject p = new JsonObject();
        p.add("registerdetails", detail);
        p.add("registerDetail", detail.deepCopy());
        return p;
    }

    private JsonObject getRegisterList(Req r) {
        JsonArray list = new JsonArray();
        for (Register reg : r.acc.registers) list.add(registerJson(r.acc, reg, r.session));
        JsonObject p = new JsonObject();
        p.add("registerlist", list);
        JsonObject detail = registerDetail(r.acc, r.session, r.user);
        // Present only while a register is open, so the app can notice one opened elsewhere.
        if (J.bool(detail, "isregisteropen")) p.add("registerdetails", detail);
        return p;
    }

    private Register registerOf(Req r, int id) {
        Register reg = r.acc.register(id);
        if (reg == null) throw new Fail("This register does not exist.");
        return reg;
    }

    private JsonObject getRegisterDetail(Req r) {
        return one("register", registerJson(r.acc, registerOf(r, r.qi("registerid")), r.session));
    }

    private JsonObject openRegister(Req r) {
        Register reg = registerOf(r, J.integer(r.body, "RegisterId"));
        checkOwnPin(r, J.str(r.body, "pin"));
        if (!r.acc.registerEnabled) throw new Fail("Registers are not enabled for this account.");
        if (reg.current != null) throw new Fail("This register is already open.");
        double balance = J.num(r.body, "OpenBalance");
        if (balance < 0 || Double.isNaN(balance)) throw new Fail("Enter a valid opening balance.");
        Shift sh = new Shift();
        sh.id = server.nextId();
        sh.registerId = reg.id;
        sh.open = LocalDateTime.now();
        sh.openUserId = r.user.id;
        sh.openBy = r.user.fullName().isEmpty() ? J.str(r.body, "name") : r.user.fullName();
        sh.openNote = J.str(r.body, "OpenNote");
        sh.openBalance = J.money(balance);
        sh.deviceId = r.session.deviceId;
        reg.current = sh;
        reg.shifts.add(sh);
        r.message = reg.title + " is open.";
        JsonObject p = one("register", registerJson(r.acc, reg, r.session));
        p.add("registerdetails", registerDetail(r.acc, r.session, r.user));
        return p;
    }

    private JsonObject closeRegister(Req r) {
        Register reg = registerOf(r, J.integer(r.body, "RegisterId"));
        checkOwnPin(r, J.str(r.body, "Pin"));
        Shift sh = reg.current;
        if (sh == null) throw new Fail("This register is already closed.");
        Map<Integer, Double> counted = new HashMap<>();
        for (JsonObject row : J.objects(J.arr(r.body, "RegisterSummaryList"))) {
            if (J.get(row, "toPost") != null) counted.put(J.integer(row, "paymentTypeId"), J.num(row, "toPost"));
        }
        sh.summary = Reports.summary(r.acc, sh, counted);
        sh.closeBalance = balance(r.acc, sh);
        for (JsonObject row : J.objects(sh.summary)) {
            if (J.integer(row, "paymentTypeId") == 1) sh.closeBalance = J.num(row, "toPost");
        }
        sh.close = LocalDateTime.now();
        sh.closeUserId = r.user.id;
        sh.closeBy = r.user.fullName().isEmpty() ? J.str(r.body, "name") : r.user.fullName();
        sh.closeNote = J.str(r.body, "CloseNote");
        reg.current = null;
        r.message = reg.title + " is closed.";
        JsonObject p = one("register", registerJson(r.acc, reg, r.session));
        p.add("registerdetails", registerDetail(r.acc, r.session, r.user));
        return p;
    }

    /** exportType 2 answers the report as a PNG image; any other type e-mails it to the owner. */
    private JsonObject report(Req r, boolean x) {
        Register reg = registerOf(r, r.qi("registerid"));
        Shift sh = x ? reg.current : reg.lastClosed();
        if (sh == null) {
            throw new Fail(r.qi("exportType") == 2 ? 404 : 0,
                    x ? "The register is not open, so there is no X report." : "The register has not been closed yet, so there is no Z report.");
        }
        List<String> lines = Reports.registerReport(r.acc, reg, sh, x);
        if (r.qi("exportType") == 2) {
            r.raw = Reports.png(lines);
            r.rawType = "image/png";
            return null;
        }
        String to = r.acc.owner().email;
        server.mail(x ? "x-report" : "z-report", to, (x ? "X report " : "Z report ") + reg.title, String.join("\n", lines));
        r.message = (x ? "The X report" : "The Z report") + " has been sent to " + to + ".";
        return new JsonObject();
    }

    // ---------------------------------------------------------------- tables

    JsonArray tables(Account acc) {
        JsonArray a = new JsonArray();
        for (JsonObject t : ordered(acc.tables, "displayOrder")) {
            JsonObject o = t.deepCopy();
            Sale parked = null;
            for (Sale s : acc.sales) {
                if (s.isParked() && J.integer(s.json, "tableId") == J.integer(t, "tableId")) parked = s;
            }
            o.addProperty("invoiceId", parked == null ? 0 : parked.id());
            o.addProperty("invoiceNo", parked == null ? 0 : Integer.parseInt(J.str(parked.json, "invoiceNumber")));
            o.addProperty("status", parked == null ? "free" : "Occupied");
            a.add(o);
        }
        return a;
    }

    private JsonObject saveTable(Req r, boolean add) {
        Account acc = r.acc;
        String name = J.str(r.body, "name");
        if (name.isEmpty()) throw new Fail("Enter the table name.");
        JsonObject t;
        if (add) {
            t = new JsonObject();
            t.addProperty("tableId", server.nextId());
            t.addProperty("displayOrder", acc.tables.size() + 1);
        } else {
            t = acc.table(J.integer(r.body, "tableId"));
            if (t == null) throw new Fail("This table no longer exists.");
        }
        for (JsonObject other : acc.tables) {
            if (other != t && J.str(other, "name").equalsIgnoreCase(name)) throw new Fail("A table with this name already exists.");
        }
        int capacity = J.integer(r.body, "capacity");
        if (capacity < 0) throw new Fail("The capacity cannot be negative.");
        t.addProperty("name", name);
        t.addProperty("capacity", capacity);
        t.addProperty("floor", J.str(r.body, "floor"));
        if (add) acc.tables.add(t);
        for (Sale s : acc.sales) {
            if (J.integer(s.json, "tableId") == J.integer(t, "tableId")) s.json.addProperty("tableName", name);
        }
        r.message = add ? "Table added." : "Table updated.";
        return one("table", t);
    }

    private JsonObject deleteTable(Req r) {
        JsonObject t = r.acc.table(J.integer(r.body, "tableId"));
        if (t == null) throw new Fail("This table no longer exists.");
        int id = J.integer(t, "tableId");
        for (Sale s : r.acc.sales) {
            if (s.isParked() && J.integer(s.json, "tableId") == id) throw new Fail("This table has a parked sale. Move or finish it first.");
        }
        r.acc.tables.remove(t);
        renumber(ordered(r.acc.tables, "displayOrder"), "displayOrder");
        r.message = "Table deleted.";
        return new JsonObject();
    }

    private void placeAtTable(Account acc, Sale sale, int tableId) {
        if (tableId <= 0) {
            sale.json.addProperty("tableId", 0);
            sale.json.addProperty("tableName", "");
            return;
        }
        JsonObject t = acc.table(tableId);
        if (t == null) throw new Fail("This table no longer exists.");
        for (Sale s : acc.sales) {
            if (s != sale && s.isParked() && J.integer(s.json, "tableId") == tableId) {
                throw new Fail(J.str(t, "name") + " already has a parked sale.");
            }
        }
        sale.json.addProperty("tableId", tableId);
        sale.json.addProperty("tableName", J.str(t, "name"));
    }

    private JsonObject assignTable(Req r) {
        Sale sale = r.acc.sale(J.integer(r.body, "invoiceId"));
        if (sale == null || !sale.isParked()) throw new Fail("This parked sale no longer exists.");
        placeAtTable(r.acc, sale, J.integer(r.body, "tableId"));
        r.message = J.integer(sale.json, "tableId") > 0 ? "The sale is now at " + J.str(sale.json, "tableName") + "." : "The table has been cleared.";
        return saleResponse(sale);
    }

    // ---------------------------------------------------------------- sales

    /** Fills the fields the server owns on a sale the app sent, and stores it as a new invoice. */
    private Sale newSale(Req r, JsonObject json, int typeId, int status) {
        Sale s = new Sale();
        s.json = json;
        s.userId = r.user.id;
        int number = r.acc.nextInvoiceNumber++;
        json.addProperty("invoiceId", server.nextId());
        json.addProperty("invoiceNumber", String.valueOf(number));
        Shift sh = currentShift(r.acc, r.session);
        Register reg = sh == null ? deviceRegister(r.acc, r.session) : r.acc.register(sh.registerId);
        json.addProperty("invoiceRefNumber", reg.salesPrefix + "-" + number);
        fill(r, s, typeId, status);
        r.acc.sales.add(s);
        return s;
    }

    /** (Re)stamps the sale as made now by the caller, with line and payment ids. */
    private void fill(Req r, Sale s, int typeId, int status) {
        JsonObject json = s.json;
        s.time = LocalDateTime.now();
        Shift sh = currentShift(r.acc, r.session);
        s.shiftId = sh == null ? 0 : sh.id;
        s.registerId = sh == null ? 0 : sh.registerId;
        json.addProperty("typeid", typeId);
        json.addProperty("invoiceTypeId", typeId);
        json.addProperty("status", status);
        json.addProperty("createdDate", s.time.format(J.ISO));
        json.addProperty("invoiceDate", s.time.format(J.ISO));
        json.addProperty("invoiceDateStr", s.time.format(J.SHOW));
        json.addProperty("createdby", r.user.name.isEmpty() ? r.user.email : r.user.name);
        json.addProperty("createdbysurname", r.user.fullName().isEmpty() ? r.user.email : r.user.fullName());
        json.addProperty("userDeviceId", r.acc.device(r.session.deviceId));
        json.addProperty("mergeInvoiceId", 0);
        json.remove("parkSplitSale");
        json.remove("requestedBy");
        int accountId = J.integer(json, "accountId");
        JsonObject customer = accountId > 0 ? r.acc.customer(accountId) : null;
        if (customer != null) {
            json.addProperty("accountName", (J.str(customer, "name") + " " + J.str(customer, "surname")).trim());
        } else if (J.get(json, "accountName") == null) {
            json.addProperty("accountName", "");
        }
        int qty = 0;
        JsonArray details = J.arr(json, "saleDetails");
        for (JsonObject d : J.objects(details)) {
            if (J.integer(d, "saleDetailId") <= 0) d.addProperty("saleDetailId", server.nextId());
            if (J.get(d, "refundQuantity") == null) d.addProperty("refundQuantity", 0);
            qty += J.integer(d, "quantity");
        }
        json.add("saleDetails", details);
        json.addProperty("qty", qty);
        JsonArray payments = J.arr(json, "salePayments");
        for (JsonObject p : J.objects(payments)) {
            if (J.integer(p, "invoicePaymentID") <= 0) p.addProperty("invoicePaymentID", server.nextId());
        }
        json.add("salePayments", payments);
        int tableId = J.integer(json, "tableId");
        JsonObject t = tableId > 0 ? r.acc.table(tableId) : null;
        json.addProperty("tableName", t == null ? "" : J.str(t, "name"));
        if (t == null) json.addProperty("tableId", 0);
    }

    static JsonObject saleResponse(Sale s) {
        JsonObject o = new JsonObject();
        o.addProperty("invoiceId", s.id());
        o.addProperty("invoiceNumber", J.str(s.json, "invoiceNumber"));
        o.addProperty("invoiceRefNumber", J.str(s.json, "invoiceRefNumber"));
        o.addProperty("createdAt", J.str(s.json, "createdDate"));
        return o;
    }

    /** Copies the basket of a parked sale (lines, totals, customer, label) from what the app sent. */
    private static void copyBasket(JsonObject from, JsonObject to) {
        for (String k : new String[]{"saleDetails", "amount", "netTotal", "taxAmount", "discount", "discountAmount",
                "discountPercentage", "tip", "tipAmount", "grandTotal", "isSplitCheck", "equitySplitCount", "note"}) {
            if (J.get(from, k) != null) to.add(k, from.get(k).deepCopy());
        }
        if (J.integer(from, "accountId") > 0) {
            to.addProperty("accountId", J.integer(from, "accountId"));
            to.addProperty("accountName", J.str(from, "accountName"));
        }
        if (!J.str(from, "label").isEmpty()) to.addProperty("label", J.str(from, "label"));
    }

    private static void checkBasket(JsonObject sale) {
        List<JsonObject> details = J.objects(J.arr(sale, "saleDetails"));
        if (details.isEmpty()) throw new Fail("The sale has no items.");
        for (JsonObject d : details) {
            if (J.integer(d, "quantity") <= 0) throw new Fail("Every item needs a quantity of at least 1.");
        }
        if (J.num(sale, "grandTotal") < 0) throw new Fail("The total cannot be negative.");
    }

    private JsonObject addSaleToPark(Req r) {
        Account acc = r.acc;
        JsonObject b = r.body;
        checkBasket(b);
        int invoiceId = J.integer(b, "invoiceId");
        Sale existing = invoiceId > 0 ? acc.sale(invoiceId) : null;
        if (existing != null && !existing.isParked()) throw new Fail(409, "This sale is no longer parked.");
        int mergeId = J.integer(b, "mergeInvoiceId");
        Sale target = J.bool(b, "mergeSale") && mergeId > 0 && mergeId != invoiceId ? acc.sale(mergeId) : null;
        if (target != null && target.isParked()) {
            // Merge: the lines join the sale already parked at that table.
            JsonObject t = target.json;
            JsonArray lines = J.arr(t, "saleDetails");
            for (JsonObject d : J.objects(J.arr(b, "saleDetails"))) {
                d.addProperty("saleDetailId", 0);
                lines.add(d);
            }
            t.add("saleDetails", lines);
            for (String k : new String[]{"amount", "netTotal", "taxAmount", "discountAmount", "tipAmount", "grandTotal"}) {
                t.addProperty(k, J.money(J.num(t, k) + J.num(b, k)));
            }
            if (J.integer(t, "accountId") == 0 && J.integer(b, "accountId") > 0) {
                t.addProperty("accountId", J.integer(b, "accountId"));
                t.addProperty("accountName", J.str(b, "accountName"));
            }
            fill(r, target, 2, 2);
            if (existing != null) {
                existing.json.addProperty("status", 3);
                existing.json.addProperty("tableId", 0);
            }
            r.message = "The sale has been added to invoice #" + J.str(t, "invoiceNumber") + ".";
            return saleResponse(target);
        }
        Sale sale;
        if (existing != null) {
            copyBasket(b, existing.json);
            sale = existing;
        } else {
            JsonObject json = new JsonObject();
            copyBasket(b, json);
            json.addProperty("referenceId", J.integer(b, "referenceId"));
            json.add("salePayments", new JsonArray());
            sale = newSale(r, json, 2, 2);
        }
        try {
            placeAtTable(acc, sale, J.integer(b, "tableId"));
        } catch (Fail f) {
            if (existing == null) acc.sales.remove(sale);
            throw f;
        }
        fill(r, sale, 2, 2);
        r.message = "The sale has been parked.";
        return saleResponse(sale);
    }

    private JsonObject cancelParkItem(Req r) {
        Sale s = r.acc.sale(J.integer(r.body, "invoiceid"));
        if (s == null || !s.isParked()) throw new Fail("This parked sale no longer exists.");
        s.json.addProperty("status", 3);
        s.json.addProperty("tableId", 0);
        s.json.addProperty("tableName", "");
        r.message = "The parked sale has been cancelled.";
        return new JsonObject();
    }

    private double paid(JsonObject sale, int paymentTypeId) {
        double sum = 0;
        for (JsonObject p : J.objects(J.arr(sale, "salePayments"))) {
            if (paymentTypeId == 0 || J.integer(p, "paymentTypeId") == paymentTypeId) sum += J.num(p, "amount");
        }
        return J.money(sum);
    }

    /**
     * The app appends a payment each time the total changes (a tip, a retry), so only the latest
     * payments up to the grand total count; the rest are dropped from the stored sale.
     */
    private static void settlePayments(JsonObject sale) {
        double remaining = J.money(J.num(sale, "grandTotal"));
        List<JsonObject> payments = J.objects(J.arr(sale, "salePayments"));
        List<JsonObject> kept = new ArrayList<>();
        for (int i = payments.size() - 1; i >= 0 && remaining > 0.004; i--) {
            JsonObject p = payments.get(i).deepCopy();
            double amount = Math.min(J.money(J.num(p, "amount")), remaining);
            if (amount <= 0) continue;
            p.addProperty("amount", amount);
            kept.add(0, p);
            remaining = J.money(remaining - amount);
        }
        sale.add("salePayments", J.array(kept));
    }

    private void checkCredit(Account acc, JsonObject sale) {
        double credit = paid(sale, 7);
        if (credit <= 0) return;
        JsonObject customer = acc.customer(J.integer(sale, "accountId"));
        if (customer == null) throw new Fail("Select a customer to pay on credit.");
        if (J.num(customer, "creditbalance") + 0.001 < credit) throw new Fail("The customer's credit balance is too low.");
    }

    /** Cash payments move the drawer, credit payments the customer's balance; refunds reverse both. */
    private void book(Req r, Sale s, boolean refund) {
        double sign = refund ? -1 : 1;
        double cash = paid(s.json, 1);
        if (cash > 0) {
            Cash c = new Cash();
            c.id = server.nextId();
            c.type = refund ? 4 : 3;
            c.typeName = refund ? "Cash refund" : "Cash sale";
            c.amount = sign * cash;
            c.invoiceId = s.id();
            c.number = Integer.parseInt(J.str(s.json, "invoiceNumber"));
            c.time = s.time;
            c.shiftId = s.shiftId;
            c.userId = r.user.id;
            r.acc.cash.add(c);
        }
        double credit = paid(s.json, 7);
        JsonObject customer = r.acc.customer(J.integer(s.json, "accountId"));
        if (credit > 0 && customer != null) {
            creditEntry(r, customer, -sign * credit, (refund ? "Refund #" : "Sale #") + J.str(s.json, "invoiceNumber"));
        }
    }

    private JsonObject addSale(Req r) {
        Account acc = r.acc;
        JsonObject b = r.body.deepCopy();
        int typeId = J.integer(b, "typeid") == 12 ? 12 : 2;
        int invoiceId = J.integer(b, "invoiceId");
        Sale existing = invoiceId > 0 ? acc.sale(invoiceId) : null;
        if (existing != null && !existing.isParked()) throw new Fail(409, "This sale has already been completed.");
        checkBasket(b);
        settlePayments(b);
        if (typeId == 2 && paid(b, 0) + 0.01 < J.money(J.num(b, "grandTotal"))) throw new Fail("The payment does not cover the total.");
        checkCredit(acc, b);
        JsonObject rest = J.obj(b, "parkSplitSale");
        if (rest != null && J.arr(rest, "saleDetails").size() == 0) rest = null;
        Sale sale;
        Sale parked = null;
        if (existing != null && rest == null) {
            // The parked sale is paid in full: it becomes the completed invoice, keeping its number.
            for (String k : new String[]{"invoiceId", "invoiceNumber", "invoiceRefNumber", "tableId"}) {
                b.add(k, existing.json.get(k));
            }
            existing.json = b;
            fill(r, existing, typeId, 1);
            sale = existing;
        } else {
            b.addProperty("tableId", existing == null ? J.integer(b, "tableId") : J.integer(existing.json, "tableId"));
            sale = newSale(r, b, typeId, 1);
            if (rest != null) {
                // A split check was paid: what is left stays parked (on the original invoice if there was one).
                if (existing != null) {
                    copyBasket(rest, existing.json);
                    fill(r, existing, 2, 2);
                    parked = existing;
                } else {
                    JsonObject json = new JsonObject();
                    copyBasket(rest, json);
                    json.addProperty("accountId", J.integer(b, "accountId"));
                    json.addProperty("accountName", J.str(b, "accountName"));
                    json.addProperty("label", J.str(b, "label"));
                    json.add("salePayments", new JsonArray());
                    parked = newSale(r, json, 2, 2);
                }
            }
        }
        if (typeId == 2) book(r, sale, false);
        r.message = "Sale completed.";
        JsonObject p = saleResponse(sale);
        if (parked != null) p.add("parkSplitSalePayload", saleResponse(parked));
        return p;
    }

    private JsonObject refundSale(Req r) {
        Account acc = r.acc;
        JsonObject b = r.body.deepCopy();
        Sale orig = J.integer(b, "invoiceId") > 0 ? acc.sale(J.integer(b, "invoiceId")) : null;
        if (orig != null && orig.typeId() == 3) throw new Fail("A refund cannot be refunded.");
        // Anything but a completed sale (a new or parked basket) is refunded as a standalone return.
        if (orig != null && !(orig.typeId() == 2 && orig.status() == 1)) orig = null;
        List<JsonObject> lines = J.objects(J.arr(b, "saleDetails")).stream()
                .filter(d -> J.integer(d, "quantity") > 0).collect(Collectors.toList());
        if (lines.isEmpty()) throw new Fail("Select at least one item to refund.");
        settlePayments(b);
        Map<JsonObject, JsonObject> match = new HashMap<>();
        if (orig != null) {
            List<JsonObject> origLines = J.objects(J.arr(orig.json, "saleDetails"));
            for (JsonObject d : lines) {
                JsonObject o = null;
                for (JsonObject ol : origLines) {
                    boolean same = J.integer(d, "saleDetailId") > 0
                            ? J.integer(ol, "saleDetailId") == J.integer(d, "saleDetailId")
                            : J.integer(ol, "itemId") == J.integer(d, "itemId") && J.integer(ol, "itemVariationId") == J.integer(d, "itemVariationId")
                            && J.str(ol, "itemName").equals(J.str(d, "itemName"));
                    if (same && !match.containsValue(ol)) o = ol;
                }
                if (o == null) throw new Fail(J.str(d, "itemName") + " is not part of this sale.");
                int left = J.integer(o, "quantity") - J.integer(o, "refundQuantity");
                if (J.integer(d, "quantity") > left) {
                    throw new Fail("Only " + left + " of " + J.str(o, "itemName") + " can still be refunded.");
                }
                match.put(d, o);
            }
            if (J.bool(b, "isTipRefunded") && J.bool(orig.json, "isTipRefunded")) throw new Fail("The tip has already been refunded.");
        }
        if (orig != null) {
            for (Map.Entry<JsonObject, JsonObject> m : match.entrySet()) {
                JsonObject o = m.getValue();
                o.addProperty("refundQuantity", J.integer(o, "refundQuantity") + J.integer(m.getKey(), "quantity"));
            }
            if (J.bool(b, "isTipRefunded")) orig.json.addProperty("isTipRefunded", true);
            boolean all = J.objects(J.arr(orig.json, "saleDetails")).stream()
                    .allMatch(o -> J.integer(o, "refundQuantity") >= J.integer(o, "quantity"));
            orig.json.addProperty("returnedStatus", all ? 2 : 1);
            b.addProperty("referenceId", orig.id());
            b.addProperty("reference", J.str(orig.json, "invoiceNumber"));
            b.addProperty("accountId", J.integer(orig.json, "accountId"));
        }
        JsonArray refundLines = new JsonArray();
        for (JsonObject d : lines) {
            d.addProperty("saleDetailId", 0);
            d.addProperty("refundQuantity", 0);
            refundLines.add(d);
        }
        b.add("saleDetails", refundLines);
        b.addProperty("returnedStatus", 0);
        Sale refund = newSale(r, b, 3, 1);
        book(r, refund, true);
        r.message = "Refund completed.";
        return saleResponse(refund);
    }

    private JsonObject updateSaleStatus(Req r) {
        int id = J.integer(r.body, "invoiceId");
        if (id == 0) id = J.integer(r.body, "saleId");
        Sale s = r.acc.sale(id);
        if (s == null) throw new Fail("This sale does not exist.");
        int status = J.integer(r.body, "status");
        if (s.isPendingOnline() && status == 1) return acceptOnlineOrder(r, id);
        if (s.isParked() && status == 3) {
            s.json.addProperty("status", 3);
            s.json.addProperty("tableId", 0);
        } else if (status != s.status()) {
            throw new Fail("The status of this sale cannot be changed that way.");
        }
        r.message = "Status updated.";
        return saleResponse(s);
    }

    private JsonObject syncSale(Req r) {
        int n = 0;
        for (JsonObject item : J.objects(J.arr(r.body, "SyncSale"))) {
            JsonObject event = item.deepCopy();
            event.addProperty("receivedAt", now());
            Sale s = r.acc.sale(J.integer(item, "invoiceId"));
            if (s == null) {
                for (Sale x : r.acc.sales) {
                    if (J.str(x.json, "invoiceRefNumber").equals(J.str(item, "invoiceRefNumber"))) s = x;
                }
            }
            event.addProperty("matched", s != null);
            if (s != null && J.arr(item, "salePayments").size() > 0) s.json.add("salePayments", J.arr(item, "salePayments").deepCopy());
            r.acc.syncEvents.add(event);
            n++;
        }
        r.message = n + " sale event(s) synchronised.";
        JsonObject p = new JsonObject();
        p.addProperty("synced", n);
        return p;
    }

    private JsonObject emailInvoice(Req r) {
        Sale s = r.acc.sale(r.qi("invoiceId"));
        if (s == null || !(s.isCompleted() || s.isParked())) throw new Fail("This sale does not exist.");
        String to = r.q("to").trim();
        if (!J.isEmail(to)) throw new Fail("Enter a valid e-mail address.");
        String company = J.str(r.acc.company, "name");
        String body = (r.q("body").isEmpty() ? "" : r.q("body") + "\n\n") + String.join("\n", Reports.receipt(r.acc, s));
        JsonObject mail = server.mail("invoice", to, (s.typeId() == 3 ? "Refund receipt #" : "Receipt #")
                + J.str(s.json, "invoiceNumber") + (company.isEmpty() ? "" : " from " + company), body);
        mail.addProperty("cc", r.q("cc"));
        mail.addProperty("bcc", r.q("bcc"));
        mail.addProperty("invoiceId", s.id());
        if (Boolean.parseBoolean(r.q("sendCopy"))) mail.addProperty("copyTo", r.acc.owner().email);
        r.message = "The receipt has been sent to " + to + ".";
        return new JsonObject();
    }

    private static JsonObject page(List<JsonObject> all, int pageNumber, int pageSize, String key) {
        int size = pageSize <= 0 ? 20 : pageSize;
        int pageNo = Math.max(1, pageNumber);
        int from = Math.min(all.size(), (pageNo - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonObject p = new JsonObject();
        p.add(key, J.array(all.subList(from, to)).deepCopy());
        p.addProperty("isNextPageExist", to < all.size());
        p.addProperty("totalCount", all.size());
        return p;
    }

    private static List<JsonObject> newestFirst(List<Sale> sales, Predicate<Sale> which) {
        List<Sale> list = sales.stream().filter(which).collect(Collectors.toList());
        list.sort(Comparator.comparing((Sale s) -> s.time).thenComparingInt(Sale::id).reversed());
        return list.stream().map(s -> s.json).collect(Collectors.toList());
    }

    private JsonObject getSaleList(Req r) {
        int typeId = r.qi("typeId");
        String filter = r.q("filter").trim();
        Predicate<Sale> which = typeId == 1 ? Sale::isParked : typeId == 7 ? Sale::isPendingOnline : Sale::isCompleted;
        // Online orders come in the order they are due, the other lists newest first.
        List<JsonObject> list = typeId == 7
                ? r.acc.sales.stream().filter(which).sorted(Comparator.comparing((Sale s) -> s.due))
                .map(s -> s.json).collect(Collectors.toList())
                : newestFirst(r.acc.sales, which);
        if (!filter.isEmpty()) {
            List<JsonObject> exact = new ArrayList<>();
            List<JsonObject> rest = new ArrayList<>();
            for (JsonObject s : list) {
                if (J.str(s, "invoiceNumber").equals(filter)) exact.add(s);
                else if (J.contains(J.str(s, "invoiceNumber"), filter) || J.contains(J.str(s, "invoiceRefNumber"), filter)
                        || J.contains(J.str(s, "label"), filter) || J.contains(J.str(s, "accountName"), filter)
                        || J.contains(J.str(s, "tableName"), filter)) rest.add(s);
            }
            exact.addAll(rest);
            list = exact;
        }
        return page(list, r.qi("pageNumber"), r.qi("pageSize"), "saleList");
    }

    private JsonObject getFutureSaleList(Req r) {
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> list = r.acc.sales.stream().filter(s -> s.isPendingOnline() && s.due.isAfter(now))
                .sorted(Comparator.comparing((Sale s) -> s.due)).map(s -> s.json).collect(Collectors.toList());
        return page(list, r.qi("pageNumber"), r.qi("pageSize"), "saleList");
    }

    private JsonObject getTransactionList(Req r) {
        int accountId = r.qi("accountid");
        if (r.acc.customer(accountId) == null) throw new Fail("This customer does not exist.");
        List<JsonObject> list = newestFirst(r.acc.sales, s -> s.isCompleted() && J.integer(s.json, "accountId") == accountId);
        return page(list, r.qi("pageNumber"), r.qi("pageSize"), "saleList");
    }

    JsonObject acceptOnlineOrder(Req r, int saleId) {
        Sale s = r.acc.sale(saleId);
        if (s == null || !s.isPendingOnline()) throw new Fail("This order is no longer waiting to be accepted.");
        JsonObject payment = new JsonObject();
        payment.addProperty("paymentTypeId", 2);
        payment.addProperty("amount", J.num(s.json, "grandTotal"));
        payment.addProperty("note", "Paid online");
        JsonArray payments = new JsonArray();
        payments.add(payment);
        s.json.add("salePayments", payments);
        s.json.addProperty("acceptedBy", r.user.fullName());
        fill(r, s, 2, 1);
        r.message = "Order #" + J.str(s.json, "invoiceNumber") + " accepted.";
        return saleResponse(s);
    }

    // ---------------------------------------------------------------- customers

    private JsonObject saveCustomer(Req r, boolean add) {
        Account acc = r.acc;
        JsonObject b = r.body;
        String name = J.str(b, "name");
        if (name.isEmpty()) throw new Fail("Enter the customer's name.");
        String email = J.str(b, "email");
        if (!email.isEmpty() && !J.isEmail(email)) throw new Fail("Enter a valid e-mail address.");
        JsonObject c;
        if (add) {
            c = new JsonObject();
            c.addProperty("accountid", server.nextId());
            c.addProperty("creditbalance", 0);
            c.addProperty("createdby", r.user.id);
            c.addProperty("createdbyname", r.user.fullName().isEmpty() ? r.user.email : r.user.fullName());
            c.addProperty("createddate", now());
        } else {
            c = acc.customer(J.integer(b, "accountid"));
            if (c == null) throw new Fail("This customer no longer exists.");
        }
        for (JsonObject other : acc.customers) {
            if (other != c && !email.isEmpty() && J.str(other, "email").equalsIgnoreCase(email)) {
                throw new Fail("A customer with this e-mail already exists.");
            }
        }
        for (String k : new String[]{"surname", "phone", "country", "company", "imageurl", "address", "website", "note"}) {
            c.addProperty(k, J.str(b, k));
        }
        c.addProperty("name", name);
        c.addProperty("email", email);
        c.addProperty("birthdate", J.str(b, "birthdate"));
        int gender = J.integer(b, "gender");
        JsonObject g = server.data.find(server.data.genders, "id", gender);
        c.addProperty("gender", g == null ? 0 : gender);
        c.addProperty("gendername", g == null ? "" : J.str(g, "name"));
        int group = J.integer(b, "customergroupid");
        JsonObject grp = server.data.find(server.data.customerGroups, "id", group);
        c.addProperty("customergroupid", grp == null ? 0 : group);
        c.addProperty("customergroup", grp == null ? "" : J.str(grp, "name"));
        if (add) {
            acc.customers.add(c);
            // A new customer may start with credit; afterwards credit moves only through credit entries and sales.
            double opening = J.money(J.num(b, "creditbalance"));
            if (opening > 0) creditEntry(r, c, opening, "Opening credit");
        }
        r.message = add ? "Customer added." : "Customer updated.";
        return one("account", c);
    }

    private JsonObject deleteCustomer(Req r) {
        JsonObject c = r.acc.customer(J.integer(r.body, "accountid"));
        if (c == null) throw new Fail("This customer no longer exists.");
        r.acc.customers.remove(c);
        r.message = "Customer deleted.";
        return new JsonObject();
    }

    private JsonObject getClientList(Req r) {
        String fit = r.q("nameFit").trim();
        List<JsonObject> list = r.acc.customers.stream()
                .filter(c -> fit.isEmpty() || J.contains(J.str(c, "name") + " " + J.str(c, "surname"), fit)
                        || J.contains(J.str(c, "email"), fit) || J.contains(J.str(c, "phone"), fit))
                .sorted(Comparator.comparing((JsonObject c) -> (J.str(c, "name") + " " + J.str(c, "surname")).toLowerCase(Locale.ROOT)))
                .collect(Collectors.toList());
        return page(list, r.qi("pageNumber"), r.qi("pageSize"), "accountList");
    }

    private void creditEntry(Req r, JsonObject customer, double delta, String note) {
        double balance = J.money(J.num(customer, "creditbalance") + delta);
        customer.addProperty("creditbalance", balance);
        JsonObject e = new JsonObject();
        e.addProperty("id", server.nextId());
        e.addProperty("accountid", J.integer(customer, "accountid"));
        e.addProperty("amount", J.money(delta));
        e.addProperty("balance", balance);
        e.addProperty("note", note);
        e.addProperty("createdby", r.user.id);
        e.addProperty("createddate", now());
        r.acc.creditEntries.add(e);
    }

    private JsonObject addCreditEntry(Req r) {
        JsonObject c = r.acc.customer(J.integer(r.body, "accountid"));
        if (c == null) throw new Fail("This customer no longer exists.");
        double delta = J.money(J.num(r.body, "creditbalance"));
        if (delta == 0) throw new Fail("Enter an amount.");
        if (J.num(c, "creditbalance") + delta < -0.001) throw new Fail("The credit balance cannot go below zero.");
        creditEntry(r, c, delta, J.str(r.body, "note"));
        r.message = delta > 0 ? "Credit added." : "Credit deducted.";
        return one("account", c);
    }

    private JsonObject getCreditBalance(Req r) {
        JsonObject c = r.acc.customer(r.qi("accountid"));
        if (c == null) throw new Fail("This customer no longer exists.");
        JsonObject p = one("account", c);
        List<JsonObject> entries = r.acc.creditEntries.stream()
                .filter(e -> J.integer(e, "accountid") == J.integer(c, "accountid")).collect(Collectors.toList());
        p.add("creditEntries", J.array(entries).deepCopy());
        return p;
    }

    // ---------------------------------------------------------------- reports

    private JsonObject getTransactionsData(Req r) {
        String filter = r.q("filter").toLowerCase(Locale.ROOT);
        java.time.LocalDate date = J.date(r.q("date"));
        if (date == null) date = java.time.LocalDate.now();
        if (!filter.equals("day") && !filter.equals("week") && !filter.equals("month")) filter = "day";
        java.time.LocalDate end = filter.equals("day") ? date.plusDays(1)
                : filter.equals("week") ? date.plusDays(7) : date.withDayOfMonth(1).plusMonths(1);
        if (filter.equals("month")) date = date.withDayOfMonth(1);
        return Reports.transactions(r.acc, filter, date, end);
    }

    private JsonObject emailTransactionsData(Req r) {
        java.time.LocalDate start = J.date(r.q("startDate"));
        java.time.LocalDate end = J.date(r.q("endDate"));
        if (start == null || end == null) throw new Fail("Choose the dates of the report.");
        if (end.isBefore(start)) throw new Fail("The end date is before the start date.");
        String to = J.isEmail(r.q("to")) ? r.q("to") : J.isEmail(r.q("from")) ? r.q("from") : "";
        if (to.isEmpty()) throw new Fail("Enter a valid e-mail address.");
        JsonObject data = Reports.transactions(r.acc, "custom", start, end.plusDays(1));
        JsonObject mail = server.mail("report", to, "Sales report " + start.format(J.DAY) + " - " + end.format(J.DAY),
                String.join("\n", Reports.reportText(r.acc, data)));
        mail.add("data", data);
        r.message = "The report has been sent to " + to + ".";
        return new JsonObject();
    }
}
