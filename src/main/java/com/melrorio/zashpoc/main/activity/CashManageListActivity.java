/*
 * Shows the server's cash entries in a list that grows page by page. pageNo and hasNextPage track
 * the paging. The first page creates the adapter or shows the empty view. Each later page is
 * requested from onLoadMore after a null loading row is appended. When that page arrives, the row
 * is removed, the entries are appended and the adapter is marked loaded; a failed later page moves
 * pageNo back.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.CashManage;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.CashManageAdapter;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CashManageListActivity extends BaseActivity implements OnLoadMoreListener{

    @BindView(R.id.cashManageRV)
    RecyclerView cashManageRV;
    @BindView(R.id.emptyView)
    View emptyView;

    /**
     * 1-based number of the page last requested.
     */
    int pageNo = 1;
    /**
     * Set from "isNextPageExist" on each response; onLoadMore does nothing while it is false.
     */
    boolean hasNextPage;

    /**
     * Created only when the first page returns entries.
     */
    CashManageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_manage_list);

        ButterKnife.bind(this);

        initToolbar(R.string.label_cash_list);

        initSwipeToBack();

        cashManageRV.setLayoutManager(new LinearLayoutManager(this));
        cashManageRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        sendCashListRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onLoadMore() {

        if(hasNextPage) {
            // Increased before the request, so the callback and the error paths see the page being
            // fetched.
            pageNo++;

            // The null entry is the loading row that loadData or the error path removes again.
            adapter.addItem(null);

            sendCashListRequest();
        }
    }

    /**
     * Load Cash List
     */
    private void sendCashListRequest(){

        if(CommonUtil.isConnectedToNetwork()){

            showProgressDialog();

            ApiClient.getInstance().getCashList(pageNo, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {

                    dismissProgressDialog();

                    // Entries come from "cashManagementList"; loadData treats a null list like an
                    // empty one.
                    List<CashManage> cashListList = JsonUtil.getObjectList(data, "cashManagementList", new TypeToken<ArrayList<CashManage>>(){}.getType());
                    hasNextPage = data.get("isNextPageExist").getAsBoolean();
                    loadData(cashListList);
                }

                @Override
                public void onError(int status, String message) {

                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                    // A failed later page drops its loading row so that it can be asked for again.
                    if(pageNo > 1){
                        pageNo--;
                        adapter.removeLastItem();
                        adapter.setLoaded();
                    }
                }
            });
        }else{
            showInternetAccessDialog(false);
            // Offline, a later page is rolled back the same way as a failed request.
            if(pageNo > 1){
                pageNo--;
                adapter.removeLastItem();
                adapter.setLoaded();
            }
        }
    }

    private void loadData(List<CashManage> cashList){

        // Page 1 builds the whole list; for example, an empty first page leaves only the empty
        // view visible.
        if(pageNo == 1){

            if(cashList != null && cashList.size() > 0){

                emptyView.setVisibility(View.GONE);
                cashManageRV.setVisibility(View.VISIBLE);

                adapter = new CashManageAdapter(cashList, cashManageRV, this);
                cashManageRV.setAdapter(adapter);

            }else{
                emptyView.setVisibility(View.VISIBLE);
                cashManageRV.setVisibility(View.GONE);
            }
        }else{

            // Removes the loading row added in onLoadMore, even when the page brought no entries.
            adapter.removeLastItem();

            if(cashList != null && cashList.size() > 0){

                adapter.addItems(cashList);
                adapter.notifyDataSetChanged();
            }

            // Runs for every later page, whether or not it brought entries.
            adapter.setLoaded();
        }
    }
}
