/*
 * Shows one register's details. onCreate reads the register ID from the launching intent and
 * requests its detail, and on success loadData fills the header, status, time and duration text
 * and the summary list. The open or closed state from that response decides the action button
 * label, which report button is shown, and what the register dialog receives. Both report buttons
 * open one dialog whose view, print and export actions use the same register ID. Viewing passes a
 * report URL to an image screen, printing fetches that URL as a bitmap on a worker thread for the
 * printer, and exporting calls the report API.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Register;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.main.adapter.RegisterSummaryAdapter;
import com.melrorio.zashpoc.main.dialog.RegisterDialog;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.nameTV)
    TextView titleTV;
    @BindView(R.id.statusTV)
    TextView statusTV;
    @BindView(R.id.durationTV)
    TextView durationTV;
    @BindView(R.id.timeTV)
    TextView timeTV;
    @BindView(R.id.summaryRV)
    RecyclerView summaryRV;
    @BindView(R.id.xReportBtn)
    Button xReportBtn;
    @BindView(R.id.zReportBtn)
    Button zReportBtn;
    @BindView(R.id.actionBtn)
    Button actionBtn;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.backIV)
    View backIV;

    /**
     * Register ID from the "ID" extra, used by the detail request, both report requests and the
     * report URL. It stays 0 when the intent has no extras.
     */
    int registerId;

    /**
     * Blocks repeated taps on the view button during viewReport's 300 ms delay. The delayed task
     * clears it.
     */
    private boolean isViewClick = false;
    /**
     * True when the last loaded register has status STATUS_OPEN. It is false until a detail
     * response arrives.
     */
    boolean isOpen;

    /**
     * Last register from the detail response. It is null until that request succeeds, so
     * showRegisterDialog passes null if tapped earlier.
     */
    Register registerObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_detail);

        ButterKnife.bind(this);

        initSwipeToBack();

        Bundle extras = getIntent().getExtras();
        // Without extras no detail request is sent, and the views keep their layout defaults.
        if(extras != null){
            registerId = extras.getInt("ID");

            sendGetDetailRequest();
        }

        summaryRV.setLayoutManager(new LinearLayoutManager(this));
        summaryRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // One listener serves all four views, and onClick dispatches by view ID.
        actionBtn.setOnClickListener(this);
        xReportBtn.setOnClickListener(this);
        zReportBtn.setOnClickListener(this);
        backIV.setOnClickListener(this);

    }

    private void loadData(Register registerObj){
        this.registerObj = registerObj;
        // Open state drives the branch below. An open register shows its open time and hides the Z
        // report button. A closed one shows its close time and hides the X report button.
        this.isOpen = registerObj.status == Register.STATUS_OPEN;
        titleTV.setText(registerObj.title);
        if(isOpen){
            actionBtn.setText(R.string.label_close_register);
            statusTV.setText(R.string.action_open);
            statusTV.setTextColor(getResources().getColor(R.color.green));
            timeTV.setText(R.string.label_opened);
            timeTV.append(" " + registerObj.openDateStr);
            timeTV.append(" " + getString(R.string.label_by) + " " + registerObj.openBy);
            zReportBtn.setEnabled(false);
            zReportBtn.setVisibility(View.GONE);
        } else {
            actionBtn.setText(R.string.label_open_register);
            statusTV.setText(R.string.label_closed);
            statusTV.setTextColor(getResources().getColor(R.color.buttonRed));
            timeTV.setText(R.string.label_closed);
            timeTV.append(" " + registerObj.closeDateStr);
            timeTV.append(" " + getString(R.string.label_by) + " " + registerObj.closeBy);
            xReportBtn.setEnabled(false);
            xReportBtn.setVisibility(View.GONE);
        }

        // Appends to the text the view already holds. For example, 2 hours, 5 mins and 30 secs add
        // " 2 <hours> 5 <mins> 30 <sec>" with the localized labels.
        durationTV.append(" " + registerObj.durationHours + " " + getString(R.string.label_hours) + " " + registerObj.durationMins
                + " " + getString(R.string.label_mins) + " " + registerObj.durationSecs + " " + getString(R.string.label_sec));

        // A null or empty summary list shows the empty view in place of the list.
        if(registerObj.registerSummary != null && registerObj.registerSummary.size() > 0){
            summaryRV.setVisibility(View.VISIBLE);
            summaryRV.setAdapter(new RegisterSummaryAdapter(isOpen, registerObj.registerSummary));
            emptyView.setVisibility(View.GONE);
        } else {
            summaryRV.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.actionBtn:
                showRegisterDialog();
                break;
            case R.id.xReportBtn:
                showReportDialog(true);
                break;
            case R.id.zReportBtn:
                showReportDialog(false);
                break;
            case R.id.backIV:
                finish();
                break;
        }
    }

    private void showRegisterDialog(){
        RegisterDialog.getInstance(isOpen, registerObj).show(getSupportFragmentManager(), "register");
    }

    /**
     * autoDismiss(false) keeps the dialog open after view, print or export. Only the close button
     * or cancelling dismisses it.
     */
    private void showReportDialog(boolean isXReport){
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_report, true)
                .title(isXReport ? R.string.label_x_report : R.string.label_z_report)
                .cancelable(true)
                .autoDismiss(false)
                .build();

        CommonUtil.setDialogGravity(dialog);

        ViewGroup v = (ViewGroup)dialog.getCustomView();

        v.findViewById(R.id.viewBtn).setOnClickListener(view -> viewReport(isXReport));
        v.findViewById(R.id.printBtn).setOnClickListener(view -> printReport(isXReport));
        v.findViewById(R.id.exportBtn).setOnClickListener(view -> {
            if(isXReport){
                sendGetXReportRequest();
            } else {
                sendGetZReportRequest();
            }
        });
        v.findViewById(R.id.closeBtn).setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Builds the report endpoint for this register. For example, an X report for register 7 gives
     * BASE_URL + "RegisterAPI/GenerateXReport?registerid=7&exportType=2". Viewing and printing
     * both load this URL.
     */
    private String getPrintUrl(boolean isXReport){
        return ApiClient.BASE_URL
                + "RegisterAPI/" + (isXReport ? "GenerateXReport" : "GenerateZReport")
                + "?registerid=" + registerId
                + "&exportType=2";
    }

    private void printReport(boolean isXReport){
        showProgressDialog();

        String url = getPrintUrl(isXReport);
        // A client built for this one download adds the current access token as the Authorization
        // header to each request it sends.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();

                        // Request customization: add request headers
                        Request.Builder requestBuilder = original.newBuilder()
                                .addHeader("Authorization", UserData.getAccessToken());

                        Request request = requestBuilder.build();
                        return chain.proceed(request);
                    }
                })
                .build();

        // A separate Picasso instance uses that client. The finally block below shuts it down once
        // the single load ends, whether it succeeded or failed.
        final Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(client))
                .build();

        // Picasso's get() blocks, so the load runs on a new thread and hands each outcome back to
        // the UI thread. On failure the progress dialog is dismissed and the exception message
        // appears in a snackbar.
        new Thread(() -> {
            try {
                Bitmap bitmap = picasso.load(url).get();
                runOnUiThread(() -> print(bitmap));
            } catch (Exception e) {
                runOnUiThread(() -> {
                    dismissProgressDialog();

                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, "Error: " + e.getMessage(), Snackbar.LENGTH_LONG);
                });
            } finally {
                picasso.shutdown();
            }
        }).start();

    }

    /**
     * Runs on the UI thread while the progress dialog is still showing. Each outcome (printed,
     * failed, no printer) dismisses it, and the printer callbacks switch to the UI thread before
     * touching the dialog or showing a toast.
     */
    private void print(Bitmap bitmap){
        if(CommonUtil.hasPrinter()){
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
        } else {
            dismissProgressDialog();

            CommonUtil.showToast(R.string.error_no_printer);
        }
    }

    /**
     * Launches the image screen after 300 ms and ignores taps in the meantime, so a double tap
     * opens one screen. The screen gets a report title and the same URL the print path loads.
     */
    private void viewReport(boolean isXReport) {
        if (isViewClick) return;
        isViewClick = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewClick = false;

                Intent intent = new Intent(RegisterDetailActivity.this, ImageViewActivity.class);
                intent.putExtra("TITLE", getString(isXReport ? R.string.label_x_report : R.string.label_z_report));
                intent.putExtra("URL", getPrintUrl(isXReport));
                startActivity(intent);
            }
        }, 300);
    }

    private void sendGetDetailRequest(){
        // Without a network connection it shows the internet access dialog and sends nothing.
        if(CommonUtil.isConnectedToNetwork()){
            showProgressDialog();

            ApiClient.getInstance().getRegisterDetail(registerId, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject result, String message) {
                    dismissProgressDialog();

                    // Takes the "register" member of the result as a Register and renders it
                    // through loadData.
                    Register register = JsonUtil.getObject(result, "register", Register.class);
                    loadData(register);
                }

                @Override
                public void onError(int errorCode, String error) {
                    dismissProgressDialog();

                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, error, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Requests this register's X report export. Success shows the server message as a toast, and
     * an error shows in a snackbar.
     */
    private void sendGetXReportRequest(){
        if(CommonUtil.isConnectedToNetwork()){
            showProgressDialog();

            ApiClient.getInstance().getXReport(registerId, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject result, String message) {
                    dismissProgressDialog();

                    CommonUtil.showToast(message);
                }

                @Override
                public void onError(int errorCode, String error) {
                    dismissProgressDialog();

                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, error, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Same flow as the X report request, but for the Z report endpoint.
     */
    private void sendGetZReportRequest(){
        if(CommonUtil.isConnectedToNetwork()){
            showProgressDialog();

            ApiClient.getInstance().getZReport(registerId, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject result, String message) {
                    dismissProgressDialog();

                    CommonUtil.showToast(message);
                }

                @Override
                public void onError(int errorCode, String error) {
                    dismissProgressDialog();

                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, error, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
