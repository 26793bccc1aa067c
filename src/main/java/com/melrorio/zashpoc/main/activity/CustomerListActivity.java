/*
 * Shows a paged, searchable list of customers fetched from the API and opens the detail screen to
 * add or edit one. Three fields, pageNo, searchText and hasNextPage, carry the list state between
 * calls. Search, clearing the search, returning from the detail screen and scrolling to the end
 * all change that state before calling sendGetListRequest(). That method's success callback hands
 * the page to loadData(), which rebuilds the adapter for page 1 and appends for later pages. A
 * null item acts as a loading row at the end of the list; it is added before a later page is
 * requested and removed on every outcome.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.CustomerListAdapter;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerListActivity extends BaseActivity implements OnLoadMoreListener, View.OnClickListener {
    @BindView(R.id.searchET)
    EditText searchView;
    @BindView(R.id.clientListRV)
    RecyclerView customerRV;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.addBtn)
    View addBtn;

    /**
     * Created only when page 1 returns at least one customer; until then it stays null, and an
     * empty page 1 leaves any earlier adapter attached but hidden.
     */
    CustomerListAdapter adapter;
    /**
     * One-based page number; onLoadMore() raises it before a request and a failed or offline
     * request for a later page lowers it back.
     */
    int pageNo = 1;
    String searchText = "";
    /**
     * Copied from the response's isNextPageExist flag after each successful request and checked by
     * onLoadMore().
     */
    boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        ButterKnife.bind(this);

        initToolbar(R.string.home_menu_client);
        initSwipeToBack();

        customerRV.setLayoutManager(new LinearLayoutManager(this));
        customerRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        searchView.setOnEditorActionListener((v, actionId, event) -> {
            // Submitting from the keyboard starts a new search from page 1 with the typed text.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNo = 1;
                searchText = v.getText().toString();
                sendGetListRequest();

                hideKeyboard(searchView);
                return true;
            }
            return false;
        });
        searchView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The touch counts as a tap on the end (right-side, index 2) drawable when its x
                // is at or past the view's right edge minus that drawable's width; with right =
                // 1000 and a 48-wide icon, any x of 952 or more clears the search and reloads page
                // 1.
                if (event.getRawX() >= (searchView.getRight() - searchView.getCompoundDrawables()[2].getBounds().width())) {
                    pageNo = 1;
                    searchText = "";
                    searchView.setText(searchText);
                    sendGetListRequest();
                    hideKeyboard(searchView);
                    return true;
                }
            }
            return false;
        });

        // Initial load: page 1 with an empty search.
        sendGetListRequest();

        addBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the add button and customer rows use this handler; only rows pass their tagged
        // Customer, so the add button opens an empty detail screen.
        Intent intent = new Intent(this, CustomerDetailActivity.class);
        if (v.getId() == R.id.customerItemView) {
            intent.putExtra("CUSTOMER", (Customer) v.getTag());
        }
        // Request code 100 is what onActivityResult() checks for.
        startActivityForResult(intent, 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return from the detail screen reloads page 1 without a search filter,
        // since a customer may have been added, changed or removed.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            pageNo = 1;
            searchText = "";
            sendGetListRequest();
        }
    }

    @Override
    public void onLoadMore() {
        // The null entry is the loading row; loadData() or the failure paths remove it again.
        if (hasNextPage) {
            pageNo = pageNo + 1;
            adapter.addItem(null);
            sendGetListRequest();
        }
    }

    private void sendGetListRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getCustomerList(searchText, pageNo, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String statusMessage) {
                    dismissProgressDialog();

                    ArrayList<Customer> list = JsonUtil.getObjectList(jsonObject,
                            "accountList", new TypeToken<ArrayList<Customer>>() {
                            }.getType());
                    // Only the first unfiltered page is cached in UserData.customerList; search
                    // results and later pages never overwrite it.
                    if (pageNo == 1 && StringUtil.isEmpty(searchText)) {
                        UserData.customerList = new ArrayList<>(list);
                    }
                    hasNextPage = jsonObject.get("isNextPageExist").getAsBoolean();

                    loadData(list);
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content),
                            false, message, Snackbar.LENGTH_LONG);
                    // A failed later page drops its loading row so that it can be asked for again.
                    if (pageNo > 1) {
                        pageNo--;
                        adapter.removeLastItem();
                        adapter.setLoaded();
                    }
                }
            });
        } else {
            showInternetAccessDialog(false);
            // Offline gets the same rollback as an API error, so the page can be requested again
            // later.
            if (pageNo > 1) {
                pageNo--;
                adapter.removeLastItem();
                adapter.setLoaded();
            }
        }
    }

    private void loadData(List<Customer> list) {
        // Page 1 replaces the whole list: a new adapter is built, or the empty view is shown when
        // nothing came back.
        if (pageNo == 1) {
            if (list != null && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
                customerRV.setVisibility(View.VISIBLE);
                adapter = new CustomerListAdapter(list, this, customerRV, this);
                customerRV.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                customerRV.setVisibility(View.GONE);
            }
        } else {
            // The loading row is removed before appending so new customers follow the last real
            // item; an empty later page just drops the row.
            adapter.removeLastItem();
            if (list != null && list.size() > 0) {
                adapter.addItems(list);
                adapter.notifyDataSetChanged();
            }
            adapter.setLoaded();
        }
    }
}
