/*
 * Declares each backend endpoint as a Retrofit method that returns an unexecuted Call<ApiWrapper>;
 * nothing is sent until the caller runs or enqueues that Call. Request data takes one of three
 * forms: a loose Map<String, Object> whose keys the caller picks, a model object (Item, Staff,
 * Customer, SaleList, Table and others) serialised as the whole body, or scalar values placed in
 * the query string. Most methods take the access token and acting user id as their first two
 * arguments. The account entry points (login, sign-up, forgot password) and the static lookups
 * take neither, so they can run before anyone is signed in.
 */
package com.melrorio.zashpoc.dao.network;

import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.dao.model.FirstSettings;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.PrinterSetting;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.model.SyncSale;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.model.UpdateSaleStatus;
import com.melrorio.zashpoc.dao.model.wrapper.ApiWrapper;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit description of the backend, relative to ApiClient.BASE_URL (".../api/"). Paths follow
 * the "<Controller>API/<Action>" style of the register report URL built in RegisterDetailActivity.
 * The access token travels raw (no "Bearer ") in the Authorization header and the acting user id
 * in the requestedBy header. Every answer is the {status, message, payload} wrapper.
 */
public interface ApiInterface {

    /**
     * Authentication
     */
    @POST("AccountAPI/Login")
    Call<ApiWrapper> loginUser(@Body Map<String, Object> params);

    /**
     * Like loginUser, this sends no Authorization or requestedBy header; the Map's keys become the
     * JSON field names, so the compiler cannot catch a misspelled key.
     */
    @POST("AccountAPI/SignUp")
    Call<ApiWrapper> signUpUser(@Body Map<String, Object> params);

    /**
     * No session headers, since the user asking for a reset is not signed in.
     */
    @POST("AccountAPI/ForgotPassword")
    Call<ApiWrapper> forgotPassword(@Body Map<String, Object> params);

    /**
     * A signed-in call: the token and the user id travel as headers, and only the PIN data goes in
     * the body.
     */
    @POST("AccountAPI/VerifyPin")
    Call<ApiWrapper> verifyPin(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                               @Body Map<String, Object> params);

    @POST("AccountAPI/ChangePassword")
    Call<ApiWrapper> changePassword(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                    @Body Map<String, Object> params);

    @POST("AccountAPI/ChangePin")
    Call<ApiWrapper> changePin(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                               @Body Map<String, Object> params);

    /**
     * Settings
     */
    @POST("SettingsAPI/UpdateSetting")
    Call<ApiWrapper> updateSetting(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                   @Body FirstSettings firstSettings);

    /**
     * Takes the same FirstSettings body as updateSetting; only the action name in the path
     * differs.
     */
    @POST("SettingsAPI/UpdateOrgSetting")
    Call<ApiWrapper> updateOrgSetting(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                      @Body FirstSettings firstSettings);

    /**
     * Company details go as a free Map rather than the Company model, so the caller sets the key
     * names.
     */
    @POST("SettingsAPI/UpdateCompanyInfo")
    Call<ApiWrapper> updateCompanyInfo(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                       @Body Map<String, Object> params);

    /**
     * The whole PrinterSetting object is the body, so every field Gson serialises is sent, changed
     * or not.
     */
    @POST("SettingsAPI/UpdatePrintSettings")
    Call<ApiWrapper> updatePrintSettings(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                         @Body PrinterSetting printerSetting);

    /**
     * Product & Inventory
     */
    @POST("ItemAPI/UpdateItem")
    Call<ApiWrapper> updateItem(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                @Body Item item);

    /**
     * Same Item body as updateItem; the path alone chooses between creating and updating.
     */
    @POST("ItemAPI/AddItem")
    Call<ApiWrapper> addItem(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                             @Body Item item);

    /**
     * The new order is described only by the Map the caller fills; this interface fixes no shape
     * for it.
     */
    @POST("ItemAPI/UpdateItemOrder")
    Call<ApiWrapper> updateItemOrder(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                     @Body Map<String, Object> params);

    /**
     * Deletion sends a Map (typically just an id) rather than the full Item that add and update
     * take.
     */
    @POST("ItemAPI/DeleteItem")
    Call<ApiWrapper> deleteItem(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                @Body Map<String, Object> params);

    /**
     * A GET with no query parameters, so the two headers are the only inputs that can narrow the
     * result.
     */
    @GET("ItemAPI/GetAllItems")
    Call<ApiWrapper> getAllItems(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Categories use Map bodies for add, update, reorder and delete; there is no category model
     * here.
     */
    @POST("CategoryAPI/AddCategory")
    Call<ApiWrapper> addCategory(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Body Map<String, Object> params);

    @POST("CategoryAPI/UpdateCategory")
    Call<ApiWrapper> updateCategory(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                    @Body Map<String, Object> params);

    @POST("CategoryAPI/UpdateCategoryOrder")
    Call<ApiWrapper> updateCategoryOrder(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                         @Body Map<String, Object> params);

    @POST("CategoryAPI/DeleteCategory")
    Call<ApiWrapper> deleteCategory(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                    @Body Map<String, Object> params);

    /**
     * Sends neither header, so it works without a session, like the other static lookups.
     */
    @GET("CategoryAPI/GetCategoryIcons")
    Call<ApiWrapper> getCategoryIcons();

    /**
     * Also headerless; paired with getCategoryIcons for the category editor's choices.
     */
    @GET("CategoryAPI/GetCategoryColors")
    Call<ApiWrapper> getCategoryColors();

    /**
     * Kitchen list with session headers only; no paging parameters, so the whole list comes back
     * in one answer.
     */
    @GET("KitchenAPI/GetAllKitchens")
    Call<ApiWrapper> getAllKitchens(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Adding and deleting kitchens both use Map bodies.
     */
    @POST("KitchenAPI/AddKitchen")
    Call<ApiWrapper> addKitchen(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                @Body Map<String, Object> params);

    @POST("KitchenAPI/DeleteKitchen")
    Call<ApiWrapper> deleteKitchen(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                   @Body Map<String, Object> params);

    /**
     * Part name "upload", as ApiClient.uploadImage builds it. Answers payload {"image": {"url": ...}}.
     */
    @Multipart
    @POST("CommonAPI/UploadImage")
    Call<ApiWrapper> uploadImage(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Part MultipartBody.Part file);

    /**
     * Static data
     */
    @GET("CommonAPI/GetAllUnits")
    Call<ApiWrapper> getAllUnits();

    /**
     * Static lookups from here to getAllRoles carry no headers and no parameters.
     */
    @GET("CommonAPI/GetStoreTypes")
    Call<ApiWrapper> getStoreTypes();

    @GET("CommonAPI/GetCurrencies")
    Call<ApiWrapper> getCurrencies();

    /**
     * The roles answer is read into Role objects, whose id comes from the "roleid" key or, failing
     * that, "id".
     */
    @GET("CommonAPI/GetAllRoles")
    Call<ApiWrapper> getAllRoles();

    /**
     * Staff
     */
    @POST("StaffAPI/UpdateStaff")
    Call<ApiWrapper> updateStaff(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Body Staff staff);

    /**
     * Same Staff body as updateStaff; only the path differs.
     */
    @POST("StaffAPI/AddStaff")
    Call<ApiWrapper> addStaff(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                              @Body Staff staff);

    /**
     * Differs from changePin, which changes the signed-in user's own PIN; this action lives under
     * the staff controller and takes a Map.
     */
    @POST("StaffAPI/ChangeStaffPin")
    Call<ApiWrapper> changeStaffPin(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                    @Body Map<String, Object> params);

    /**
     * A third Staff-bodied action next to UpdateStaff and AddStaff, with its own path.
     */
    @POST("StaffAPI/UpdateStaffDetail")
    Call<ApiWrapper> updateStaffDetail(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                       @Body Staff staff);

    /**
     * Takes no id, so which staff record comes back can depend only on the headers.
     */
    @GET("StaffAPI/GetStaff")
    Call<ApiWrapper> getStaff(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Returns every staff member with no paging parameters.
     */
    @GET("StaffAPI/GetAllStaff")
    Call<ApiWrapper> getAllStaff(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Staff deletion sends a Map, not a Staff object.
     */
    @POST("StaffAPI/DeleteStaff")
    Call<ApiWrapper> deleteStaff(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Body Map<String, Object> params);

    /**
     * Cash management
     */
    @GET("CashAPI/GetBalance")
    Call<ApiWrapper> getBalance(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Paging travels in the query string in parameter order: pageNumber 2 and pageSize 20 give
     * "CashAPI/GetCashList?pageNumber=2&pageSize=20".
     */
    @GET("CashAPI/GetCashList")
    Call<ApiWrapper> getCashList(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * A cash entry is described by a Map; the balance from getBalance is read separately.
     */
    @POST("CashAPI/AddCashEntry")
    Call<ApiWrapper> addCashEntry(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                  @Body Map<String, Object> params);

    /**
     * Sales. The callers pass the customer id first and the page second.
     */
    @GET("SaleAPI/GetTransactionList")
    Call<ApiWrapper> getTransactionList(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                        @Query("accountid") int accountId, @Query("pageNumber") int pageNumber,
                                        @Query("pageSize") int pageSize);

    /**
     * Parking a sale sends a Map, while completing a sale (addSale) sends a SaleList.
     */
    @POST("SaleAPI/AddSaleToPark")
    Call<ApiWrapper> addSaleToPark(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                   @Body Map<String, Object> params);

    /**
     * Cancelling a parked sale also uses a Map body.
     */
    @POST("SaleAPI/CancelParkItem")
    Call<ApiWrapper> cancelParkItem(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                    @Body Map<String, Object> params);

    /**
     * The SaleList model is the whole request body.
     */
    @POST("SaleAPI/AddSale")
    Call<ApiWrapper> addSale(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                             @Body SaleList saleList);

    /**
     * The body is an UpdateSaleStatus with invoiceId, status and requestedBy fields, so the user
     * id goes both in the header and in the body.
     */
    @POST("SaleAPI/UpdateSaleStatus")
    Call<ApiWrapper> updateSaleStatus(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                      @Body UpdateSaleStatus updateSaleStatus);

    /**
     * Sends a SyncSale object as the body.
     */
    @POST("SaleAPI/SyncSale")
    Call<ApiWrapper> syncSale(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                              @Body SyncSale syncSale);

    /**
     * A refund reuses the SaleList type that addSale sends; only the path tells the server it is a
     * refund.
     */
    @POST("SaleAPI/RefundSale")
    Call<ApiWrapper> refundSale(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                @Body SaleList saleList);

    /**
     * Although this is a POST, every value goes in the query string, not a body; Retrofit
     * URL-encodes each one, so a message body containing spaces or "&" arrives intact, and a null
     * cc or bcc is left out of the URL.
     */
    @POST("SaleAPI/EmailInvoice")
    Call<ApiWrapper> emailInvoice(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                  @Query("invoiceId") int invoiceId, @Query("typeId") int typeId,
                                  @Query("to") String to, @Query("cc") String cc, @Query("bcc") String bcc,
                                  @Query("body") String body, @Query("sendCopy") boolean sendCopy,
                                  @Query("exportType") int exportType);

    /**
     * typeId 1 = parked, 2 = sales and refunds, 7 = pending online orders.
     */
    @GET("SaleAPI/GetSaleList")
    Call<ApiWrapper> getSaleList(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Query("typeId") int typeId, @Query("pageNumber") int pageNumber,
                                 @Query("pageSize") int pageSize, @Query("filter") String filter);

    /**
     * A POST whose only data is the saleId query value; it sends no body.
     */
    @POST("SaleAPI/AcceptOnlineOrder")
    Call<ApiWrapper> acceptOnlineOrder(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                       @Query("saleId") int saleId);

    /**
     * Paged like getCashList, with no type or filter parameter.
     */
    @GET("SaleAPI/GetFutureSaleList")
    Call<ApiWrapper> getFutureSaleList(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                       @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * Table assignment is described by a Map body.
     */
    @POST("SaleAPI/AssignTable")
    Call<ApiWrapper> assignTable(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Body Map<String, Object> params);

    /**
     * Customers. The callers pass the page number in the second slot.
     */
    @GET("CustomerAPI/GetClientList")
    Call<ApiWrapper> getClientList(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                   @Query("nameFit") String nameFit, @Query("pageNumber") int pageNumber,
                                   @Query("pageSize") int pageSize);

    /**
     * Same Customer body as addCustomer; only the path differs.
     */
    @POST("CustomerAPI/UpdateCustomer")
    Call<ApiWrapper> updateCustomer(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                    @Body Customer customer);

    @POST("CustomerAPI/AddCustomer")
    Call<ApiWrapper> addCustomer(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Body Customer customer);

    /**
     * Deletion sends a Map, not the Customer object.
     */
    @POST("CustomerAPI/DeleteCustomer")
    Call<ApiWrapper> deleteCustomer(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                    @Body Map<String, Object> params);

    /**
     * A credit entry is sent as a Map; getCreditBalanceById reads the resulting balance.
     */
    @POST("CustomerAPI/AddCreditEntry")
    Call<ApiWrapper> addCreditEntry(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                    @Body Map<String, Object> params);

    /**
     * The query key is the lowercase "accountid", the same key getTransactionList uses.
     */
    @GET("CustomerAPI/GetCreditBalanceById")
    Call<ApiWrapper> getCreditBalanceById(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                          @Query("accountid") int accountId);

    /**
     * Session headers only; the answer feeds CustomerGroup objects, whose id is stored as a
     * customer's group id.
     */
    @GET("CustomerAPI/GetCustomerGroups")
    Call<ApiWrapper> getCustomerGroup(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Like getCustomerGroup but for genders; both take only the session headers.
     */
    @GET("CustomerAPI/GetGenders")
    Call<ApiWrapper> getGenders(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Reports. ReportsActivity passes the period ("day", "week", "month") and its first day
     * ("yyyyMMdd") in the first two slots.
     */
    @GET("ReportAPI/GetTopItemData")
    Call<ApiWrapper> getTopItemData(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * The two booleans are written into the URL as "true" or "false", for example
     * "...&isCash=true&isCard=false".
     */
    @GET("ReportAPI/GetTransactionsData")
    Call<ApiWrapper> getTransactionsData(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                         @Query("filter") String filter, @Query("date") String date,
                                         @Query("isCash") boolean isCash, @Query("isCard") boolean isCard);

    /**
     * A POST with all values in the query; it takes a start and end date, where
     * getTransactionsData takes a single date.
     */
    @POST("ReportAPI/EmailTransactionsData")
    Call<ApiWrapper> emailTransactionsData(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                           @Query("filter") String filter, @Query("startDate") String startDate,
                                           @Query("endDate") String endDate, @Query("from") String from,
                                           @Query("to") String to);

    /**
     * Registers. The X and Z report calls use the actions that also serve the report image
     * (exportType=2, see RegisterDetailActivity); exportType=1 sends the report by e-mail.
     */
    @GET("RegisterAPI/GetStatusOfUserRegister")
    Call<ApiWrapper> getStatusOfUserRegister(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Register list with session headers only, not paged.
     */
    @GET("RegisterAPI/GetRegisterList")
    Call<ApiWrapper> getRegisterList(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * The register is chosen by the lowercase "registerid" query key, as in the X and Z report
     * calls.
     */
    @GET("RegisterAPI/GetRegisterDetail")
    Call<ApiWrapper> getRegisterDetail(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                       @Query("registerid") int registerId);

    /**
     * Opening and closing a register both send Map bodies.
     */
    @POST("RegisterAPI/OpenRegister")
    Call<ApiWrapper> openRegister(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                  @Body Map<String, Object> params);

    @POST("RegisterAPI/CloseRegister")
    Call<ApiWrapper> closeRegister(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                   @Body Map<String, Object> params);

    @GET("RegisterAPI/GenerateXReport?exportType=1")
    Call<ApiWrapper> getXReport(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                @Query("registerid") int registerId);

    /**
     * Built like getXReport, with the same fixed exportType and registerid query.
     */
    @GET("RegisterAPI/GenerateZReport?exportType=1")
    Call<ApiWrapper> getZReport(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                @Query("registerid") int registerId);

    /**
     * Tables
     */
    @GET("TableAPI/GetTableList")
    Call<ApiWrapper> getTableList(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy);

    /**
     * Same Table body as addTable; only the path differs.
     */
    @POST("TableAPI/UpdateTable")
    Call<ApiWrapper> updateTable(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Body Table table);

    @POST("TableAPI/AddTable")
    Call<ApiWrapper> addTable(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                              @Body Table table);

    /**
     * Unlike the item, staff and customer deletes, which send a Map, this sends the whole Table
     * object as the body.
     */
    @POST("TableAPI/DeleteTable")
    Call<ApiWrapper> deleteTable(@Header("Authorization") String accessToken, @Header("requestedBy") int requestedBy,
                                 @Body Table table);
}
