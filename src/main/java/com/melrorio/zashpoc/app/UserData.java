/*
 * Holds the logged-in session in static fields, most of them backed by a SharedPreference key so
 * they survive a process restart. Most getters return the field and, when it is null (or empty for
 * strings), reload it from its key and cache it; the matching setters write the field and the key
 * together. setUserData fans a login response out to the setters and seeds the printer lists, and
 * logout deletes keys and clears fields. Register state is kept both as one RegisterDetail object
 * and as separate open and enabled flags, which the register setters keep in step.
 */
package com.melrorio.zashpoc.app;

import com.google.gson.reflect.TypeToken;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.AxeptDetails;
import com.melrorio.zashpoc.dao.model.Category;
import com.melrorio.zashpoc.dao.model.Company;
import com.melrorio.zashpoc.dao.model.Currency;
import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.dao.model.POSPermission;
import com.melrorio.zashpoc.dao.model.PaxDetails;
import com.melrorio.zashpoc.dao.model.Plan;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.dao.model.PrinterSetting;
import com.melrorio.zashpoc.dao.model.RegisterDetail;
import com.melrorio.zashpoc.dao.model.Role;
import com.melrorio.zashpoc.dao.model.Settings;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.model.wrapper.Login;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserData {

    /**
     * Memory only: never persisted, and logout does not reset them.
     */
    public static int onlineOrderNowCount, onlineOrderFutureCount, onlineOrderLiveCount;

    private static User loggedInUser;
    /**
     * Memory only; set together with the logged-in user, cleared on logout and never reloaded from
     * storage.
     */
    private static User lastLoggedInUser;
    private static Company company;
    private static Settings settings;
    private static Role role;
    /**
     * Starts empty rather than null, so the first getAccessToken call sees it as empty and loads
     * the stored token.
     */
    private static String accessToken = "";
    private static String poolingApiCookie;
    /**
     * Public, so direct reads bypass getPlan's lazy load and can see null until getPlan or setPlan
     * has run.
     */
    public static Plan planObject;
    /**
     * Both lists are memory only here; logout sets them to null.
     */
    public static List<Customer> customerList;
    public static List<Category> categoryList;

    private static RegisterDetail registerDetail;
    /**
     * Boxed so that null means not yet loaded; the getters load from storage on null and then
     * unbox.
     */
    private static Boolean isRegisterOpen, isRegisterEnabled;
    private static Boolean isKitchenPrint;

    private static PaxDetails paxDetails;
    private static AxeptDetails axeptDetails;
    private static POSPermission posPermission;

    /**
     * Public, so direct reads bypass getTableList's lazy load.
     */
    public static List<Table> tableList;


    /**
     * loginResponse.user and registerDetail must be non-null, since their fields are read. The
     * user token is stored first, then setRegisterDetail replaces it when the register token is
     * non-empty, so the register token wins. addBuiltinPrinter comes last because it reads the
     * PRINTER_SETTINGS value written by setPrinterSetting.
     */
    public static void setUserData(Login loginResponse) {
        setLoggedInUser(loginResponse.user);
        if (!StringUtil.isEmpty(loginResponse.user.token)) {
            setAccessToken(loginResponse.user.token);
        }
        setCompany(loginResponse.company);
        setPlan(loginResponse.user.plan);
        setRole(loginResponse.role);
        setPrinterSetting(loginResponse.printsettingsjson);
        setSettings(loginResponse.settingsjson);
        setPaxDetails(loginResponse.paxDetails);
        setAxeptDetails(loginResponse.axeptDetails);
        setRegisterDetail(loginResponse.registerDetail);
        setPosPermission(loginResponse.posPermission);
        setTableList(loginResponse.tableList);
        addBuiltinPrinter();
    }

    public static boolean isUserLoggedIn() {
        User user = getLoggedInUser();
        // A stored user with userid 0 or below counts as logged out.
        return user != null && user.userid > 0;
    }

    public static void setLoggedInUser(User loggedInUser) {
        UserData.loggedInUser = loggedInUser;
        setLastLoggedInUser(loggedInUser);
        SharedPreference.updatePreferences("USER", loggedInUser);
    }

    /**
     * While the key is absent the field stays null, so every call retries the storage read.
     */
    public static User getLoggedInUser() {
        if (loggedInUser == null) {
            loggedInUser = SharedPreference.getObjectPreferences("USER", User.class);
        }
        return loggedInUser;
    }

    public static void setLastLoggedInUser(User loggedInUser) {
        UserData.lastLoggedInUser = loggedInUser;
    }

    public static User getLastLoggedInUser() {
        return lastLoggedInUser;
    }

    public static Company getCompany() {
        if (company == null) {
            company = SharedPreference.getObjectPreferences("COMPANY", Company.class);
        }
        return company;
    }

    public static void setCompany(Company company) {
        UserData.company = company;
        SharedPreference.updatePreferences("COMPANY", company);
    }

    public static Plan getPlan() {
        if (planObject == null) {
            planObject = SharedPreference.getObjectPreferences("PLAN", Plan.class);
        }
        return planObject;
    }

    public static void setPlan(Plan planObject) {
        UserData.planObject = planObject;
        SharedPreference.updatePreferences("PLAN", planObject);
    }

    public static PrinterSetting getPrinterSetting() {
        // Reads the settings held inside the selected printer, not the PRINTER_SETTINGS key that
        // setPrinterSetting writes, and falls back to a new default object, so it never returns
        // null.
        Printer selectedPrinter = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class);
        return selectedPrinter != null && selectedPrinter.printerSetting != null ? selectedPrinter.printerSetting : new PrinterSetting();
    }

    /**
     * Not cached; the value reaches the selected printer only when addBuiltinPrinter creates the
     * built-in printer from it.
     */
    public static void setPrinterSetting(PrinterSetting printerSetting) {
        SharedPreference.updatePreferences("PRINTER_SETTINGS", printerSetting);
    }

    public static Settings getSettings() {
        if (settings == null) {
            settings = SharedPreference.getObjectPreferences("SETTINGS", Settings.class);
        }
        return settings;
    }

    public static void setSettings(Settings settings) {
        UserData.settings = settings;
        SharedPreference.updatePreferences("SETTINGS", settings);
    }

    public static void setPaxDetails(PaxDetails paxDetails) {
        UserData.paxDetails = paxDetails;
        SharedPreference.updatePreferences("PAX_DETAILS", paxDetails);
    }

    public static PaxDetails getPaxDetails() {
        if (paxDetails == null) {
            paxDetails = SharedPreference.getObjectPreferences("PAX_DETAILS", PaxDetails.class);
        }
        return paxDetails;
    }

    public static void setAxeptDetails(AxeptDetails axeptDetails) {
        UserData.axeptDetails = axeptDetails;
        // This key must match the one logout deletes.
        SharedPreference.updatePreferences("AXCEPT_DETAILS", axeptDetails);
    }

    public static AxeptDetails getAxeptDetails() {
        if (axeptDetails == null) {
            axeptDetails = SharedPreference.getObjectPreferences("AXCEPT_DETAILS", AxeptDetails.class);
        }
        return axeptDetails;
    }

    public static Role getRole() {
        if (role == null) {
            role = SharedPreference.getObjectPreferences("ROLE", Role.class);
        }
        return role;
    }

    public static void setRole(Role role) {
        UserData.role = role;
        SharedPreference.updatePreferences("ROLE", role);
    }

    public static void setAccessToken(String token) {
        accessToken = token;
        SharedPreference.updatePreferences("ACCESS_TOKEN", accessToken);
    }

    public static String getAccessToken() {
        // Both null and empty trigger a reload, so a missing stored token is looked up again on
        // each call.
        if (StringUtil.isEmpty(accessToken)) {
            accessToken = SharedPreference.getStringPreferences("ACCESS_TOKEN");
        }
        return accessToken;
    }

    public static void setLockDevice(boolean isDeviceLock) {
        SharedPreference.updatePreferences("LOCK_DEVICE", isDeviceLock);
    }

    public static boolean isLockDevice() {
        // Not cached; reads storage on every call.
        return SharedPreference.getBooleanPreferences("LOCK_DEVICE");
    }

    /**
     * Returns an empty string when no company or currency is stored.
     */
    public static String getCurrencySymbol() {
        Company company = getCompany();
        if (company != null && company.currency != null) {
            return company.currency.symbol;
        }
        return "";
    }

    public static void setPosPermission(POSPermission posPermission) {
        UserData.posPermission = posPermission;
        SharedPreference.updatePreferences("POS_PERMISSIONS", posPermission);
    }

    public static POSPermission getPOSPermission() {
        if (posPermission == null) {
            posPermission = SharedPreference.getObjectPreferences("POS_PERMISSIONS", POSPermission.class);
        }
        // Never returns null: a default POSPermission is cached in memory but not persisted, so it
        // stays until logout or setPosPermission.
        if (posPermission == null) {
            posPermission = new POSPermission();
        }
        return posPermission;
    }

    /**
     * Keys outside this list, such as PLAN, TABLE_LIST, the printer lists and the pooling cookie,
     * survive logout, so addBuiltinPrinter leaves existing printer lists alone on the next login.
     */
    public static void logout() {
        SumUpAPI.logout();
        SharedPreference.deletePreference("ACCESS_TOKEN");
        SharedPreference.deletePreference("LOCK_DEVICE");
        SharedPreference.deletePreference("USER");
        SharedPreference.deletePreference("STAFF");
        SharedPreference.deletePreference("COMPANY");
        SharedPreference.deletePreference("ROLE");
        SharedPreference.deletePreference("PRINTER_SETTINGS");
        SharedPreference.deletePreference("SETTINGS");
        SharedPreference.deletePreference("PAYMENT_OPTION");
        SharedPreference.deletePreference("SUMUP_ACCESS_TOKEN");
        SharedPreference.deletePreference("SP_SUMUP_REFRESH_TOKEN");
        SharedPreference.deletePreference("IS_REGISTER_OPEN");
        SharedPreference.deletePreference("PAX_DETAILS");
        SharedPreference.deletePreference("AXCEPT_DETAILS");
        SharedPreference.deletePreference("REGISTER_DETAILS");
        SharedPreference.deletePreference("POS_PERMISSIONS");

        // Fields are cleared after their keys are deleted, so the lazy getters find nothing to
        // reload.
        loggedInUser = null;
        lastLoggedInUser = null;
        company = null;
        role = null;
        settings = null;
        accessToken = "";
        categoryList = null;
        customerList = null;
        isRegisterOpen = null;
        isKitchenPrint = null;
        isRegisterEnabled = null;
        paxDetails = null;
        axeptDetails = null;
        registerDetail = null;
        posPermission = null;
        tableList = null;
    }

    public static int getRequestedBy() {
        // Requires a stored user; a null from getLoggedInUser throws NullPointerException here, as
        // in the getters below that read user fields.
        return getLoggedInUser().userid;
    }

    public static String getProfilePictureUrl() {
        User user = getLoggedInUser();
        if (!StringUtil.isEmpty(user.imageurl)) {
            return CommonUtil.getImageUrl(user.imageurl);
        }
        // Fixed drawable URI for the image loader, used when the user has no image URL.
        return "drawable://2131230978";
    }

    public static String getLoggedInUserName() {
        return getLoggedInUser().name;
    }

    public static String getDeviceId() {
        return StringUtil.formatNumberFour(getLoggedInUser().userdeviceid);
    }

    public static Currency getCurrency() {
        Company company = getCompany();
        if (company != null && company.currency != null) {
            return company.currency;
        }
        return null;
    }


    public static String getCurrencyCode() {
        Company company = getCompany();
        if (company != null && company.currency != null) {
            return company.currency.code;
        }
        return "";
    }

    public static String getLanguageCode() {
        return "en";
    }

    public static boolean isRestaurant() {
        Company company = getCompany();

        // False when no company is stored.
        return company != null ? company.isresturanttype : false;
    }

    public static boolean isAdminLoggedIn() {
        User user = getLoggedInUser();
        // True both for role id 1 and when no user is stored at all.
        return user == null || user.roleid == 1;
    }

    public static void addBuiltinPrinter() {
        // Creates the list only when the key is absent, so an existing list, even an empty one, is
        // kept. The new built-in printer copies the stored PRINTER_SETTINGS and becomes the
        // selected printer. The kitchen check always runs afterwards and is independent of this
        // one.
        List<Printer> printerList = SharedPreference.getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType());
        if (printerList == null) {
            printerList = new ArrayList<>();

            PrinterSetting printerSetting = SharedPreference.getObjectPreferences("PRINTER_SETTINGS", PrinterSetting.class);
            // Uses AppController.context, so it needs the application's onCreate to have run.
            Printer printer = new Printer(AppController.context.getString(R.string.label_built_in), printerSetting, true);
            printerList.add(printer);
            SharedPreference.updatePreferences("SP_PRINTERS", printerList);
            SharedPreference.updatePreferences("SP_SELECTED_PRINTER", printer);
        }
        addKitchenBuiltinPrinter();
    }

    public static void addKitchenBuiltinPrinter() {
        // Same seeding as addBuiltinPrinter, using the separate kitchen list and kitchen selection
        // keys.
        List<Printer> printerList = SharedPreference.getListPreferences("SP_PRINTERS_KITCHEN", JsonUtil.getPrinterType());
        if (printerList == null) {
            printerList = new ArrayList<>();

            PrinterSetting printerSetting = SharedPreference.getObjectPreferences("PRINTER_SETTINGS", PrinterSetting.class);
            Printer printer = new Printer(AppController.context.getString(R.string.label_built_in), printerSetting, true);
            printerList.add(printer);
            SharedPreference.updatePreferences("SP_PRINTERS_KITCHEN", printerList);
            SharedPreference.updatePreferences("SP_SELECTED_PRINTER_KITCHEN", printer);
        }
    }

    /**
     * registerDetail must be non-null. Its flags are copied into the separate open and enabled
     * values, and a non-empty token replaces the stored access token.
     */
    public static void setRegisterDetail(RegisterDetail registerDetail) {
        UserData.registerDetail = registerDetail;
        SharedPreference.updatePreferences("REGISTER_DETAILS", registerDetail);
        setIsRegisterEnabled(registerDetail.isRegisterEnabled);
        setIsRegisterOpen(registerDetail.isRegisterOpen);

        if (!StringUtil.isEmpty(registerDetail.token)) {
            setAccessToken(registerDetail.token);
        }
    }

    public static RegisterDetail getRegisterDetail() {
        if (registerDetail == null) {
            registerDetail = SharedPreference.getObjectPreferences("REGISTER_DETAILS", RegisterDetail.class);
        }
        return registerDetail;
    }

    public static String getRegisterNumber() {
        RegisterDetail registerDetail = getRegisterDetail();
        if (registerDetail != null) {
            return registerDetail.registerNumber;
        }
        return "";
    }


    /**
     * Storage is written before the field, so the cache never holds a value that was not saved.
     */
    public static void setIsRegisterEnabled(boolean isRegisterEnabled) {
        SharedPreference.updatePreferences("IS_REGISTER_ENABLED", isRegisterEnabled);
        UserData.isRegisterEnabled = isRegisterEnabled;
    }

    public static boolean getIsRegisterEnabled() {
        if (isRegisterEnabled == null) {
            isRegisterEnabled = SharedPreference.getBooleanPreferences("IS_REGISTER_ENABLED");
        }
        return isRegisterEnabled;
    }

    public static void setIsRegisterOpen(boolean isRegisterOpen) {
        SharedPreference.updatePreferences("IS_REGISTER_OPEN", isRegisterOpen);
        UserData.isRegisterOpen = isRegisterOpen;
    }

    public static boolean getIsRegisterOpen() {
        if (isRegisterOpen == null) {
            isRegisterOpen = SharedPreference.getBooleanPreferences("IS_REGISTER_OPEN");
        }
        return isRegisterOpen;
    }


    public static void setIsKitchenPrint(boolean isKitchenPrint) {
        SharedPreference.updatePreferences("IS_kitchen_print", isKitchenPrint);
        UserData.isKitchenPrint = isKitchenPrint;
    }

    public static boolean getIsKitchenPrint() {
        if (isKitchenPrint == null) {
            isKitchenPrint = SharedPreference.getBooleanPreferences("IS_kitchen_print");
        }
        return isKitchenPrint;
    }

    // Returns whether the register was open before this update
    public static boolean setCommonRegisterDetail(RegisterDetail registerDetail) {
        UserData.registerDetail = registerDetail;
        // Read before setIsRegisterOpen overwrites it; if the flag is not cached yet, this loads
        // the stored value first.
        boolean oldIsRegisterOpen = getIsRegisterOpen();
        SharedPreference.updatePreferences("REGISTER_DETAILS", registerDetail);
        UserData.setIsRegisterEnabled(registerDetail.isRegisterEnabled);
        UserData.setIsRegisterOpen(registerDetail.isRegisterOpen);

        // A non-empty register token replaces the access token, as in setRegisterDetail.
        if (!StringUtil.isEmpty(registerDetail.token)) {
            UserData.setAccessToken(registerDetail.token);
        }
        return oldIsRegisterOpen;
    }

    /**
     * Memory only, like the counters themselves.
     */
    public static void setOnlineOrderNowCount(int onlineOrderNowCount) {
        UserData.onlineOrderNowCount = onlineOrderNowCount;
    }

    public static void setOnlineOrderFutureCount(int onlineOrderFutureCount) {
        UserData.onlineOrderFutureCount = onlineOrderFutureCount;
    }

    public static void setOnlineOrderLiveCount(int onlineOrderLiveCount) {
        UserData.onlineOrderLiveCount = onlineOrderLiveCount;
    }

    public static String getPoolingApiCookie() {
        // Same lazy rule as getAccessToken: null or empty triggers a storage read.
        if (StringUtil.isEmpty(poolingApiCookie)) {
            poolingApiCookie = SharedPreference.getStringPreferences("POS_POOLING_API_COOKIE");
        }
        return poolingApiCookie;
    }

    public static void setPoolingApiCookie(String poolingApiCookie) {
        SharedPreference.updatePreferences("POS_POOLING_API_COOKIE", poolingApiCookie);
        UserData.poolingApiCookie = poolingApiCookie;
    }

    public static void setTableList(List<Table> tableList) {
        UserData.tableList = tableList;
        SharedPreference.updatePreferences("TABLE_LIST", tableList);
    }

    public static List<Table> getTableList() {
        if (tableList == null) {
            // The anonymous TypeToken keeps the generic type ArrayList<Table>, which erasure would
            // otherwise lose, so the stored list reads back as Table elements.
            Type type = new TypeToken<ArrayList<Table>>() {
            }.getType();
            tableList = SharedPreference.getListPreferences("TABLE_LIST", type);
        }
        return tableList;
    }
}
