/*
 * Downloads one image from the URL extra and shows it in an ImageView, using a Picasso instance
 * built for this screen whose OkHttp client adds the access token to each request. The print
 * button stays disabled until Picasso reports success. Printing then hands the shown bitmap to
 * PrinterManager, whose callbacks are moved onto the UI thread. The activity owns the Picasso
 * instance: onDestroy cancels its pending request and shuts it down.
 */
package com.melrorio.zashpoc.main.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shows an image that needs the access token, such as the X/Z report of a register, under the
 * given title, and prints it on request.
 *
 * Extras: "TITLE" (toolbar title), "URL" (image address).
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener {

    ImageView imageIV;
    View printBtn;

    /**
     * A private instance, so the token-adding downloader applies only to this screen and can be
     * shut down with it.
     */
    Picasso picasso;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        imageIV = findViewById(R.id.imageIV);
        printBtn = findViewById(R.id.printBtn);
        printBtn.setOnClickListener(this);
        // Nothing to print until the image has arrived.
        printBtn.setEnabled(false);

        Bundle extras = getIntent().getExtras();
        String title = extras != null ? extras.getString("TITLE") : null;
        // With no extras, url stays null and loadImage returns at once, which leaves an empty
        // image and a disabled print button.
        url = extras != null ? extras.getString("URL") : null;

        initToolbar(title != null ? title : "");
        initSwipeToBack();

        // The Authorization header is added to the image request, as RegisterDetailActivity does
        // for printing the same reports.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The interceptor reads the token on every request rather than once when the
                    // client is built.
                    Request request = chain.request().newBuilder()
                            .addHeader("Authorization", UserData.getAccessToken())
                            .build();
                    return chain.proceed(request);
                })
                .build();

        picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(client))
                .build();

        loadImage();
    }

    private void loadImage() {
        // An empty or missing URL shows nothing and opens no progress dialog.
        if (StringUtil.isEmpty(url)) {
            return;
        }

        // When offline, no retry follows, because the image is loaded only from onCreate.
        if (!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog(false);
            return;
        }

        showProgressDialog();
        // Reports change while the register is open, so no cached copy is used.
        picasso.load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(imageIV, new Callback() {
                    @Override
                    public void onSuccess() {
                        dismissProgressDialog();
                        // This is the only place the button is enabled, so printing becomes
                        // possible only after Picasso has set a drawable.
                        printBtn.setEnabled(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgressDialog();
                        // After a failure the print button stays disabled.
                        CommonUtil.showSnackbar(findViewById(android.R.id.content), false,
                                "Error: " + e.getMessage(), Snackbar.LENGTH_LONG);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.printBtn) {
            printImage();
        }
    }

    private void printImage() {
        Drawable drawable = imageIV.getDrawable();
        // Only a BitmapDrawable carries a bitmap that can be printed; an empty view returns here
        // without doing anything.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        if (!CommonUtil.hasPrinter()) {
            CommonUtil.showToast(R.string.error_no_printer);
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The progress dialog is dismissed by either printer callback, whichever arrives.
        showProgressDialog();
        // Both callbacks switch to the UI thread before touching dialogs.
        PrinterManager.getInstance(this).printImage(bitmap, new PrinterManager.PrinterCallback() {
            @Override
            public void onPrintSuccess() {
                runOnUiThread(() -> dismissProgressDialog());
            }

            @Override
            public void onPrintFailed(String message) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    CommonUtil.showToast(message);
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the request for imageIV drops its pending callback, so no dialog is touched
        // after destruction. Shutdown then releases this instance.
        if (picasso != null) {
            picasso.cancelRequest(imageIV);
            picasso.shutdown();
        }
        super.onDestroy();
    }
}
