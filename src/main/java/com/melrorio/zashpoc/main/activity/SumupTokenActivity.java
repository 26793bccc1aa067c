/*
 * Runs an OAuth 2.0 authorization-code flow inside a WebView. It loads the authorization page with
 * response type "code", a client id and a redirect URI, watches each navigation for the redirect,
 * reads its code query parameter and exchanges that code through the token client. When the
 * exchange succeeds, the access and refresh tokens are saved to shared preferences and the
 * activity finishes with RESULT_OK for its caller. A failed exchange shows a generic error dialog
 * and leaves the page open.
 */
package com.melrorio.zashpoc.main.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SumupTokenResponse;
import com.melrorio.zashpoc.dao.network.SumupApiClient;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SumupTokenActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sumup_token);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        // The custom client must be set before loadUrl so that the redirect navigation reaches
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown again whenever a load below 100 starts after it was hidden, and
                // hidden as soon as progress reaches 100.
                if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });
        // The base URL comes from a system property, with a default if it is not set. "authorize"
        // is appended directly, so any value given must end with "/" as the default does.
        String authorizationUrl = System.getProperty("zashpoc.cardapi.url", "https://api.fenvevo.com/") + "authorize";
        String responseType = "code";
        String client_id = "YOUR_SUMUP_CLIENT_ID";
        String redirect_uri = "http://pos-redirect.example";

        // This redirect URI must match the prefix tested in MyWebViewClient, or the code is never
        // picked up.
        String url = authorizationUrl + "?response_type=" + responseType + "&client_id=" + client_id + "&redirect_uri=" + redirect_uri;
        webView.loadUrl(url);
    }

    /**
     * The progress dialog covers the token exchange and is dismissed first in both callbacks.
     */
    private void sendTokenRequest(String code) {
        showProgressDialog();
        Callback<SumupTokenResponse> callback = new Callback<SumupTokenResponse>() {
            @Override
            public void onResponse(Call<SumupTokenResponse> call, Response<SumupTokenResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    SumupTokenResponse stResponse = response.body();
                    // Both tokens are read from the parsed body and stored under separate
                    // preference keys, replacing earlier values.
                    SharedPreference.updatePreferences("SUMUP_ACCESS_TOKEN", stResponse.accessToken);
                    SharedPreference.updatePreferences("SP_SUMUP_REFRESH_TOKEN", stResponse.refreshToken);

                    // RESULT_OK tells the activity that started this one that tokens were stored.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonUtil.createAlertDialog(SumupTokenActivity.this, R.string.dialog_title_error, R.string.error_something, null).show();
                }
            }

            @Override
            public void onFailure(Call<SumupTokenResponse> call, Throwable t) {
                dismissProgressDialog();
                CommonUtil.createAlertDialog(SumupTokenActivity.this, R.string.dialog_title_error, R.string.error_something, null).show();
            }
        };

        SumupApiClient.getInstance().getToken(code, callback);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://pos-redirect.example")) {
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                // A redirect without a code, or with an empty one, sends no token request.
                if (!StringUtil.isEmpty(code)) sendTokenRequest(code);
            }

            // Returning false lets the WebView go on loading every URL, including the redirect
            // itself.
            return false;
        }
    }

}
