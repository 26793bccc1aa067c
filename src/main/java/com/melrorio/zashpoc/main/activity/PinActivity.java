/*
 * Lock screen where a staff member unlocks the app with a PIN. Entered PINs are matched against a
 * staff list cached in ZashPreferences, and a match becomes the logged-in user and opens
 * MainActivity as a new task. sendGetAllStaffRequest refreshes that cache and stores the sync date
 * under "pre_categories_list". onResume runs it when the stored date differs from today, and the
 * sync label runs it on demand. An online path calls verifyPinWithFailure and retries with
 * verifyPin on onFailureError, and logout clears the user and starts over at LoginActivity.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.APIFailureCallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ZashPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PinActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.logoutBtn)
    TextView logoutBtn;
    @BindView(R.id.pinET)
    PinEntryEditText pinET;
    @BindView(R.id.tvSync)
    TextView tvSync;
    @BindView(R.id.tvLastSync)
    TextView tvLastSync;

    /**
     * Refilled from the cached JSON on every local PIN check.
     */
    private List<Staff> staffList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        ButterKnife.bind(this);

        // The listener always passes true, so every completed PIN is checked against the cached
        // staff list.
        pinET.setOnPinEnteredListener(str -> sendVerifyPinRequest(str.toString(), true));

        logoutBtn.setOnClickListener(v -> {
            CommonUtil.createConfirmDialog(this, R.string.dialog_title_logout, R.string.dialog_desc_logout,
                    (dialog, which) -> {
                        UserData.logout();
                        Intent intent = new Intent(PinActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
                        // Back cannot return to the lock screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }).show();
        });

        tvSync.setOnClickListener(this);
        // The same key holds the last staff sync date; "Not available" is shown if no sync has
        // been stored.
        String lastSyncDate = ZashPreferences.getInstance(this).getString("pre_categories_list", "Not available");
        tvLastSync.setText(getString(R.string.str_last_sync) + " " + lastSyncDate);

    }

    @Override
    protected void onResume() {
        super.onResume();
        String currentDate = StringUtil.getDate();
        String lastSyncDate = ZashPreferences.getInstance(this).getString("pre_categories_list", "Not available");
        // The strings from StringUtil.getDate are compared as they are. A sync that succeeds
        // stores today's date and stops further resume syncs that day; one that fails leaves the
        // old date, so the next resume tries again.
        if (!lastSyncDate.equals(currentDate)) {
            sendGetAllStaffRequest(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the PIN screen
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarBackIV: {
                // Clears the lock flag before closing the screen.
                UserData.setLockDevice(false);
                finish();
            }
            break;

            case R.id.tvSync: {
                sendGetAllStaffRequest(true);
            }
            break;
        }
    }

    private void sendVerifyPinRequest(String pin, boolean isOffline) {
        if (isOffline) {

            boolean isValidPin = false;
            JsonObject jsonObject = ZashPreferences.getInstance(this).getStaffJsonObject();
            Type type = new TypeToken<ArrayList<Staff>>() {
            }.getType();
            staffList = JsonUtil.getObjectList(jsonObject, "staffs", type);
            // The first staff member whose pincode equals the entered PIN, ignoring case, is used,
            // and the loop stops there.
            for (int i = 0; i < staffList.size(); i++) {
                if (staffList.get(i).pincode.equalsIgnoreCase(pin)) {
                    // The matching Staff record's fields are copied into a new User object, which
                    // is what UserData stores.
                    User user = new User();
                    user.userid = staffList.get(i).userid;
                    user.name = staffList.get(i).name;
                    user.surname = staffList.get(i).surname;
                    user.isexternalaccess = staffList.get(i).isexternalaccess;
                    user.email = staffList.get(i).email;
                    user.phonenumber = staffList.get(i).phonenumber;
                    user.imageurl = staffList.get(i).imageurl;
                    user.roleid = staffList.get(i).roleid;

                    UserData.setLoggedInUser(user);
                    UserData.setLockDevice(false);
                    UserData.setLastLoggedInUser(UserData.getLoggedInUser());
                    Intent intent = new Intent(PinActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    isValidPin = true;
                    break;
                }
            }

            // When no entry matches, the PIN field is cleared so it can be entered again.
            if (!isValidPin) {
                pinET.setText("");
                dismissProgressDialog();
                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, "invalid pin", 0);

            }

        } else {
            if (CommonUtil.isConnectedToNetwork()) {
                showProgressDialog();
                // A rejection in onError clears the PIN. On onFailureError the same PIN is sent
                // again through verifyPin, and the progress dialog stays up until that second call
                // answers.
                ApiClient.getInstance().verifyPinWithFailure(pin, new APIFailureCallbackListener() {
                    @Override
                    public void onSuccess(JsonObject response, String message) {
                        dismissProgressDialog();
                        UserData.setLoggedInUser(JsonUtil.getObject(response, "staff", User.class));
                        UserData.setLockDevice(false);
                        UserData.setLastLoggedInUser(UserData.getLoggedInUser());

                        Intent intent = new Intent(PinActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Clears the entry so the user can type the PIN again.
                        pinET.setText("");
                        dismissProgressDialog();
                        CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, 0);
                    }

                    @Override
                    public void onFailureError(int code, String message) {
                        ApiClient.getInstance().verifyPin(pin, new APICallbackListener() {
                            @Override
                            public void onSuccess(JsonObject response, String message) {
                                dismissProgressDialog();
                                UserData.setLoggedInUser(JsonUtil.getObject(response, "staff", User.class));
                                UserData.setLockDevice(false);
                                UserData.setLastLoggedInUser(UserData.getLoggedInUser());

                                Intent intent = new Intent(PinActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(int code, String message) {
                                pinET.setText("");
                                dismissProgressDialog();
                                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, 0);
                            }
                        });
                    }
                });
            } else {
                showInternetAccessDialog(false);
            }
        }


    }

    private void sendGetAllStaffRequest(boolean showProgress) {

        if (CommonUtil.isConnectedToNetwork()) {
            // A manual sync shows a progress dialog; the automatic one on resume runs without it.
            if (showProgress) {
                showProgressDialog();
            }

            ApiClient.getInstance().getAllStaff(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String message) {
                    dismissProgressDialog();

                    // Replaces the cached staff list that the local PIN check reads.
                    ZashPreferences.getInstance(PinActivity.this).setStaffJsonObject(response);

                    String currentDate = StringUtil.getDate();
                    // The date is saved after the staff list; onResume compares it with today.
                    ZashPreferences.getInstance(PinActivity.this).saveString("pre_categories_list", currentDate);
                    tvLastSync.setText(getString(R.string.str_last_sync) + " " + currentDate);

                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, 0);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }

    }
}
