/*
 * Collects the account and organisation details that the first login still needs, then submits
 * them. Startup is a chain of calls: the store type response starts the currency request, and only
 * the currency response fills and wires the form. Saving checks the fields and builds a
 * FirstSettings. It then sends the settings either after a logo upload, through the upload
 * callback, or straight away. The click handlers, the image callback and the request callbacks
 * share logoUrl, logoPicked and the selected store type and currency.
 */
package com.melrorio.zashpoc.main.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.AxeptDetails;
import com.melrorio.zashpoc.dao.model.Company;
import com.melrorio.zashpoc.dao.model.Currency;
import com.melrorio.zashpoc.dao.model.FirstSettings;
import com.melrorio.zashpoc.dao.model.StoreType;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.model.wrapper.Login;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ImageCaptureUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ViewUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * First-login setup of the account and the organisation. Like OrganizationSettingsActivity it
 * loads store types, then currencies, and only then fills the form; saving uploads a newly picked
 * logo first, then sends everything with updateSettings. The response is a Login payload, which
 * replaces the stored user data before MainActivity opens as the new task root.
 */
public class FirstSettingsActivity extends BaseActivity implements View.OnClickListener, ImageCaptureUtil.ImageCaptureCallback {

    /**
     * Request code used for the storage permission request made by a logo click, and the only code
     * onPermissionsResponse acts on.
     */
    private static final int PERMISSION_STORAGE = 0;

    EditText nameET;
    EditText surnameET;
    EditText mobileET;
    EditText pinET;
    EditText orgNameET;
    EditText businessNameET;
    EditText storeTypeET;
    EditText orgNumberET;
    EditText taxIdET;
    EditText siteUrlET;
    EditText businessAddressET;
    EditText businessLocationET;
    EditText currencyET;
    CheckBox multiLocationCB;
    ImageView logoIV;

    /**
     * Runs the gallery pick and crop; it is built with this activity as its ImageCaptureCallback,
     * which is how onImageSelected gets the chosen file.
     */
    ImageCaptureUtil imageCaptureUtil;

    /**
     * The stored logo URL, or the local path of a newly picked picture (then logoPicked is true).
     */
    String logoUrl;
    boolean logoPicked;

    /**
     * The pickers open only when the matching list is non-null and non-empty.
     */
    List<StoreType> storeTypeList;
    List<Currency> currencyList;
    /**
     * Set either from the company data in initComponents or by a picker choice; saving is refused
     * while either is null.
     */
    StoreType selectedStore;
    Currency selectedCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_settings);
        // First screen after the first login: there is nothing to go back to.
        initToolbar(R.string.first_settings_title, false);

        nameET = findViewById(R.id.nameET);
        surnameET = findViewById(R.id.surnameET);
        mobileET = findViewById(R.id.mobileET);
        pinET = findViewById(R.id.pinET);
        orgNameET = findViewById(R.id.orgNameET);
        businessNameET = findViewById(R.id.businessNameET);
        storeTypeET = findViewById(R.id.storeTypeET);
        orgNumberET = findViewById(R.id.orgNumberET);
        taxIdET = findViewById(R.id.taxIdET);
        siteUrlET = findViewById(R.id.siteUrlET);
        businessAddressET = findViewById(R.id.businessAddressET);
        businessLocationET = findViewById(R.id.businessLocationET);
        currencyET = findViewById(R.id.currencyET);
        multiLocationCB = findViewById(R.id.multiLocationCB);
        logoIV = findViewById(R.id.logoIV);

        imageCaptureUtil = new ImageCaptureUtil(this, this);
        // Logos are cropped to 16:9, as in OrganizationSettingsActivity.
        imageCaptureUtil.setAspectRatio(16, 9);

        // The form is filled and enabled from the currency success callback.
        sendStoreTypesRequest();
    }

    /**
     * Prefills what the login already knows about the user and the company, then wires the
     * pickers and buttons.
     */
    private void initComponents() {
        User user = UserData.getLoggedInUser();
        if (user != null) {
            nameET.setText(user.name);
            surnameET.setText(user.surname);
            // The mobile field falls back to phonenumber when mobile is empty.
            mobileET.setText(!StringUtil.isEmpty(user.mobile) ? user.mobile : user.phonenumber);
        }

        Company company = UserData.getCompany();
        if (company != null) {
            orgNameET.setText(company.name);
            businessNameET.setText(company.businessname);
            orgNumberET.setText(company.orgnumber);
            taxIdET.setText(company.taxid);
            siteUrlET.setText(company.siteurl);
            businessAddressET.setText(company.address);
            // Becomes the default orgLogoPath when no new picture is picked; without a company it
            // stays null.
            logoUrl = company.logourl;
            // The store type is preselected only when the list was loaded and holds an entry whose
            // id equals the company's; otherwise selectedStore stays null until the user picks
            // one.
            if (storeTypeList != null) {
                for (StoreType storeType : storeTypeList) {
                    if (storeType.storeTypeID == company.storetypeid) {
                        selectedStore = storeType;
                        storeTypeET.setText(storeType.title);
                        break;
                    }
                }
            }
            // The currency object is taken from the company as it is, not looked up in
            // currencyList.
            if (company.currency != null) {
                selectedCurrency = company.currency;
                currencyET.setText(company.currency.title);
            }
        }

        // Listeners are attached only here, after both lists have loaded; if either request fails
        // or the device is offline, the pickers, the logo and the save button get no listener.
        storeTypeET.setOnClickListener(this);
        currencyET.setOnClickListener(this);
        logoIV.setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.storeTypeET:
                showStoreTypeDialog();
                break;
            case R.id.currencyET:
                showCurrencyDialog();
                break;
            case R.id.logoIV:
                // A logo click only asks for storage access; the gallery opens from
                // onPermissionsResponse once access is granted.
                requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
                break;
            case R.id.saveBtn:
                validateAndSendRequest();
                break;
        }
    }

    @Override
    public void onPermissionsResponse(int requestCode, boolean isGranted) {
        // The superclass handles every code first; this method ignores every code except
        // PERMISSION_STORAGE.
        super.onPermissionsResponse(requestCode, isGranted);
        if (requestCode != PERMISSION_STORAGE) {
            return;
        }
        if (isGranted)
            imageCaptureUtil.takePictureFromGallery(0);
        else
            CommonUtil.showToast(R.string.error_permission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the image helper, which works through the callback it was
        // built with.
        imageCaptureUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageSelected(int requestCode, Uri fileUri) {
        logoIV.setImageURI(fileUri);
        // Storing the local path and setting logoPicked makes the next save upload this file
        // before it sends the settings.
        logoUrl = fileUri.getPath();
        logoPicked = true;
    }

    private void sendStoreTypesRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            // Stays up across both requests; the currency callbacks dismiss it.
            showProgressDialog();
            // The currency request starts only from this success callback, so the two requests run
            // one after the other, never at the same time.
            ApiClient.getInstance().getStoreTypes(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    Type type = new TypeToken<ArrayList<StoreType>>() {
                    }.getType();
                    // Read from the storetypes array of the response.
                    storeTypeList = JsonUtil.getObjectList(jsonObject, "storetypes", type);
                    sendCurrencyListRequest();
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void sendCurrencyListRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getCurrencies(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    Type type = new TypeToken<ArrayList<Currency>>() {
                    }.getType();
                    currencyList = JsonUtil.getObjectList(jsonObject, "currencies", type);
                    // This is the only call site of initComponents, so the store type preselection
                    // can rely on storeTypeList having been set already.
                    initComponents();
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void showStoreTypeDialog() {
        // With a null or empty list nothing opens and the field keeps its value.
        if (storeTypeList != null && storeTypeList.size() != 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.title_select_store_type)
                    .items(storeTypeList)
                    .itemsCallback((dialog, itemView, position, text) -> {
                        // The position indexes the same list passed to items, so the stored object
                        // matches the text shown; setError(null) clears any earlier validation
                        // mark.
                        selectedStore = storeTypeList.get(position);
                        storeTypeET.setError(null);
                        storeTypeET.setText(text);
                    })
                    .negativeText(R.string.nav_cancel)
                    .show();
        }
    }

    private void showCurrencyDialog() {
        if (currencyList != null && currencyList.size() != 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.title_select_currency)
                    .items(currencyList)
                    .itemsCallback((dialog, itemView, position, text) -> {
                        selectedCurrency = currencyList.get(position);
                        currencyET.setError(null);
                        currencyET.setText(text);
                    })
                    .negativeText(R.string.nav_cancel)
                    .show();
        }
    }

    /**
     * Name, surname, organisation name, business name, organisation number and address are
     * required, and so are a store type and a currency. The PIN is optional here (it was chosen
     * at sign-up) but must have 4 digits when given. Every problem is shown at once.
     */
    private void validateAndSendRequest() {
        // The error flag is passed through each call, so one empty field does not stop the later
        // fields being checked; the first call starts from false.
        boolean error = ViewUtil.validateEmptyEditText(nameET, false);
        error = ViewUtil.validateEmptyEditText(surnameET, error);
        error = ViewUtil.validateEmptyEditText(orgNameET, error);
        error = ViewUtil.validateEmptyEditText(businessNameET, error);
        error = ViewUtil.validateEmptyEditText(orgNumberET, error);
        error = ViewUtil.validateEmptyEditText(businessAddressET, error);
        // The PIN is checked only when something was typed, and an empty PIN is sent as null, not
        // as an empty string.
        String pin = pinET.getText().toString();
        if (!StringUtil.isEmpty(pin)) {
            error = ViewUtil.validatePinEditText(pinET, error);
        }
        // Example: all text fields filled but no currency picked shows the currency toast, sets
        // error and returns before any request is built.
        if (selectedStore == null) {
            CommonUtil.showToast(R.string.error_store_required);
            error = true;
        }
        if (selectedCurrency == null) {
            CommonUtil.showToast(R.string.error_currency_required);
            error = true;
        }
        if (error)
            return;

        // multiLocation is sent as the text "true" or "false", made by String.valueOf from the
        // checkbox state.
        final FirstSettings settings = new FirstSettings(
                nameET.getText().toString(),
                surnameET.getText().toString(),
                mobileET.getText().toString(),
                StringUtil.isEmpty(pin) ? null : pin,
                orgNameET.getText().toString(),
                businessNameET.getText().toString(),
                businessAddressET.getText().toString(),
                businessLocationET.getText().toString(),
                orgNumberET.getText().toString(),
                taxIdET.getText().toString(),
                siteUrlET.getText().toString(),
                selectedStore.storeTypeID,
                String.valueOf(multiLocationCB.isChecked()),
                selectedCurrency.currencyid);

        // A local path is uploaded only when onImageSelected set it; otherwise the stored URL, or
        // null when the company had none, goes out as is.
        if (logoPicked && !StringUtil.isEmpty(logoUrl)) {
            sendFileUploadRequest(settings);
        } else {
            settings.orgLogoPath = logoUrl;
            sendSettingsRequest(settings);
        }
    }

    private void sendFileUploadRequest(final FirstSettings settings) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().uploadImage(logoUrl, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    // {"image":{"url":...}} as in OrganizationSettingsActivity; the progress
                    // dialog stays up into sendSettingsRequest.
                    String url = jsonObject.get("image").getAsJsonObject().get("url").getAsString();
                    // Replacing the local path with the returned URL and clearing logoPicked means
                    // that a retry after a failed settings request reuses this URL instead of
                    // uploading the file again.
                    logoUrl = url;
                    logoPicked = false;
                    settings.orgLogoPath = url;
                    sendSettingsRequest(settings);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // The settings are not sent; logoPicked is still true, so the next save tries
                    // the upload again.
                    dismissProgressDialog();
                    CommonUtil.showToast(message);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void sendSettingsRequest(FirstSettings firstSettings) {
        if (CommonUtil.isConnectedToNetwork()) {
            // Shown again here because the direct path skips the upload; after an upload the
            // dialog is already showing.
            showProgressDialog();
            ApiClient.getInstance().updateSettings(firstSettings, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    Login login = JsonUtil.getObject(jsonObject, Login.class);
                    // Only a payload with both user and registerDetail replaces the stored user
                    // data; anything less takes the fallback branch.
                    if (login != null && login.user != null && login.registerDetail != null) {
                        // Kept when the response carries none, as OrganizationSettingsActivity does.
                        AxeptDetails details = UserData.getAxeptDetails();
                        UserData.setUserData(login);
                        if (login.axeptDetails == null) {
                            UserData.setAxeptDetails(details);
                        }
                    } else {
                        // No Login payload: the setup is still done, so the next start must not
                        // come back here.
                        User user = UserData.getLoggedInUser();
                        if (user != null) {
                            // Only the first-login flag changes; the rest of the stored user is
                            // saved again as it was.
                            user.isfirstlogin = false;
                            UserData.setLoggedInUser(user);
                        }
                    }
                    // MainActivity opens in both branches once the request has succeeded.
                    openMain();
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void openMain() {
        Intent intent = new Intent(FirstSettingsActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this screen and everything below it from the
        // task, so Back from MainActivity cannot lead back to the first settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
