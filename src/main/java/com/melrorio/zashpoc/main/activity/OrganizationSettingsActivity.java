/*
 * Shows the stored company's organization details in an editable form and saves them to the
 * server. On creation it requests store types and then currencies, one after the other. Only after
 * both succeed does it fill the form from UserData's company and attach the save and logo
 * listeners, so a failed request or no network leaves the form empty. Saving validates the form,
 * uploads a newly picked logo first when its path is local, sends the settings, stores the
 * returned login data and closes the screen. The loaded lists, the current selections and logoUrl
 * are shared by the network callbacks, the pick dialogs and validation.
 */
package com.melrorio.zashpoc.main.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.AxeptDetails;
import com.melrorio.zashpoc.dao.model.Company;
import com.melrorio.zashpoc.dao.model.Currency;
import com.melrorio.zashpoc.dao.model.FirstSettings;
import com.melrorio.zashpoc.dao.model.StoreType;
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

import java8.util.Optional;
import java8.util.stream.StreamSupport;

public class OrganizationSettingsActivity extends BaseActivity implements View.OnClickListener, ImageCaptureUtil.ImageCaptureCallback {

    /**
     * This request code goes with the storage permission request, but onPermissionsResponse does
     * not check it.
     */
    private static final int PERMISSION_STORAGE = 0;
    @BindView(R.id.orgNameET)
    EditText orgNameET;
    @BindView(R.id.businessNameET) EditText businessNameET;
    @BindView(R.id.storeTypeET) EditText storeTypeET;
    @BindView(R.id.orgNumberET) EditText orgNumberET;
    @BindView(R.id.taxIdET) EditText taxIdET;
    @BindView(R.id.siteUrlET) EditText siteUrlET;
    @BindView(R.id.businessAddressET) EditText businessAddressET;
    @BindView(R.id.currencyET) EditText currencyET;
    @BindView(R.id.logoIV) ImageView logoIV;
    @BindView(R.id.saveBtn) View saveBtn;

    /**
     * Crops picked images to 16:9 (set in onCreate) and reports the result through
     * onImageSelected.
     */
    ImageCaptureUtil imageCaptureUtil;

    /**
     * This holds either the company's stored logo value or, after a pick, a local file path. A
     * path starting with "/storage" is uploaded before saving.
     */
    String logoUrl;
    /**
     * Starts as the company's currency and changes through the currency dialog; if it is null,
     * validation fails.
     */
    Currency selectedCurrency;
    /**
     * This stays null until the currency request succeeds, and until then the currency dialog does
     * nothing.
     */
    List<Currency> currencyList;
    /**
     * This is filled by the store-type request, which must finish before initComponents reads it.
     */
    List<StoreType> storeTypeList;
    /**
     * If no store type matches the company's id, this stays null and saving asks for one.
     */
    StoreType selectedStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_settings);
        // Binding must follow setContentView so the annotated views exist to be found.
        ButterKnife.bind(this);
        initToolbar(R.string.title_org_info);
        initSwipeToBack();
        imageCaptureUtil = new ImageCaptureUtil(this, this);
        imageCaptureUtil.setAspectRatio(16, 9);
        // Starts the chain: store types, then currencies, then initComponents.
        sendStoreTypesRequest();
    }

    private void initComponents() {
        // The company and its currency are dereferenced without a null check, so a company must
        // already be stored.
        Company company = UserData.getCompany();
        orgNameET.setText(company.name);
        businessNameET.setText(company.businessname);
        // Compares ids with == and takes the first match.
        Optional<StoreType> storeTypeOptional = StreamSupport.stream(storeTypeList).filter(storeType -> storeType.storeTypeID == company.storetypeid).findFirst();
        if (!storeTypeOptional.isEmpty()) {
            selectedStore = storeTypeOptional.get();
            storeTypeET.setText(selectedStore.title);
        }
        orgNumberET.setText(company.orgnumber);
        taxIdET.setText(company.taxid);
        siteUrlET.setText(company.siteurl);
        businessAddressET.setText(company.address);
        // The currency object comes straight from the company, not from currencyList.
        selectedCurrency = company.currency;
        currencyET.setText(selectedCurrency.title);

        // With the stored value kept, validation passes without a new pick. Unless it starts with
        // "/storage", it is sent unchanged as orgLogoPath.
        this.logoUrl = company.logourl;

        DisplayImageOptions options = AppController.getDisplayImageOptions(R.drawable.ic_add_circle);
        // ic_add_circle is passed as the placeholder option while the logo URL built by CommonUtil
        // loads.
        ImageLoader.getInstance().displayImage(CommonUtil.getImageUrl(logoUrl), logoIV, options);

        saveBtn.setOnClickListener(this);
        logoIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.currencyET:
                showCurrencyDialog();
                break;
            case R.id.logoIV:
                // Both storage permissions are requested; the gallery pick starts only once they
                // are granted.
                requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
                break;
            case R.id.saveBtn:
                validateAndSendRequest();
                break;
            case R.id.storeTypeET:
                showStoreTypeDialog();
                break;
        }
    }

    @Override
    public void onPermissionsResponse(int requestCode, boolean isGranted) {
        super.onPermissionsResponse(requestCode, isGranted);
        // Request code 0 is passed through to onImageSelected, which ignores it.
        if (isGranted)
            imageCaptureUtil.takePictureFromGallery(0);
        else
            CommonUtil.showToast(R.string.error_permission);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets ImageCaptureUtil finish the gallery pick and crop, then call
        // onImageSelected.
        imageCaptureUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageSelected(int requestCode, Uri fileUri) {
        logoIV.setImageURI(fileUri);
        // The path is kept so validateAndSendRequest can route a local file through the upload.
        logoUrl = fileUri.getPath();
    }

    private void sendStoreTypesRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getStoreTypes(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    // The anonymous TypeToken subclass keeps the generic list type, which Gson
                    // needs to build StoreType elements.
                    Type listType = new TypeToken<ArrayList<StoreType>>() {
                    }.getType();
                    storeTypeList = JsonUtil.getObjectList(jsonObject, "storetypes", listType);
                    // The progress dialog is left open here because the currency request continues
                    // the loading.
                    sendCurrencyListRequest();
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar( findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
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
                    Type listType = new TypeToken<ArrayList<Currency>>() {
                    }.getType();
                    currencyList = JsonUtil.getObjectList(jsonObject, "currencies", listType);
                    // The form is filled only now, because initComponents needs storeTypeList.
                    initComponents();
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar( findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void showCurrencyDialog() {
        // Does nothing until the list has loaded with at least one entry.
        if (currencyList != null && currencyList.size() != 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.title_select_currency)
                    .items(currencyList)
                    .itemsCallback((dialog, itemView, position, text) -> {
                        // position indexes currencyList because the dialog was built from the same
                        // list, and text is the label it showed for that item.
                        selectedCurrency = currencyList.get(position);
                        currencyET.setText(text);
                    })
                    .negativeText(R.string.nav_cancel)
                    .show();
        }
    }

    private void showStoreTypeDialog() {
        if (storeTypeList != null && storeTypeList.size() != 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.title_select_store_type)
                    .items(storeTypeList)
                    .itemsCallback((dialog, itemView, position, text) -> {
                        selectedStore = storeTypeList.get(position);
                        storeTypeET.setText(text);
                    })
                    .negativeText(R.string.nav_cancel)
                    .show();
        }
    }

    private void validateAndSendRequest() {
        final String orgName = orgNameET.getText().toString();
        final String businessName = businessNameET.getText().toString();
        // -1 is only a placeholder; a null selection is rejected below before the value is used.
        final int storeId = selectedStore != null ? selectedStore.storeTypeID : -1;
        final String orgNumber = orgNumberET.getText().toString();
        final String taxId = taxIdET.getText().toString();
        final String siteUrl = siteUrlET.getText().toString();
        final String address = businessAddressET.getText().toString();
        final int currencyId = selectedCurrency != null ? selectedCurrency.currencyid : -1;
        // Each check gets the flag from the previous one and its result replaces it. The first
        // starts from false, and the site URL is not checked, so it may stay empty.
        boolean error = ViewUtil.validateEmptyEditText(orgNameET, false);
        error = ViewUtil.validateEmptyEditText(businessNameET, error);
        error = ViewUtil.validateEmptyEditText(orgNumberET, error);
        error = ViewUtil.validateEmptyEditText(taxIdET, error);
        error = ViewUtil.validateEmptyEditText(businessAddressET, error);
        // Every check runs even after an earlier failure, so several toasts can show for one tap.
        if (selectedStore == null) {
            CommonUtil.showToast(R.string.error_store_required);
            error = true;
        }
        if (selectedCurrency == null) {
            CommonUtil.showToast(R.string.error_currency_required);
            error = true;
        }
        if (StringUtil.isEmpty(logoUrl)) {
            CommonUtil.showToast(R.string.error_logo_required);
            error = true;
        }
        if (error)
            return;
        final FirstSettings settings = new FirstSettings(orgName, businessName, storeId, orgNumber, taxId, siteUrl, address, currencyId);
        // Only paths under "/storage" go through the upload. Any other non-empty value is sent as
        // the logo path directly.
        if (!StringUtil.isEmpty(this.logoUrl) && this.logoUrl.startsWith("/storage"))
            sendFileUploadRequest(settings);
        else {
            settings.orgLogoPath = logoUrl;
            sendSettingsRequest(settings);
        }
    }

    public void sendFileUploadRequest(final FirstSettings settings) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().uploadImage(logoUrl, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    // Reads the uploaded file's address from image.url in the response, and the
                    // progress dialog stays open for the settings request.
                    settings.orgLogoPath = jsonObject.get("image").getAsJsonObject().get("url").getAsString();
                    sendSettingsRequest(settings);
                }

                @Override
                public void onError(int errorCode, String message) {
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
            showProgressDialog();
            ApiClient.getInstance().updateOrgSettings(firstSettings, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    // The details are read before setUserData replaces the stored login data and
                    // written back after it, so they stay as they were.
                    AxeptDetails details = UserData.getAxeptDetails();
                    dismissProgressDialog();
                    // The snackbar is shown just before finish() closes the screen.
                    CommonUtil.showSnackbar( findViewById(android.R.id.content), true, message, Snackbar.LENGTH_INDEFINITE);
                    Login loginDetail = JsonUtil.getObject(jsonObject, Login.class);
                    UserData.setUserData(loginDetail);
                    UserData.setAxeptDetails(details);
                    finish();
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar( findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
