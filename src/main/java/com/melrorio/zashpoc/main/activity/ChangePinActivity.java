/*
 * Lets the signed-in user set a new PIN. onCreate shows their avatar and name and puts focus on
 * the PIN field, and the update button leads to sendChangePinRequest. That method checks that the
 * entry is not empty and that the device is online, then calls ApiClient.changePin while a
 * progress dialog shows. The callback dismisses the dialog in both outcomes. Success shows the
 * server message in an alert whose button closes the screen, and failure clears the PIN field and
 * shows the error.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ZashPreferences;

public class ChangePinActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nameTV)
    TextView nameTV;

    @BindView(R.id.avatarIV)
    ImageView avatarIV;

    @BindView(R.id.newPinET)
    PinEntryEditText newPinET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pin);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout; before this call the annotated fields are null.
        ButterKnife.bind(this);
        initToolbar(R.string.label_change_pin);
        initSwipeToBack();

        findViewById(R.id.updateBtn).setOnClickListener(this);

        ImageLoader.getInstance().displayImage(UserData.getProfilePictureUrl(), avatarIV, AppController.getProfileImageOptions());

        nameTV.setText(UserData.getLoggedInUserName());

        // Focus starts on the PIN entry so the user can type straight away.
        newPinET.requestFocus();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateBtn:
                sendChangePinRequest();
                break;

        }


    }

    private void sendChangePinRequest() {
        String newPinCode = newPinET.getText().toString();
        // An empty entry stops here with a toast, so no request is sent and no progress dialog is
        // opened.
        if (StringUtil.isEmpty(newPinCode)) {
            CommonUtil.showToast(R.string.error_new_pin_required);
            return;
        }
        if (CommonUtil.isConnectedToNetwork()) {

            showProgressDialog();

            String oldPinCode = "";

            ApiClient.getInstance().changePin(oldPinCode, newPinCode, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject responseObject, String message) {
                    dismissProgressDialog();

                    ZashPreferences.getInstance(ChangePinActivity.this).saveString("pre_categories_list", "Not available");

                    // Pressing the alert's button finishes the activity and returns to the
                    // previous screen.
                    CommonUtil.createAlertDialog(ChangePinActivity.this, getString(R.string.label_change_pin), message, (dialog, which) -> finish()).show();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    dismissProgressDialog();

                    // The entry is cleared, so a retry needs the PIN typed again.
                    newPinET.setText("");


                    CommonUtil.createAlertDialog(ChangePinActivity.this, getString(R.string.label_error), errorMessage, null).show();


                }
            });

        } else {
            // When offline, no request is made and only the internet-access dialog is shown.
            showInternetAccessDialog(false);

        }

    }


}
