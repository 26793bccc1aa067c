/*
 * Lists staff from the server in a RecyclerView with a filter applied on the device, and opens a
 * detail screen to add or edit a staff member. At startup the role list is loaded first, and staff
 * are requested only once roles arrive, because the adapter and the detail screen both take the
 * roles. Each staff load replaces the whole list, filters it by searchText and passes it to
 * initComponents, which shows or hides the empty view and creates or refreshes the adapter. The
 * search action, the clear icon and a RESULT_OK from the detail screen all reload the list.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Role;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.StaffListAdapter;
import com.melrorio.zashpoc.main.dialog.StaffDetailActivity;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StaffActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.staffRV)
    RecyclerView staffRV;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.addBtn)
    View addBtn;
    @BindView(R.id.searchET)
    EditText searchView;

    /**
     * Created on the first staff load with the roles known at that moment; later loads only swap
     * its staff list.
     */
    StaffListAdapter adapter;
    List<Staff> staffList;
    ArrayList<Role> roleList;

    /**
     * An empty search text means every loaded staff member is listed.
     */
    String searchText = "";
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staff);
        ButterKnife.bind(this);

        initToolbar(R.string.home_menu_staff_management);

        initSwipeToBack();

        addBtn.setOnClickListener(this);

        staffRV.setLayoutManager(new LinearLayoutManager(this));
        staffRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The IME search action stores the query, resets to page 1, reloads the list and hides
        // the keyboard. Returning true consumes the action.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNo = 1;
                searchText = v.getText().toString();
                sendGetStaffRequest();
                hideKeyboard(searchView);
                return true;
            }

            return false;
        });

        searchView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right drawable. A tap counts as "clear"
                // when its x is within that drawable's width of the view's right edge; for
                // example, with right 1000 and a 48-wide icon, any x of 952 or more clears. That
                // tap is consumed, and other touches return false so normal editing goes on.
                if (event.getRawX() >= (searchView.getRight() - searchView.getCompoundDrawables()[2].getBounds().width())) {
                    pageNo = 1;
                    searchText = "";
                    searchView.setText("");
                    sendGetStaffRequest();
                    hideKeyboard(searchView);
                    return true;
                }
            }

            return false;
        });

        sendRoleListRequest();
    }

    /**
     * A null or empty list shows the empty view. The adapter is built only once, and later calls
     * replace its staff list and redraw every row with notifyDataSetChanged.
     */
    private void initComponents() {
        if (staffList != null && staffList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new StaffListAdapter(staffList, roleList, this);
            staffRV.setAdapter(adapter);
        } else {
            adapter.setStaffList(staffList);
            adapter.notifyDataSetChanged();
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
                showStaffDialog(null);
                break;
            // Rows with the staffView id carry their Staff as the view tag, so a row tap opens the
            // detail screen for that staff member.
            case R.id.staffView:
                Staff staff = (Staff) v.getTag();
                showStaffDialog(staff);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted, and only RESULT_OK reloads. The reload keeps the current
        // search text, so the filter is applied again.
        if (resultCode == RESULT_OK) {
            sendGetStaffRequest();
        }
    }

    private void showStaffDialog(Staff staff) {
        // A null staff opens the detail screen for a new entry. Request code 100 is not checked
        // when the result comes back.
        Intent intent = StaffDetailActivity.getInstance(this, staff, roleList);
        startActivityForResult(intent, 100);
    }

    /**
     * The input accepts exactly four digits, shown masked. Because autoDismiss is false, Save
     * leaves the dialog open: it closes on Cancel, or from sendChangePinRequest once the change
     * succeeds.
     */
    private void showChangePinDialog(Staff staff) {
        MaterialDialog.InputCallback callback = (dialog, input) -> sendChangePinRequest(dialog, staff.userid, input.toString());

        MaterialDialog d = new MaterialDialog.Builder(this)
                .title(R.string.label_change_pin)
                .input(getString(R.string.label_pin), null, false, callback)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .inputRange(4, 4)
                .contentColorRes(R.color.textDark2)
                .positiveText(R.string.nav_save)
                .negativeText(R.string.nav_cancel)
                .onNegative((dialog, which) -> dialog.dismiss())
                .autoDismiss(false)
                .cancelable(true)
                .build();

        d.show();
    }

    /**
     * Staff are only requested after roles arrive. If the role request fails or the device is
     * offline, no staff load is made from here.
     */
    private void sendRoleListRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getAllRoles(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    Type type = new TypeToken<ArrayList<Role>>() {
                    }.getType();
                    // Roles are read from the "roles" key of the response.
                    roleList = JsonUtil.getObjectList(jsonObject, "roles", type);
                    sendGetStaffRequest();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * On success the PIN dialog closes and the server's message is shown in an alert. On error the
     * dialog stays open, so the PIN can be entered again.
     */
    private void sendChangePinRequest(MaterialDialog d, int userid, String input) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().changeStaffPin(userid, input, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    d.dismiss();
                    CommonUtil.createAlertDialog(StaffActivity.this, getString(R.string.label_change_pin), message, null).show();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void sendGetStaffRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getStaff(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    Type type = new TypeToken<ArrayList<Staff>>() {
                    }.getType();
                    // Staff are read from the "staffs" key; the whole list is replaced on every
                    // load, keeping only the staff whose name or e-mail holds the search text.
                    staffList = JsonUtil.getObjectList(jsonObject, "staffs", type);
                    if (staffList != null && !StringUtil.isEmpty(searchText)) {
                        List<Staff> found = new ArrayList<>();
                        for (Staff staff : staffList) {
                            // Null name parts count as empty. Because the parts are joined with
                            // spaces, "ann smith" matches name "Ann" with surname "Smith". Because
                            // the search text is trimmed and lower-cased, " ANN " also matches
                            // "Joanne".
                            String text = Objects.toString(staff.name, "") + " " + Objects.toString(staff.surname, "")
                                    + " " + Objects.toString(staff.email, "");
                            if (text.toLowerCase().contains(searchText.trim().toLowerCase())) {
                                found.add(staff);
                            }
                        }
                        staffList = found;
                    }
                    // A null list also reaches initComponents, which then shows the empty view.
                    initComponents();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
