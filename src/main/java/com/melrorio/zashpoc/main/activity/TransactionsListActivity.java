/*
 * Shows a customer's transactions one page at a time, adding each next page when the adapter asks
 * for more. pageNo, hasNextPage and adapter are shared between the steps. onLoadMore moves pageNo
 * forward and adds a null loading row. The request callbacks then either add the page's items or
 * undo that step. loadData builds a new adapter only for page 1. The search action and the tap
 * that clears the search only reset pageNo and searchText, and neither one sends a request.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.TransactionListAdapter;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionsListActivity extends BaseActivity implements OnLoadMoreListener {
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.transactionRV)
    RecyclerView transactionRV;
    @BindView(R.id.searchET)
    EditText searchView;
    /**
     * Set by the search action and set back to empty by the clear tap.
     */
    String searchText = "";
    /**
     * customerId comes from the "CUSTOMER_ID" extra and stays 0 when there are no extras. pageNo
     * counts from 1.
     */
    int customerId, pageNo = 1;
    TransactionListAdapter adapter;
    /**
     * Taken from each response's isNextPageExist flag. onLoadMore does nothing while it is false.
     */
    boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_list);
        ButterKnife.bind(this);
        initToolbar(R.string.label_transactions_list);
        initSwipeToBack();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customerId = extras.getInt("CUSTOMER_ID");
        }
        transactionRV.setLayoutManager(new LinearLayoutManager(this));
        transactionRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Only the keyboard's search action is handled here. Returning false for any other action
        // leaves that action to the default handling.
        searchView.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNo = 1;
                searchText = v.getText().toString();
                hideKeyboard(searchView);
                return true;
            }
            return false;
        });

        // Tapping the right-hand drawable clears the search
        searchView.setOnTouchListener((v, event) -> {
            // getCompoundDrawables returns the drawables in the order left, top, right, bottom, so
            // index 2 is the right-hand icon. A release within that icon's width of the field's
            // right edge counts as a tap on it.
            final int drawableRight = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (searchView.getRight() - searchView.getCompoundDrawables()[drawableRight].getBounds().width())) {
                    pageNo = 1;
                    searchText = "";
                    searchView.setText("");
                    hideKeyboard(searchView);
                    return true;
                }
            }
            return false;
        });

        sendGetTransactionListRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onLoadMore() {
        // Before requesting, this adds a null item as a loading row, and increments pageNo. The
        // success path and the failure paths both remove that row as the last item.
        if (hasNextPage) {
            pageNo++;
            adapter.addItem(null);
            sendGetTransactionListRequest();
        }
    }

    /**
     * Requests page pageNo for customerId. Both the error path and the no-connection path move a
     * later page back, so a retry asks for the same page again.
     */
    private void sendGetTransactionListRequest() {
        APICallbackListener responseHandler = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject response, String message) {
                dismissProgressDialog();
                List<SaleList> dataList = JsonUtil.getObjectList(response,
                        "saleList", new TypeToken<ArrayList<SaleList>>() {
                        }.getType());
                // The flag is read before loadData, so the next onLoadMore sees the value for the
                // page just received.
                hasNextPage = response.get("isNextPageExist").getAsBoolean();
                loadData(dataList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissProgressDialog();
                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
                // A failed later page drops its loading row so that it can be asked for again.
                if (pageNo > 1) {
                    pageNo--;
                    adapter.removeLastItem();
                    adapter.setLoaded();
                }
            }
        };
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getTransactionList(customerId, pageNo, responseHandler);
        } else {
            showInternetAccessDialog(false);
            // With no connection, a later page is undone the same way as a failed one. For
            // example, pageNo 3 goes back to 2 and the loading row is removed.
            if (pageNo > 1) {
                pageNo--;
                adapter.removeLastItem();
                adapter.setLoaded();
            }
        }
    }

    /**
     * Page 1 replaces the adapter, or shows the empty view when there are no rows. A later page
     * removes the loading row and then adds the page's items. For example, page 2 with 10 items
     * removes the null row, adds 10 items and refreshes the list.
     */
    private void loadData(List<SaleList> dataList) {
        if (pageNo == 1) {
            if (dataList != null && dataList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                transactionRV.setVisibility(View.VISIBLE);
                adapter = new TransactionListAdapter(dataList, transactionRV, this);
                transactionRV.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                transactionRV.setVisibility(View.GONE);
            }
        } else {

            // The last item is the null loading row that onLoadMore added.
            adapter.removeLastItem();
            if (dataList != null && dataList.size() > 0) {
                adapter.addItems(dataList);
                adapter.notifyDataSetChanged();
            }
            // setLoaded runs even when the page is empty, so the adapter can ask for more again.
            adapter.setLoaded();
        }

    }
}
