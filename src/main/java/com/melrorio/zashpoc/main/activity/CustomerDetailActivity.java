/*
 * Shows a form for creating or editing a customer, filled from a Customer passed in the "CUSTOMER"
 * intent extra. At startup it loads customer groups and then genders, chained through their
 * callbacks, and only after both arrive does initComponents fill the fields and match the stored
 * group and gender ids against those lists. The country, group, gender and birth date pickers
 * write into the fields and into selectedGroup, selectedGender, birthDate and the birth date
 * field's tag, and validateAndSendRequest reads these back on save. Saving copies the form into
 * the customer object, uploads a newly picked avatar first when there is one, then posts the
 * customer and closes with RESULT_OK; the delete, transaction and credit screens are reached
 * through the customer's accountid.
 */
package com.melrorio.zashpoc.main.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.constant.AppConstants;
import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.dao.model.CustomerGroup;
import com.melrorio.zashpoc.dao.model.Gender;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.DateUtil;
import com.melrorio.zashpoc.util.ImageCaptureUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ViewUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

/**
 * Picked or captured avatar images come back through ImageCaptureCallback.onImageSelected, which
 * replaces avatarPath.
 */
public class CustomerDetailActivity extends BaseActivity implements ImageCaptureUtil.ImageCaptureCallback {

    @BindView(R.id.nameET) EditText nameET;
    @BindView(R.id.surnameET) EditText surnameET;
    @BindView(R.id.emailET) EditText emailET;
    @BindView(R.id.phoneET) EditText phoneET;
    @BindView(R.id.creditBalanceET) EditText creditBalanceET;
    @BindView(R.id.countryET) EditText countryET;
    @BindView(R.id.companyET) EditText companyET;
    @BindView(R.id.genderET) EditText genderET;
    @BindView(R.id.addressET) EditText addressET;
    @BindView(R.id.websiteET) EditText websiteET;
    @BindView(R.id.groupET) EditText groupET;
    @BindView(R.id.descriptionET) EditText descriptionET;
    @BindView(R.id.birthDateET) EditText birthDateET;
    @BindView(R.id.firstVisitET) EditText firstVisitET;
    @BindView(R.id.avatarIV) ImageView avatarIV;
    @BindView(R.id.saveBtn) View saveBtn;
    @BindView(R.id.deleteBtn) View deleteBtn;
    @BindView(R.id.transactionBtn) View transactionBtn;
    @BindView(R.id.creditBtn) View creditBtn;
    @BindView(R.id.moreLayout) View moreLayout;
    @BindView(R.id.moreTV) View moreTV;
    @BindView(R.id.firstVisitLayout) View firstVisitLayout;

    ImageCaptureUtil imageCaptureUtil;
    /**
     * Holds either the customer's server image path or, after picking, a local file path;
     * validateAndSendRequest tells them apart by the "/storage" prefix.
     */
    String avatarPath;
    /**
     * Null when the screen opens without the "CUSTOMER" extra, and stays null until a save creates
     * one; that null case hides the credit button in initComponents.
     */
    Customer customer;

    /**
     * Both lists are set by the two startup requests; initComponents streams over them, so it must
     * not run before they arrive.
     */
    List<CustomerGroup> groupList;
    List<Gender> genderList;

    /**
     * Only the ids of these are sent on save, and -1 is sent when nothing is selected.
     */
    CustomerGroup selectedGroup;
    Gender selectedGender;

    /**
     * Starts as the current date, so the picker opens on today for a customer with no stored birth
     * date.
     */
    Date birthDate = new Date();

    /**
     * Request code for the avatar permission request; onPermissionsResponse opens the image choice
     * whatever code comes back.
     */
    private static final int PERMISSION_STORAGE = 0;
    /**
     * Identifies the credit screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_CREDIT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        // Binding has to happen before any listener below is attached to the bound views.
        ButterKnife.bind(this);

        initToolbar(R.string.title_client_info);
        initSwipeToBack();

        imageCaptureUtil = new ImageCaptureUtil(this, this);
        // Crops picked avatars to a square.
        imageCaptureUtil.setAspectRatio(1, 1);
        saveBtn.setOnClickListener(view -> validateAndSendRequest());
        avatarIV.setOnClickListener(view -> {
            // Camera and both storage permissions are requested together; the image choice dialog
            // opens only once onPermissionsResponse reports them granted.
            String[] permissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            super.requestAppPermissions(permissions, PERMISSION_STORAGE);
        });
        countryET.setOnClickListener(view -> showCountryDialog());
        groupET.setOnClickListener(view -> showGroupDialog());
        genderET.setOnClickListener(view -> showGenderDialog());
        birthDateET.setOnClickListener(view -> showBirthDateDialog());
        deleteBtn.setOnClickListener(view -> showDeleteDialog());

        creditBtn.setOnClickListener(view -> showCreditAddActivity());

        transactionBtn.setOnClickListener(view -> showTransactionActivity());
        moreTV.setOnClickListener(view -> {
            if (moreLayout.getVisibility() == View.GONE) {
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        });

        // Without this extra the customer stays null and the screen works as a create form.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customer = (Customer) bundle.get("CUSTOMER");
        }

        // The form is filled only after both lookups succeed; if either fails or the device is
        // offline, the fields stay empty.
        sendGroupRequest();
    }

    /**
     * Runs from the gender request's success callback, after both the group and gender lists have
     * been loaded.
     */
    private void initComponents() {
        // The balance field is read-only in both branches, so the balance only changes through the
        // credit screen; admins just also get the credit button.
        if (UserData.isAdminLoggedIn()) {
            creditBtn.setVisibility(View.VISIBLE);
            creditBalanceET.setEnabled(false);
        } else {
            creditBtn.setVisibility(View.GONE);
            creditBalanceET.setEnabled(false);
        }

        // A new customer has no accountid to credit against, so the button is hidden even for
        // admins.
        if (customer == null) {
            creditBtn.setVisibility(View.GONE);
        }

        if (customer != null) {
            deleteBtn.setVisibility(View.VISIBLE);
            transactionBtn.setVisibility(View.VISIBLE);

            nameET.setText(customer.name);
            surnameET.setText(customer.surname);
            emailET.setText(customer.email);
            phoneET.setText(customer.phone);
            creditBalanceET.setText(StringUtil.formatCurrency(customer.creditbalance));
            countryET.setText(customer.country);
            companyET.setText(customer.company);
            genderET.setText(customer.gendername);
            addressET.setText(customer.address);
            websiteET.setText(customer.website);

            // Matches by id: for customergroupid 3 and groups with ids 1 and 2, nothing matches,
            // the group field stays empty and selectedGroup stays null, so a save sends -1.
            Optional<CustomerGroup> group = StreamSupport.stream(groupList).filter(element -> element.id == customer.customergroupid).findFirst();
            if (!group.isEmpty()) {
                selectedGroup = group.get();
                groupET.setText(selectedGroup.name);
            }

            // The shown gender text comes from gendername, but only selectedGender comes from this
            // list; an unmatched id keeps the name on screen yet sends -1 on save.
            Optional<Gender> gender = StreamSupport.stream(genderList).filter(element -> element.id == customer.gender).findFirst();
            if (!gender.isEmpty()) {
                selectedGender = gender.get();
            }

            // The raw server string is kept as the tag so a save resends it unchanged; if parsing
            // fails, birthDate becomes today, so the field shows today's date while the tag still
            // holds the original string.
            if (!StringUtil.isEmpty(customer.birthDate)) {
                birthDate = DateUtil.parseDate(customer.birthDate, "yyyy-MM-dd");
                if (birthDate == null) {
                    birthDate = new Date();
                }
                birthDateET.setText(DateUtil.formatDate(birthDate, "dd MMM, yyyy"));
                birthDateET.setTag(customer.birthDate);
            }
            if (!StringUtil.isEmpty(customer.createddate)) {
                // The first visit row appears only for customers with a created date.
                firstVisitLayout.setVisibility(View.VISIBLE);
                Date firstDate = DateUtil.parseDate(customer.createddate, "yyyy-MM-dd'T'hh:mm:ss");
                firstVisitET.setText(DateUtil.formatDate(firstDate, "dd MMM, yyyy"));
            }
            descriptionET.setText(customer.note);

            // Keeps the server path so a save without a new pick leaves imageurl as it is;
            // CommonUtil.getImageUrl turns it into a loadable URL.
            avatarPath = customer.imageurl;
            ImageLoader.getInstance().displayImage(CommonUtil.getImageUrl(avatarPath), avatarIV, AppController.getProfileImageOptions());
        }
    }

    @Override
    public void onImageSelected(int requestCode, Uri imageUri) {
        avatarPath = imageUri.getPath();
        ImageLoader.getInstance().displayImage("file://" + avatarPath, avatarIV, AppController.getProfileImageOptions());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPermissionsResponse(int requestCode, boolean isGranted) {
        // The parent's handling runs first, then the image choice opens only when access was
        // granted.
        super.onPermissionsResponse(requestCode, isGranted);
        if (isGranted) {
            imageCaptureUtil.showChoiceDialog(0);
        } else {
            CommonUtil.showToast(R.string.error_permission);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the image helper first, so camera and gallery results are handled
        // here as well.
        imageCaptureUtil.onActivityResult(requestCode, resultCode, data);

        // The credit screen's result is the customer's balance for the next entry too.
        if (requestCode == REQUEST_CODE_CREDIT && resultCode ==  RESULT_OK) {
            Bundle bundle = data.getExtras();
            float credit = bundle.getFloat("CREDIT_BALANCE");
            customer.creditbalance = credit;
            creditBalanceET.setText(StringUtil.formatCurrency(credit));
        }
    }

    /**
     * First of two chained requests; success hands off to sendGenderRequest without dismissing the
     * progress dialog, which the gender callbacks dismiss later, while an error stops the chain
     * with a snackbar.
     */
    private void sendGroupRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getCustomerGroup(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    Type type = new TypeToken<ArrayList<CustomerGroup>>() {}.getType();
                    groupList = JsonUtil.getObjectList(jsonObject, "customergroups", type);
                    sendGenderRequest();
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Second step of the startup chain; storing the genders is what makes initComponents able to
     * resolve the customer's gender id.
     */
    private void sendGenderRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getGenders(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    Type type = new TypeToken<ArrayList<Gender>>() {}.getType();
                    genderList = JsonUtil.getObjectList(jsonObject, "genders", type);
                    initComponents();
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void showGroupDialog() {
        // Before the groups have loaded, or when there are none, tapping the field does nothing.
        if (groupList == null || groupList.size() == 0)
            return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.title_select_group)
                .items(groupList)
                .itemsCallback((materialDialog, view, i, charSequence) -> {
                    // The index i points into groupList, which is the list shown, so the selection
                    // and the displayed text stay in step.
                    selectedGroup = groupList.get(i);
                    groupET.setText(charSequence);
                })
                .negativeText(R.string.nav_cancel);
        CommonUtil.showDialogAtTop(builder.show());
    }

    private void showCountryDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.title_select_country)
                .items(AppConstants.COUNTRIES)
                .itemsCallback((materialDialog, view, i, charSequence) -> countryET.setText(charSequence))
                .negativeText(R.string.nav_cancel);
        CommonUtil.showDialogAtTop(builder.show());
    }

    private void showGenderDialog() {
        // With no genders loaded, the tap does nothing.
        if (genderList == null || genderList.size() == 0)
            return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.title_select_gender)
                .items(genderList)
                .itemsCallback((materialDialog, view, i, charSequence) -> {
                    selectedGender = genderList.get(i);
                    genderET.setText(charSequence);
                })
                .negativeText(R.string.nav_cancel);
        CommonUtil.showDialogAtTop(builder.show());
    }

    private void showBirthDateDialog() {
        // Seeded from birthDate so the picker opens on the current selection, a loaded birth date,
        // or today.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthDate);

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> {
                    calendar.set(Calendar.YEAR, year);
                    // The picker receives Calendar's zero-based month and returns it the same way,
                    // so it can be set back directly.
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    birthDate = calendar.getTime();

                    birthDateET.setText(DateUtil.formatDate(calendar.getTime(), "dd MMM, yyyy"));
                    // The tag holds what a save sends: picking 5 March 1990 shows "05 Mar, 1990"
                    // and stores "1990-03-05".
                    birthDateET.setTag(DateUtil.formatDate(calendar.getTime(), "yyyy-MM-dd"));
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show(getFragmentManager(), "");
    }

    private void validateAndSendRequest() {
        // The button is disabled and the work runs 300 ms later, re-enabling it first, so quick
        // repeat taps within that window don't start a second save.
        saveBtn.setEnabled(false);
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        saveBtn.setEnabled(true);
                        String name = nameET.getText().toString();
                        String surname = surnameET.getText().toString();
                        String email = emailET.getText().toString();
                        String phone = phoneET.getText().toString();
                        // An empty balance counts as 0; otherwise the field's text is parsed as a
                        // float.
                        float creditBalance = !StringUtil.isEmpty(creditBalanceET.getText().toString()) ? Float.parseFloat(creditBalanceET.getText().toString()) : 0;
                        String country = countryET.getText().toString();
                        String company = companyET.getText().toString();
                        // Reads the tag instead of the shown text so the yyyy-MM-dd form is sent;
                        // with no date loaded or picked this is an empty string.
                        String birthDate = birthDateET.getTag() != null ? birthDateET.getTag().toString() : "";
                        String address = addressET.getText().toString();
                        String website = websiteET.getText().toString();
                        String note = descriptionET.getText().toString();
                        // -1 stands for no selection for both gender and group.
                        int genderId = selectedGender != null ? selectedGender.id : -1;
                        int groupId = selectedGroup != null ? selectedGroup.id : -1;

                        // All four checks run before any branch, so every required field is
                        // checked even when an earlier one is empty; focus then goes to the first
                        // empty one in form order.
                        boolean emptyName = ViewUtil.validateEmptyEditText(nameET, false);
                        boolean emptySurname = ViewUtil.validateEmptyEditText(surnameET, false);
                        boolean emptyEmail = ViewUtil.validateEmptyEditText(emailET, false);
                        boolean emptyPhone = ViewUtil.validateEmptyEditText(phoneET, false);

                        if (emptyName) {
                            nameET.requestFocus();
                        } else if (emptySurname) {
                            surnameET.requestFocus();
                        } else if (emptyEmail) {
                            emailET.requestFocus();
                        } else if (emptyPhone) {
                            phoneET.requestFocus();
                        } else {
                            // For a new customer the object is created here, so after the first
                            // save attempt customer is no longer null, even if the request fails.
                            if (customer == null) {
                                customer = new Customer();
                            }
                            customer.name = name;
                            customer.surname = surname;
                            customer.email = email;
                            customer.phone = phone;
                            customer.creditbalance = creditBalance;
                            customer.country = country;
                            customer.company = company;
                            customer.birthDate = birthDate;
                            customer.gender = genderId;
                            customer.address = address;
                            customer.website = website;
                            customer.customergroupid = groupId;
                            customer.note = note;

                            // A locally picked image must be uploaded before the customer is saved
                            if (!StringUtil.isEmpty(avatarPath) && avatarPath.startsWith("/storage")) {
                                sendFileUploadRequest(customer, avatarPath);
                            } else {
                                // An empty path or a server path goes straight to the save
                                // request, keeping the imageurl already on the customer.
                                sendCustomerRequest(customer);
                            }
                        }
                    }
                }, 300
        );
    }

    /**
     * On upload success the returned "image" object's "url" is stored on the customer before the
     * save request; the progress dialog stays up until sendCustomerRequest's callbacks dismiss it.
     */
    public void sendFileUploadRequest(Customer customer, String avatarPath) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().uploadImage(avatarPath, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    // Writes to the activity's field; called from validateAndSendRequest, the
                    // parameter and the field are the same object, so the save carries the new
                    // URL.
                    CustomerDetailActivity.this.customer.imageurl = jsonObject.get("image").getAsJsonObject().get("url").getAsString();
                    sendCustomerRequest(customer);
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showToast(message);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * On success the screen closes with RESULT_OK so its caller can react; on error it stays open
     * with the form unchanged for another try.
     */
    private void sendCustomerRequest(Customer customer) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().createUpdateCustomer(customer, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), true, message, Snackbar.LENGTH_INDEFINITE);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Deleting is confirmed first, then sent using the customer's accountid.
     */
    private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog, which) -> sendDeleteCustomer(customer.accountid));
        CommonUtil.showDialogAtTop(builder.show());
    }

    private void showTransactionActivity() {
        Intent intent = new Intent(this, TransactionsListActivity.class);
        // Both the transaction list and the credit screen are given the customer by accountid
        // under "CUSTOMER_ID".
        intent.putExtra("CUSTOMER_ID", customer.accountid);
        startActivity(intent);
    }

    private void showCreditAddActivity() {
        Intent intent = new Intent(this, CustomerCreditActivity.class);
        intent.putExtra("CUSTOMER_ID", customer.accountid);
        // The current balance goes along so the credit screen starts from it; the new balance
        // returns through onActivityResult under REQUEST_CODE_CREDIT.
        intent.putExtra("CUSTOMER_CREDIT", customer.creditbalance);
        startActivityForResult(intent, REQUEST_CODE_CREDIT);
    }

    private void addCredit(String amount, String pin) {
        int customerId = customer.accountid;
    }

    /**
     * Fetches the balance by accountid, reads the "account" object as a Customer and shows its
     * creditbalance, setting RESULT_OK without finishing, so the caller sees a change only when
     * this screen later closes.
     */
    private void addCreditBalanceText() {
        int customerId = customer.accountid;
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getCreditBalanceById(customerId, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    // This Customer is local and shadows the field, so only the text changes; the
                    // field's creditbalance keeps its old value.
                    Customer customer = JsonUtil.getObject(jsonObject, "account", Customer.class);
                    float credit = customer.creditbalance;
                    creditBalanceET.setText(StringUtil.formatCurrency(credit));
                    setResult(RESULT_OK);
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    Toast.makeText(CustomerDetailActivity.this, "Error Credit", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * On success the screen closes with RESULT_OK; on error a toast shows the message and the
     * screen stays open.
     */
    private void sendDeleteCustomer(int customerId) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().deleteCustomer(customerId, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showToast(message);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }


}
