/*
 * Keeps a working copy of the stored label list and shows it in a RecyclerView, with an
 * empty-state view when there are no labels. Add and delete actions each build a full replacement
 * list that is sent with updateCompanyInfo. Both dialogs build the new list from a copy rather
 * than editing labelList, so the screen changes only when loadData reloads from UserData after a
 * successful response. The activity is also passed to LabelsAdapter as its click listener, and
 * onClick tells the add button and the deleteIV icons apart by view id.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Settings;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.LabelsAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the park labels (Settings.labels, offered by POSActivity when parking a sale) and lets the
 * user add or delete them. Labels travel with updateCompanyInfo, which also carries the other
 * company settings; those are sent unchanged. The stored Settings change only after the server
 * accepted the new list.
 */
public class LabelManageListActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView labelRV;
    View emptyView;

    /**
     * Positions match adapter positions; the delete icon's tag indexes this list.
     */
    List<String> labelList;
    /**
     * The adapter is recreated on every loadData, so it always wraps the current labelList.
     */
    LabelsAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_manage);
        initToolbar(R.string.labels_title);
        initSwipeToBack();

        labelRV = findViewById(R.id.labelRV);
        emptyView = findViewById(R.id.emptyView);
        findViewById(R.id.addBtn).setOnClickListener(this);

        labelRV.setLayoutManager(new LinearLayoutManager(this));
        labelRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        loadData();
    }

    private void loadData() {
        Settings settings = UserData.getSettings();
        // Copying means edits to labelList cannot reach the stored Settings. Missing settings or
        // labels give an empty list.
        labelList = settings != null && settings.labels != null ? new ArrayList<>(settings.labels) : new ArrayList<>();
        adapter = new LabelsAdapter<>(labelList, this);
        labelRV.setAdapter(adapter);
        showHideView();
    }

    private void showHideView() {
        // The rows refresh first. An empty list then hides the RecyclerView and shows emptyView
        // instead.
        adapter.notifyDataSetChanged();
        if (labelList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            labelRV.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            labelRV.setVisibility(View.GONE);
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
                // The tag holds the row position; the label text is taken now so the
                // confirmation deletes exactly the row that was tapped.
                int pos = (Integer) v.getTag();
                // The bounds check ignores a tag left over after the list has shrunk.
                if (pos >= 0 && pos < labelList.size()) {
                    showDeleteDialog(labelList.get(pos));
                }
                break;
        }
    }

    private void showAddDialog() {
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_setting_input, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();
        final ViewGroup customView = (ViewGroup) materialDialog.getCustomView();
        ((TextView) customView.findViewById(R.id.titleTV)).setText(R.string.labels_add);
        EditText inputET = customView.findViewById(R.id.inputET);
        inputET.setInputType(InputType.TYPE_CLASS_TEXT);
        View.OnClickListener buttonListener = v -> {
            switch (v.getId()) {
                case R.id.closeBtn:
                    materialDialog.dismiss();
                    break;
                case R.id.saveBtn:
                    String label = inputET.getText().toString().trim();
                    if (StringUtil.isEmpty(label)) {
                        inputET.setError(getString(R.string.error_field_required));
                    } else if (labelList.contains(label)) {
                        inputET.setError(getString(R.string.labels_error_exists));
                    } else {
                        List<String> newLabels = new ArrayList<>(labelList);
                        newLabels.add(label);
                        sendUpdateRequest(newLabels);
                        // The dialog closes as soon as the request starts. If the request fails,
                        // the typed label is gone and the old list stays on screen.
                        materialDialog.dismiss();
                    }
                    break;
            }
        };
        customView.findViewById(R.id.saveBtn).setOnClickListener(buttonListener);
        customView.findViewById(R.id.closeBtn).setOnClickListener(buttonListener);
        CommonUtil.showDialogAtTop(materialDialog);
    }

    private void showDeleteDialog(String label) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog, which) -> {
                    List<String> newLabels = new ArrayList<>(labelList);
                    // remove(Object) drops the first equal entry, and the add dialog refuses
                    // duplicates.
                    newLabels.remove(label);
                    sendUpdateRequest(newLabels);
                })
                .build();
        CommonUtil.showDialogAtTop(materialDialog);
    }

    /**
     * Sends the full new label list with the stored tip, label-screen and park-to-kitchen
     * settings, as SettingsActivity does for its switches.
     */
    private void sendUpdateRequest(final List<String> newLabels) {
        // Without stored settings, a default Settings supplies the other fields, and that object
        // is what gets stored on success.
        final Settings settings = UserData.getSettings() != null ? UserData.getSettings() : new Settings();
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            // The autotip amount is sent as a string. The other fields go out as stored, so only
            // the labels change on the server.
            ApiClient.getInstance().updateCompanyInfo(settings.addautotip, String.valueOf(settings.autotipamount),
                    settings.labelscreenenabled, newLabels, settings.sendParkToKitchen, new APICallbackListener() {
                        @Override
                        public void onSuccess(JsonObject response, String message) {
                            dismissProgressDialog();
                            // The list is stored only after the server accepts it, and then
                            // loadData rebuilds the copy and the adapter from UserData.
                            settings.labels = newLabels;
                            UserData.setSettings(settings);
                            loadData();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            dismissProgressDialog();
                            // On failure, neither UserData nor labelList changes, so the screen
                            // still shows the last accepted labels.
                            CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, Snackbar.LENGTH_LONG);
                        }
                    });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
