/*
 * Shows a sign-up form, checks its six fields on the device and sends one sign-up request only
 * when every check passes. onCreate binds the views, routes the button and the country field to
 * onClick, removes underlines from the links in the terms text and builds a sign-in line whose
 * login part opens the login screen. onClick sends the button to validateInput, which hands the
 * values to sendSignUpRequest, and sends the country field to a picker dialog that writes the
 * choice back. A successful response opens the success screen, and an error response shows a
 * snackbar with the server's message.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.constant.AppConstants;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.dialog.SignUpSuccessDialog;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.emailET)
    EditText emailET;
    @BindView(R.id.passwordET)
    EditText passwordET;
    @BindView(R.id.confirmPasswordET)
    EditText confirmPassET;
    @BindView(R.id.pinET)
    EditText pinET;
    @BindView(R.id.confirmPinET)
    EditText confirmPinET;
    @BindView(R.id.countryET)
    EditText countryET;
    @BindView(R.id.signUpBtn)
    View signUpBtn;
    @BindView(R.id.termsTV)
    TextView termsTV;
    @BindView(R.id.signInTV)
    TextView signInTV;

    @BindColor(R.color.colorPrimary)
    int primaryColor;
    @BindString(R.string.label_login)
    String loginLabel;
    @BindString(R.string.label_has_account)
    String hasAccountLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);
        // Binding must come after setContentView because the annotated views are looked up in the
        // inflated layout; until then every bound field is null.
        ButterKnife.bind(this);


        initSwipeToBack();

        signUpBtn.setOnClickListener(this);
        countryET.setOnClickListener(this);

        // Link spans in the terms text only react to taps when a LinkMovementMethod is set;
        // without it they are drawn but do nothing.
        termsTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs after the layout has put the terms text, with its URL spans, into the view, because
        // it rewrites whatever text is there.
        stripUnderlines(termsTV);

        // Colour and click spans both cover the range from hasAccountLabel.length() to the end.
        // For example, with labels of 10 and 5 characters the text has 16 characters, and the
        // spans cover indices 10 to 15: the joining space plus the login label.
        SpannableString ss = new SpannableString(hasAccountLabel + " " + loginLabel);

        ForegroundColorSpan primarySpan = new ForegroundColorSpan(primaryColor);
        ss.setSpan(primarySpan, hasAccountLabel.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Keeps the link colour from the paint but turns the underline off. A tap opens the login
        // screen without finishing this one.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
            }
        }, hasAccountLabel.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signInTV.setText(ss);
        // Without this movement method the ClickableSpan set above would never receive onClick.
        signInTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Copies the view's text, then swaps each URLSpan for a URLSpanNoUnderline over the same start
     * and end with the same URL. The old span is removed before the new one is set, so each range
     * ends up with one link. Text without URL spans is set back unchanged.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Opens its URL on click just like URLSpan, but draws the link without an underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.signUpBtn:
                validateInput();
                break;
            case R.id.countryET:
                showCountryDialog();
                break;
        }
    }

    private void showCountryDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.title_select_country)
                .items(AppConstants.COUNTRIES)
                .itemsCallback((dialog, itemView, position, text) -> {
                    // Clears an earlier "required" error before filling in the chosen country.
                    // Cancelling leaves the field as it was.
                    countryET.setError(null);
                    countryET.setText(text);
                })
                .negativeText(R.string.nav_cancel)
                .show();
    }

    /**
     * Runs every check, so all failing fields show their errors at once, and cancel records
     * whether any failed. Mismatch checks run only when all of them pass and are reported as a
     * toast: password first, then PIN, so only one mismatch shows at a time.
     */
    private void validateInput() {
        boolean cancel = false;

        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();
        String confirmPass = confirmPassET.getText().toString();
        String pin = pinET.getText().toString();
        String confirmPin = confirmPinET.getText().toString();
        String country = countryET.getText().toString();

        if (StringUtil.isEmpty(email)) {
            emailET.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        if (StringUtil.isEmpty(password)) {
            passwordET.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        if (StringUtil.isEmpty(confirmPass)) {
            confirmPassET.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        if (StringUtil.isEmpty(pin)) {
            pinET.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        // Runs after the empty check, so an empty PIN ends up showing the length message. A PIN
        // such as "123" fails here, while "1234" passes.
        if (pin.length() < 4) {
            pinET.setError(getString(R.string.error_pin_length));
            cancel = true;
        }

        if (StringUtil.isEmpty(confirmPin)) {
            confirmPinET.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        if (StringUtil.isEmpty(country)) {
            countryET.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        if (cancel) {
            // there was an error
        } else if (!password.equals(confirmPass)) {
            CommonUtil.showToast(R.string.error_password_unmatch);
        } else if (!pin.equalsIgnoreCase(confirmPin)) {
            CommonUtil.showToast(R.string.error_pin_unmatch);
        } else {
            sendSignUpRequest(email, password, pin, country);
        }
    }

    private void sendSignUpRequest(String email, String password, String pin, String country) {
        // The device id is read before the connectivity check and is sent with the request.
        String deviceId = CommonUtil.getUniqueId();
        if (CommonUtil.isConnectedToNetwork()) {
            // The progress dialog is dismissed first in both callbacks, so it never stays up after
            // a reply.
            showProgressDialog();
            ApiClient.getInstance().signUpWithEmail(email, password, pin, country, deviceId, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    // The success screen is started as an activity. This screen is not finished
                    // and stays on the back stack.
                    startActivity(new Intent(SignUpActivity.this, SignUpSuccessDialog.class));
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
                }
            });
        } else {
            // When offline no request is made; only the internet-access dialog is shown.
            showInternetAccessDialog(false);
        }
    }
}
