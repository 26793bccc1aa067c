/*
 * Fills the form from UserData's logged-in user in onCreate and lets the user replace the picture:
 * a tap asks for camera and storage permissions, onPermissionsResponse opens ImageCaptureUtil's
 * chooser, and the chosen image comes back through onActivityResult into onImageSelected.
 * avatarPath and avatarPicked carry that choice to the save button. Saving validates name and
 * surname, builds a Staff from the form and the stored user, and runs the upload and update
 * requests one after the other from the API client's callbacks, keeping a single progress dialog
 * up across both.
 */
package com.melrorio.zashpoc.main.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ImageCaptureUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ViewUtil;

/**
 * The logged-in user's own profile: name, surname, phone and picture. The email is the login name
 * and is only shown. Saving uploads a newly picked picture first, then sends the profile with
 * updateStaffDetail and stores the updated user.
 */
public class AccountInfoActivity extends BaseActivity implements ImageCaptureUtil.ImageCaptureCallback {

    /**
     * Request code matched in onPermissionsResponse; results with other codes are ignored here.
     */
    private static final int PERMISSION_STORAGE = 0;

    EditText nameET;
    EditText surnameET;
    EditText emailET;
    EditText phoneET;
    ImageView avatarIV;

    ImageCaptureUtil imageCaptureUtil;
    /**
     * The stored image URL, or the local path of a newly picked picture (then avatarPicked is
     * true).
     */
    String avatarPath;
    boolean avatarPicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initToolbar(R.string.account_info_title);
        initSwipeToBack();

        nameET = findViewById(R.id.nameET);
        surnameET = findViewById(R.id.surnameET);
        emailET = findViewById(R.id.emailET);
        phoneET = findViewById(R.id.phoneET);
        avatarIV = findViewById(R.id.avatarIV);

        imageCaptureUtil = new ImageCaptureUtil(this, this);
        // Square aspect ratio for the picked picture.
        imageCaptureUtil.setAspectRatio(1, 1);

        // With no logged-in user the fields stay empty, and a later save just finishes the screen.
        User user = UserData.getLoggedInUser();
        if (user != null) {
            nameET.setText(user.name);
            surnameET.setText(user.surname);
            emailET.setText(user.email);
            // Falls back to mobile when phonenumber is empty, e.g. phonenumber "" and mobile
            // "0711" shows "0711"; a save then stores that value as phonenumber.
            phoneET.setText(!StringUtil.isEmpty(user.phonenumber) ? user.phonenumber : user.mobile);
            avatarPath = user.imageurl;
            try {
                // Shows the picture from UserData's URL, not from avatarPath; a failure only
                // prints the trace and keeps the layout's picture.
                ImageLoader.getInstance().displayImage(UserData.getProfilePictureUrl(), avatarIV, AppController.getProfileImageOptions());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        avatarIV.setOnClickListener(v -> {
            // The chooser opens from onPermissionsResponse once camera and storage are allowed.
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // When all three are already granted, BaseActivity calls onPermissionsResponse at once
            // with true.
            requestAppPermissions(permissions, PERMISSION_STORAGE);
        });
        findViewById(R.id.saveBtn).setOnClickListener(v -> validateAndSendRequest());
    }

    @Override
    public void onPermissionsResponse(int requestCode, boolean isGranted) {
        super.onPermissionsResponse(requestCode, isGranted);
        if (requestCode != PERMISSION_STORAGE) {
            return;
        }
        if (isGranted) {
            imageCaptureUtil.showChoiceDialog(0);
        } else {
            CommonUtil.showToast(R.string.error_permission);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageCaptureUtil learns of the camera or gallery result only through this call; without
        // it onImageSelected never runs.
        imageCaptureUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageSelected(int requestCode, Uri imageUri) {
        avatarPath = imageUri.getPath();
        avatarPicked = true;
        try {
            ImageLoader.getInstance().displayImage("file://" + avatarPath, avatarIV, AppController.getProfileImageOptions());
        } catch (Exception e) {
            avatarIV.setImageURI(imageUri);
        }
    }

    private void validateAndSendRequest() {
        User user = UserData.getLoggedInUser();
        if (user == null) {
            finish();
            return;
        }
        // The name check's result is passed into the surname check, and only the returned flag
        // decides whether to stop.
        boolean error = ViewUtil.validateEmptyEditText(nameET, false);
        error = ViewUtil.validateEmptyEditText(surnameET, error);
        if (error) {
            return;
        }

        // Every field the server keeps for a staff member is sent, not only the edited ones.
        Staff staff = new Staff(user.userid, nameET.getText().toString().trim(), surnameET.getText().toString().trim(),
                user.email, phoneET.getText().toString().trim());
        staff.roleid = user.roleid;
        staff.isexternalaccess = user.isexternalaccess;
        // Starts as the stored URL; sendFileUploadRequest replaces it only after a successful
        // upload.
        staff.imageurl = user.imageurl;
        staff.languagecode = UserData.getLanguageCode();
        staff.isactive = true;

        // A picked picture with a path is uploaded first; otherwise the stored URL is sent
        // unchanged.
        if (avatarPicked && !StringUtil.isEmpty(avatarPath)) {
            sendFileUploadRequest(staff);
        } else {
            sendUpdateRequest(staff);
        }
    }

    private void sendFileUploadRequest(final Staff staff) {
        // Offline, nothing is sent and the internet dialog is shown, which also closes any
        // progress dialog.
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().uploadImage(avatarPath, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    // Same response shape as the other uploads: image.url. The progress dialog
                    // stays up into sendUpdateRequest.
                    String url = jsonObject.get("image").getAsJsonObject().get("url").getAsString();
                    staff.imageurl = url;
                    // From here the picture counts as uploaded: avatarPath holds the remote URL,
                    // and a later save skips the upload.
                    avatarPath = url;
                    avatarPicked = false;
                    sendUpdateRequest(staff);
                }

                @Override
                public void onError(int code, String message) {
                    // The update is not attempted when the upload fails; avatarPicked stays true,
                    // so saving again retries the upload.
                    dismissProgressDialog();
                    CommonUtil.showToast(message);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void sendUpdateRequest(final Staff staff) {
        if (CommonUtil.isConnectedToNetwork()) {
            // When called after an upload the dialog is already showing, so this does not open a
            // second one.
            showProgressDialog();
            ApiClient.getInstance().updateStaffDetail(staff, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    // The stored user keeps its token, plan and device id; only the profile
                    // fields change.
                    User user = UserData.getLoggedInUser();
                    if (user != null) {
                        user.name = staff.name;
                        user.surname = staff.surname;
                        user.phonenumber = staff.phonenumber;
                        user.imageurl = staff.imageurl;
                        // Stores the changed copy, so later reads of UserData see the new name,
                        // phone and picture.
                        UserData.setLoggedInUser(user);
                    }
                    CommonUtil.showToast(StringUtil.isEmpty(message) ? getString(R.string.account_info_saved) : message);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    // The screen stays open with the edited values, so the user can save again.
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
