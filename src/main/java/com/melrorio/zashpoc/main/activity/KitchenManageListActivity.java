/*
 * Lists kitchens and lets the user add or delete them on the server. onCreate wires the add button
 * and the list and then fetches the kitchens. Each successful fetch replaces kitchenList and
 * builds a new LabelsAdapter, and showHideView switches between the list and the empty view. An
 * add or a delete that succeeds is followed by a refetch of the whole list rather than a local
 * edit.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Kitchen;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.LabelsAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KitchenManageListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.kitchenRV)
    RecyclerView kitchenRV;

    @BindView(R.id.emptyView)
    View emptyView;

    /**
     * Replaced on every fetch; loadData turns null into an empty list so that showHideView can
     * check its size.
     */
    List<Kitchen> kitchenList;
    LabelsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_manage);
        ButterKnife.bind(this);
        initToolbar(R.string.label_kitchen_management);
        initSwipeToBack();
        findViewById(R.id.addBtn).setOnClickListener(this);
        kitchenRV.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        kitchenRV.addItemDecoration(decoration);
        sendGetKitchenListRequest();
    }

    private void loadData() {
        if (kitchenList == null) {
            kitchenList = new ArrayList<>();
        }
        // A new adapter is built on each load because the list object itself is replaced.
        adapter = new LabelsAdapter<Kitchen>(kitchenList, this);
        kitchenRV.setAdapter(adapter);
        showHideView();
    }

    /**
     * Refreshes the adapter, then shows the empty view only when there are no kitchens.
     */
    private void showHideView() {
        adapter.notifyDataSetChanged();
        if (kitchenList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            kitchenRV.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            kitchenRV.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                showAddDialog();
                break;

            case R.id.deleteIV:
                // Delete icons carry their row position as an Integer tag, which is used to look
                // up the kitchen's id.
                int pos = (Integer) v.getTag();
                Kitchen kitchen = kitchenList.get(pos);
                showDeleteDialog(kitchen.id);
                break;
        }
    }

    /**
     * autoDismiss(false) keeps the dialog open, so an empty name shows a field error; the dialog
     * closes only through the close button or after a non-empty name is sent.
     */
    private void showAddDialog() {
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_setting_input, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();
        final ViewGroup customView = (ViewGroup) materialDialog.getCustomView();
        ((TextView) customView.findViewById(R.id.titleTV)).setText(R.string.label_add_kitchen);
        EditText inputET = customView.findViewById(R.id.inputET);
        inputET.setInputType(InputType.TYPE_CLASS_TEXT);
        View.OnClickListener buttonListener = v -> {
            switch (v.getId()) {
                case R.id.closeBtn:
                    materialDialog.dismiss();
                    break;
                case R.id.saveBtn:
                    if (!StringUtil.isEmpty(inputET.getText().toString())) {
                        sendAddRequest(inputET.getText().toString());
                        materialDialog.dismiss();
                    } else {
                        inputET.setError(getString(R.string.error_field_required));
                    }
                    break;
            }
        };
        customView.findViewById(R.id.saveBtn).setOnClickListener(buttonListener);
        customView.findViewById(R.id.closeBtn).setOnClickListener(buttonListener);
        CommonUtil.showDialogAtTop(materialDialog);
    }

    /**
     * Asks for confirmation; only the positive button sends the delete for that id.
     */
    private void showDeleteDialog(int id) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog, which) -> sendDeleteRequest(id))
                .build();
        CommonUtil.showDialogAtTop(materialDialog);
    }

    /**
     * On success it replaces kitchenList with the "kitchens" array and rebuilds the list; on error
     * the current list stays shown with a snackbar.
     */
    private void sendGetKitchenListRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getAllKitchens(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {
                    dismissProgressDialog();
                    Type type = new TypeToken<ArrayList<Kitchen>>() {
                    }.getType();
                    kitchenList = JsonUtil.getObjectList(data, "kitchens", type);
                    loadData();
                }

                @Override
                public void onError(int id, String msg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, msg, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * On success the progress dialog stays up until the refetch it starts dismisses it.
     */
    private void sendDeleteRequest(int id) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().deleteKitchen(id, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {
                    sendGetKitchenListRequest();
                }

                @Override
                public void onError(int id, String msg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, msg, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Sends the name as entered; like a delete, a success triggers a refetch.
     */
    private void sendAddRequest(String name) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().addKitchen(name, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {
                    sendGetKitchenListRequest();
                }

                @Override
                public void onError(int id, String msg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, msg, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
