/*
 * Builds a dialog whose mode comes from the IS_OPEN argument, checks the input, sends an open or
 * close request through ApiClient, and on success updates UserData and refreshes the host screen.
 * getInstance puts the flag, the register, its summary and an optional register list into
 * arguments, and onCreateDialog reads them back into fields. The register field can be replaced by
 * the spinner, and the summaryList objects are edited in place by the adapter, so both carry the
 * user's choices into sendRegisterRequest. Both the action button and a completed PIN lead to that
 * same method.
 */
package com.melrorio.zashpoc.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Register;
import com.melrorio.zashpoc.dao.model.RegisterDetail;
import com.melrorio.zashpoc.dao.model.RegisterSummary;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.RegisterSummaryAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a closed register (isOpen false: opening balance, note, PIN) or closes an open one
 * (isOpen true: counted amount per payment type, note, PIN). On success the register state in
 * UserData follows, and the host screen is refreshed: a screen started for a result (register
 * detail) returns RESULT_OK, any other (register list) is recreated.
 */
public class RegisterDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Kept so the buttons and callbacks can dismiss the dialog, and so the progress overlay can be
     * shown over its custom view.
     */
    MaterialDialog materialDialog;

    /**
     * true means the register is open now, so this dialog closes it; false means this dialog opens
     * it.
     */
    boolean isOpen;
    /**
     * The register the request is sent for; picking another entry in registerSP replaces it.
     */
    Register register;
    /**
     * Register.writeToParcel leaves out registerSummary, so the summary travels on its own.
     */
    ArrayList<RegisterSummary> summaryList;
    /**
     * Registers to choose from when opening; null or one entry means no choice.
     */
    ArrayList<Register> registerList;

    /**
     * Found in onCreateDialog and read again when the request is built.
     */
    Spinner registerSP;
    EditText balanceET;
    EditText notesET;
    PinEntryEditText pinET;

    /**
     * Overload without a register list, so initRegisterChoice hides the spinner.
     */
    public static RegisterDialog getInstance(boolean isOpen, Register register) {
        return getInstance(isOpen, register, null);
    }

    /**
     * The lists are copied into ArrayLists because Bundle stores parcelable lists only as
     * ArrayList. The summary is stored only when the register has one.
     */
    public static RegisterDialog getInstance(boolean isOpen, Register register, List<Register> registers) {
        Bundle args = new Bundle();
        args.putBoolean("IS_OPEN", isOpen);
        args.putParcelable("REGISTER", register);
        if (register != null && register.registerSummary != null) {
            args.putParcelableArrayList("SUMMARY", new ArrayList<>(register.registerSummary));
        }
        if (registers != null) {
            args.putParcelableArrayList("REGISTERS", new ArrayList<>(registers));
        }

        RegisterDialog fragment = new RegisterDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            isOpen = args.getBoolean("IS_OPEN");
            register = args.getParcelable("REGISTER");
            summaryList = args.getParcelableArrayList("SUMMARY");
            registerList = args.getParcelableArrayList("REGISTERS");
        }
        // With no arguments or no stored summary the list is empty rather than null, so the
        // adapter and closeRegister both get a list.
        if (summaryList == null) {
            summaryList = new ArrayList<>();
        }

        // Create a new MaterialDialog instance.
        materialDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_register, true)
                .cancelable(true)
                .autoDismiss(false)
                .build();

        CommonUtil.setDialogGravity(materialDialog);

        // Initialize view.
        ViewGroup root = (ViewGroup) materialDialog.getCustomView();

        TextView titleView = root.findViewById(R.id.titleTV);
        TextView registerNameTV = root.findViewById(R.id.registerNameTV);
        registerSP = root.findViewById(R.id.registerSP);
        balanceET = root.findViewById(R.id.balanceET);
        notesET = root.findViewById(R.id.notesET);
        pinET = root.findViewById(R.id.pinET);
        RecyclerView summaryRV = root.findViewById(R.id.summaryRV);
        View balanceView = root.findViewById(R.id.balanceView);
        View summaryView = root.findViewById(R.id.summaryView);
        Button actionBtn = root.findViewById(R.id.actionBtn);

        // One string serves as both title and button label. An open register offers closing, a
        // closed one offers opening.
        int title = isOpen ? R.string.label_close_register : R.string.label_open_register;
        titleView.setText(title);
        actionBtn.setText(title);
        // Shows an empty name when there is no register or it has no title.
        registerNameTV.setText(register != null && register.title != null ? register.title : "");

        if (isOpen) {
            // Closing: the counted amounts per payment type, no opening balance.
            balanceView.setVisibility(View.GONE);
            registerSP.setVisibility(View.GONE);
            summaryView.setVisibility(View.VISIBLE);
            // With nested scrolling off, the list moves with the dialog's scrolling content
            // instead of scrolling on its own.
            summaryRV.setLayoutManager(new LinearLayoutManager(getContext()));
            summaryRV.setNestedScrollingEnabled(false);
            // The adapter presets each counted amount to its expected total and writes edits into
            // these same objects. closeRegister then sends them as they are.
            summaryRV.setAdapter(new RegisterSummaryAdapter(true, summaryList));
        } else {
            balanceView.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.GONE);
            initRegisterChoice(registerNameTV);
        }

        actionBtn.setOnClickListener(this);
        root.findViewById(R.id.closeBtn).setOnClickListener(this);

        return materialDialog;
    }

    /**
     * With more than one closed register the user picks which one to open; the first is
     * preselected.
     */
    private void initRegisterChoice(TextView registerNameTV) {
        // With no list or a single entry there is nothing to pick, so the name label stays and the
        // spinner is hidden.
        if (registerList == null || registerList.size() <= 1) {
            registerSP.setVisibility(View.GONE);
            return;
        }

        registerNameTV.setVisibility(View.GONE);
        registerSP.setVisibility(View.VISIBLE);
        // ArrayAdapter labels each entry with the Register's toString.
        ArrayAdapter<Register> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, registerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        registerSP.setAdapter(adapter);

        // Preselects the entry whose registerID matches the passed register. For example, ids [3,
        // 7, 9] with register 7 select index 1. With no match, or no register, index 0 is used.
        int selected = 0;
        for (int i = 0; register != null && i < registerList.size(); i++) {
            if (registerList.get(i).registerID == register.registerID) {
                selected = i;
                break;
            }
        }
        registerSP.setSelection(selected);
        registerSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // From here on the request targets the picked register.
                register = registerList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Finishing the PIN sends the request without a button tap. pinET is already set because
        // onCreateDialog runs before onActivityCreated.
        pinET.setOnPinEnteredListener(str -> sendRegisterRequest());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBtn:
                sendRegisterRequest();

                break;

            case R.id.closeBtn:
                // Closes without sending anything.
                materialDialog.dismiss();

                break;
        }
    }

    private void sendRegisterRequest() {
        // Without a register there is nothing to send, so the tap is ignored with no message.
        if (register == null) {
            return;
        }

        String notes = notesET.getText().toString();
        String pin = pinET.getText().toString();

        // An empty opening balance means none; anything else must be a number.
        String balance = balanceET.getText().toString().trim();
        // Only opening uses the balance, since closing sends summaryList instead. For example, an
        // empty field becomes "0" and text that fails isFloatingNumbers stops with a toast.
        if (!isOpen) {
            if (StringUtil.isEmpty(balance)) {
                balance = "0";
            } else if (!StringUtil.isFloatingNumbers(balance)) {
                CommonUtil.showToast(R.string.invalid_amount);
                return;
            }
        }

        // Notes may be empty; the PIN is required.
        if (StringUtil.isEmpty(pin)) {
            CommonUtil.showToast(R.string.error_pin_required);
            return;
        }

        // Offline, the internet dialog is shown and all input stays in place.
        if (!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog(false);
            return;
        }

        // The progress overlay stays until one of the two callbacks dismisses it.
        showProgressDialog(materialDialog.getCustomView());

        APICallbackListener callback = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject result, String message) {
                dismissProgressDialog();
                CommonUtil.showToast(message);

                // UserData is updated before the dialog closes and the host refreshes, so the
                // refreshed screen reads the new register state.
                updateRegisterState(result);
                materialDialog.dismiss();
                refreshHost();
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                // The dialog stays open with its input, so a wrong PIN can be corrected.
                pinET.setText("");
                CommonUtil.showToast(message);
            }
        };

        // Closing sends the edited summary list; opening sends the checked balance string.
        if (isOpen) {
            ApiClient.getInstance().closeRegister(register.registerID, notes, summaryList, pin, callback);
        } else {
            ApiClient.getInstance().openRegister(register.registerID, balance, notes, pin, callback);
        }
    }

    /**
     * The register details in the response ("registerdetails", as the register list sends them)
     * replace the stored ones. Without them only the open flag follows: opening opens the user's
     * register, and closing closes it when it was the user's register.
     */
    private void updateRegisterState(JsonObject result) {
        // A null result, or one without the detail object, falls through to changing only the open
        // flag.
        RegisterDetail detail = result != null ? JsonUtil.getObject(result, "registerdetails", RegisterDetail.class) : null;
        if (detail != null) {
            UserData.setCommonRegisterDetail(detail);
            return;
        }

        if (!isOpen) {
            UserData.setIsRegisterOpen(true);
        } else {
            RegisterDetail current = UserData.getRegisterDetail();
            // The open flag is cleared when nothing is stored, when the stored id is 0, or when
            // the ids match. For example, a stored registerId of 5 with register 8 being closed
            // leaves the flag as it is.
            if (current == null || current.registerId == 0 || current.registerId == register.registerID) {
                UserData.setIsRegisterOpen(false);
            }
        }
    }

    private void refreshHost() {
        Activity activity = getActivity();
        // The host may have finished while the request ran; then there is nothing to refresh.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // getCallingActivity is non-null only when the host was started for a result.
        if (activity.getCallingActivity() != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.recreate();
        }
    }

}
