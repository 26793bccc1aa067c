/*
 * Wraps the server's JSON API in one shared client. Most public methods read the access token and
 * requesting user id from UserData at call time, build a body (a map, or a model object they may
 * change in place) and enqueue it asynchronously on a Retrofit interface. Requests pass through
 * OkHttp interceptors that add app and device headers and retry unsuccessful GETs. Responses come
 * back on the main thread to one of two callback adapters, which turn the server's wrapper
 * (status, message, payload) into onSuccess or onError on the caller's listener. A 401 logs the
 * user out and opens the login screen instead of reaching the listener.
 */
package com.melrorio.zashpoc.dao.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrorio.zashpoc.BuildConfig;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.dao.model.FirstSettings;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.PrinterSetting;
import com.melrorio.zashpoc.dao.model.RegisterSummary;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.model.SyncSale;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.model.UpdateSaleStatus;
import com.melrorio.zashpoc.dao.model.wrapper.ApiWrapper;
import com.melrorio.zashpoc.main.activity.LoginActivity;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({"ALL", "deprecation"})
public class ApiClient {
    // The server's address is a setting (system property zashpoc.backend.url), by default the production one.
    public static final String BASE_URL = System.getProperty("zashpoc.backend.url", "http://pos-backend.example") + File.separator + "api" + File.separator;
    // Body key for the requesting user's id. Methods that build a map put
    // UserData.getRequestedBy() under it and also pass the same id as a separate argument to the
    // interface method.
    public static final String KEY_REQUESTED_BY = "requestedBy";

    // Retrofit-generated implementation of ApiInterface on which every public method enqueues its
    // call; it is set once in the constructor.
    private ApiInterface apiInterface;
    // Kept after building; in this class it is only used to create apiInterface.
    private Retrofit retrofit;
    // The single lazily created instance shared by all callers, so the HTTP client, its connection
    // pool and its interceptors are reused across requests.
    private static ApiClient apiClient;

    // Creates the client on the first call and returns that same object on every later call.
    public static ApiClient getInstance() {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    private void appendLog(String text,Activity activity) {
    }



    // Builds the OkHttp stack and Retrofit once. Interceptors run in the order added, so the
    // logging interceptor wraps the header and retry interceptors: it logs one request line and
    // then the final response after any retries.
    private ApiClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request line and the response code, time and size. Headers and
        // bodies, such as login passwords and PINs in request bodies, are not written to the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Each limit applies per attempt. A timeout throws an IOException out of the retry
        // interceptor's proceed call, so the GET retry loop below does not repeat it; it ends in
        // the callbacks' onFailure branch.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        // Lets OkHttp itself retry when a connection fails, for example on a stale pooled
        // connection. This is separate from the GET retry loop, which only sees completed
        // responses.
        httpClient.retryOnConnectionFailure(true);

        httpClient.addInterceptor(loggingInterceptor);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header() replaces a value set earlier under the same name rather than adding a
                // second one. The app-version value joins the build flavor and the version name
                // with a hyphen.
                Request request = chain.request().newBuilder()
                        .header("Content-Type", "application/json")
                        .header("app-version", BuildConfig.FLAVOR + "-" + BuildConfig.VERSION_NAME)
                        .header("device", BuildConfig.DEVICE)
                        .build();
                return chain.proceed(request);
            }
        });
        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            return chain.proceed(request);
        });
        // Retries unsuccessful GET responses up to two more times; a POST is not resent
        httpClient.addInterceptor(chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int tryCount = 0;
            // Example: a GET answered 500, 500, 200 returns the 200 after two retries. A GET
            // answered 500 three times returns the third 500, which the response handler then
            // reports as an error. Any other method leaves after its first response, whatever the
            // code.
            while (!response.isSuccessful() && tryCount < 2 && request.method().equals("GET")) {
                tryCount++;
                // Closes the discarded response so its body and connection are released before the
                // next attempt.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        });

        // Retrofit uses this Gson to write request bodies and to read responses. serializeNulls
        // writes null fields and null map values as JSON null instead of dropping them. For
        // example, addCategory with a null imageUrl sends "imageurl": null.
        final Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                // Callbacks on the main thread, as Retrofit's Android platform gives on a device; stated
                // here so that a host that is not Dalvik (Robolectric) does the same.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        // Each interface method returns a Call. Enqueuing it runs the request on OkHttp's
        // background threads, and the result then comes back through the main-thread executor set
        // above.
        apiInterface = retrofit.create(ApiInterface.class);
    }

    // Turns a completed HTTP response into at most one listener call, on the main thread. For a
    // non-2xx code other than 401 the listener receives the message field of the JSON error body.
    // For 2xx, only 200 and 201 look at the wrapper, where status 1 means success; other 2xx codes
    // such as 204 give onError with an empty message.
    private void handleSuccessResponse(retrofit2.Response<ApiWrapper> response, APICallbackListener apiCallbackListener) {
        if (!response.isSuccessful()) {
            try {
                int statusCode = response.code();
                if (response.code() == 401) {
                    // On 401 the session is cleared and the login screen opened, and the listener
                    // gets no callback, so a caller waiting on it (a spinner, say) is never told.
                    UserData.logout();
                    CommonUtil.showToast(R.string.message_session_expired);
                    Intent intent = new Intent(AppController.context, LoginActivity.class);
                    // NEW_TASK lets the activity start from a context that is not an activity.
                    // Together with CLEAR_TASK it empties the task, so Back cannot return to the
                    // screens of the expired session.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AppController.context.startActivity(intent);
                } else
                    apiCallbackListener.onError(statusCode, JsonUtil.parseObject(response.errorBody().string()).get("message").getAsString());
            } catch (Exception e) {
                // Reached when the error body is missing, is not JSON or lacks a message field, or
                // when the 401 steps throw. The listener then gets a fixed code 400 and fixed text
                // instead of the server's code.
                e.printStackTrace();
                apiCallbackListener.onError(400, "Unable to send request.");
            }
        } else {
            if (response.code() == 200 || response.code() == 201) {
                ApiWrapper apiWrapper = response.body();
                // Example: HTTP 200 with status 0 and message "Invalid PIN" becomes onError(200,
                // "Invalid PIN"). The HTTP code alone does not mean success; the wrapper's status
                // decides.
                if (apiWrapper.status == 1) {
                    apiCallbackListener.onSuccess(apiWrapper.payload, apiWrapper.message);
                } else {
                    apiCallbackListener.onError(response.code(), apiWrapper.message);
                }
            } else
                apiCallbackListener.onError(response.code(), "");
        }
    }

    // Adapts a listener to Retrofit's raw Callback. onResponse covers every HTTP answer; onFailure
    // covers only errors with no usable response, such as no network, timeouts or a body Gson
    // cannot parse.
    private Callback getAPICallback(APICallbackListener apiCallbackListener) {
        return new Callback<ApiWrapper>() {
            @Override
            public void onResponse(Call<ApiWrapper> call, retrofit2.Response<ApiWrapper> response) {
                handleSuccessResponse(response, apiCallbackListener);
            }

            @Override
            public void onFailure(Call<ApiWrapper> call, Throwable t) {
                // Transport failures reuse code 400, so from the code alone the listener cannot
                // tell them from a server 400; only the text differs. The failing URL, including
                // any query string, is then attached to the Crashlytics report along with the
                // exception.
                apiCallbackListener.onError(400, "Unable to send Request Please try again later");
                FirebaseCrashlytics.getInstance().setCustomKey("APICallback", "Failed: " + call.request().url().toString());
                FirebaseCrashlytics.getInstance().log("API request failed");
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        };
    }

    // Makes the same decisions as handleSuccessResponse. The one difference is that an error body
    // that cannot be read goes to onFailureError rather than onError, so callers can treat it like
    // a transport failure.
    private void handleSuccessWithFailureResponse(retrofit2.Response<ApiWrapper> response, APIFailureCallbackListener apiCallbackListener) {
        if (!response.isSuccessful()) {
            try {
                int statusCode = response.code();
                if (response.code() == 401) {
                    UserData.logout();
                    CommonUtil.showToast(R.string.message_session_expired);
                    Intent intent = new Intent(AppController.context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    AppController.context.startActivity(intent);
                } else
                    apiCallbackListener.onError(statusCode, JsonUtil.parseObject(response.errorBody().string()).get("message").getAsString());
            } catch (Exception e) {
                // Unlike the other handler, this one prints no stack trace before reporting.
                apiCallbackListener.onFailureError(400, "Unable to send request.");
            }
        } else {
            if (response.code() == 200 || response.code() == 201) {
                ApiWrapper apiWrapper = response.body();
                if (apiWrapper.status == 1) {
                    apiCallbackListener.onSuccess(apiWrapper.payload, apiWrapper.message);
                } else {
                    apiCallbackListener.onError(response.code(), apiWrapper.message);
                }
            } else {
                apiCallbackListener.onError(response.code(), "");
            }
        }
    }

    // The failure-routing counterpart of getAPICallback. Transport errors go to onFailureError,
    // and the Crashlytics key text records which adapter saw them.
    private Callback getAPIFailureCallback(APIFailureCallbackListener apiCallbackListener) {
        return new Callback<ApiWrapper>() {
            @Override
            public void onResponse(Call<ApiWrapper> call, retrofit2.Response<ApiWrapper> response) {
                handleSuccessWithFailureResponse(response, apiCallbackListener);
            }

            @Override
            public void onFailure(Call<ApiWrapper> call, Throwable t) {
                apiCallbackListener.onFailureError(400, "Unable to send Request Please try again later");
                FirebaseCrashlytics.getInstance().setCustomKey("APICallback", "Failed, Failure callback: " + call.request().url().toString());
                FirebaseCrashlytics.getInstance().log("API request failed");
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        };
    }

    /**
     * Authentication
     */
    public void loginWithEmail(String userName, String password, String deviceId, APICallbackListener apiCallbackListener) {
        // Login sends no token or requesting id; the credentials and the device id travel only in
        // the JSON body.
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        params.put("deviceId", deviceId);

        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.loginUser(params).enqueue(response);
    }

    public void signUpWithEmail(String email, String password, String pin, String country,
                                String deviceId, APICallbackListener apiCallbackListener) {
        // The sign-up body carries the PIN and country together with the new account's email and
        // password, also without a token.
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("pin", pin);
        params.put("deviceId", deviceId);
        params.put("country", country);
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.signUpUser(params).enqueue(response);
    }

    public void forgotPassword(String email, String deviceId, APICallbackListener apiCallbackListener) {
        // Like login and sign-up, this is sent without a token, since no session exists yet.
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("deviceId", deviceId);
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.forgotPassword(params).enqueue(response);
    }

    public void verifyPin(String PIN, APICallbackListener apiCallbackListener) {
        // The token and id are read when the method runs, so a PIN check made after a new login
        // uses the new session.
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();

        Map<String, Object> params = new HashMap<>();
        params.put("pin", PIN);
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.verifyPin(accessToken, requestedBy, params).enqueue(response);
    }

    public void verifyPinWithFailure(String PIN, APIFailureCallbackListener apiCallbackListener) {
        // Sends the same request as verifyPin; only the callback adapter differs, so an unreadable
        // error body reaches onFailureError.
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        params.put("pin", PIN);
        Callback response = getAPIFailureCallback(apiCallbackListener);
        apiInterface.verifyPin(accessToken, requestedBy, params).enqueue(response);
    }

    public void changePassword(String currentPassword, String changedPassword, APICallbackListener apiCallbackListener) {
        // requestedBy is read once for the argument and again for the body. Both reads return the
        // same value unless UserData changes in between.
        int requestedBy = UserData.getRequestedBy();

        Map<String, Object> params = new HashMap<>();
        params.put("currentpassword", currentPassword);
        params.put("newpassword", changedPassword);
        // The confirmation field is filled from the new password itself, so the two always match
        // in the request. Any check that the user typed them the same must happen before this
        // call.
        params.put("confirmpassword", changedPassword);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.changePassword(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    public void changePin(String currentPin, String changedPin, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        params.put("currentpin", currentPin);
        params.put("newpin", changedPin);
        // New PIN change sends no confirmation field, only the current and new values plus the
        // requesting id.
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.changePin(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    /**
     * Basic Setting
     */
    public void updateSettings(FirstSettings firstSettings, APICallbackListener apiCallbackListener) {
        // FirstSettings is sent as the body object as given; no requesting id is stamped into it,
        // unlike the item, staff and sale methods.
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.updateSetting(accessToken, requestedBy, firstSettings).enqueue(response);
    }

    public void updateOrgSettings(FirstSettings firstSettings, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // Same token, id and body object as updateSettings, sent through a different interface
        // method.
        apiInterface.updateOrgSetting(accessToken, requestedBy, firstSettings).enqueue(response);
    }

    public void updateCompanyInfo(boolean autoTip, String autoTipPercentage, boolean labelScreen, List<String> labels,
                                  boolean sendParkToKitchen, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        // The flags go out as JSON booleans and the tip percentage as the caller's string. labels
        // goes out as a JSON array, or null when the list is null.
        params.put("addautotip", autoTip);
        params.put("autotipamount", autoTipPercentage);
        params.put("labelscreenenabled", labelScreen);
        params.put("labels", labels);
        params.put("sendparktokitchen", sendParkToKitchen);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.updateCompanyInfo(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    /**
     * Printer Setting
     */
    public void updatePrinterSettings(PrinterSetting printerSettings, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        // Modifies the caller's PrinterSetting, stamping the requesting id into it before Gson
        // writes it as the body.
        printerSettings.requestedby = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.updatePrintSettings(UserData.getAccessToken(), requestedBy, printerSettings).enqueue(response);
    }

    /**
     * Product & Inventory
     */
    public void createUpdateItem(Item item, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        item.requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // An itemid above 0 means the item exists and is updated; 0 or a negative id creates it.
        // Example: a new item built with itemid 0 goes to addItem.
        if (item.itemid > 0)
            apiInterface.updateItem(UserData.getAccessToken(), requestedBy, item).enqueue(response);
        else
            apiInterface.addItem(UserData.getAccessToken(), requestedBy, item).enqueue(response);
    }

    public void deleteCategory(int categoryId, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        Map<String, Object> params = new HashMap<>();
        // Map keys go out exactly as spelled, so the casing categoryID here is part of the request
        // and differs from the categoryid sent by updateCategory.
        params.put("categoryID", categoryId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        apiInterface.deleteCategory(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    /**
     * Staff
     */
    public void createUpdateStaff(Staff staff, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        staff.requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // Same rule as for items: a userid above 0 updates an existing staff member, otherwise one
        // is added. The caller's Staff object is modified first.
        if (staff.userid > 0)
            apiInterface.updateStaff(UserData.getAccessToken(), requestedBy, staff).enqueue(response);
        else
            apiInterface.addStaff(UserData.getAccessToken(), requestedBy, staff).enqueue(response);
    }

    public void changeStaffPin(int selectedId, String PIN, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        Map<String, Object> params = new HashMap<>();
        // The target staff member's id goes in the body; the token and requesting id identify who
        // is making the change.
        params.put("userid", selectedId);
        params.put("pin", PIN);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        apiInterface.changeStaffPin(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    public void updateStaffDetail(Staff obj, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        // Unlike createUpdateStaff, this always uses the detail-update endpoint, whatever the
        // userid, and it also stamps the requesting id into the caller's object.
        obj.requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.updateStaffDetail(UserData.getAccessToken(), requestedBy, obj).enqueue(response);
    }

    public void getStaff(APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getStaff(UserData.getAccessToken(), requestedBy).enqueue(response);
    }

    public void deleteStaff(int userId, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        apiInterface.deleteStaff(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    public void updateItemOrder(int itemId, int beforeId, int beforeDisplayOrder, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        params.put("itemid", itemId);
        // The display order and the id of the neighbouring item go out under DisplayOrder and
        // previousId, while the moved item's id is itemid.
        params.put("DisplayOrder", beforeDisplayOrder);
        params.put("previousId", beforeId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.updateItemOrder(accessToken, requestedBy, params).enqueue(response);
    }

    public void deleteItem(int itemId, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        Map<String, Object> params = new HashMap<>();
        params.put("itemid", itemId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        apiInterface.deleteItem(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    /**
     * Static Data
     */
    public void getAllUnits(APICallbackListener apiCallbackListener) {
        // Reference lists are requested without a token or requesting id; these four methods
        // differ only in the interface method they call.
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getAllUnits().enqueue(response);
    }

    public void getStoreTypes(APICallbackListener apiCallbackListener) {
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getStoreTypes().enqueue(response);
    }

    public void getCurrencies(APICallbackListener apiCallbackListener) {
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getCurrencies().enqueue(response);
    }

    public void getAllRoles(APICallbackListener apiCallbackListener) {
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getAllRoles().enqueue(response);
    }

    public void getAllItems(APICallbackListener apiCallbackListener) {
        // Needs the session, unlike the reference lists above; the token and id go to the
        // interface method as arguments with no body.
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getAllItems(accessToken, requestedBy).enqueue(response);
    }

    public void getAllStaff(APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getAllStaff(accessToken, requestedBy).enqueue(response);
    }

    public void addCategory(String categoryName, String tax, int kitchenId, int categoryColorId,
                            int categoryIconId, String imageUrl, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        // kitchenId and the color and icon ids go out as JSON numbers, while tax stays the string
        // the caller passed.
        params.put("name", categoryName);
        params.put("tax", tax);
        params.put("categorycolorid", categoryColorId);
        params.put("categoryiconid", categoryIconId);
        params.put("imageurl", imageUrl);
        params.put("kitchenID", kitchenId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());

        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.addCategory(accessToken, requestedBy, params).enqueue(response);
    }

    public void updateCategory(int categoryId, String categoryName, String tax, int kitchenId, int categoryColorId,
                               int categoryIconId, String imageUrl, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        // Same body as addCategory plus categoryid, which picks the category to change.
        params.put("categoryid", categoryId);
        params.put("name", categoryName);
        params.put("tax", tax);
        params.put("categorycolorid", categoryColorId);
        params.put("categoryiconid", categoryIconId);
        params.put("kitchenID", kitchenId);
        params.put("imageurl", imageUrl);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());

        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.updateCategory(accessToken, requestedBy, params).enqueue(response);
    }

    public void updateCategoryOrder(int categoryId, int previousId, int displayOrder, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();

        Map<String, Object> params = new HashMap<>();
        // The moved category's id, its new display order and the neighbouring category's id under
        // previousId make up the whole reorder body.
        params.put("categoryid", categoryId);
        params.put("displayorder", displayOrder);
        params.put("previousId", previousId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());

        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.updateCategoryOrder(accessToken, requestedBy, params).enqueue(response);
    }

    public void uploadImage(String filePath, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();


        // The file is not opened here. The request body reads it when OkHttp writes the request on
        // a background thread, so a missing path fails there and reaches the listener as the
        // transport-failure onError.
        File file = new File(filePath);
        RequestBody mFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("upload", file.getName(), mFile);

        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.uploadImage(accessToken, requestedBy, fileToUpload).enqueue(response);
    }

    public void getBalance(APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getBalance(UserData.getAccessToken(), requestedBy).enqueue(response);
    }

    public void getCashList(int pageNumber, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // Page size is fixed at 20, and pageNumber is passed through unchanged.
        apiInterface.getCashList(UserData.getAccessToken(), requestedBy, pageNumber, 20).enqueue(response);
    }

    public void getTransactionList(int accountId, int pageNumber, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // The account to list comes first, then the same fixed page size of 20 as the cash list.
        apiInterface.getTransactionList(UserData.getAccessToken(), requestedBy, accountId, pageNumber, 20).enqueue(response);
    }

    public void addCashEntry(int entryType, String amount, String note, String pin, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();

        Map<String, Object> params = new HashMap<>();
        params.put("typeid", entryType);
        params.put("amount", amount);
        params.put("note", note);
        // The PIN key is capitalised Pin here, while openRegister sends pin.
        params.put("Pin", pin);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());

        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.addCashEntry(accessToken, requestedBy, params).enqueue(response);
    }

    // Builds the parked-sale body field by field rather than sending saleList, so only these
    // fields reach the server. Discount, discountAmount, referenceId and note always go out as 0,
    // 0, 0 and empty.
    public void addSaleToPark(Activity activity,SaleList saleList, boolean isMerge, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();

        boolean kitchenPrintEnabled = UserData.getIsKitchenPrint();

        Map<String, Object> params = new HashMap<>();
        // invoiceId is left out entirely when it is 0 or less, so a first park sends no id while
        // re-parking an existing invoice sends it.
        if (saleList.invoiceId > 0)
            params.put("invoiceId", saleList.invoiceId);
        params.put("typeid", SaleList.TYPE_ID_SALE);
        params.put("status", SaleList.STATUS_PARKED);
        params.put("label", saleList.label);
        params.put("amount", saleList.amount);
        params.put("netTotal", saleList.netTotal);
        params.put("taxAmount", saleList.taxAmount);
        params.put("discount", 0);
        params.put("discountAmount", 0);
        params.put("tip", saleList.tip);
        params.put("tipAmount", saleList.tipAmount);
        params.put("grandTotal", saleList.grandTotal);
        params.put("referenceId", 0);
        params.put("note", "");
        params.put("accountId", saleList.accountId);
        params.put("accountName", saleList.accountName);
        params.put("saleDetails", saleList.saleDetails);
        params.put("tableId", saleList.tableId);
        params.put("mergeSale", isMerge);
        params.put("mergeInvoiceId", saleList.mergeInvoiceId);
        // The direct-kitchen-print setting is read from UserData at call time, not from the sale.
        params.put("isDirectKitchenPrintEnabled", kitchenPrintEnabled);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        // This plain Gson has no serializeNulls, so the text it produces leaves out null entries
        // that the sent body includes.
        Gson gson = new Gson();
        appendLog(gson.toJson(params),activity);
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.addSaleToPark(accessToken, requestedBy, params).enqueue(response);
    }

    public void cancelParkItem(int invoiceId, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();

        Map<String, Object> params = new HashMap<>();
        // Only the invoice id, with the lowercase key invoiceid, and the requesting id are sent to
        // cancel a parked sale.
        params.put("invoiceid", invoiceId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.cancelParkItem(accessToken, requestedBy, params).enqueue(response);
    }

    public void addCompletedSale(Activity activity, SaleList saleList, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        // typeid, status and requestedBy are written into the caller's SaleList before sending, so
        // the object stays marked as a completed sale afterwards, whether or not the request
        // succeeds.
        saleList.typeid = SaleList.TYPE_ID_SALE;
        saleList.status = SaleList.STATUS_COMPLETED;
        saleList.requestedBy = UserData.getRequestedBy();
        Gson gson = new Gson();
        // Logs the whole sale JSON at debug level through Android's Log. The plain Gson omits
        // nulls, so this text can differ from the body that Retrofit sends.
        Log.d("addCompletedSale: ", gson.toJson(saleList));
        appendLog(gson.toJson(saleList),activity);
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.addSale(accessToken, requestedBy, saleList).enqueue(response);
    }

    public void addCardInitSale(SaleList saleList, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        // Uses the same endpoint as addCompletedSale, but with TYPE_ID_SALE_CREATE as the type and
        // still with completed status, and it changes the caller's object the same way.
        saleList.typeid = SaleList.TYPE_ID_SALE_CREATE;
        saleList.status = SaleList.STATUS_COMPLETED;
        saleList.requestedBy = UserData.getRequestedBy();
        Gson gson = new Gson();
        Log.d("addCompletedSaleNew:", gson.toJson(saleList));
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.addSale(accessToken, requestedBy, saleList).enqueue(response);
    }

    public void updateSaleStatus(UpdateSaleStatus updateSaleStatus, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Gson gson = new Gson();
        // The status object is sent as given, with no requesting id stamped into it.
        Log.d("updateSaleStatus: ", gson.toJson(updateSaleStatus));
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.updateSaleStatus(accessToken, requestedBy, updateSaleStatus).enqueue(response);
    }

    public void syncSale(SyncSale syncSale, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Gson gson = new Gson();
        // Logged under the same tag as updateSaleStatus, so sync and status updates share one log
        // tag.
        Log.d("updateSaleStatus: ", gson.toJson(syncSale));
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.syncSale(accessToken, requestedBy, syncSale).enqueue(response);
    }

    public void refundSale(Activity activity,SaleList saleList, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        // A refund marks the caller's SaleList as TYPE_ID_RETURN with completed status and sends
        // it through refundSale rather than addSale.
        saleList.typeid = SaleList.TYPE_ID_RETURN;
        saleList.status = SaleList.STATUS_COMPLETED;
        saleList.requestedBy = UserData.getRequestedBy();
        Gson gson = new Gson();
        Log.d("addCompletedSale: ", gson.toJson(saleList));
        appendLog(gson.toJson(saleList),activity);
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.refundSale(accessToken, requestedBy, saleList).enqueue(response);
    }

    public void emailInvoice(int invoiceId, int typeId, String to, String cc, String bcc,
                             String body, boolean sendCopy, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();

        Callback response = getAPICallback(apiCallbackListener);
        // Every value goes to the interface method as a separate argument in this order, with a
        // trailing constant 1 added here.
        apiInterface.emailInvoice(accessToken, requestedBy, invoiceId, typeId, to, cc, bcc, body, sendCopy, 1).enqueue(response);
    }

    public void getParkedList(int pageNumber, String filter, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // The parked, completed and online-order lists share one interface method and differ only
        // in the third argument: 1, 2 or 7. Page size is fixed at 20, and filter passes through
        // unchanged.
        apiInterface.getSaleList(UserData.getAccessToken(), requestedBy, 1, pageNumber, 20, filter).enqueue(response);
    }

    public void getSaleList(int pageNumber, String filter, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getSaleList(UserData.getAccessToken(), requestedBy, 2, pageNumber, 20, filter).enqueue(response);
    }

    public void getOnlineOrderList(int pageNumber, String filter, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getSaleList(UserData.getAccessToken(), requestedBy, 7, pageNumber, 20, filter).enqueue(response);
    }

    public void acceptOnlineOrder(int saleId, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // The sale id goes to the interface method as an argument; there is no body map.
        apiInterface.acceptOnlineOrder(UserData.getAccessToken(), requestedBy, saleId).enqueue(response);
    }

    public void getOnlineFutureOrderList(int pageNumber, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // Future orders take no filter, only the page number and the fixed size of 20.
        apiInterface.getFutureSaleList(UserData.getAccessToken(), requestedBy, pageNumber, 20).enqueue(response);
    }

    public void getCustomerList(String nameFit, int pageNumber, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // Fixed page size of 20; the overload below takes the size from the caller.
        apiInterface.getClientList(UserData.getAccessToken(), requestedBy, nameFit, pageNumber, 20).enqueue(response);
    }

    public void getCustomerList(String nameFit, int pageNumber, int pageSize, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getClientList(UserData.getAccessToken(), requestedBy, nameFit, pageNumber, pageSize).enqueue(response);
    }

    public void createUpdateCustomer(Customer customer, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        customer.requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // An accountid above 0 updates the customer, otherwise one is added; the caller's Customer
        // gets the requesting id first.
        if (customer.accountid > 0)
            apiInterface.updateCustomer(UserData.getAccessToken(), requestedBy, customer).enqueue(response);
        else
            apiInterface.addCustomer(UserData.getAccessToken(), requestedBy, customer).enqueue(response);
    }

    public void deleteCustomer(int selectedId, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        // Deletion is by account id, sent in the body with the requesting id.
        params.put("accountid", selectedId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.deleteCustomer(accessToken, requestedBy, params).enqueue(response);
    }

    public void getTopItemData(APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getTopItemData(UserData.getAccessToken(), requestedBy).enqueue(response);
    }

    public void getTransactionsData(String filter, String date, boolean isCash, boolean isCard,
                                    APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // The filter, the date string and the two payment flags pass straight through as arguments
        // in this order.
        apiInterface.getTransactionsData(UserData.getAccessToken(), requestedBy,
                filter, date, isCash, isCard).enqueue(response);
    }

    public void emailTransactionsData(String startDate, String endDate, String from, String to, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // The filter is fixed to custom, so the request always carries the given start and end
        // dates, followed by from and to.
        apiInterface.emailTransactionsData(UserData.getAccessToken(), requestedBy,
                "custom", startDate, endDate, from, to).enqueue(response);
    }

    public void getCustomerGroup(APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getCustomerGroup(UserData.getAccessToken(), requestedBy).enqueue(response);
    }

    public void getGenders(APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getGenders(UserData.getAccessToken(), requestedBy).enqueue(response);
    }

    public void getStatusOfUserRegister(APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getStatusOfUserRegister(UserData.getAccessToken(), requestedBy).enqueue(response);
    }

    public void getRegisters(APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getRegisterList(UserData.getAccessToken(), requestedBy).enqueue(response);
    }

    public void getRegisterDetail(int registerId, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // registerId selects the register; the X and Z report methods below pass it the same way.
        apiInterface.getRegisterDetail(UserData.getAccessToken(), requestedBy, registerId).enqueue(response);
    }

    public void openRegister(int registerId, String openBalance, String openNotes, String pin, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        String username = UserData.getLoggedInUserName();
        Map<String, Object> params = new HashMap<>();
        // OpenDate is the device clock at call time. The shared Gson has no date format set, so it
        // goes out in Gson's default text form rather than as a number.
        params.put("OpenDate", new Date());
        params.put("OpenNote", openNotes);
        params.put("OpenBalance", openBalance);
        params.put("RegisterId", registerId);
        params.put("pin", pin);
        // The logged-in user's name is read from UserData and sent with the opening balance, note
        // and PIN.
        params.put("name", username);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());

        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.openRegister(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    public void closeRegister(int registerId, String closeNote, List<RegisterSummary> summaryList, String pin,
                              APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        String username = UserData.getLoggedInUserName();
        Map<String, Object> params = new HashMap<>();
        params.put("CloseDate", new Date());
        params.put("CloseNote", closeNote);
        params.put("RegisterId", registerId);
        // The summary list is serialized as a JSON array of RegisterSummary objects, with null
        // fields written as null by the shared Gson.
        params.put("RegisterSummaryList", summaryList);
        params.put("name", username);
        params.put("Pin", pin);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());

        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.closeRegister(UserData.getAccessToken(), requestedBy, params).enqueue(response);
    }

    public void addCreditEntry(int customerId, float creditBalance, String note, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        params.put("accountid", customerId);
        params.put("note", note);
        // creditBalance is a float, so Gson writes it as a JSON number with float precision.
        params.put("creditbalance", creditBalance);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.addCreditEntry(accessToken, requestedBy, params).enqueue(response);
    }

    public void getCreditBalanceById(int customerId, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getCreditBalanceById(accessToken, requestedBy, customerId).enqueue(response);
    }

    public void getXReport(int registerId, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getXReport(UserData.getAccessToken(), requestedBy, registerId).enqueue(response);
    }

    public void getZReport(int registerId, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getZReport(UserData.getAccessToken(), requestedBy, registerId).enqueue(response);
    }

    public void getAllKitchens(APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getAllKitchens(accessToken, requestedBy).enqueue(response);
    }

    public void addKitchen(String kitchenName, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        // A new kitchen needs only its name and the requesting id.
        params.put("name", kitchenName);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.addKitchen(accessToken, requestedBy, params).enqueue(response);
    }

    public void deleteKitchen(int kitchenId, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        params.put("kitchenId", kitchenId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.deleteKitchen(accessToken, requestedBy, params).enqueue(response);
    }

    public void getCategoryIcons(APICallbackListener apiCallbackListener) {
        Callback response = getAPICallback(apiCallbackListener);
        // Icons and colors are reference data, requested without a token or requesting id.
        apiInterface.getCategoryIcons().enqueue(response);
    }

    public void getCategoryColors(APICallbackListener apiCallbackListener) {
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getCategoryColors().enqueue(response);
    }

    public void getTableList(APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.getTableList(UserData.getAccessToken(), requestedBy).enqueue(response);
    }

    public void createUpdateTable(Table table, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // A tableId above 0 updates the table, otherwise one is added. Unlike items and staff, no
        // requesting id is stamped into the Table.
        if (table.tableId > 0)
            apiInterface.updateTable(UserData.getAccessToken(), requestedBy, table).enqueue(response);
        else
            apiInterface.addTable(UserData.getAccessToken(), requestedBy, table).enqueue(response);
    }

    public void deleteTable(Table table, APICallbackListener apiCallbackListener) {
        int requestedBy = UserData.getRequestedBy();
        Callback response = getAPICallback(apiCallbackListener);
        // The whole Table object is the body of the delete request, not just its id.
        apiInterface.deleteTable(UserData.getAccessToken(), requestedBy, table).enqueue(response);
    }

    public void assignTable(int tableId, int invoiceId, APICallbackListener apiCallbackListener) {
        String accessToken = UserData.getAccessToken();
        int requestedBy = UserData.getRequestedBy();
        Map<String, Object> params = new HashMap<>();
        // Links a table to an invoice; both ids go in the body with the requesting id.
        params.put("tableId", tableId);
        params.put("invoiceId", invoiceId);
        params.put(KEY_REQUESTED_BY, UserData.getRequestedBy());
        Callback response = getAPICallback(apiCallbackListener);
        apiInterface.assignTable(accessToken, requestedBy, params).enqueue(response);
    }
}
