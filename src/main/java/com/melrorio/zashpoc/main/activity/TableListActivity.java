/*
 * Lists the tables fetched from the API. From this list the user can open the detail screen to add
 * or edit a table, or open the parked sale behind a table's status. The list is fetched on create,
 * and fetched again whenever a screen started with request code 100 returns RESULT_OK. That covers
 * both TableDetailActivity and ParkDetailActivity. The add button and the row views share one
 * onClick, which tells them apart by view id and takes a row's Table from the view's tag. Each
 * fetched list is also stored in UserData.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.TableListAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TableListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tableListRV)
    RecyclerView tableListRV;

    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.addBtn)
    View addBtn;
    /**
     * A new adapter is built on each successful load that has rows, rather than updating the
     * existing one.
     */
    TableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_list);
        ButterKnife.bind(this);
        initToolbar(R.string.home_menu_orders);
        initSwipeToBack();

        tableListRV.setLayoutManager(new LinearLayoutManager(this));
        tableListRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The fetch starts before the add button's visibility is set. Only an admin login makes
        // the button visible.
        sendGetListRequest();

        if (UserData.isAdminLoggedIn()) addBtn.setVisibility(View.VISIBLE);
        else addBtn.setVisibility(View.GONE);
        addBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Every click disables its view and runs the action 300 ms later, so a quick double tap
        // starts only one screen or request.
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
                // editIV and statusTV are row views that carry their row's Table as a tag. The
                // adapter is given this activity as its listener.
                if (view.getId() == R.id.editIV) {
                    Table table = (Table) view.getTag();
                    Intent intent = TableDetailActivity.getInstance(TableListActivity.this, table);
                    startActivityForResult(intent, 100);
                } else if (view.getId() == R.id.statusTV) {
                    Table table = (Table) view.getTag();
                    if (table != null) {
                        // String.valueOf turns the invoice number into the text form that the
                        // parked-list request takes.
                        String invoiceNo = String.valueOf(table.invoiceNo);
                        sendGetParkedListRequest(invoiceNo);
                    }


                } else if (view.getId() == R.id.addBtn) {
                    // Passing a null table opens the detail screen in create mode.
                    Intent intent = TableDetailActivity.getInstance(TableListActivity.this, null);
                    startActivityForResult(intent, 100);
                }
            }
        }, 300);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with RESULT_OK reloads the list. A cancelled or unsuccessful
        // return leaves the list as it was.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            sendGetListRequest();
        }
    }

    /**
     * Fetches the table list. On success it stores the list in UserData and then shows it. On
     * error a snackbar appears. With no connection the internet dialog appears and the current
     * list stays on screen.
     */
    private void sendGetListRequest() {
        APICallbackListener responseHandler = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject response, String message) {
                dismissProgressDialog();
                ArrayList<Table> dataList = JsonUtil.getObjectList(response,
                        "tables", new TypeToken<ArrayList<Table>>() {
                        }.getType());
                // The list is stored before it is shown, so UserData is updated even when the list
                // is empty.
                UserData.setTableList(dataList);
                loadData(dataList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissProgressDialog();
                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
            }
        };
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getTableList(responseHandler);
        } else showInternetAccessDialog(false);
    }

    private void loadData(List<Table> dataList) {
        // A null or empty list shows the empty view and hides the list. Any adapter from an
        // earlier load stays attached but cannot be seen.
        if (dataList != null && dataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            tableListRV.setVisibility(View.VISIBLE);
            adapter = new TableListAdapter(dataList, this);
            tableListRV.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            tableListRV.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the parked sale for the invoice number of the tapped table, and opens its detail
     * screen when one comes back.
     */
    private void sendGetParkedListRequest(String invoiceNo) {
        APICallbackListener responseHandler = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject response, String message) {
                dismissProgressDialog();
                List<SaleList> saleList = JsonUtil.getObjectList(response,
                        "saleList", new TypeToken<ArrayList<SaleList>>() {
                        }.getType());

                // Only the first sale returned is opened, under request code 100, so a RESULT_OK
                // from it reloads the tables. None is returned once the sale is no longer parked.
                if (saleList == null || saleList.size() <= 0) {
                    CommonUtil.showToast(R.string.error_sale_detail);
                    return;
                }
                // The detail screen is started with request code 100, so onActivityResult reloads
                // the tables when it returns RESULT_OK.
                Intent intent = ParkDetailActivity.getInstance(TableListActivity.this, saleList.get(0), 2);
                startActivityForResult(intent, 100);

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissProgressDialog();
                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMsg, 0);
            }
        };
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getParkedList(1, invoiceNo, responseHandler);
        } else showInternetAccessDialog(false);
    }

}
