/*
 * Lists sales page by page from the server, with a search box, infinite scrolling and a detail
 * screen for each row. Every load goes through sendGetSaleListRequest, which sends the shared
 * pageNo and searchText and hands the result to loadData. Page 1 replaces the whole list, while
 * later pages append to it. A search, a cleared search or a successful detail result resets pageNo
 * to 1. onLoadMore advances it and adds a loading row, which a failure removes again.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.melrorio.zashpoc.main.adapter.SaleListAdapter;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SaleListActivity extends BaseActivity implements OnLoadMoreListener, View.OnClickListener {

    @BindView(R.id.parkedListRV)
    RecyclerView parkedListRV;
    @BindView(R.id.emptyView)
    TextView emptyView;
    @BindView(R.id.searchET)
    EditText searchView;
    SaleListAdapter adapter;
    /**
     * Page sent with the next request; it starts at 1 and is rolled back by one when a later page
     * fails.
     */
    int pageNo = 1;
    /**
     * Taken from the isNextPageExist flag of the last response; onLoadMore does nothing while it
     * is false.
     */
    boolean hasNextPage;
    /**
     * Search text sent with every request, including later pages, so scrolling stays within the
     * current search.
     */
    String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_list);
        ButterKnife.bind(this);
        initToolbar(R.string.home_menu_sales);
        initSwipeToBack();

        parkedListRV.setLayoutManager(new LinearLayoutManager(this));
        parkedListRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        emptyView.setText(R.string.label_sale_empty);

        // Only the keyboard's search action starts a new search from page 1; other editor actions
        // return false and get the default handling.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNo = 1;
                searchText = v.getText().toString();
                sendGetSaleListRequest();
                hideKeyboard(searchView);
                return true;
            }
            return false;
        });

        // Tapping the trailing drawable clears the current search
        searchView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Treats an up event as a tap on the right compound drawable when its raw X lies
                // within that drawable's width of the view's right edge. The touch is consumed
                // even when there is no search to clear, and a reload is sent only when a search
                // is active.
                if (event.getRawX() >= searchView.getRight() - searchView.getCompoundDrawables()[2].getBounds().width()) {
                    if (!StringUtil.isEmpty(searchText)) {
                        pageNo = 1;
                        searchText = "";
                        searchView.setText("");
                        sendGetSaleListRequest();
                        hideKeyboard(searchView);
                    }
                    return true;
                }
            }
            return false;
        });

        sendGetSaleListRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Rows carry their SaleList as the view tag, and that tag is passed on to the detail
        // screen.
        if (v.getId() == R.id.parkedItemView) {
            showDetailDialog((SaleList) v.getTag());
        }
    }

    @Override
    public void onLoadMore() {
        if (hasNextPage) {
            pageNo++;
            // The null item is the loading row, which loadData or the failure paths later remove.
            adapter.addItem(null);
            sendGetSaleListRequest();
        }
    }

    private void sendGetSaleListRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getSaleList(pageNo, searchText, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject jsonObject, String message) {
                    // The progress dialog is dismissed first on both outcomes.
                    dismissProgressDialog();
                    ArrayList<SaleList> saleListArrayList = JsonUtil.getObjectList(jsonObject, "saleList", new TypeToken<ArrayList<SaleList>>() {
                    }.getType());
                    hasNextPage = jsonObject.get("isNextPageExist").getAsBoolean();
                    loadData(saleListArrayList);
                }

                @Override
                public void onError(int responseCode, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, 0);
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
            // Same rollback as on a server error, here applied without any request being sent.
            if (pageNo > 1) {
                pageNo--;
                adapter.removeLastItem();
                adapter.setLoaded();
            }
        }
    }

    private void loadData(List<SaleList> saleLists) {
        // Page 1 always builds a new adapter, so a new search or refresh drops the earlier rows.
        // An empty first page swaps the list for the empty view.
        if (pageNo == 1) {
            if (saleLists != null && saleLists.size() > 0) {
                emptyView.setVisibility(View.GONE);
                parkedListRV.setVisibility(View.VISIBLE);
                adapter = new SaleListAdapter(saleLists, parkedListRV, this, this);
                parkedListRV.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                parkedListRV.setVisibility(View.GONE);
            }
        } else {
            // Removes the loading row added by onLoadMore before appending. setLoaded runs even
            // when the page came back empty, so further loads can still be triggered.
            adapter.removeLastItem();
            if (saleLists != null && saleLists.size() > 0) {
                adapter.addItems(saleLists);
                adapter.notifyDataSetChanged();
            }
            adapter.setLoaded();
        }
    }

    /**
     * Opens SaleDetailActivity with type 1 under request code 100; onActivityResult reloads from
     * page 1 when that screen returns RESULT_OK.
     */
    private void showDetailDialog(final SaleList saleList) {
        startActivityForResult(SaleDetailActivity.getInstance(this, saleList, 1), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            pageNo = 1;
            sendGetSaleListRequest();
        }
    }
}
