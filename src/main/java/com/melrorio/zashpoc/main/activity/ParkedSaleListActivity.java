/*
 * Shows the paged, searchable list of parked sales and lets the user open one or move it to
 * another table. Every load goes through sendGetParkedListRequest, which reads the shared pageNo
 * and searchText fields. A search, clearing the search, an OK result from the detail screen and a
 * successful table assignment all reset pageNo to 1 before calling it. onLoadMore raises pageNo
 * and adds a null loading row, and loadData either builds a new adapter for page 1 or swaps that
 * loading row for the new items. A failed later page undoes the page increment so scrolling can
 * ask for it again.
 */
package com.melrorio.zashpoc.main.activity;

import android.app.Activity;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.ParkedListAdapter;
import com.melrorio.zashpoc.main.dialog.SaleItemDialog;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The same instance is handed to ParkedListAdapter as both its load-more listener and its click
 * listener, so adapter paging and row taps come back here.
 */
public class ParkedSaleListActivity extends BaseActivity implements OnLoadMoreListener , View.OnClickListener {


    @BindView(R.id.parkedListRV)
    RecyclerView parkedListRV;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.searchET)
    EditText searchView;

    /**
     * 1-based page index sent to the server; only page 1 replaces the adapter, and higher pages
     * append to it.
     */
    int pageNo = 1;
    /**
     * Latest isNextPageExist value from the server; onLoadMore does nothing while it is false.
     */
    boolean hasNextPage;
    /**
     * Query sent with every page request. It changes only when a search is submitted or cleared,
     * so typing alone does not change what paging fetches.
     */
    String searchText = "";
    /**
     * Created only when a page 1 response has items, and replaced on each such reload; later pages
     * and the failure rollbacks call into it.
     */
    ParkedListAdapter adapter;
    SaleItemDialog dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parked_sale_list);
        ButterKnife.bind(this);

        initToolbar(R.string.home_menu_parked);
        initSwipeToBack();

        parkedListRV.setLayoutManager(new LinearLayoutManager(this));
        parkedListRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Submitting a search restarts from page 1 with the typed text.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNo =1;
                searchText = v.getText().toString();
                sendGetParkedListRequest();
                hideKeyboard(searchView);
                return true;
            }
            return false;
        });

        // Tapping the right-hand drawable clears the search
        searchView.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                // A release counts as a tap on the end drawable (index 2 of left, top, right,
                // bottom) when its x is within that drawable's width of the field's right edge;
                // for example, a right edge of 1000 and a 48-wide drawable accept any x of 952 or
                // more.
                if( event.getRawX() >= (searchView.getRight() -
                        searchView.getCompoundDrawables()[2].getBounds().width())) {
                    // The list reloads only when a search is active, but the touch is consumed
                    // either way, so it never reaches the text field.
                    if(!StringUtil.isEmpty(searchText)) {
                        pageNo =1;
                        searchText = "";
                        searchView.setText("");
                        sendGetParkedListRequest();
                        hideKeyboard(searchView);
                    }
                    return true;
                }
            }
            return false;
        });

        // First load: page 1 with an empty query.
        sendGetParkedListRequest();
    }

    @Override
    public void onClick(View v) {
        // The tapped view's tag is cast to SaleList, so both ids depend on the adapter tagging its
        // views with their items.
        switch (v.getId()) {
            case R.id.parkedItemView:
                showDetailDialog((SaleList) v.getTag());
                break;
            case R.id.tableTV:
                SaleList item = (SaleList) v.getTag();
                showTableDialog(item.tableId,item.invoiceId);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onLoadMore() {
        // The null row stands for a loading indicator; loadData or the failure paths remove it
        // with removeLastItem.
        if(hasNextPage) {
            pageNo ++;
            adapter.addItem(null);
            sendGetParkedListRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result reloads page 1 and keeps the current
        // search text.
        if(resultCode == Activity.RESULT_OK) {
            pageNo =1;
            searchView.setText(searchText);
            sendGetParkedListRequest();
        }
    }

    private void sendGetParkedListRequest() {
        if(CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();

            ApiClient.getInstance().getParkedList(pageNo, searchText, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String message) {
                    dismissProgressDialog();
                    // The TypeToken keeps the generic element type so the JSON array is built as
                    // SaleList objects.
                    Type type = new TypeToken<ArrayList<SaleList>>(){}.getType();
                    List<SaleList> saleList = JsonUtil.getObjectList(response, "saleList", type);
                    // Stored before loadData so the next onLoadMore knows whether another page
                    // exists.
                    hasNextPage = response.get("isNextPageExist").getAsBoolean();
                    loadData(saleList);
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, 0);
                    // A failed later page drops its loading row so that it can be asked for again.
                    if(pageNo > 1) {
                        pageNo--;
                        adapter.removeLastItem();
                        adapter.setLoaded();
                    }
                }
            });

        } else {
            // When offline, a later page is rolled back the same way as in onError.
            showInternetAccessDialog(false);
            if(pageNo > 1) {
                pageNo--;
                adapter.removeLastItem();
                adapter.setLoaded();
            }
        }
    }

    private void loadData(List<SaleList> dataList) {
        // For page 1, an empty or null result shows emptyView and hides the list; the old adapter
        // object stays in the field.
        if(pageNo == 1) {
            if(dataList != null && dataList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                parkedListRV.setVisibility(View.VISIBLE);
                adapter = new ParkedListAdapter(dataList, parkedListRV, this, this);
                parkedListRV.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                parkedListRV.setVisibility(View.GONE);
            }
        } else {
            // The loading row is removed first. setLoaded then lets the adapter fire onLoadMore
            // again, even when the page came back empty.
            adapter.removeLastItem();
            if(dataList != null && dataList.size() > 0) {
                adapter.addItems(dataList);
                adapter.notifyDataSetChanged();
            }
            adapter.setLoaded();
        }
    }

    private void showTableDialog(int tableId,int invoiceId) {

        // With no cached tables, no dialog is shown.
        if (UserData.getTableList().size()>0){
            // The list is copied so that appending the extra entry leaves UserData's list
            // unchanged.
            List<Table> listTables = new ArrayList<>();
            for (int i=0;i<UserData.getTableList().size();i++){
                listTables.add(UserData.getTableList().get(i));
            }
            // Table id 0 is offered last as the choice for no table.
            Table noTable = new Table(0,"No Table");
            listTables.add(noTable);

            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.label_table)
                    .items(listTables).itemsCallback((dialog1, view, which, text) -> {
                        int selectedId = listTables.get(which).tableId;
                        // Picking the sale's current table sends no request.
                        if(selectedId != tableId) {
                            sendAssignToInvoiceRequest(selectedId, invoiceId);
                        }
                    }).negativeText(R.string.nav_cancel)
                    .build();
            CommonUtil.showDialogAtTop(dialog);
        }


    }

    private void sendAssignToInvoiceRequest(int tableId,int invoiceId) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().assignTable(tableId, invoiceId, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String message) {
                    dismissProgressDialog();
                    // After an assignment the list reloads from page 1 with the search cleared, so
                    // the changed sale is shown in the full list.
                    pageNo = 1;
                    searchText = "";
                    searchView.setText("");
                    sendGetParkedListRequest();
                }

                @Override
                public void onError(int errorCode, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, 0);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    private void showDetailDialog(SaleList  saleList) {
        // The detail screen is started with request code 100, and its OK result triggers a reload
        // in onActivityResult.
        Intent intent = ParkDetailActivity.getInstance(this, saleList, 2);
        startActivityForResult(intent, 100);
    }




}
