/*
 * Shows a form with amount and description fields and reads an account id from the EXTRA_ACCOUNTID
 * extra. It focuses the amount field when ViewUtil.validateEmptyEditText returns true for it. Of
 * the two wired buttons, the close button finishes the screen, and the options menu shows the base
 * class's avatar menu.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.util.ViewUtil;

public class CustomerAddCreditActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.inputETAmount)
	EditText inputETAmount;

	@BindView(R.id.inputETDesc)
	EditText inputETDesc;

	@BindView(R.id.saveBtn)
	View saveBtn;

	@BindView(R.id.closeBtn)
	View closeBtn;

	Customer customer;
	int accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_customer_add_credit);
		ButterKnife.bind(this);


		saveBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		// Without extras the buttons are still wired, but accountId stays 0 and the amount check is
		// skipped.
		if (extras == null) {
			return;
		}
		// getInt returns 0 when the key is absent.
		accountId = extras.getInt("EXTRA_ACCOUNTID");

		if (ViewUtil.validateEmptyEditText(inputETAmount, false)) {
			inputETAmount.requestFocus();
		}

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.closeBtn) {
			finish();
		}


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		inflateAvatarMenu(menu);

		// Returning true lets the inflated menu be displayed.
		return true;
	}
}
