/*
 * Shows one kind of online order as a paged list, either the orders waiting now or the future
 * orders. onViewCreated requests page 1, and loadData either builds a new adapter for page 1 or
 * appends a later page to it. When the list is scrolled to its end the adapter calls onLoadMore,
 * which adds a loading row and requests the next page. pageNo, hasNextPage and adapter hold the
 * paging state that these methods share. Accepting a waiting order from a row's button sends the
 * accept request, and on success the list is reloaded from page 1.
 */
package com.melrorio.zashpoc.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.BaseActivity;
import com.melrorio.zashpoc.main.adapter.OnlineOrderListAdapter;
import com.melrorio.zashpoc.main.listener.OnLoadMoreListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the online order list. ORDER_TYPE_NOW lists the orders waiting now, which can be
 * accepted; ORDER_TYPE_FUTURE (any other type) lists the future orders (read only).
 */
public class OnlineOrderFragment extends Fragment implements OnLoadMoreListener, View.OnClickListener {

    /**
     * Values of the ORDER_TYPE argument. They pick the API call in sendGetOrderListRequest and are
     * also handed to the adapter.
     */
    public static final int ORDER_TYPE_NOW = 100;
    public static final int ORDER_TYPE_FUTURE = 101;

    RecyclerView orderRV;
    TextView emptyView;

    OnlineOrderListAdapter adapter;
    int orderType;
    /**
     * The page most recently requested, starting at 1. onLoadMore raises it, and a failed later
     * page lowers it again.
     */
    int pageNo = 1;
    /**
     * Taken from each successful response; a missing or null isNextPageExist counts as false.
     */
    boolean hasNextPage;

    public static OnlineOrderFragment newInstance(int orderType) {
        Bundle args = new Bundle();
        args.putInt("ORDER_TYPE", orderType);

        OnlineOrderFragment fragment = new OnlineOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments or a missing key fall back to the waiting-orders list.
        orderType = args != null ? args.getInt("ORDER_TYPE", ORDER_TYPE_NOW) : ORDER_TYPE_NOW;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderRV = view.findViewById(R.id.orderRV);
        emptyView = view.findViewById(R.id.emptyView);

        // The adapter only pages with a LinearLayoutManager, and it must be set before the
        // adapter is built.
        orderRV.setLayoutManager(new LinearLayoutManager(getContext()));
        orderRV.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // A recreated view starts again from page 1, so loadData builds a new adapter for the new
        // RecyclerView.
        pageNo = 1;
        sendGetOrderListRequest();
    }

    @Override
    public void onClick(View v) {
        // Only the accept button of an ORDER_TYPE_NOW row is enabled; its tag is the invoice id.
        if (v.getId() == R.id.actionBtn && v.getTag() instanceof Integer) {
            sendAcceptOrderRequest((Integer) v.getTag());
        }
    }

    /**
     * Fetches only when the last response set isNextPageExist. The null item is the loading row,
     * removed again in loadData.
     */
    @Override
    public void onLoadMore() {
        // adapter is null after an empty page 1, so no further page is requested then.
        if (hasNextPage && adapter != null) {
            pageNo++;
            adapter.addItem(null);
            sendGetOrderListRequest();
        }
    }

    private void sendGetOrderListRequest() {
        if (!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog();
            return;
        }

        showProgressDialog();
        APICallbackListener callback = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject jsonObject, String message) {
                dismissProgressDialog();
                // A response that arrives after the fragment is detached is dropped. orderRV is
                // null only if no view was ever created.
                if (!isAdded() || orderRV == null) {
                    return;
                }

                // The orders come from the response's saleList array; loadData handles a null or
                // empty result.
                ArrayList<SaleList> saleLists = JsonUtil.getObjectList(jsonObject, "saleList", new TypeToken<ArrayList<SaleList>>() {
                }.getType());
                JsonElement nextPage = jsonObject.get("isNextPageExist");
                // For example, a response that lacks isNextPageExist, or has it as null, ends
                // paging for this list.
                hasNextPage = nextPage != null && !nextPage.isJsonNull() && nextPage.getAsBoolean();
                loadData(saleLists);
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissProgressDialog();
                // A failed page 1 has no loading row to remove, so only the error is shown.
                if (adapter != null && pageNo > 1) {
                    // The failed page is dropped with its loading row; scrolling may ask again.
                    pageNo--;
                    adapter.removeLastItem();
                    adapter.setLoaded();
                }
                showError(message);
            }
        };

        // Only the waiting-orders call takes an extra string argument, sent empty here.
        if (orderType == ORDER_TYPE_NOW) {
            ApiClient.getInstance().getOnlineOrderList(pageNo, "", callback);
        } else {
            ApiClient.getInstance().getOnlineFutureOrderList(pageNo, callback);
        }
    }

    /**
     * Page 1 builds a fresh adapter or shows the empty view; later pages remove the loading row and
     * append.
     */
    private void loadData(List<SaleList> saleLists) {
        if (pageNo == 1) {
            // Each adapter adds its own load-more scroll listener; the previous one must go.
            orderRV.clearOnScrollListeners();
            if (saleLists != null && saleLists.size() > 0) {
                emptyView.setVisibility(View.GONE);
                orderRV.setVisibility(View.VISIBLE);
                adapter = new OnlineOrderListAdapter(saleLists, orderType, orderRV, this, this);
                orderRV.setAdapter(adapter);
            } else {
                // With no orders, adapter becomes null, which also makes onLoadMore do nothing.
                adapter = null;
                orderRV.setAdapter(null);
                emptyView.setVisibility(View.VISIBLE);
                orderRV.setVisibility(View.GONE);
            }
        } else if (adapter != null) {
            // Removes the null loading row that onLoadMore added, before the new rows are
            // appended. setLoaded then marks this load as finished.
            adapter.removeLastItem();
            if (saleLists != null && saleLists.size() > 0) {
                adapter.addItems(saleLists);
            }
            adapter.setLoaded();
        }
    }

    private void sendAcceptOrderRequest(int invoiceId) {
        if (!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog();
            return;
        }

        showProgressDialog();
        // The invoice id comes from the tag of the tapped row button.
        ApiClient.getInstance().acceptOnlineOrder(invoiceId, new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject jsonObject, String message) {
                dismissProgressDialog();
                CommonUtil.showToast(message);

                // The accepted order leaves the waiting list, so the list is read again.
                if (isAdded() && orderRV != null) {
                    pageNo = 1;
                    sendGetOrderListRequest();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure the list is left as it was.
                dismissProgressDialog();
                showError(message);
            }
        });
    }

    /**
     * Falls back to a toast when the fragment has no view, for example after the view is
     * destroyed.
     */
    private void showError(String message) {
        View view = getView();
        if (view != null) {
            CommonUtil.showSnackbar(view, false, message, Snackbar.LENGTH_LONG);
        } else {
            CommonUtil.showToast(message);
        }
    }

    /**
     * Each of these helpers does nothing when the host is not a BaseActivity, including when the
     * fragment is detached and getActivity() returns null.
     */
    private void showProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    private void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    private void showInternetAccessDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showInternetAccessDialog(false);
        }
    }
}
