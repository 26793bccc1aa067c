/*
 * Shows a paged, searchable list of customers and returns the one tapped to the caller with
 * RESULT_OK. The first page comes from UserData.customerList when that cache has entries, and
 * otherwise from the server; an unfiltered first page from the server replaces the cache. pageNo,
 * searchText and hasNextPage hold the shared state: a search or a clear resets pageNo to 1, and
 * onLoadMore increments it and adds a null loading row. loadData then either builds a new adapter
 * on page 1 or removes the loading row and appends on later pages.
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

public class POSCustomerListActivity extends BaseActivity implements OnLoadMoreListener, View.OnClickListener {

    boolean hasNextPage;
    /**
     * Page to request next, counted from 1; it is stepped back when a later page fails.
     */
    int pageNo = 1;
    String searchText = "";
    CustomerListAdapter adapter;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.searchET)
    EditText searchET;
    @BindView(R.id.clientListRV)
    RecyclerView customerRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_customer);
        ButterKnife.bind(this);
        initToolbar(R.string.label_add_client);
        initSwipeToBack();
        customerRV.setLayoutManager(new LinearLayoutManager(this));
        customerRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        searchET.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard search action starts a new search from page 1; other actions
            // return false and get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNo = 1;
                searchText = v.getText().toString();
                sendGetListRequest();
                hideKeyboard(searchET);
                return true;
            }
            return false;
        });

        searchET.setOnTouchListener((v, event) -> {
            // A touch released within the width of the right drawable from the field's right edge
            // counts as a tap on that icon. It clears and reloads only when a search was active,
            // but it consumes the touch either way.
            if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >=
                    (searchET.getRight() - searchET.getCompoundDrawables()[2]
                            .getBounds().width())) {
                if (!StringUtil.isEmpty(searchText)) {
                    pageNo = 1;
                    searchText = "";
                    searchET.setText("");
                    sendGetListRequest();
                    hideKeyboard(searchET);
                }
                return true;
            }
            return false;
        });

        List<Customer> list = UserData.customerList;
        if (list != null && list.size() > 0) {
            // The cache has no next-page flag, so a cache of exactly 20 entries is taken to mean
            // that more pages may exist.
            hasNextPage = (list.size() == 20);
            loadData(list);
        } else {
            sendGetListRequest();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customerItemView) {
            // The clicked row carries its Customer as the view tag, and the caller receives its
            // accountid and name.
            Customer customer = (Customer) v.getTag();
            Intent intent = new Intent();
            intent.putExtra("CUSTOMER_ID", customer.accountid);
            intent.putExtra("CUSTOMER_NAME", customer.name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onLoadMore() {
        if (hasNextPage) {
            pageNo++;
            // The null entry acts as a loading row; loadData or the failure path removes it later.
            adapter.addItem(null);
            sendGetListRequest();
        }
    }

    private void sendGetListRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            APICallbackListener callback = new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    dismissProgressDialog();
                    ArrayList<Customer> list = JsonUtil.getObjectList(jsonObject, "accountList",
                            new TypeToken<ArrayList<Customer>>() {
                            }.getType());

                    // Only the unfiltered first page is cached, so search results never overwrite
                    // the list that onCreate reuses.
                    if (pageNo == 1 && StringUtil.isEmpty(searchText)) {
                        UserData.customerList = new ArrayList<>(list);
                    }

                    hasNextPage = jsonObject.get("isNextPageExist").getAsBoolean();

                    loadData(list);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, Snackbar.LENGTH_LONG);
                    // A failed later page drops its loading row so that it can be asked for again.
                    if (pageNo > 1) {
                        pageNo--;
                        adapter.removeLastItem();
                        adapter.setLoaded();
                    }
                }
            };
            ApiClient.getInstance().getCustomerList(searchText, pageNo, callback);

        } else {
            //offline
            showInternetAccessDialog(false);
            // Offline, a later page is undone the same way as a failed request; a first-page
            // request only shows the dialog.
            if (pageNo > 1) {
                pageNo--;
                adapter.removeLastItem();
                adapter.setLoaded();
            }
        }
    }

    private void loadData(List<Customer> list) {
        // An empty first page shows the empty view without creating a new adapter.
        if (pageNo == 1) {
            if (list != null && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
                customerRV.setVisibility(View.VISIBLE);
                adapter = new CustomerListAdapter(list, this, customerRV, POSCustomerListActivity.this);
                customerRV.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                customerRV.setVisibility(View.GONE);
            }
        } else {
            // Removes the null loading row added by onLoadMore before appending, even when the
            // page comes back empty; setLoaded then allows the next load-more.
            adapter.removeLastItem();
            if (list != null && list.size() > 0) {
                adapter.addItems(list);
                adapter.notifyDataSetChanged();
            }
            adapter.setLoaded();
        }
    }
}
