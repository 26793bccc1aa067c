/*
 * Records a credit or a debit against a customer's balance. The customer id and current credit
 * arrive as extras. The amount is typed or built up by tapping quick-amount labels, and every
 * change of amount or type recomputes the projected balance in setBalance. The radio group sets
 * the type from the selected button's tag; 1 means credit and is coloured green, and any other
 * value is coloured as a debit. Saving sends the amount to ApiClient.addCreditEntry, negated for
 * type 2, and on success returns the shown balance to the caller with RESULT_OK.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

public class CustomerCreditActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@BindView(R.id.amountTV)
	TextView amountTV;

	@BindView(R.id.amountLabelTV)
	TextView amountLabelTV;

	@BindView(R.id.creditTV)
	TextView creditTV;

	@BindView(R.id.newBalanceTV)
	TextView newBalanceTV;


	@BindView(R.id.saveBtn)
	View saveBtn;


	@BindView(R.id.closeBtn)
	View closeBtn;

	@BindView(R.id.typeRG)
	RadioGroup typeRG;

	/**
	 * Starts as credit (1) until a radio button changes it.
	 */
	int typeId = 1;

	int customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_credit_add);
		ButterKnife.bind(this);
		initToolbar(R.string.label_credit);
		initSwipeToBack();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			customerId = extras.getInt("CUSTOMER_ID");


			// getFloat returns 0 when the key is absent.
			float customerCredit = extras.getFloat("CUSTOMER_CREDIT");

			creditTV.setText(StringUtil.formatCurrency(customerCredit));

		}

		// Every text change recomputes the balance, including the changes made by quick-amount
		// taps.
		amountTV.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setBalance();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		closeBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		typeRG.setOnCheckedChangeListener(this);

		findViewById(R.id.tenTV).setOnClickListener(this);
		findViewById(R.id.twentyTV).setOnClickListener(this);
		findViewById(R.id.fiftyTV).setOnClickListener(this);
		findViewById(R.id.hundredTV).setOnClickListener(this);
		findViewById(R.id.twoHundredTV).setOnClickListener(this);
		findViewById(R.id.fiveHundredTV).setOnClickListener(this);


		setBalance();

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		String amount = amountTV.getText().toString();
		switch (id) {
			case R.id.tenTV:
			case R.id.twentyTV:
			case R.id.fiftyTV:
			case R.id.hundredTV:
			case R.id.twoHundredTV:
			case R.id.fiveHundredTV:
				// The tapped label's own text is the amount to add, so it must parse as a number.
				// For example, tapping "50" with "20" entered gives 20.0 + 50.0 = 70.0, shown as
				// "70.0".
				TextView tv = (TextView) v;

				float value = Float.parseFloat(tv.getText().toString());

				float currentAmount = StringUtil.isEmpty(amount) ? 0 : Float.parseFloat(amount);
				amountTV.setText(currentAmount + value + "");
				setBalance();

				break;
			case R.id.closeBtn:
				finish();
				break;

			case R.id.saveBtn:
				sendAddEntryRequest();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		int selectedId = group.getCheckedRadioButtonId();

		RadioButton rb = group.findViewById(selectedId);

		// Each radio button needs a numeric tag; a missing tag throws on toString and a
		// non-numeric one throws on parseInt.
		String tag = rb.getTag().toString();

		setTypeId(Integer.parseInt(tag));

	}

	private void setTypeId(int type) {

		this.typeId = type;

		// Any type other than 1 gets the debit colour.
		if (type == 1) {
			amountTV.setTextColor(getResources().getColor(R.color.buttonGreen));
			amountLabelTV.setTextColor(getResources().getColor(R.color.buttonGreen));

		} else {
			amountTV.setTextColor(getResources().getColor(R.color.buttonRed));
			amountLabelTV.setTextColor(getResources().getColor(R.color.buttonRed));
		}
		setBalance();
	}

	private void setBalance() {

		float credit;
		float added = 0;

		try {
			// creditTV holds formatCurrency text; any text that Float.parseFloat rejects counts as
			// 0, and the same applies to an empty or invalid amount below.
			credit = Float.parseFloat(creditTV.getText().toString());
		} catch (Exception e) {
			credit = 0;
		}
		try {
			added = Float.parseFloat(amountTV.getText().toString());
		} catch (Exception e) {
			added = 0;
		}
		float newBalance;
		// For example, a credit of 100 and an amount of 30 give 130 for type 1 and 70 for any
		// other type.
		if (typeId == 1) {
			// credit
			newBalance = credit + added;
		} else {
			// debit
			newBalance = credit - added;
		}


		newBalanceTV.setText(StringUtil.formatNumber(newBalance));

	}

	private void sendAddEntryRequest() {

		String amount = amountTV.getText().toString();

		float value = 0;
		try {
			value = Float.parseFloat(amount);
		} catch (Exception e) {
			value = 0;
		}

		// Only type 2 is sent as a negative value, so a debit of 30 goes out as -30; an empty or
		// unparsable amount sends 0.
		if (typeId == 2) {
			// debit
			value = value * -1;
		}

		if (CommonUtil.isConnectedToNetwork()) {

			showProgressDialog();


			ApiClient.getInstance().addCreditEntry(customerId, value, "", new APICallbackListener() {
				@Override
				public void onSuccess(JsonObject responseObject, String message) {

					dismissProgressDialog();

					Intent result = new Intent();
					// The shown balance text is parsed back, so formatNumber output must be
					// readable by Float.parseFloat. The screen closes with the saved balance.
					result.putExtra("CREDIT_BALANCE", Float.parseFloat(newBalanceTV.getText().toString()));
					setResult(RESULT_OK, result);
					finish();
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					dismissProgressDialog();
					// On error the screen stays open with the amount still entered, so the user
					// can retry.
					CommonUtil.showToast(errorMessage);
				}
			});


		} else {
			// When offline, nothing is sent and only the internet-access dialog is shown.
			showInternetAccessDialog(true);
		}


	}


}
