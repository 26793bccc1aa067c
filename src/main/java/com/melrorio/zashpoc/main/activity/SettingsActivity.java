/*
 * Settings screen that lets the user change tip, label and kitchen options, navigate to account,
 * staff and hardware screens, refresh staff data, change display orientation and log out. onCreate
 * binds the views, then initComponent hides rows according to the plan, admin login, the Axept
 * details and tablet detection, and setValue fills the switches from the stored Settings. Each
 * change to a tip, label or kitchen setting goes through validateAndSendRequest. That method sends
 * all three switch states plus the tip tag to the server, saves them locally only on success, and
 * always calls setValue afterwards so the screen matches what is stored. The preference
 * "pre_categories_list" holds the date of the last staff refresh. onResume, the sync button and
 * logout read or reset it.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Plan;
import com.melrorio.zashpoc.dao.model.Settings;
import com.melrorio.zashpoc.dao.model.SyncSale;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.InputFilterMinMax;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ZashPreferences;

/**
 * Every clickable row is routed through the single onClick below, which dispatches on the view id.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type codes passed to createSettingDialog; only DIALOG_TIP changes what that dialog shows or
     * stores.
     */
    private static int DIALOG_TIP = 1;
    private static int DIALOG_REFERENCE = 2;
    @BindView(R.id.accountInfoView)
    View accountInfoView;
    @BindView(R.id.orgInfoView)
    View orgInfoTV;
    @BindView(R.id.tipSwitch)
    Switch tipSwitch;
    @BindView(R.id.kitchenSwitch)
    Switch kitchenSwitch;
    @BindView(R.id.kitchenPrintSwitch)
    Switch kitchenPrintSwitch;
    @BindView(R.id.tipAmountView)
    View tipAmountView;
    /**
     * Shows the tip as "N%" for display, while its tag holds the bare number as text; the tag is
     * what validateAndSendRequest sends and parses.
     */
    @BindView(R.id.tipAmountTV)
    TextView tipAmountTV;
    @BindView(R.id.referenceSwitch)
    Switch referenceSwitch;
    @BindView(R.id.referenceView)
    View referenceView;
    @BindView(R.id.manageKitchenView)
    View manageKitchenView;
    @BindView(R.id.tipSwitchView)
    View tipSwitchLayout;
    @BindView(R.id.llParkToKitchen)
    View llParkToKitchen;
    @BindView(R.id.llKitchenPrint)
    LinearLayout llKitchenPrint;
    @BindView(R.id.tipSwitchDivider)
    View tipSwitchDivider;
    @BindView(R.id.changePinView)
    View changePinView;
    @BindView(R.id.changePasswordView)
    View changePasswordView;
    @BindView(R.id.adminOptionsLayout)
    View adminOptionsLayout;
    @BindView(R.id.versionCodeTV)
    TextView versionCodeTV;
    @BindView(R.id.tvSync)
    TextView tvSync;
    @BindView(R.id.tvLastSync)
    TextView tvLastSync;
    @BindView(R.id.tvSelectedOrientation)
    TextView tvSelectedOrientation;
    @BindView(R.id.llDisplayOrientation)
    LinearLayout llDisplayOrientation;
    @BindView(R.id.pendingSaleView)
    LinearLayout pendingSaleView;
    @BindView(R.id.tvPendingSaleCount)
    TextView tvPendingSaleCount;
    @BindView(R.id.peripheralsView)
    View peripheralsView;
    @BindView(R.id.staffManagementView)
    View staffManagementView;
    @BindView(R.id.cashManagementView)
    View cashManagementView;
    @BindView(R.id.clientsView)
    View clientsView;
    @BindView(R.id.helpView)
    View helpView;
    @BindView(R.id.llTipView)
    View llTipView;

    /**
     * ButterKnife.bind must run before initComponent and setValue, because both read the bound
     * fields and would hit nulls otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        initToolbar(R.string.home_menu_settings, true);
        initSwipeToBack();
        initComponent();
        setValue();
    }

    /**
     * Refreshes staff data at most once per calendar day, without a progress dialog. The stored
     * value is compared as a string with today's date. The default "Not available" never equals a
     * date, so a first run or a run after logout always triggers the request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String today = StringUtil.getDate();
        String lastSyncDate = ZashPreferences.getInstance(this).getString("pre_categories_list", "Not available");
        if (!lastSyncDate.equals(today)) {
            sendGetAllStaffRequest(false);
        }
    }

    /**
     * Wires click listeners and decides row visibility. A row hidden here gets no listener, so its
     * onClick case can't be reached.
     */
    private void initComponent() {
        UserData.getCompany();

        accountInfoView.setOnClickListener(this);
        orgInfoTV.setOnClickListener(this);
        changePinView.setOnClickListener(this);
        referenceSwitch.setOnClickListener(this);
        referenceView.setOnClickListener(this);

        // Each plan flag either hides its row or enables its click; the two outcomes exclude each
        // other.
        Plan plan = UserData.getPlan();
        if (plan.isKitchenManagementDisabled) {
            manageKitchenView.setVisibility(View.GONE);
        } else manageKitchenView.setOnClickListener(this);
        if (plan.isParkedToKitchenDisabled) {
            llParkToKitchen.setVisibility(View.GONE);
        } else llParkToKitchen.setOnClickListener(this);
        if (plan.isDirectKitchenPrintDisabled) {
            llKitchenPrint.setVisibility(View.GONE);
        } else llKitchenPrint.setOnClickListener(this);

        // The tip row is hidden when gratuity is enabled in the Axept details or when the plan
        // disables automatic tips. Only when neither applies is it shown.
        if (UserData.getAxeptDetails() != null && UserData.getAxeptDetails().isgratuityenabled)
            llTipView.setVisibility(View.GONE);
        else if (plan.isAutomaticTipDisabled) {
            llTipView.setVisibility(View.GONE);
        } else {
            llTipView.setVisibility(View.VISIBLE);
        }
        tipSwitch.setOnClickListener(this);
        kitchenSwitch.setOnClickListener(this);
        tipAmountView.setOnClickListener(this);

        // Non-admins lose cash management, staff management and change password.
        // changePasswordView gets its listener only in the admin branch.
        if (UserData.isAdminLoggedIn()) {
            cashManagementView.setVisibility(View.VISIBLE);
            staffManagementView.setVisibility(View.VISIBLE);
            changePasswordView.setOnClickListener(this);
        } else {
            cashManagementView.setVisibility(View.GONE);
            staffManagementView.setVisibility(View.GONE);
            changePasswordView.setVisibility(View.GONE);
        }
        // These two rows aren't bound fields, so they are looked up directly; the layout must
        // contain both ids or this throws a NullPointerException.
        findViewById(R.id.lockDeviceView).setOnClickListener(this);
        findViewById(R.id.logoutView).setOnClickListener(this);
        if (UserData.isAdminLoggedIn()) orgInfoTV.setVisibility(View.VISIBLE);
        else orgInfoTV.setVisibility(View.GONE);

        // The version label is a fixed string, not read from the package info.
        versionCodeTV.setText("Version: 1.0.9");

        tvSync.setOnClickListener(this);

        // Same key and default as onResume, so the label reads "Not available" until the first
        // successful refresh.
        String lastSyncDate = ZashPreferences.getInstance(this).getString("pre_categories_list", "Not available");
        tvLastSync.setText(getString(R.string.str_last_sync) + " " + lastSyncDate);
        llDisplayOrientation.setOnClickListener(this);
        // The orientation choice is offered only on tablets. The stored flag defaults to landscape
        // when it has never been saved.
        if (!CommonUtil.isTablet())
            llDisplayOrientation.setVisibility(View.GONE);
        if (ZashPreferences.getInstance(this).getBoolean("pre_screen_orientation_landscape", true))
            tvSelectedOrientation.setText(R.string.str_landscape);
        else tvSelectedOrientation.setText(R.string.str_portrait);

        pendingSaleView.setVisibility(View.GONE);

        // The kitchen print switch is saved locally the moment it changes and is never sent to the
        // server. The other switches, by contrast, are saved only after validateAndSendRequest
        // succeeds.
        kitchenPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserData.setIsKitchenPrint(b);
            }
        });

        peripheralsView.setOnClickListener(this);
        staffManagementView.setOnClickListener(this);
        cashManagementView.setOnClickListener(this);
        clientsView.setOnClickListener(this);
        helpView.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    /**
     * Repopulates the controls from the locally stored Settings, which also rolls back any switch
     * the user toggled if the request failed. For example, autotipamount 12.5 shows "12.5%" and
     * sets the tag to "12.5". setChecked doesn't fire the click listeners, so calling this doesn't
     * send a new request.
     */
    private void setValue() {
        Settings settings = UserData.getSettings();

        tipSwitch.setChecked(settings.addautotip);
        tipAmountTV.setText(settings.autotipamount + "%");
        tipAmountTV.setTag(settings.autotipamount + "");
        referenceSwitch.setChecked(settings.labelscreenenabled);
        kitchenSwitch.setChecked(settings.sendParkToKitchen);

        // This assignment does fire the checked-change listener, which writes the same value back
        // through UserData.setIsKitchenPrint.
        kitchenPrintSwitch.setChecked(UserData.getIsKitchenPrint());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clientsView:
                Intent clientsIntent = new Intent(this, CustomerListActivity.class);
                startActivity(clientsIntent);
                break;
            case R.id.accountInfoView:
                Intent accountIntent = new Intent(this, AccountInfoActivity.class);
                startActivity(accountIntent);
                break;
            case R.id.orgInfoView:
                Intent intent = new Intent(this, OrganizationSettingsActivity.class);
                startActivity(intent);
                break;
            // A Switch has already flipped when its click arrives, so validateAndSendRequest reads
            // the new state. setValue undoes the flip if the update fails.
            case R.id.tipSwitch:
            case R.id.referenceSwitch:
            case R.id.kitchenSwitch:
                validateAndSendRequest();
                break;
            // Opening the tip editor requires automatic tips to be on. It passes a base amount of
            // 100 with the amount hidden, plus the current tip. Request code 100 must match the
            // check in onActivityResult.
            case R.id.tipAmountView:
                if (tipSwitch.isChecked()) {
                    Settings settings = UserData.getSettings();
                    Intent tipIntent = new Intent(this, POSTipActivity.class);
                    tipIntent.putExtra("AMOUNT", 100f);
                    tipIntent.putExtra("TIP", settings.autotipamount);
                    tipIntent.putExtra("HIDE_AMOUNT", true);
                    startActivityForResult(tipIntent, 100);
                }
                break;
            case R.id.changePinView:
                Intent pinIntent = new Intent(this, ChangePinActivity.class);
                startActivity(pinIntent);
                break;
            case R.id.changePasswordView:
                Intent changePasswordIntent = new Intent(this, ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
                break;
            case R.id.manageKitchenView:
                Intent kitchenIntent = new Intent(this, KitchenManageListActivity.class);
                startActivity(kitchenIntent);
                break;
            case R.id.referenceView:
                Intent referenceIntent = new Intent(this, LabelManageListActivity.class);
                startActivity(referenceIntent);
                break;
            case R.id.lockDeviceView:
                // The lock flag is set before opening PinActivity, so that screen sees the device
                // as locked.
                UserData.setLockDevice(true);
                Intent lockIntent = new Intent(this, PinActivity.class);
                startActivity(lockIntent);
                break;
            // On confirm, the last-refresh date is reset so the next session refreshes staff on
            // resume. The clear-task flags then leave LoginActivity as the only screen on the back
            // stack.
            case R.id.logoutView:
                CommonUtil.createConfirmDialog(this, R.string.dialog_title_logout, R.string.dialog_desc_logout,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                ZashPreferences.getInstance(SettingsActivity.this).saveString("pre_categories_list", "Not available");
                                UserData.logout();
                                Intent logoutIntent = new Intent(SettingsActivity.this, LoginActivity.class);
                                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(logoutIntent);
                            }
                        }).show();
                break;
            // Each dialog button stores its orientation and relaunches through SplashActivity.
            // finish() removes this screen so the app restarts with the new orientation.
            case R.id.llDisplayOrientation:
                CommonUtil.createOrientationDialog(this, R.string.str_display_orientation, R.string.dialog_desc_orientation,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                ZashPreferences.getInstance(SettingsActivity.this).saveBoolean("pre_screen_orientation_landscape", true);
                                startActivity(new Intent(SettingsActivity.this, SplashActivity.class));
                                finish();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                ZashPreferences.getInstance(SettingsActivity.this).saveBoolean("pre_screen_orientation_landscape", false);
                                startActivity(new Intent(SettingsActivity.this, SplashActivity.class));
                                finish();
                            }
                        }).show();
                break;
            // A manual refresh shows a progress dialog, unlike the silent one in onResume.
            case R.id.tvSync:
                sendGetAllStaffRequest(true);
                break;
            case R.id.pendingSaleView:
                syncSale();
                break;
            case R.id.helpView:
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                startActivity(helpIntent);
                break;
            case R.id.staffManagementView:
                Intent staffIntent = new Intent(this, StaffActivity.class);
                startActivity(staffIntent);
                break;
            case R.id.peripheralsView:
                Intent hardwareIntent = new Intent(this, HardwareActivity.class);
                startActivity(hardwareIntent);
                break;
            case R.id.cashManagementView:
                Intent cashManageIntent = new Intent(this, CashManageAddActivity.class);
                startActivity(cashManageIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Alternative tip editor using a plain input dialog. autoDismiss(false) keeps the dialog open
     * when the input is empty, so the user gets a toast instead of a silent close.
     */
    private void showTipDialog() {
        String tip = tipAmountTV.getTag().toString();
        MaterialDialog.InputCallback callback = new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (!StringUtil.isEmpty(input.toString())) {
                    dialog.dismiss();
                    tipAmountTV.setTag(input.toString());
                    validateAndSendRequest();
                } else {
                    CommonUtil.showToast(R.string.error_value_required);
                }
            }
        };
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.label_tip_amount)
                .input("", tip, false, callback)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .contentColorRes(R.color.textDark2)
                .positiveText(R.string.nav_save)
                .negativeText(R.string.nav_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false).cancelable(true).build();
        // InputFilterMinMax limits typed input to the 0 to 100 range, matching a percentage.
        dialog.getInputEditText().setFilters(new InputFilter[]{new InputFilterMinMax(0f, 100f)});
        CommonUtil.showDialogAtTop(dialog);
    }

    /**
     * Builds a custom input dialog from dialog_setting_input. Save validates the field, and only
     * DIALOG_TIP copies its value into the tip tag before the request is sent.
     */
    private void createSettingDialog(int type) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_setting_input, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();

        ViewGroup v = (ViewGroup) dialog.getCustomView();
        TextView titleTV = v.findViewById(R.id.titleTV);
        EditText inputET = v.findViewById(R.id.inputET);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.saveBtn:
                        // An empty field keeps the dialog open and shows an inline error; a
                        // non-empty one dismisses it and sends the update.
                        if (!StringUtil.isEmpty(inputET.getText().toString())) {
                            if (type == DIALOG_TIP) {
                                tipAmountTV.setTag(inputET.getText().toString());
                            }
                            dialog.dismiss();
                            validateAndSendRequest();
                        } else {
                            inputET.setError(getString(R.string.error_field_required));
                        }
                        break;
                    case R.id.closeBtn:
                        dialog.dismiss();
                        break;
                }
            }
        };

        v.findViewById(R.id.saveBtn).setOnClickListener(clickListener);
        v.findViewById(R.id.closeBtn).setOnClickListener(clickListener);

        if (type == DIALOG_TIP) {
            titleTV.setText(R.string.label_tip_amount);
            String tip = tipAmountTV.getTag().toString();
            inputET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputET.setText(tip);
            inputET.setSelection(tip.length());
        }
        CommonUtil.showDialogAtTop(dialog);
    }

    /**
     * The tip comes back as a float and is stored as its string form, so 15f becomes "15.0".
     * Float.parseFloat in the success callback reads that format back. A cancelled result changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String tip = String.valueOf(data.getFloatExtra("TIP", 0f));
            tipAmountTV.setTag(tip);
            validateAndSendRequest();
        }
    }

    /**
     * The switch states and the tag are captured as finals before the asynchronous call, so the
     * callback stores exactly what was sent. Offline or on an error, nothing is stored and the
     * screen shows the stored settings again. The stored labels are passed through unchanged.
     */
    private void validateAndSendRequest() {

        final boolean tipEnable = tipSwitch.isChecked();
        final boolean referenceEnable = referenceSwitch.isChecked();
        final boolean kitchenEnable = kitchenSwitch.isChecked();

        // A null tag becomes an empty string before the request is sent.
        final String tipAmount = tipAmountTV.getTag() != null ? tipAmountTV.getTag().toString() : "";
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            // All four settings are sent together on every call, so toggling one switch also
            // resends the current state of the others.
            ApiClient.getInstance().updateCompanyInfo(tipEnable, tipAmount, referenceEnable, UserData.getSettings().labels, kitchenEnable, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String message) {
                    dismissProgressDialog();
                    Settings settings = UserData.getSettings();
                    settings.addautotip = tipEnable;
                    settings.labelscreenenabled = referenceEnable;
                    // The tip is stored as a float parsed from the same text that was sent. For
                    // example, "12.5" becomes 12.5f.
                    settings.autotipamount = Float.parseFloat(tipAmount);
                    settings.sendParkToKitchen = kitchenEnable;
                    UserData.setSettings(settings);
                    // Redraws from the just-saved Settings, so the label shows the new percentage.
                    setValue();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
                    // Restores the controls to the last stored values, reverting the toggle the
                    // user made.
                    setValue();
                }
            });
        } else {
            // Offline, no request is made, and the switches are reset immediately so they don't
            // show an unsaved state.
            showInternetAccessDialog(false);
            setValue();
        }
    }

    /**
     * Fetches all staff, stores the JSON response, and records today's date as the last refresh.
     * dismissProgressDialog runs in both callbacks even when showProgress is false.
     */
    private void sendGetAllStaffRequest(boolean showProgress) {

        if (CommonUtil.isConnectedToNetwork()) {

            if (showProgress)
                showProgressDialog();
            ApiClient.getInstance().getAllStaff(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String message) {
                    dismissProgressDialog();

                    ZashPreferences.getInstance(SettingsActivity.this).setStaffJsonObject(response);
                    String today = StringUtil.getDate();
                    // Writing today's date here is what stops onResume from refreshing again the
                    // same day.
                    ZashPreferences.getInstance(SettingsActivity.this).saveString("pre_categories_list", today);
                    tvLastSync.setText(getString(R.string.str_last_sync) + " " + today);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }

    }

    /**
     * Shows the number of stored pending sales as "(N)". The label is set to "(0)" first, so a
     * missing or empty queue leaves zero; three stored items show "(3)".
     */
    private void setPendingCount() {
        tvPendingSaleCount.setText(getString(R.string.str_pending) + "(0)");
        SyncSale pendingSales = Hawk.get("pre_sync_sale");
        if(pendingSales==null) return;
        if (pendingSales.getItems() == null || pendingSales.getItems().size() == 0) return;
        tvPendingSaleCount.setText(getString(R.string.str_pending) + "(" + pendingSales.getItems().size() + ")");
    }

    /**
     * Uploads the stored pending sales in one request. When offline, or when nothing is queued, it
     * returns without any message or progress dialog.
     */
    private void syncSale() {
        if (!CommonUtil.isConnectedToNetwork()){
            return;
        }
        APICallbackListener apiCallbackListener = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject response, String message) {
                dismissProgressDialog();
                Gson gson = new Gson();
                Log.d("syncSaleStatus: ", gson.toJson(response));
                // The stored queue is cleared only after the server confirms. On error it is kept,
                // so a later sync resends the same sales.
                Hawk.put("pre_sync_sale", null);
                setPendingCount();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissProgressDialog();
                Log.d("error: ", errorMsg);
            }
        };

        SyncSale pendingSales = Hawk.get("pre_sync_sale");
        if(pendingSales==null) return;
        if (pendingSales.getItems() == null || pendingSales.getItems().size() == 0) return;
        showProgressDialog();
        ApiClient.getInstance().syncSale(pendingSales, apiCallbackListener);
    }

}
