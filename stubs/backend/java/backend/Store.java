package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory state: the fixed reference data (read from stubs/backend/data) and one Account per
 * signed-up company with its users, catalogue, tables, customers, sales, cash and registers.
 * Entities the app sends whole (items, customers, tables, sales) are kept as the JSON it sent,
 * completed with the fields the server owns.
 */
final class Store {

    /** Fixed data: store types, currencies, units, roles, genders, customer groups, icons, colours. */
    static final class Data {
        final JsonArray storeTypes, currencies, units, roles, genders, customerGroups, icons, colors;
        final JsonObject countryCurrency;

        Data() {
            storeTypes = array("storetypes.json");
            currencies = array("currencies.json");
            units = array("units.json");
            roles = array("roles.json");
            genders = array("genders.json");
            customerGroups = array("customergroups.json");
            icons = array("icons.json");
            colors = array("colors.json");
            countryCurrency = read("country-currency.json").getAsJsonObject();
        }

        JsonObject find(JsonArray list, String idKey, int id) {
            for (JsonObject o : J.objects(list)) {
                if (J.integer(o, idKey) == id) return o;
            }
            return null;
        }

        JsonObject currency(int id) {
            return find(currencies, "currencyid", id);
        }

        JsonObject storeType(int id) {
            return find(storeTypes, "storeTypeID", id);
        }

        JsonObject role(int id) {
            return find(roles, "roleid", id);
        }

        /** The currency used in the given country, or the first one listed. */
        int currencyForCountry(String country) {
            String code = countryCurrency.has(country) ? countryCurrency.get(country).getAsString() : null;
            for (JsonObject c : J.objects(currencies)) {
                if (code == null || code.equals(J.str(c, "code"))) return J.integer(c, "currencyid");
            }
            return J.integer(currencies.get(0).getAsJsonObject(), "currencyid");
        }

        private static JsonArray array(String name) {
            return read(name).getAsJsonArray();
        }

        /** The fixed lists are in stubs/backend/data below the working directory, the project's folder. */
        private static JsonElement read(String name) {
            try {
                return JsonParser.parseString(Files.readString(Paths.get("stubs", "backend", "data", name), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read backend data " + name, e);
            }
        }
    }

    /** A person who can act in the app: the account owner (admin) or a staff member. */
    static final class User {
        int id;
        int roleId;
        String email = "", password, pin = "", name = "", surname = "", phone = "", mobile = "", imageUrl = "";
        String languageCode = "en";
        boolean firstLogin = true, externalAccess, owner;
        LocalDateTime lastLogin;

        String fullName() {
            return (name + " " + surname).trim();
        }
    }

    /** A register (till) and its shifts; current is the open shift, or null when closed. */
    static final class Register {
        int id;
        String title, salesPrefix;
        boolean active = true;
        Shift current;
        final List<Shift> shifts = new ArrayList<>();

        Shift lastClosed() {
            for (int i = shifts.size() - 1; i >= 0; i--) {
                if (shifts.get(i).close != null) return shifts.get(i);
            }
            return null;
        }
    }

    static final class Shift {
        int id, registerId, openUserId, closeUserId;
        String openBy = "", closeBy = "", openNote = "", closeNote = "", deviceId = "";
        LocalDateTime open, close;
        double openBalance, closeBalance;
        /** Stored when the shift is closed: per payment type totals, counted amounts and differences. */
        JsonArray summary;
    }

    /** A sale, parked sale, refund or online order; json is the SaleList the app reads back. */
    static final class Sale {
        JsonObject json;
        LocalDateTime time;
        int shiftId, registerId, userId;
        /** Online orders: when the customer wants the order. */
        LocalDateTime due;

        int id() {
            return J.integer(json, "invoiceId");
        }

        int typeId() {
            return J.integer(json, "invoiceTypeId");
        }

        int status() {
            return J.integer(json, "status");
        }

        boolean isParked() {
            return typeId() == 2 && status() == 2;
        }

        boolean isCompleted() {
            return (typeId() == 2 || typeId() == 3) && status() == 1;
        }

        boolean isPendingOnline() {
            return typeId() == 7 && status() == 2;
        }
    }

    /** A movement of cash in the drawer: a cash sale or refund, or cash put in or taken out. */
    static final class Cash {
        int id, invoiceId, shiftId, userId, number;
        /** 1 cash in, 2 cash out, 3 cash sale, 4 cash refund. */
        int type;
        String typeName, note = "";
        double amount;
        LocalDateTime time;
    }

    /** One signed-up company with everything it stores. */
    static final class Account {
        int companyId;
        JsonObject company = new JsonObject();
        JsonObject plan;
        JsonObject settings = new JsonObject();
        JsonObject printSettings = new JsonObject();
        JsonObject paxDetails = new JsonObject();
        JsonObject axeptDetails = new JsonObject();
        JsonObject posPermission = new JsonObject();
        boolean registerEnabled = true;
        String country = "";

        final List<User> users = new ArrayList<>();
        final List<JsonObject> kitchens = new ArrayList<>();
        final List<JsonObject> categories = new ArrayList<>();
        final List<JsonObject> items = new ArrayList<>();
        final List<JsonObject> tables = new ArrayList<>();
        final List<JsonObject> customers = new ArrayList<>();
        final List<JsonObject> creditEntries = new ArrayList<>();
        final List<Sale> sales = new ArrayList<>();
        final List<Cash> cash = new ArrayList<>();
        final List<Register> registers = new ArrayList<>();
        final List<JsonObject> syncEvents = new ArrayList<>();
        /** Device id sent at login -> the number shown as terminal id. */
        final Map<String, Integer> devices = new LinkedHashMap<>();
        int nextInvoiceNumber = 1001;
        int nextCashNumber = 1;

        User owner() {
            for (User u : users) if (u.owner) return u;
            return users.get(0);
        }

        User user(int id) {
            for (User u : users) if (u.id == id) return u;
            return null;
        }

        User userByPin(String pin) {
            for (User u : users) if (!pin.isEmpty() && pin.equals(u.pin)) return u;
            return null;
        }

        Sale sale(int invoiceId) {
            for (Sale s : sales) if (s.id() == invoiceId) return s;
            return null;
        }

        JsonObject byId(List<JsonObject> list, String idKey, int id) {
            for (JsonObject o : list) if (J.integer(o, idKey) == id) return o;
            return null;
        }

        JsonObject category(int id) {
            return byId(categories, "categoryID", id);
        }

        JsonObject item(int id) {
            return byId(items, "itemid", id);
        }

        JsonObject table(int id) {
            return byId(tables, "tableId", id);
        }

        JsonObject customer(int id) {
            return byId(customers, "accountid", id);
        }

        Register register(int id) {
            for (Register r : registers) if (r.id == id) return r;
            return null;
        }

        int device(String deviceId) {
            return devices.computeIfAbsent(deviceId == null ? "" : deviceId, k -> devices.size() + 1);
        }
    }
}
