/*
 * Shows the menu as two linked lists: categories in one list and a grid of the selected category's
 * items, with a search box that filters the grid. On start it seeds categoryList from the cached
 * UserData.categoryList and then fetches kitchens. That response either redraws the cached
 * categories through loadCategory or, if none were cached, fetches all items first. loadCategory
 * sorts the categories and passes them to the category adapter, then loadItems fills the grid from
 * the category at selectedCategoryIndex. Each drag-and-drop reorder is sent to the server and
 * followed by a full reload, and a RESULT_OK from CategoryActivity or ItemDetailActivity also
 * triggers a reload.
 */
package com.melrorio.zashpoc.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Category;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.Kitchen;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.CategoryListAdapter;
import com.melrorio.zashpoc.main.adapter.ItemListAdapter;
import com.melrorio.zashpoc.main.listener.ItemsCallbackListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.helper.OnStartDragListener;
import com.melrorio.zashpoc.view.helper.SimpleItemTouchHelperCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.Comparators;

public class ItemsActivity extends BaseActivity implements View.OnClickListener, ItemsCallbackListener, OnStartDragListener {

    @BindView(R.id.searchET)
    EditText searchView;

    @BindView(R.id.categoryRV)
    RecyclerView categoryRV;

    @BindView(R.id.itemsRV)
    RecyclerView itemsRV;

    @BindView(R.id.addCategoryBtn)
    View addCategoryView;

    @BindView(R.id.emptyView)
    TextView emptyView;

    private ItemListAdapter itemListAdapter;
    private CategoryListAdapter categoryListAdapter;
    /**
     * Server categories without the admin placeholder row; selectedCategoryIndex indexes into this
     * list, and each getAllItems response replaces it wholesale.
     */
    private List<Category> categoryList;
    /**
     * Kitchens from getAllKitchens, passed on to CategoryActivity; it stays null if that request
     * fails or the device is offline.
     */
    private ArrayList<Kitchen> kitchenList;

    /**
     * PERMISSION_STORAGE_ADD routes the storage permission answer to the category dialog in
     * onPermissionsResponse; the other two codes tell onActivityResult which screen returned.
     */
    private final int PERMISSION_STORAGE_ADD = 0, REQUEST_CODE_ITEM = 1, REQUEST_CODE_CATEGORY = 2;

    /**
     * Position in categoryList of the selected category; loadItems resets it to 0 when it is out
     * of range, for example after a reload returns fewer categories.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Guard flags that drop repeat taps during the 300 ms delay before a detail screen opens.
     */
    private boolean isAddItemClick = false, isAddCategoryClick = false;

    /**
     * One helper per list, so onStartDrag can hand a drag to the RecyclerView that the holder
     * belongs to.
     */
    private ItemTouchHelper itemTouchHelper, categoryTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        ButterKnife.bind(this);
        initToolbar(R.string.home_menu_items);
        initSwipeToBack();
        initComponent();
    }

    private void initComponent() {
        addCategoryView.setOnClickListener(this);

        // A copy, so sorting categoryList in loadCategory does not reorder the cached UserData
        // list.
        if (UserData.categoryList != null && UserData.categoryList.size() > 0) {
            categoryList = new ArrayList<>(UserData.categoryList);
        } else {
            categoryList = new ArrayList<>();
        }
        // Both boolean flags take the admin login state, and this activity serves as both click
        // listener and drag starter for the rows.
        categoryListAdapter = new CategoryListAdapter(categoryList, UserData.isAdminLoggedIn(), UserData.isAdminLoggedIn(), this, this);
        categoryRV.setHasFixedSize(true);
        categoryRV.setAdapter(categoryListAdapter);
        categoryRV.setLayoutManager(new LinearLayoutManager(this));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(categoryListAdapter);
        categoryTouchHelper = new ItemTouchHelper(callback);
        categoryTouchHelper.attachToRecyclerView(categoryRV);

        itemListAdapter = new ItemListAdapter(new ArrayList<>(), UserData.isAdminLoggedIn(), UserData.isAdminLoggedIn(), this, this, null);
        // The grid shows four columns on tablets and two otherwise.
        itemsRV.setLayoutManager(new GridLayoutManager(this, CommonUtil.isTablet() ? 4 : 2));
        itemsRV.setAdapter(itemListAdapter);

        callback = new SimpleItemTouchHelperCallback(itemListAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(itemsRV);

        initSearchView();

        // The categories are not drawn here; the kitchen request callbacks decide when and how
        // they first appear.
        sendGetKitchenListRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    /**
     * Sorts categoryList in place by displayOrder, then gives the adapter a copy with an extra
     * admin-only add-category row (ID 0, with a shorter label on phones). Because the placeholder
     * never enters categoryList, positions in categoryList stay valid for selectedCategoryIndex.
     * resetSelection is passed through to the adapter, and loadItems then rebuilds the grid.
     */
    private void loadCategory(boolean resetSelection) {
        emptyView.setVisibility(View.GONE);
        itemsRV.setVisibility(View.VISIBLE);

        Collections.sort(categoryList, Comparators.comparing(cat -> cat.displayOrder));
        List<Category> tempCategoryList = new ArrayList<>(categoryList);
        if (UserData.isAdminLoggedIn()) {
            if (CommonUtil.isTablet()) {
                tempCategoryList.add(new Category(0, getString(R.string.label_add_category)));
            } else {
                tempCategoryList.add(new Category(0, getString(R.string.label_add_category_m)));
            }
        }

        categoryListAdapter.updateCategoryList(tempCategoryList, resetSelection);
        categoryListAdapter.notifyDataSetChanged();

        loadItems();
    }

    private void initSearchView() {
        // The search key only hides the keyboard; filtering already happens live on each text
        // change through the item adapter's filter.
        searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(searchView);
                return true;
            }
            return false;
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                itemListAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Tapping the right-hand drawable clears the search text
        searchView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right drawable; a release whose raw X
                // lies within that drawable's width of the view's right edge counts as a tap on
                // it.
                if (event.getRawX() >= (searchView.getRight() - searchView.getCompoundDrawables()[2].getBounds().width())) {
                    if (!StringUtil.isEmpty(searchView.getText().toString())) {
                        searchView.setText("");
                        itemListAdapter.getFilter().filter("");
                        hideKeyboard(searchView);
                    }
                    // The tap is consumed even when there was no text to clear.
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Clamps selectedCategoryIndex into range, marks that category as selected in the adapter, and
     * fills the grid with a sorted copy of its items, so the category's own list is never
     * reordered. For example, with 3 categories and an index of 5, the index becomes 0 and the
     * first category is shown. Admins get a trailing add-item placeholder with ID 0.
     */
    private void loadItems() {
        // With no categories the grid is emptied and the selection index is left unchanged.
        if (categoryList.isEmpty()) {
            itemListAdapter.updateItemsList(new ArrayList<>(), "");
            itemListAdapter.notifyDataSetChanged();
            return;
        }
        int index = categoryList.size() > selectedCategoryIndex ? selectedCategoryIndex : 0;
        selectedCategoryIndex = index;
        Category category = categoryList.get(index);
        categoryListAdapter.setSelectedItem(category.categoryID, selectedCategoryIndex);
        List<Item> tempItemList = category.items == null ? new ArrayList<>() : new ArrayList<>(category.items);
        emptyView.setVisibility(View.GONE);
        itemsRV.setVisibility(View.VISIBLE);

        Collections.sort(tempItemList, Comparators.comparing(item -> item.displayorder));
        if (UserData.isAdminLoggedIn()) {
            tempItemList.add(new Item(0, getString(R.string.label_add_item), 0, 0));
        }
        itemListAdapter.updateItemsList(tempItemList, "");

        itemListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateCategories() {
        sendGetAllItemsRequest(false);
    }

    /**
     * On success it replaces categoryList with the "allitems" array and redraws. On error the
     * lists already shown stay as they are and a snackbar appears; offline, only the internet
     * dialog appears.
     */
    private void sendGetAllItemsRequest(boolean resetSelection) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getAllItems(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {
                    dismissProgressDialog();
                    Type type = new TypeToken<ArrayList<Category>>() {
                    }.getType();
                    categoryList = JsonUtil.getObjectList(data, "allitems", type);
                    loadCategory(resetSelection);
                }

                @Override
                public void onError(int code, String msg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, msg, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof CategoryListAdapter.CategoryViewHolder) {
            categoryTouchHelper.startDrag(viewHolder);
        } else if (viewHolder instanceof ItemListAdapter.ItemViewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onEndDrag(RecyclerView.ViewHolder viewHolder, int id, int oldOrder, int newOrder) {
        if (viewHolder instanceof CategoryListAdapter.CategoryViewHolder) {
            sendUpdateOrderRequest(true, id, oldOrder, newOrder);
        } else if (viewHolder instanceof ItemListAdapter.ItemViewHolder) {
            sendUpdateOrderRequest(false, id, oldOrder, newOrder);
        }
    }

    /**
     * On success this listener does not dismiss the progress dialog; the getAllItems reload it
     * starts does that, and that reload resets the selection.
     */
    private void sendUpdateOrderRequest(boolean categoryFlag, int id, int oldOrder, int newOrder) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            APICallbackListener listener = new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {
                    sendGetAllItemsRequest(true);
                }

                @Override
                public void onError(int code, String msg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, msg, Snackbar.LENGTH_LONG);
                }
            };
            if (categoryFlag) {
                ApiClient.getInstance().updateCategoryOrder(id, oldOrder, newOrder, listener);
            } else {
                ApiClient.getInstance().updateItemOrder(id, oldOrder, newOrder, listener);
            }
        } else {
            showInternetAccessDialog(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.categoryItem:
                // Category rows carry their adapter position under the tag_position key.
                selectedCategoryIndex = (int) v.getTag(R.string.tag_position);
                loadItems();
                break;
            case R.id.itemItem:
                Object object = v.getTag();
                // An item row tagged with an Item opens a new-item screen only when isCustomItem
                // is positive; any other Item does nothing here.
                if (object instanceof Item) {
                    if (((Item) object).isCustomItem > 0) {
                        openItemDetailActivity(null);
                    }
                } else if (object instanceof Category) {
                    super.requestAppPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE_ADD);
                }
                break;
            case R.id.addCategoryBtn:
                super.requestAppPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE_ADD);
                break;
            case R.id.addItemBtn:
                openItemDetailActivity(null);
                break;
            // Edit icons carry their model object in the default tag.
            case R.id.categoryEditIV:
                showCategoryDialog((Category) v.getTag());
                break;
            case R.id.itemEditIV:
                openItemDetailActivity((Item) v.getTag());
                break;
        }
    }

    @Override
    public void onPermissionsResponse(int requestCode, boolean isGranted) {
        super.onPermissionsResponse(requestCode, isGranted);
        // Only the add flow's storage grant opens the category dialog, and it opens with no
        // category.
        if (isGranted && requestCode == PERMISSION_STORAGE_ADD) {
            showCategoryDialog(null);
        }
    }

    /**
     * Opens CategoryActivity after 300 ms with the given category (null when adding) and the
     * kitchen list; the flag makes further calls return early until the delay ends.
     */
    private void showCategoryDialog(Category category) {
        if (isAddCategoryClick) {
            return;
        }
        isAddCategoryClick = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAddCategoryClick = false;
                startActivityForResult(CategoryActivity.getInstance(ItemsActivity.this, category, kitchenList), REQUEST_CODE_CATEGORY);
            }
        }, 300);
    }

    /**
     * Uses the same debounce as showCategoryDialog. The intent carries a copy of the selected
     * category as CATEGORY and, when editing, the item as ITEM.
     */
    private void openItemDetailActivity(Item item) {
        if (isAddItemClick) {
            return;
        }
        isAddItemClick = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAddItemClick = false;
                // selectedCategoryIndex is read when the delay ends, not at the moment of the tap.
                Category category = categoryList.get(selectedCategoryIndex);
                Intent intent = new Intent(ItemsActivity.this, ItemDetailActivity.class);
                intent.putExtra("CATEGORY", category.copy());
                if (item != null) {
                    intent.putExtra("ITEM", item);
                }
                startActivityForResult(intent, REQUEST_CODE_ITEM);
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ITEM) {
            if (resultCode == Activity.RESULT_OK) {
                sendGetAllItemsRequest(false);
            }
        } else if (requestCode == REQUEST_CODE_CATEGORY) {
            if (resultCode == Activity.RESULT_OK) {
                updateCategories();
            }
        }
    }

    /**
     * Runs once from initComponent and decides how the categories first appear. When none were
     * cached it fetches all items with the selection reset; otherwise it draws the cache directly.
     * The error path and the offline path also draw a non-empty cache.
     */
    private void sendGetKitchenListRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().getAllKitchens(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {
                    dismissProgressDialog();
                    Type type = new TypeToken<ArrayList<Kitchen>>() {
                    }.getType();
                    kitchenList = JsonUtil.getObjectList(data, "kitchens", type);
                    if (categoryList.size() <= 0) {
                        sendGetAllItemsRequest(true);
                    } else {
                        loadCategory(true);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, msg, Snackbar.LENGTH_LONG);
                    // Without kitchens the cached categories still show.
                    if (categoryList.size() > 0) {
                        loadCategory(true);
                    }
                }
            });
        } else {
            showInternetAccessDialog(false);
            if (categoryList.size() > 0) {
                loadCategory(true);
            }
        }
    }
}
