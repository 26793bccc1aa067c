/*
 * Lists the cash registers and starts or closes the working day. onCreate sets up three lists and
 * calls sendGetListRequest. Its response is split by loadData into the current register, other
 * open registers and closed registers, each shown in its own RecyclerView or an empty view.
 * Tapping a register row opens RegisterDetailActivity after a short delay, and a RESULT_OK coming
 * back triggers a fresh list request. The start/close button opens RegisterDialog: with the first
 * closed register when no register is current, or with freshly fetched details of the current
 * register.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Register;
import com.melrorio.zashpoc.dao.model.RegisterDetail;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.RegisterAdapter;
import com.melrorio.zashpoc.main.dialog.RegisterDialog;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import java8.util.function.Consumer;
import java8.util.stream.StreamSupport;

/**
 * Serves as the click handler both for startCloseBtn and for register rows, whose adapters are
 * given this activity.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Marks the detail screen's result so onActivityResult reloads the list only for it.
     */
    static final int REQUEST_CODE_LIST = 100;

    @BindView(R.id.currentRV)
    RecyclerView currentRV;
    @BindView(R.id.closeRV)
    RecyclerView closeRV;
    @BindView(R.id.openRV)
    RecyclerView openRV;
    @BindView(R.id.closeEmptyView)
    View closeEmptyView;
    @BindView(R.id.openEmptyView)
    View openEmptyView;
    @BindView(R.id.currentEmptyView)
    View currentEmptyView;

    @BindView(R.id.startCloseBtn)
    Button startCloseBtn;

    /**
     * All three lists are replaced with new lists by each loadData call, and onClick reads them to
     * decide what the button does.
     */
    List<Register> currentRegister = new ArrayList<>();
    List<Register> openRegisters = new ArrayList<>();
    List<Register> closeRegisters = new ArrayList<>();

    /**
     * Blocks further row taps during the 300 ms delay so one row cannot open the detail screen
     * twice.
     */
    private boolean isRegisterClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        initSwipeToBack();
        initToolbar(R.string.home_menu_register);
        initComponent();
        sendGetListRequest();
    }

    /**
     * Only startCloseBtn gets its listener here. The adapters are attached later by loadData, once
     * data arrives.
     */
    private void initComponent() {
        currentRV.setLayoutManager(new LinearLayoutManager(this));
        currentRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        currentRV.setNestedScrollingEnabled(false);
        openRV.setLayoutManager(new LinearLayoutManager(this));
        openRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        openRV.setNestedScrollingEnabled(false);
        closeRV.setLayoutManager(new LinearLayoutManager(this));
        closeRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        closeRV.setNestedScrollingEnabled(false);

        startCloseBtn.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    /**
     * Any status other than STATUS_CLOSE counts as open, and an open register is current only when
     * isCurrentRegister is set. Example: closed A, current B and open C give close=[A],
     * current=[B], open=[C], and the button reads close-the-day. Each non-empty group gets a new
     * adapter, and an empty group shows its empty view instead.
     */
    private void loadData(List<Register> registers) {
        openRegisters = new ArrayList<>();
        closeRegisters = new ArrayList<>();
        currentRegister = new ArrayList<>();

        StreamSupport.stream(registers).forEach(new Consumer<Register>() {
            @Override
            public void accept(Register register) {
                if (register.status == Register.STATUS_CLOSE) {
                    closeRegisters.add(register);
                } else {
                    if (register.isCurrentRegister) {
                        currentRegister.add(register);
                    } else {
                        openRegisters.add(register);
                    }
                }
            }
        });

        // The button label and onClick both follow currentRegister's size, so the text always
        // matches the action taken.
        if (currentRegister.size() > 0) {
            currentRV.setVisibility(View.VISIBLE);
            currentRV.setAdapter(new RegisterAdapter(currentRegister, RegisterActivity.this));
            currentEmptyView.setVisibility(View.GONE);
            startCloseBtn.setText(getString(R.string.str_close_the_day));
        } else {
            currentRV.setVisibility(View.GONE);
            currentEmptyView.setVisibility(View.VISIBLE);
            startCloseBtn.setText(getString(R.string.str_start_the_day));
        }

        if (openRegisters.size() > 0) {
            openRV.setVisibility(View.VISIBLE);
            openRV.setAdapter(new RegisterAdapter(openRegisters, RegisterActivity.this));
            openEmptyView.setVisibility(View.GONE);
        } else {
            openRV.setVisibility(View.GONE);
            openEmptyView.setVisibility(View.VISIBLE);
        }

        if (closeRegisters.size() > 0) {
            closeRV.setVisibility(View.VISIBLE);
            closeRV.setAdapter(new RegisterAdapter(closeRegisters, RegisterActivity.this));
            closeEmptyView.setVisibility(View.GONE);
        } else {
            closeRV.setVisibility(View.GONE);
            closeEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The Register is read from the row's tag inside the delayed task, so adapters must
            // tag each row with its Register.
            case R.id.registerItem:
                if (isRegisterClick) {
                    return;
                }

                isRegisterClick = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRegisterClick = false;
                        int id = ((Register)view.getTag()).registerID;

                        Intent intent = new Intent(RegisterActivity.this, RegisterDetailActivity.class);
                        intent.putExtra("ID", id);
                        startActivityForResult(intent, REQUEST_CODE_LIST);
                    }
                }, 300);
                break;
            case R.id.startCloseBtn:
                // With no current register, the dialog gets false, the first closed register and
                // the whole closed list, or a toast appears if there are none. With a current
                // register, its details are fetched and shown with true.
                if (currentRegister.size() == 0) {
                    if (closeRegisters.size() > 0) {
                        RegisterDialog.getInstance(false, closeRegisters.get(0), closeRegisters).show(getSupportFragmentManager(), "register");
                    } else {
                        CommonUtil.showToast(getString(R.string.str_no_register_available));
                    }
                } else {
                    sendGetDetailRequest(currentRegister.get(0).registerID, true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the detail screen reloads. A cancel keeps the lists shown.
        if (requestCode == REQUEST_CODE_LIST && resultCode == RESULT_OK) {
            sendGetListRequest();
        }
    }

    /**
     * Reads "registerlist" and "registerdetails" from the response. The detail is stored in
     * UserData and announced only when one came back and UserData does not already record an open
     * register. Errors show a snackbar and leave the old lists on screen.
     */
    private void sendGetListRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();

            ApiClient.getInstance().getRegisters(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String message) {
                    dismissProgressDialog();

                    List<Register> registers = JsonUtil.getObjectList(response, "registerlist", new TypeToken<ArrayList<Register>>() {}.getType());
                    RegisterDetail currentDetail = JsonUtil.getObject(response, "registerdetails", RegisterDetail.class);

                    if ((currentDetail != null) && (!UserData.getIsRegisterOpen())) {
                        UserData.setCommonRegisterDetail(currentDetail);
                        CommonUtil.showToast("Register has been opened.");
                    }

                    loadData(registers);
                }

                @Override
                public void onError(int httpCode, String errorMessage) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMessage, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Fetches one register by id and passes the "register" object, together with isOpen unchanged,
     * to RegisterDialog.
     */
    private void sendGetDetailRequest(int id, boolean isOpen) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();

            ApiClient.getInstance().getRegisterDetail(id, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String message) {
                    dismissProgressDialog();

                    Register register = JsonUtil.getObject(response, "register", Register.class);
                    RegisterDialog.getInstance(isOpen, register).show(getSupportFragmentManager(), "register");
                }

                @Override
                public void onError(int httpCode, String errorMessage) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMessage, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
