/*
 * Adds, edits or deletes one staff member through a form filled from the Intent that getInstance
 * builds. onCreate reads the member and the roles from the extras and picks add or edit mode from
 * whether a member was passed. Save goes through validateAndSendRequest, which builds a Staff
 * request and hands it to sendSaveRequest. In edit mode a typed PIN goes in a second call,
 * sendChangePinRequest, started only from the update's success callback. Delete asks for
 * confirmation before sendDeleteRequest, and each successful path ends in finishWithResult.
 */
package com.melrorio.zashpoc.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Role;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.BaseActivity;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ViewUtil;

import java.util.ArrayList;

/**
 * Adds, edits or deletes one staff member (started by StaffActivity for a result). A new member
 * needs a 4-digit PIN; for an existing one a PIN typed here replaces the old one. Any successful
 * change ends with RESULT_OK so the list reloads.
 */
public class StaffDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by getInstance and onCreate; the two must use the same strings.
     */
    private static final String EXTRA_STAFF = "STAFF";
    private static final String EXTRA_ROLES = "ROLES";

    EditText nameET;
    EditText surnameET;
    EditText emailET;
    EditText phoneET;
    EditText roleET;
    EditText pinET;
    TextView pinHintTV;
    View deleteBtn;

    /**
     * Null when adding a new member.
     */
    Staff staff;
    /**
     * Never null after onCreate, and empty when no roles were passed, in which case the role
     * picker does not open.
     */
    ArrayList<Role> roleList;
    /**
     * Either picked in the role dialog or matched from the member's roleid. It stays null when no
     * role in roleList has that id, and saving is then blocked until one is picked.
     */
    Role selectedRole;

    /**
     * @param staff    the member to edit, or null to add one.
     * @param roleList the roles to choose from (StaffActivity loads them from getAllRoles).
     */
    public static Intent getInstance(Context context, Staff staff, ArrayList<Role> roleList) {
        Intent intent = new Intent(context, StaffDetailActivity.class);
        if (staff != null) {
            intent.putExtra(EXTRA_STAFF, staff);
        }
        // A null list is replaced by an empty one, so onCreate always finds this extra.
        intent.putExtra(EXTRA_ROLES, roleList != null ? roleList : new ArrayList<Role>());
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);

        nameET = findViewById(R.id.nameET);
        surnameET = findViewById(R.id.surnameET);
        emailET = findViewById(R.id.emailET);
        phoneET = findViewById(R.id.phoneET);
        roleET = findViewById(R.id.roleET);
        pinET = findViewById(R.id.pinET);
        pinHintTV = findViewById(R.id.pinHintTV);
        deleteBtn = findViewById(R.id.deleteBtn);

        // Absent in add mode, so staff stays null and everything below takes the add path.
        staff = getIntent().getParcelableExtra(EXTRA_STAFF);
        // The list travels as a Serializable extra, hence the unchecked cast suppressed above.
        roleList = (ArrayList<Role>) getIntent().getSerializableExtra(EXTRA_ROLES);
        if (roleList == null) {
            roleList = new ArrayList<>();
        }

        initToolbar(staff == null ? R.string.staff_detail_add_title : R.string.staff_detail_edit_title);
        initSwipeToBack();

        if (staff != null) {
            nameET.setText(staff.name);
            surnameET.setText(staff.surname);
            emailET.setText(staff.email);
            phoneET.setText(staff.phonenumber);
            // Matches by id. For example, a member with roleid 3 selects the role whose id is 3
            // and shows its name. Without a match the role field stays blank and selectedRole
            // stays null.
            for (Role role : roleList) {
                if (role.id == staff.roleid) {
                    selectedRole = role;
                    roleET.setText(role.name);
                    break;
                }
            }
            pinHintTV.setText(R.string.staff_detail_pin_hint_edit);
            // The logged-in user cannot delete their own account from here.
            deleteBtn.setVisibility(staff.userid == UserData.getRequestedBy() ? View.GONE : View.VISIBLE);
        } else {
            pinHintTV.setText(R.string.staff_detail_pin_hint_new);
            deleteBtn.setVisibility(View.GONE);
        }

        roleET.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.roleET:
                showRoleDialog();
                break;
            case R.id.saveBtn:
                validateAndSendRequest();
                break;
            case R.id.deleteBtn:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Lists roleList in the dialog and maps the tapped position straight back into roleList, so
     * both must keep the same order.
     */
    private void showRoleDialog() {
        if (roleList.isEmpty()) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.staff_detail_select_role)
                .items(roleList)
                .itemsCallback((dialog, itemView, position, text) -> {
                    selectedRole = roleList.get(position);
                    // Clears the error that a failed save may have set on this field.
                    roleET.setError(null);
                    roleET.setText(text);
                })
                .negativeText(R.string.nav_cancel)
                .show();
    }

    /**
     * Name, surname, email and role are required; the PIN is required for a new member and, when
     * given, must have 4 digits. Every problem is shown at once.
     */
    private void validateAndSendRequest() {
        // The error flag is passed into each check and replaced by its result. Later fields are
        // therefore still checked after an earlier one fails.
        boolean error = ViewUtil.validateEmptyEditText(nameET, false);
        error = ViewUtil.validateEmptyEditText(surnameET, error);
        error = ViewUtil.validateEmptyEditText(emailET, error);
        // The PIN is not trimmed. An empty PIN field on an existing member means the current PIN
        // is kept.
        String pin = pinET.getText().toString();
        if (staff == null || !StringUtil.isEmpty(pin)) {
            error = ViewUtil.validatePinEditText(pinET, error);
        }
        if (selectedRole == null) {
            roleET.setError(getString(R.string.staff_detail_error_role));
            error = true;
        }
        if (error) {
            return;
        }

        // Validation has passed here, so selectedRole is non-null for the roleid assignment below.
        Staff request;
        if (staff != null) {
            // Edits keep every other field of the member (picture, state, language).
            request = new Staff(staff.userid, staff.name, staff.surname, staff.isexternalaccess, staff.email,
                    staff.phonenumber, staff.imageurl, staff.roleid, staff.languagecode, staff.lastloginon,
                    staff.isactive, staff.isdeleted);
        } else {
            // A new member starts active, in the logged-in user's language, and its PIN goes in
            // this same create request.
            request = new Staff();
            request.isactive = true;
            request.languagecode = UserData.getLanguageCode();
            request.pincode = pin;
        }
        // The form values overwrite the copied fields in both modes. The phone number is not
        // validated and may be sent empty.
        request.name = nameET.getText().toString().trim();
        request.surname = surnameET.getText().toString().trim();
        request.email = emailET.getText().toString().trim();
        request.phonenumber = phoneET.getText().toString().trim();
        request.roleid = selectedRole.id;

        // In edit mode a typed PIN is kept out of the update and passed on for a separate request.
        // In add mode the PIN is already in the request, so null is passed.
        sendSaveRequest(request, staff != null && !StringUtil.isEmpty(pin) ? pin : null);
    }

    /**
     * @param newPin for an existing member, a PIN to set after the update (null for none).
     */
    private void sendSaveRequest(final Staff request, final String newPin) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().createUpdateStaff(request, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    // newPin is non-null only in edit mode, where request.userid is the member's
                    // existing id. The update's message is carried along and shown only after the
                    // PIN change also succeeds.
                    if (newPin != null) {
                        // The progress dialog stays up into the PIN request.
                        sendChangePinRequest(request.userid, newPin, message);
                    } else {
                        dismissProgressDialog();
                        finishWithResult(message);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // The screen stays open with the form intact, so the user can correct it and
                    // save again.
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void sendChangePinRequest(int userId, String pin, final String saveMessage) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().changeStaffPin(userId, pin, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    // Shows the update's message, not the one from the PIN request.
                    finishWithResult(saveMessage);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    // The details were saved already, so the list must reload even though the
                    // screen stays open for another PIN attempt.
                    setResult(RESULT_OK);
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            // The details were saved before this offline check failed, so the list still has to
            // reload.
            setResult(RESULT_OK);
            showInternetAccessDialog(false);
        }
    }

    private void showDeleteDialog() {
        // Only the positive button sends the delete request; the negative one just closes the
        // dialog.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog, which) -> sendDeleteRequest())
                .build();
        CommonUtil.showDialogAtTop(materialDialog);
    }

    private void sendDeleteRequest() {
        // Guards add mode, where the delete button is also hidden.
        if (staff == null) {
            return;
        }
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().deleteStaff(staff.userid, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    finishWithResult(message);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * An empty message shows no toast. RESULT_OK tells the caller that something changed.
     */
    private void finishWithResult(String message) {
        if (!StringUtil.isEmpty(message)) {
            CommonUtil.showToast(message);
        }
        setResult(RESULT_OK);
        finish();
    }
}
