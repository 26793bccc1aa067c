/*
 * Runs the point-of-sale screen. The cashier fills a cart by tapping items in a category grid, by
 * a search filter or from barcode scanner broadcasts, watches the running total, and then hands
 * the sale to the cash, card or more-options screens, or parks it on the server against a table.
 * The cart lives in saleItemList, with its header in saleListObject, and every change is followed
 * by showTotalPrice and a mini-view refresh so the totals stay in step. The cart is saved in Hawk
 * under the logged-in user's id when the screen pauses or saves state, and is offered back in
 * onCreate or restored on recreation. Parking runs label dialog, then table request, then table
 * dialog, then park request, and may end in kitchen ticket printing whose results come back
 * through the PrinterCallback methods.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Category;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.Kitchen;
import com.melrorio.zashpoc.dao.model.KitchenPrintModel;
import com.melrorio.zashpoc.dao.model.MessageEvent;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SaleResponse;
import com.melrorio.zashpoc.dao.model.Settings;
import com.melrorio.zashpoc.dao.model.SyncSale;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.model.VariantItem;
import com.melrorio.zashpoc.dao.model.Variation;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.hardware.printer.PrinterManagerKitchen;
import com.melrorio.zashpoc.main.adapter.CategoryListAdapter;
import com.melrorio.zashpoc.main.adapter.ItemListAdapter;
import com.melrorio.zashpoc.main.adapter.SaleItemListAdapter;
import com.melrorio.zashpoc.main.adapter.VariationDialogListAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.DateUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.util.Validation;
import com.melrorio.zashpoc.view.CounterView;
import com.melrorio.zashpoc.view.POSMiniView;
import com.melrorio.zashpoc.view.PrinterViewKitchen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import java8.util.Comparators;
import java8.util.Optional;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class POSActivity extends BaseBasketActivity implements View.OnClickListener, View.OnLongClickListener, PrinterManager.PrinterCallback {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell which
     * child screen returned.
     */
    private static final int REQUEST_CODE_MORE = 0;
    private static final int REQUEST_CODE_CUSTOM_AMOUNT = 1;
    private static final int REQUEST_CODE_VARIABLE_AMOUNT = 2;
    private static final int REQUEST_CODE_SALE_LIST = 3;
    // buttons
    @BindView(R.id.cashBtn)
    Button cashBtn;
    @BindView(R.id.cardBtn)
    Button cardBtn;
    @BindView(R.id.moreBtn)
    Button moreBtn;
    @BindView(R.id.parkBtn)
    Button parkBtn;

    @BindView(R.id.toolbarBackIV) View backIV;
    @BindView(R.id.categoryRV) RecyclerView categoryRV;
    // mini cart
    @BindView(R.id.miniPosView)
    POSMiniView miniView;
    /**
     * Working copy of the categories, sorted by displayOrder in loadCategory;
     * selectedCategoryIndex indexes into it.
     */
    private List<Category> categoryList;
    private CategoryListAdapter categoryListAdapter;
    @BindView(R.id.itemsRV) RecyclerView itemsRV;
    private ItemListAdapter itemListAdapter;
    // sale items
    @BindView(R.id.emptyView) TextView emptyView;
    @BindView(R.id.saleItemRV) RecyclerView saleItemRV;
    @BindView(R.id.totalPriceTV) TextView totalPriceTV;
    private SaleItemListAdapter saleItemListAdapter;
    /**
     * The cart lines. The adapter and mini view are handed this list and told to refresh after
     * each change; when it is replaced, they must be given the new list.
     */
    private ArrayList<SaleItem> saleItemList;
    /**
     * Sale header for the cart (totals, tip, customer, label, table); its saleDetails is set from
     * saleItemList before the sale is sent to another screen, parked or saved.
     */
    private SaleList saleListObject;
    /**
     * Set when parking starts. resetScreen swaps saleListObject for a new object after a park
     * succeeds, so kitchen tickets read the parked sale through this reference instead.
     */
    private SaleList saleListPrint;
    /**
     * Parsed park response; printKitchenTicket copies its invoice number onto each ticket.
     */
    private SaleResponse saleResponse;
    @BindView(R.id.searchET) EditText searchView;
    /**
     * Category whose items are shown. It starts at 0, so the first category after sorting is shown
     * first.
     */
    private int selectedCategoryIndex = 0;
    @BindView(R.id.printView) PrinterViewKitchen printerView;
    /**
     * One ticket model per kitchen, built from saleListPrint after a park succeeds and read by
     * showKitchensDialog and its print-all loop.
     */
    private List<KitchenPrintModel> kitchenPrintModelList;
    private List<Kitchen> kitchenList;
    /**
     * Formatted once per successful park so every ticket of that park carries the same time.
     */
    private String printDateStr;


    /**
     * Registered in onResume for scanner broadcasts; the "result" extra is looked up as a barcode
     * among all category items.
     */
    BroadcastReceiver barScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addItemWithBarcode(intent.getStringExtra("result"));
        }
    };

    /**
     * Only shows a toast with the received customer id (-1 when the extra is absent) and source;
     * the sale is not changed.
     */
    BroadcastReceiver attachCustomerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommonUtil.showToast("Data received| id: " + intent.getIntExtra("CustomerID", -1) + " Source: " + intent.getStringExtra("Source"));
        }
    };

    /**
     * Like the customer receiver, this only shows a toast of the values it reads; the amount
     * defaults to -1 when absent, and the sale is not changed.
     */
    BroadcastReceiver attachDiscountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            float amount = intent.getFloatExtra("Amount", -1);
            String name = intent.getStringExtra("Name");
            String type = intent.getStringExtra("Type");

            CommonUtil.showToast("Data received| amount: " + amount
                    + " Source: " + intent.getStringExtra("Source") + " Name: " + name + " Type: " + type);
        }
    };

    /**
     * Kept so showVariationsListDialog can refuse to open a second variant dialog while one is
     * still showing, for example after a double tap or a repeated scan.
     */
    MaterialDialog variantListDialog = null;

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means onMessageEvent is delivered
        // only while the screen is visible.
        EventBus.getDefault().register(this);
    }

    // Called on the UI thread when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        // Events without isRegisterClose are ignored. onBackPressed here does not just close the
        // screen: it restarts MainActivity with a cleared task.
        if (event.isRegisterClose)
            // Register was closed: go back to the main screen
            onBackPressed();


    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: ButterKnife.bind needs the layout from setContentView, and initComponent
        // uses the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos);
        ButterKnife.bind(this);
        initSwipeToBack();
        checkRegisterOpen();
        initComponent();
        // Reads the cart saved by onPause or onSaveInstanceState under the user id key. With no
        // saved list, or no lines in it, there is nothing to offer.
        SaleList saleListNew = Hawk.get(String.valueOf(UserData.getLoggedInUser().userid));
        if (saleListNew == null)
            return;

        if (saleListNew.saleDetails == null)
            return;

        // The resume prompt appears only when the saved cart has lines and a "pre_resume" entry
        // exists. Both buttons clear that entry so the prompt is not shown again; accepting
        // replaces the fresh cart with the saved one through showSaleItems.
        if (saleListNew.saleDetails.size() > 0 && Hawk.get("pre_resume") != null)
            CommonUtil.createResumeDialog(POSActivity.this, R.string.dialog_title_resume, R.string.dialog_desc_resume, (dialog, which) -> {
                Hawk.put("pre_resume", null);
                showSaleItems();
            }, (dialog, which) -> Hawk.put("pre_resume", null)).show();

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Clearing "pre_resume" keeps onCreate from prompting after a recreation that passes
        // through here; the cart written under the user id is put back silently by
        // onRestoreInstanceState instead.
        Hawk.put("pre_resume", null);
        Hawk.put(String.valueOf(UserData.getLoggedInUser().userid), saleListObject);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Reloads the cart from Hawk before the framework restores view state.
        showSaleItems();
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Replaces the live cart with the SaleList stored under the user id, so a list must have been
     * stored there. Its saleDetails becomes saleItemList, and a new adapter is built around it.
     */
    private void showSaleItems() {
        saleListObject = Hawk.get(String.valueOf(UserData.getLoggedInUser().userid));
        saleItemList = saleListObject.saleDetails;
        saleItemListAdapter = new SaleItemListAdapter(saleItemList, this, true, true);
        // Landscape shows cart lines as a single vertical list; portrait uses a two-column grid.
        // initComponent makes the same choice.
        if (CommonUtil.isLandscape()) {
            saleItemRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            saleItemRV.setLayoutManager(new GridLayoutManager(this, 2));
        }
        saleItemRV.setAdapter(saleItemListAdapter);
        showTotalPrice();
    }

    /**
     * Sets up the sale, the cart views, the category list and the item grid, then loads the
     * categories from cache or from the server.
     */
    private void initComponent() {
        initToolbar(R.string.home_menu_pos, true, true);
        saleItemList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // Any extras bundle is taken to carry a "SALE_LIST" parcel whose lines become the cart.
        // Only a brand-new sale gets the automatic tip.
        if (extras != null) {
            saleListObject = extras.getParcelable("SALE_LIST");
            saleItemList = saleListObject.saleDetails;
            showTotalPrice();
            showCustomerName();
        } else {
            saleListObject = new SaleList();
            addDefaultTip();
        }
        miniView.setItemsList(saleItemList);
        saleItemListAdapter = new SaleItemListAdapter(saleItemList, this, true, true);
        if (CommonUtil.isLandscape()) {
            saleItemRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            saleItemRV.setLayoutManager(new GridLayoutManager(this, 2));
        }
        saleItemRV.setAdapter(saleItemListAdapter);

        // Copying keeps the sort in loadCategory from reordering UserData.categoryList; an empty
        // or null cache leaves an empty list, which triggers the server fetch below.
        List<Category> tempList = UserData.categoryList;
        if (tempList == null || tempList.size() <= 0) {
            categoryList = new ArrayList<>();
        } else {
            categoryList = new ArrayList<>(tempList);
        }
        categoryListAdapter = new CategoryListAdapter(categoryList, false, false, null, this);
        categoryRV.setHasFixedSize(true);
        categoryRV.setAdapter(categoryListAdapter);
        categoryRV.setLayoutManager(new LinearLayoutManager(this));

        // The item adapter starts empty and is filled by loadItems. Grid columns: 4 in landscape,
        // otherwise 3 on tablets and 2 on phones.
        itemListAdapter = new ItemListAdapter(new ArrayList<Item>(), false, false, null, this, this);
        if (CommonUtil.isTablet()) {
            itemsRV.setLayoutManager(new GridLayoutManager(this, CommonUtil.isLandscape() ? 4 : 3));
        } else {
            itemsRV.setLayoutManager(new GridLayoutManager(this, CommonUtil.isLandscape() ? 4 : 2));
        }
        itemsRV.setAdapter(itemListAdapter);

        initSearchView();

        UserData.getPOSPermission();
        cardBtn.setEnabled(true);
        cashBtn.setEnabled(true);
        parkBtn.setEnabled(true);
        cashBtn.setOnClickListener(this);
        cardBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        parkBtn.setOnClickListener(this);
        backIV.setOnClickListener(this);

        // With no cached categories, fetch them; the request's success handler calls loadCategory
        // itself.
        if (categoryList.size() <= 0) {
            sendGetAllItemsRequest();
        } else {
            loadCategory();
        }
    }

    private void initSearchView() {
        searchView.setOnEditorActionListener((textView, i, keyEvent) -> {
            // The keyboard search action only hides the keyboard, because filtering already
            // happens on every keystroke.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(searchView);
                return true;
            }
            return false;
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change filters the item grid with the whole current text.
                itemListAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A touch released over the right-hand compound drawable clears the search, so the layout
        // must give the field a right drawable. A touch in that area is consumed even when the
        // text is already empty.
        searchView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (searchView.getRight() - searchView.getCompoundDrawables()[2].getBounds().width())) {
                    if (!StringUtil.isEmpty(searchView.getText().toString())) {
                        searchView.setText("");
                        itemListAdapter.getFilter().filter("");
                        hideKeyboard(searchView);
                    }
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Retries any pending sale sync, refreshes totals and registers the three receivers; onPause
     * unregisters them and sends the matching hide broadcast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        disablePinScreen(false);
        syncSale();
        showTotalPrice();
        registerReceiver(barScanReceiver, new IntentFilter("android.scan7003.info"));
        registerReceiver(attachCustomerReceiver, new IntentFilter("com.zash.axept.action.ATTACH_CUSTOMER"));
        registerReceiver(attachDiscountReceiver, new IntentFilter("com.zash.axept.action.ATTACH_DISCOUNT"));
        Log.e("Intent", "Intent to register: " + "com.zash.axept.action.ATTACH_CUSTOMER");
        Log.e("Intent", "Intent to register: " + "com.zash.axept.action.ATTACH_DISCOUNT");

        sendBroadcast(new Intent("com.loyalzoo.intent.action.SHOW_BUTTON"));
    }

    @Override
    protected void onPause() {
        // Copies the current lines into the sale and stores it under the user id before pausing.
        // This is the cart that onCreate later offers to resume.
        final int userId = UserData.getLoggedInUser().userid;
        saleListObject.saleDetails = saleItemList;
        Hawk.put(String.valueOf(userId), saleListObject);
        super.onPause();

        unregisterReceiver(barScanReceiver);
        unregisterReceiver(attachCustomerReceiver);
        unregisterReceiver(attachDiscountReceiver);

        sendBroadcast(new Intent("com.loyalzoo.intent.action.HIDE_BUTTON"));
    }

    /**
     * With categories present, sorts them by displayOrder, refreshes the category adapter and
     * shows the items of selectedCategoryIndex; otherwise shows the empty-category label and hides
     * the grid.
     */
    private void loadCategory() {
        if (categoryList == null || categoryList.size() <= 0) {
            emptyView.setText(R.string.label_category_empty);
            emptyView.setVisibility(View.VISIBLE);
            itemsRV.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            itemsRV.setVisibility(View.VISIBLE);
            Collections.sort(categoryList, Comparators.comparing((Category c) -> c.displayOrder));
            categoryListAdapter.updateCategoryList(categoryList, true);
            categoryListAdapter.notifyDataSetChanged();
            loadItems();
        }
    }

    private void loadItems() {
        // Expects categoryList to be non-empty and selectedCategoryIndex to be within range; it is
        // reached only from loadCategory's non-empty branch and from category taps.
        List<Item> tempItemsList = categoryList.get(selectedCategoryIndex).items;
        List<Item> itemList = tempItemsList == null ? new ArrayList<>() : new ArrayList<>(tempItemsList);
        emptyView.setVisibility(View.GONE);
        itemsRV.setVisibility(View.VISIBLE);
        // Items are sorted by displayorder on a copy, and the custom amount tile is appended after
        // sorting so it always sits last in the grid.
        Collections.sort(itemList, Comparators.comparing((Item o) -> o.displayorder));
        // custom amount item
        itemList.add(new Item(0, getString(R.string.label_custom_amount), 0, 0));

        itemListAdapter.updateItemsList(itemList, "");
        itemListAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches categories and kitchens, caches them in Hawk under "allitems" and "kitchens"
     * (sendAddParkRequest reads the kitchen list back from there), then shows them. The progress
     * dialog is shown only when the register is not open, but it is dismissed on either outcome.
     */
    private void sendGetAllItemsRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            boolean isRegisterOpen = isRegisterOpen();
            if (!isRegisterOpen)
                showProgressDialog();
            ApiClient.getInstance().getAllItems(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String responseMessage) {
                    dismissProgressDialog();
                    Type listType = new TypeToken<ArrayList<Category>>() {
                    }.getType();
                    categoryList = JsonUtil.getObjectList(response, "allitems", listType);

                    Type kitchenListType = new TypeToken<ArrayList<Kitchen>>() {
                    }.getType();
                    kitchenList = JsonUtil.getObjectList(response, "kitchens", kitchenListType);
                    Hawk.put("allitems", categoryList);
                    Hawk.put("kitchens", kitchenList);
                    loadCategory();
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * One handler serves buttons, category rows, cart lines and item tiles, told apart by view id;
     * view tags carry the category, position or item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                finish();
                break;
            // Cash and card do the same thing apart from the target screen: sync the lines into
            // the sale, compute discount totals, and pass the sale as a parcel. An empty cart only
            // shows a toast.
            case R.id.cashBtn:
                if (saleItemList.size() > 0) {
                    saleListObject.setSaleDetails(saleItemList);
                    saleListObject.CalculateReturnAndSetDiscountTotal();
                    Intent saleIntent = new Intent(POSActivity.this, POSCashActivity.class);
                    saleIntent.putExtra("SALE_LIST", saleListObject);
                    startActivity(saleIntent);
                } else {
                    CommonUtil.showToast(R.string.error_cart_empty);
                }
                break;
            case R.id.cardBtn:
                if (saleItemList.size() > 0) {
                    saleListObject.setSaleDetails(saleItemList);
                    saleListObject.CalculateReturnAndSetDiscountTotal();
                    Intent saleIntent = new Intent(POSActivity.this, POSCardActivity.class);
                    saleIntent.putExtra("SALE_LIST", saleListObject);
                    startActivity(saleIntent);
                } else {
                    CommonUtil.showToast(R.string.error_cart_empty);
                }
                break;
            // More-options returns a customer through REQUEST_CODE_MORE; unlike cash and card,
            // discount totals are not recalculated here.
            case R.id.moreBtn:
                if (saleItemList.size() > 0) {
                    saleListObject.setSaleDetails(saleItemList);
                    Intent moreIntent = new Intent(POSActivity.this, POSMoreActivity.class);
                    moreIntent.putExtra("SALE_LIST", saleListObject);
                    startActivityForResult(moreIntent, REQUEST_CODE_MORE);
                } else {
                    CommonUtil.showToast(R.string.error_cart_empty);
                }
                break;
            // Keeps a reference to the current sale for kitchen printing before the label and
            // table steps begin.
            case R.id.parkBtn:
                if (saleItemList.size() > 0) {
                    saleListPrint = saleListObject;
                    showLabelDialog();
                } else {
                    CommonUtil.showToast(R.string.error_cart_empty);
                }
                break;
            // The tag holds the Category, and the tag_position tag holds its index in
            // categoryList, which selects the items shown next.
            case R.id.categoryItem:
                Category category = (Category) v.getTag();
                selectedCategoryIndex = (int) v.getTag(R.string.tag_position);
                categoryListAdapter.setSelectedItem(category.categoryID, selectedCategoryIndex);
                loadItems();
                break;
            case R.id.saleItem:
                showQuantityDialog((int) v.getTag());
                break;
            // The tag is cast to a primitive int so remove(int) removes by index rather than
            // looking for an equal object.
            case R.id.saleDeleteItemIV:
                int position = (int) v.getTag();
                saleItemList.remove(position);
                miniView.setItemsList(saleItemList);
                saleItemListAdapter.notifyDataSetChanged();
                showTotalPrice();
                break;
            // Tile tap routing: the custom tile opens the custom amount screen for the current
            // category; an item with variations opens the variant picker; a variable-price item
            // opens the amount editor; anything else is added directly.
            case R.id.itemItem:
                Item item = (Item) v.getTag();
                if (item.isCustomItem > 0) {
                    Intent amountIntent = new Intent(POSActivity.this, POSCustomItemActivity.class);
                    amountIntent.putExtra("CATEGORY", categoryList.get(selectedCategoryIndex));
                    startActivityForResult(amountIntent, REQUEST_CODE_CUSTOM_AMOUNT);
                } else {
                    if (item.hasvariations) {
                        showVariationsListDialog(item);
                    } else if (item.addvariableprice) {
                        Intent intent = new Intent(POSActivity.this, POSEditAmountActivity.class);
                        intent.putExtra("ITEM", item);
                        startActivityForResult(intent, REQUEST_CODE_VARIABLE_AMOUNT);
                    } else {
                        addItemToSale(item, null, 0);
                    }
                }
                break;
        }
    }

    /**
     * Opens the item detail screen. It returns true for every view, so a long press never also
     * fires a click.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.itemItem:
                Item item = (Item) v.getTag();
                Intent intent = new Intent(POSActivity.this, POSItemActivity.class);
                intent.putExtra("ITEM", item);
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Each branch acts only on RESULT_OK. Custom items are added with Item.CUSTOM_ITEM, and
     * variable-price items have addvariableprice set, so neither is ever merged into an existing
     * line by addItemToSale.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_MORE:
                if (resultCode == RESULT_OK) {
                    int customerId = data.getIntExtra("CUSTOMER_ID", 0);
                    String customerName = data.getStringExtra("CUSTOMER_NAME");
                    saleListObject.setAccount(customerId, customerName);
                    showCustomerName();
                }
                break;
            case REQUEST_CODE_CUSTOM_AMOUNT:
                if (resultCode == RESULT_OK) {
                    Item customItem = data.getParcelableExtra("ITEM");
                    addItemToSale(customItem, null, Item.CUSTOM_ITEM);
                }
                break;
            case REQUEST_CODE_VARIABLE_AMOUNT:
                if (resultCode == RESULT_OK) {
                    Item item = data.getParcelableExtra("ITEM");
                    // Uses the variation stored on the returned item; the variant dialog sets
                    // item.variation before it opens the amount editor.
                    addItemToSale(item, item.variation, 0);
                }
                break;
        }
    }

    /**
     * Edits one cart line, captured by position when the dialog opens. One callback serves all
     * three buttons, and autoDismiss is off, so the callback dismisses the dialog itself: Save
     * applies quantity and note, Delete removes the line, Cancel changes nothing, and all three
     * then refresh totals and the mini view.
     */
    private void showQuantityDialog(final int position) {
        final SaleItem saleItem = saleItemList.get(position);
        View itemView = LayoutInflater.from(this).inflate(R.layout.dialog_quantity, null);
        // item name
        TextView itemNameTV = itemView.findViewById(R.id.itemNameTV);
        itemNameTV.setText(saleItem.itemName);
        // item price
        TextView itemPriceTV = itemView.findViewById(R.id.itemPriceTV);
        // Price is shown with two decimals in the default locale, for example 3.5 as "3.50".
        String itemPrice = getString(R.string.price_str) + ": " + String.format("%.2f", saleItem.sellingPrice);
        itemPriceTV.setText(itemPrice);
        // item notes
        final EditText notesView = itemView.findViewById(R.id.notesET);
        notesView.setText(saleItem.note);
        // quantity counter
        final CounterView quantityNP = itemView.findViewById(R.id.itemQuantityNP);
        quantityNP.setValue(saleItem.quantity);

        MaterialDialog.SingleButtonCallback callback = (dialog, which) -> {
            if (which.equals(DialogAction.POSITIVE)) {
                saleItem.updateQuantity(quantityNP.getValue());
                saleItem.note = notesView.getText().toString();
                saleItemListAdapter.notifyDataSetChanged();
            } else if (which.equals(DialogAction.NEUTRAL)) {
                saleItemList.remove(position);
                saleItemListAdapter.notifyDataSetChanged();
            }

            showTotalPrice();
            miniView.setItemsList(saleItemList);
            dialog.dismiss();
        };

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(itemView, true)
                .title(R.string.title_product_quantity)
                .positiveText(R.string.nav_save)
                .negativeText(R.string.nav_cancel)
                .neutralText(R.string.nav_delete)
                .negativeColorRes(R.color.textDark2)
                .neutralColorRes(R.color.textDark2)
                .cancelable(true)
                .autoDismiss(false)
                .onPositive(callback)
                .onNegative(callback)
                .onNeutral(callback)
                .autoDismiss(false)
                .build();
        CommonUtil.showDialogAtTop(dialog);
    }

    /**
     * Rows list the base item first only when its own price is above 0, then one row per variation
     * priced as base plus variation. Example: a base of 5.00 with a variation at +1.50 gives rows
     * 5.00 and 6.50, and tapping row 1 maps to variations.get(0). With a base of 0, the rows hold
     * only the variations, so the row index maps directly.
     */
    private void showVariationsListDialog(Item item) {
        if (variantListDialog == null || !variantListDialog.isShowing()) {
            List<VariantItem> variantItemList = new ArrayList<>();
            if (item.salesprice > 0)
                variantItemList.add(new VariantItem(item.name, item.salesprice));
            for (Variation variation : item.variations) {
                float totalPrice = item.salesprice + variation.salesprice;
                variantItemList.add(new VariantItem(item.name + " - " + variation.name, totalPrice));
            }
            variantListDialog = new MaterialDialog.Builder(this)
                    .title(R.string.label_variant_name)
                    .negativeText(R.string.nav_close)
                    .adapter(new VariationDialogListAdapter(variantItemList, v -> {
                        Variation variation;
                        int position = (int) v.getTag();
                        if (item.salesprice > 0) {
                            if (position > 0)
                                variation = item.variations.get(position - 1);
                            else
                                variation = null;
                        } else
                            variation = item.variations.get(position);
                        // Stored on the item so that the amount editor, when used, returns the
                        // chosen variation with the item.
                        item.variation = variation;
                        if (item.addvariableprice) {
                            Intent intent = new Intent(POSActivity.this, POSEditAmountActivity.class);
                            intent.putExtra("ITEM", item);
                            startActivityForResult(intent, REQUEST_CODE_VARIABLE_AMOUNT);
                        } else
                            addItemToSale(item, variation, 0);
                        variantListDialog.dismiss();
                    }), null)
                    .show();
            CommonUtil.showDialogAtTop(variantListDialog);
        }
    }

    /**
     * Only plain items (itemType 0, not variable price) merge: into an existing line with the same
     * itemId, an empty note and the same variation (both none, or equal itemvariationid). Example:
     * tapping a plain item twice gives one line with quantity 2, but once that line has a note,
     * the next tap starts a new line.
     */
    private void addItemToSale(Item item, Variation variation, int itemType) {
        SaleItem saleItem = null;
        boolean isNewItem = false;
        if (itemType == 0 && !item.addvariableprice) {
            for (SaleItem tempItem : saleItemList) {
                // variation in existing sale item
                if (tempItem.itemId == item.itemid && StringUtil.isNullOrEmptyString(tempItem.note)) {
                    // A stored itemVariationId of 0 or below marks a line with no variation,
                    // matching the 0 used for new lines below.
                    if (variation == null && tempItem.itemVariationId <= 0) {
                        saleItem = tempItem;
                        break;
                    } else if (variation != null) {
                        if (tempItem.itemVariationId == variation.itemvariationid) {
                            saleItem = tempItem;
                            break;
                        }
                    }
                }
            }
        }

        if (saleItem == null) {
            isNewItem = true;
            String name = item.name;
            float totalPrice = item.salesprice;
            int id = 0;
            if (variation != null) {
                id = variation.itemvariationid;
                name += " - " + variation.name;
                totalPrice += variation.salesprice;
            }
            // A new line starts at quantity 1, with its name and price combined from the base and
            // any variation, for example 5.00 + 1.50 = 6.50.
            saleItem = new SaleItem(item.itemid, id, name, 1, totalPrice, item.tax, itemType, item.note, item.categoryid, item.categoryName, "", "", 0);
            saleItemList.add(saleItem);
        } else {
            saleItem.updateQuantity(saleItem.quantity + 1);
        }

        miniView.setItemsList(saleItemList);
        saleItemListAdapter.notifyDataSetChanged();

        // Posted so the scroll runs after the adapter has laid out the new last line; merged lines
        // do not move the list.
        if (isNewItem)
            saleItemRV.post(() -> saleItemRV.scrollToPosition(saleItemList.size() - 1));

        showTotalPrice();
    }

    /**
     * Searches every category's items for the first barcode match; an unknown barcode is silently
     * ignored. Items with variations go to the picker. Otherwise the first cart line with the same
     * itemId is incremented, whatever its note or variation, and only when there is none is
     * addItemToSale used.
     */
    private void addItemWithBarcode(String barcode) {
        Optional<Item> optional = StreamSupport.stream(categoryList)
                .flatMap(category -> StreamSupport.stream(category.items == null ? new ArrayList<Item>() : category.items))
                .filter(item -> barcode.equals(item.barcode)).findFirst();

        if (!optional.isEmpty()) {
            Item item = optional.get();
            if (item.hasvariations)
                showVariationsListDialog(item);
            else {
                boolean isItemSaleFound = false;
                for (SaleItem saleItem : saleItemList) {
                    if (saleItem.itemId == item.itemid) {
                        isItemSaleFound = true;
                        saleItem.updateQuantity(saleItem.quantity + 1);
                        saleItemListAdapter.notifyDataSetChanged();
                        miniView.setItemsList(saleItemList);
                        showTotalPrice();
                        break;
                    }
                }
                if (!isItemSaleFound)
                    addItemToSale(item, null, 0);
            }
        }
    }

    /**
     * Applies the automatic tip amount from settings when it is enabled; called for a new sale and
     * again after each reset.
     */
    private void addDefaultTip() {
        final Settings settings = UserData.getSettings();
        if (settings.addautotip) {
            saleListObject.setTip(settings.autotipamount, 1);
        }
    }

    /**
     * Sums the line totals and line taxes, and setAmount derives grandTotal from them. Example:
     * lines of 4.00 and 6.50 with taxes 0.40 and 0.65 pass price 10.50 and tax 1.05. An empty cart
     * sums to 0.
     */
    private void showTotalPrice() {
        float price = StreamSupport.stream(saleItemList).map(saleItem -> saleItem.total).reduce(0.0f, (float1, float2) -> float1 + float2);
        float tax = StreamSupport.stream(saleItemList).map(saleItem -> saleItem.totalTax).reduce(0.0f, (float1, float2) -> float1 + float2);
        saleListObject.setAmount(price, tax);
        totalPriceTV.setText(StringUtil.formatNumber(saleListObject.grandTotal));
        miniView.setTotalPrice(saleListObject.grandTotal);
    }

    private void showCustomerName() {
        boolean isEmpty = StringUtil.isEmpty(saleListObject.accountName);
    }

    /**
     * Starts a fresh sale after parking. The adapter and mini view are given the new list, because
     * they would otherwise keep showing the parked lines. The tip is re-added and totals are
     * recomputed.
     */
    private void resetScreen() {
        saleListObject = new SaleList();
        saleItemList = new ArrayList<>();
        miniView.setItemsList(saleItemList);
        saleItemListAdapter.setSaleItemList(saleItemList);
        saleItemListAdapter.notifyDataSetChanged();
        addDefaultTip();
        showTotalPrice();
        showCustomerName();
    }

    /**
     * Asks for a label only when the sale has none and settings enable a non-empty label list;
     * otherwise it goes straight to the table step. Cancelling the label dialog ends the park
     * attempt.
     */
    private void showLabelDialog() {
        if (StringUtil.isEmpty(saleListObject.label)) {
            Settings settings = UserData.getSettings();
            if (settings.labelscreenenabled && settings.labels != null && settings.labels.size() > 0) {
                MaterialDialog labelDialog = new MaterialDialog.Builder(this)
                        .title(R.string.label_label)
                        .items(settings.labels)
                        .itemsCallback((dialog, itemView, position, text) -> {
                            saleListObject.label = text.toString();
                            sendGetTableListRequest();
                        })
                        .negativeText(R.string.nav_cancel)
                        .build();
                CommonUtil.showDialogAtTop(labelDialog);
            } else {
                sendGetTableListRequest();
            }
        } else {
            sendGetTableListRequest();
        }
    }

    /**
     * A sale that already has a table is parked at once: as a new park when status is 0, otherwise
     * as a merge. Without a table, the table list is fetched, stored in UserData and offered in a
     * dialog.
     */
    private void sendGetTableListRequest() {
        if (saleListObject.tableId > 0) {
            saleListObject.setSaleDetails(saleItemList);
            if (saleListObject.status == 0)
                sendAddParkRequest(false);
            else
                sendAddParkRequest(true);
        } else {
            if (CommonUtil.isConnectedToNetwork()) {
                showProgressDialog();
                ApiClient.getInstance().getTableList(new APICallbackListener() {
                    @Override
                    public void onSuccess(JsonObject response, String responseMessage) {
                        dismissProgressDialog();
                        Type listType = new TypeToken<ArrayList<Table>>() {
                        }.getType();
                        UserData.setTableList(JsonUtil.getObjectList(response, "tables", listType));
                        showTableDialog();
                    }

                    @Override
                    public void onError(int code, String message) {
                        dismissProgressDialog();
                        CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                    }
                });
            } else {
                showInternetAccessDialog(false);
            }
        }
    }

    /**
     * Offers every table plus a "No Table" row with id 0; an empty table list parks without a
     * table. Free or status-less rows are dark; other rows are coloured and show their status.
     * Picking a free row parks a new sale; picking an occupied row asks to merge into its invoice,
     * and declining resets tableId to 0 so the next attempt asks again.
     */
    private void showTableDialog() {
        if (UserData.getTableList().size() > 0) {
            List<Table> tableList = new ArrayList<>();
            Table table = new Table();
            for (int i = 0; i < UserData.getTableList().size(); i++) {
                if (UserData.getTableList().get(i).status == null || UserData.getTableList().get(i).status.equalsIgnoreCase("free")) {
                    table = UserData.getTableList().get(i);
                } else {
                    table = UserData.getTableList().get(i);
                }
                table.name = UserData.getTableList().get(i).name;
                tableList.add(table);
            }

            tableList.add(new Table(0, "No Table"));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.label_table);

            // ArrayAdapter text defaults to each Table's toString; only occupied rows overwrite it
            // with "name - status".
            ArrayAdapter<Table> adapter = new ArrayAdapter<Table>(this, android.R.layout.simple_list_item_1, android.R.id.text1) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    if (tableList.get(position).status == null || tableList.get(position).status.equalsIgnoreCase("free"))
                        textView.setTextColor(POSActivity.this.getResources().getColor(R.color.textDark2));
                    else {
                        textView.setTextColor(POSActivity.this.getResources().getColor(R.color.google));
                        textView.setText(tableList.get(position).name + " - " + tableList.get(position).status);
                    }
                    return textView;
                }
            };

            adapter.addAll(tableList);
            builder.setNegativeButton(R.string.nav_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    int tableId = tableList.get(position).tableId;
                    int invoiceId = tableList.get(position).invoiceId;
                    String tableName = tableList.get(position).name;
                    saleListObject.tableId = tableId;
                    saleListObject.tableName = tableName;
                    saleListObject.setSaleDetails(saleItemList);
                    // Taken from the chosen table and sent with the park request; the
                    // occupied-table path asks before merging.
                    saleListObject.mergeInvoiceId = invoiceId;
                    if (tableList.get(position).status == null || tableList.get(position).status.equalsIgnoreCase("free"))
                        sendAddParkRequest(false);
                    else
                        CommonUtil.createResumeDialog(POSActivity.this, R.string.dialog_title_merge_sale, R.string.dialog_desc_merge_sale, (mergeDialog, which) -> sendAddParkRequest(true), (mergeDialog, which) -> saleListObject.tableId = 0).show();

                }
            });
            builder.show();
        } else {
            saleListObject.setSaleDetails(saleItemList);
            sendAddParkRequest(false);
        }
    }

    /**
     * On success, stores the response, shows a confirmation and resets the cart. Kitchen tickets
     * follow only when kitchen printing is on, cached kitchens exist, saleListPrint yields at
     * least one ticket model, and a kitchen printer is present. On error, tableId is cleared so
     * the next attempt goes through table selection again.
     */
    private void sendAddParkRequest(boolean isMerge) {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().addSaleToPark(this, saleListObject, isMerge, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String responseMessage) {
                    dismissProgressDialog();
                    saleResponse = JsonUtil.getObject(response, SaleResponse.class);
                    MaterialDialog successDialog = CommonUtil.createAlertDialog(POSActivity.this, R.string.home_menu_parked, R.string.success_parked, null);
                    CommonUtil.showDialogAtTop(successDialog);
                    // The reset happens before printing, which is safe because the tickets read
                    // saleListPrint, not saleListObject.
                    resetScreen();
                    if (UserData.getIsKitchenPrint()) {
                        kitchenList = Hawk.get("kitchens");

                        if (kitchenList == null || kitchenList.size() == 0)
                            return;
                        kitchenPrintModelList = printerView.GetKitchenList(saleListPrint);
                        if (kitchenPrintModelList.size() == 0)
                            return;
                        if (CommonUtil.hasPrinterKitchen()) {
                            printDateStr = DateUtil.formatDate(new Date(), "dd MMM, yy - HH:mm");
                            showKitchensDialog();
                        } else
                            CommonUtil.showToast(R.string.error_no_printer);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                    saleListObject.tableId = 0;

                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Fills the print view with one ticket, the parked table name and the shared date. Rendering
     * is posted so the view is laid out before its pixel size is read. The progress dialog shown
     * here is dismissed in onPrintSuccess or onPrintFailed.
     */
    private void printKitchenTicket(KitchenPrintModel model) {
        // The invoice number is copied only when a park response was parsed.
        if (saleResponse != null)
            model.invoiceNumber = saleResponse.invoiceNumber;
        printerView.SetKitchenDetails(model, saleListPrint.tableName, printDateStr);
        showProgressDialog();
        printerView.post(() -> PrinterManagerKitchen.getInstance(this).printView(printerView, printerView.getWidthPx(), printerView.getHeightPx(), this));
    }

    //sync sale
    private void syncSale() {
        // Sends a pending sale stored under "pre_sync_sale" when online and it has items. Success
        // clears the entry; an error only logs, leaving it for the retry on the next onResume.
        if (CommonUtil.isConnectedToNetwork()) {
            APICallbackListener callback = new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String responseMessage) {
                    Gson gson = new Gson();
                    Log.d("syncSaleStatus: ", gson.toJson(response));
                    Hawk.put("pre_sync_sale", null);
                }

                @Override
                public void onError(int code, String message) {
                    Log.d("error: ", message);
                }
            };
            SyncSale syncSale = Hawk.get("pre_sync_sale");
            if (syncSale == null)
                return;
            if (syncSale.getItems() == null || syncSale.getItems().size() == 0)
                return;
            else
                ApiClient.getInstance().syncSale(syncSale, callback);
        }
    }

    /**
     * super is not called: MainActivity is started with NEW_TASK and CLEAR_TASK, so the whole task
     * stack is replaced. Register-close events take this path too.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(POSActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onPrintSuccess() {
        // runOnUiThread keeps dialog work on the main thread, whatever thread the printer calls
        // back on.
        runOnUiThread(() -> dismissProgressDialog());
    }

    @Override
    public void onPrintFailed(String msg) {
        runOnUiThread(() -> {
            dismissProgressDialog();
            CommonUtil.showToast(msg);
        });
    }

    /**
     * Lists only ticket models with a non-empty kitchen name and returns without a dialog when
     * none remain; with more than one, a print-all row is appended. The dialog cannot be cancelled
     * by tapping outside, only by Close.
     */
    private void showKitchensDialog() {
        final List<String> kitchenListStr = new ArrayList<>();
        final List<KitchenPrintModel> namedModelList = new ArrayList<>();
        for (int i = 0; i < kitchenPrintModelList.size(); i++) {
            String name = kitchenPrintModelList.get(i).kitchenName;
            if (!Validation.isNullOrEmptyString(name)) {
                kitchenListStr.add(name);
                namedModelList.add(kitchenPrintModelList.get(i));
            }
        }
        if (kitchenListStr.size() == 0)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(POSActivity.this);
        builder.setTitle(R.string.label_kitchen_prints);

        if (kitchenListStr.size() > 1)
            kitchenListStr.add(getString(R.string.label_print_all_kitchen));

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // The print-all row is recognised by its text and shown in green.
                if (kitchenListStr.get(position).equals(getString(R.string.label_print_all_kitchen)))
                    textView.setTextColor(POSActivity.this.getResources().getColor(R.color.green));
                else
                    textView.setTextColor(POSActivity.this.getResources().getColor(R.color.textDark2));
                textView.setText(kitchenListStr.get(position));
                return textView;
            }
        };

        adapter.addAll(kitchenListStr);
        builder.setOnItemSelectedListener(null);
        builder.setNegativeButton(R.string.nav_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Re-opened on every choice so further tickets can be printed from the same list.
                showKitchensDialog();
                // Indexes below namedModelList.size() are single kitchens. The appended row prints
                // each model in kitchenPrintModelList 5000 ms apart: with three models, at 0, 5000
                // and 10000 ms.
                if (which < namedModelList.size()) {
                    printKitchenTicket(namedModelList.get(which));
                } else {
                    Handler handler = new Handler();
                    for (int i = 0; i < kitchenPrintModelList.size(); i++) {
                        final int index = i;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                printKitchenTicket(kitchenPrintModelList.get(index));
                            }
                        }, 5000 * i);
                    }
                }
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

}
