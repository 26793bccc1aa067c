/*
 * Shows a form to create or edit one table's name and capacity, and sends a create-or-update or a
 * delete request for it. A caller builds the launch intent with getInstance, which may carry an
 * existing table. onCreate reads that table into the shared table field, and both the save path
 * and the delete path work on that field. Saving checks both fields, fills the table (creating one
 * if none was passed) and hands it to the API client. Deleting asks for confirmation first. When
 * either request succeeds, the screen sets RESULT_OK and closes, so the screen that opened it can
 * reload.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.ViewUtil;

public class TableDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds the launch intent. A null table adds no "TABLE" extra, so the screen opens in create
     * mode with the delete button hidden.
     */
    public static Intent getInstance(Context context, Table table) {
        Intent intent = new Intent(context, TableDetailActivity.class);
        Bundle bundle = new Bundle();
        if (table != null) {
            bundle.putSerializable("TABLE", table);
        }
        intent.putExtras(bundle);
        return intent;
    }

    @BindView(R.id.nameET)
    EditText nameET;
    @BindView(R.id.capacityET)
    EditText capacityET;
    @BindView(R.id.deleteBtn)
    Button deleteBtn;
    @BindView(R.id.updateBtn)
    Button updateBtn;

    /**
     * The table being edited. It stays null until onCreate finds a "TABLE" extra or
     * sendCreateUpdateRequest creates a new one.
     */
    Table table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_detail);
        ButterKnife.bind(this);
        initToolbar(R.string.home_menu_orders);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            table = (Table) extras.getSerializable("TABLE");
        }

        if (table != null) {
            nameET.setText(table.name);
            // Appending "" turns the int capacity into text, so a capacity of 4 is shown as "4".
            capacityET.setText(table.capacity + "");
        } else {
            // Delete needs an existing table. INVISIBLE hides the button but keeps its space in
            // the layout.
            deleteBtn.setVisibility(View.INVISIBLE);
        }

        deleteBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.deleteBtn:
                showDeleteDialog();
                break;
            case R.id.updateBtn:
                // The button is disabled and the save runs only after 300 ms, so quick repeated
                // taps cannot send duplicate requests. It is enabled again just before validation
                // starts.
                view.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBtn.setEnabled(true);
                        sendCreateUpdateRequest();
                    }
                }, 300);
                break;

        }
    }


    private void sendCreateUpdateRequest() {
        String name, capacity;
        name = ViewUtil.getText(nameET);
        capacity = ViewUtil.getText(capacityET);
        // Both fields are checked, and each check receives the result of the one before it. A true
        // result ends the save before anything is built or sent.
        boolean error = ViewUtil.validateEmptyEditText(nameET, false);
        error = ViewUtil.validateEmptyEditText(capacityET, error);

        if (error) return;

        // No table means create mode. The new object is kept in the field, so a retry after a
        // capacity error reuses it.
        if (table == null) {
            table = new Table();
        }
        // Only a capacity accepted by canParseToInt is parsed and sent. Any other value puts an
        // error on the capacity field, and the name is not copied into the table.
        if (StringUtil.canParseToInt(capacity)) {
            table.name = name;
            table.capacity = Integer.parseInt(capacity);
            sendCreateUpdateRequest(table);
        } else capacityET.setError(getString(R.string.invalid_capacity));
    }

    /**
     * Sends the request for the given table. The progress dialog is shown before the call and
     * dismissed in both callbacks. With no connection, only the internet dialog is shown and
     * nothing is sent.
     */
    public void sendCreateUpdateRequest(Table requestData) {
        APICallbackListener responseHandler = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject response, String message) {
                dismissProgressDialog();
                // TableListActivity opens this screen with request code 100 and reloads its list
                // when it gets RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgressDialog();
                CommonUtil.showToast(message);
            }
        };
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().createUpdateTable(requestData, responseHandler);
        } else showInternetAccessDialog(false);
    }

    /**
     * Asks for confirmation. Only the positive button leads to sendDeleteTable, and the dialog is
     * moved to the top after it has been shown.
     */
    private void showDeleteDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog1, which) -> sendDeleteTable())
                .show();

        CommonUtil.showDialogAtTop(dialog);
    }

    /**
     * Deletes the table held in the field. This is only reachable through the delete button, which
     * is visible only when a table was passed in.
     */
    private void sendDeleteTable() {
        APICallbackListener responseHandler = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject response, String message) {
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgressDialog();
                CommonUtil.showToast(message);
            }
        };
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().deleteTable(table, responseHandler);
        } else showInternetAccessDialog(false);
    }

}
