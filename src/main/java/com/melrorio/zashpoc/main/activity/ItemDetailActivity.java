/*
 * Shows a form for adding or editing an item within a category passed in the launching intent, and
 * sends it to the server. onCreate binds views and first requests the unit list; initComponents
 * fills the form only when that request ends in success, error or offline, so unitList and
 * variationList are null before then. Saving uploads a newly picked image first when there is one
 * and passes the returned URL on to the save request. Variations are edited in
 * VariantDetailActivity and merged back in onActivityResult. The profit and retail price sent on
 * save are read from the tags of the two views handed to ProfitTextWatcher.
 */
package com.melrorio.zashpoc.main.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.Category;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.Unit;
import com.melrorio.zashpoc.dao.model.Variation;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.VariationListAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ImageCaptureUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.ProfitTextWatcher;
import com.melrorio.zashpoc.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Acts as its own image-capture callback and click listener, so every click on a view it
 * registers, including variation rows, is dispatched by id in onClick.
 */
public class ItemDetailActivity extends BaseActivity implements ImageCaptureUtil.ImageCaptureCallback, View.OnClickListener {

    private static final int SRC_SALE_PRICE = 0;
    private static final int SRC_COST_PRICE = 1;
    private static final int SRC_MARGIN_PRICE = 2;
    @BindView(R.id.nameET)
    EditText nameET;
    @BindView(R.id.descriptionET)
    EditText descET;
    @BindView(R.id.detailDescET)
    EditText detailDescET;
    @BindView(R.id.categoryET)
    EditText categoryET;
    @BindView(R.id.taxET)
    EditText taxET;
    @BindView(R.id.barCodeET)
    EditText barCodeET;
    @BindView(R.id.unitET)
    EditText unitET;
    @BindView(R.id.unitAmountET)
    EditText unitAmountET;
    @BindView(R.id.variantLayout)
    View variantLayout;
    @BindView(R.id.variationRV)
    RecyclerView variationRV;
    @BindView(R.id.salePriceET)
    EditText salePriceET;
    @BindView(R.id.costPriceET)
    EditText costPriceET;
    @BindView(R.id.marginET)
    EditText marginET;
    @BindView(R.id.taxTV)
    TextView taxTV;
    @BindView(R.id.profitTV)
    TextView profitTV;
    @BindView(R.id.retailPriceTV)
    TextView retailPriceTV;
    @BindView(R.id.saveBtn)
    Button saveBtn;
    @BindView(R.id.addBtn)
    Button addBtn;
    @BindView(R.id.deleteBtn)
    Button deleteBtn;
    @BindView(R.id.moreLayout)
    View moreLayout;
    @BindView(R.id.moreTV)
    View moreTV;
    @BindView(R.id.detailImageIV)
    ImageView detailImageIV;
    /**
     * Item being edited, or null when adding; this null check decides the toolbar title, delete
     * button and menu entry, and the item id sent on save.
     */
    Item item;
    /**
     * Null until sendUnitsRequest completes; from then on it holds the fetched list or an empty
     * one.
     */
    List<Unit> unitList;
    /**
     * Created in initComponents; it backs variationRV and is attached as-is to the saved item, so
     * results from VariantDetailActivity are applied to it directly.
     */
    List<Variation> variationList;
    VariationListAdapter variationListAdapter;
    /**
     * Stays null when the edited item's unit id matches no fetched unit; -1 is then sent as the
     * unit id.
     */
    Unit selectedUnit;
    Category category;
    ImageCaptureUtil imageCaptureUtil;
    /**
     * Local path of an image picked in this session; while it is empty, saving keeps the existing
     * image URL instead of uploading.
     */
    String detailImagePath;

    // Fills the barcode field with the result broadcast by the hardware scanner
    BroadcastReceiver barScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            barCodeET.setText(intent.getStringExtra("result"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        // Must follow setContentView so that the bound ids exist in the view tree.
        ButterKnife.bind(this);
        initSwipeToBack();

        // CATEGORY must be present, because initComponents, showVariationDialog and
        // sendSaveRequest all dereference category; a missing ITEM means add mode.
        Bundle arguments = getIntent().getExtras();
        category = arguments.getParcelable("CATEGORY");

        imageCaptureUtil = new ImageCaptureUtil(this, this);

        item = (Item) arguments.get("ITEM");

        categoryET.setOnClickListener(this);
        unitET.setOnClickListener(this);
        detailImageIV.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        moreTV.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        // Form setup waits for this request because edit mode looks up the item's unit in
        // unitList.
        sendUnitsRequest();
    }

    /**
     * Runs once, from whichever branch of sendUnitsRequest finishes, after unitList has been set.
     */
    private void initComponents() {
        categoryET.setText(category.name);
        taxET.setText(category.tax+"%");
        taxTV.setText(getString(R.string.label_vat_rate) + " " + category.tax + "%");
        variationList = new ArrayList<>();

        // setWatchers is called only after the edit-mode fields are filled, and the stored retail
        // price and profit are handed over explicitly.
        ProfitTextWatcher profitTextWatcher = new ProfitTextWatcher(
                category.tax,
                salePriceET,
                costPriceET,
                marginET,
                profitTV,
                retailPriceTV
                );

        if(item!=null){
            initToolbar(R.string.title_edit_item);
            nameET.setText(item.name);
            descET.setText(item.description);
            detailDescET.setText(item.detailDescription);
            // When no unit has a matching id, selectedUnit stays null and unitET is left blank.
            selectedUnit = StreamSupport.stream(unitList)
                    .filter(u -> item.unit == u.id)
                    .findAny()
                    .orElse(null);
            barCodeET.setText(item.barcode);
            salePriceET.setText(StringUtil.formatNumber(item.salesprice));
            costPriceET.setText(StringUtil.formatNumber(item.costprice));
            marginET.setText(StringUtil.formatNumber(item.margin));
            unitAmountET.setText(item.unitamount);
            profitTextWatcher.setRetailPrice(item.retailprice);
            profitTextWatcher.setProfit(item.profit);
            deleteBtn.setVisibility(View.VISIBLE);
            if(selectedUnit != null){
                unitET.setText(selectedUnit.name);
            }

            // Copies references into the new list: adding or removing rows leaves item.variations
            // unchanged, but in-place edits in onActivityResult change the shared Variation
            // objects.
            if(item.hasvariations){
                variationList.addAll(item.variations);
            }

            ImageLoader.getInstance().displayImage(CommonUtil.getImageUrl(item.detailImageUrl), detailImageIV, AppController.getDisplayImageOptions(R.drawable.ic_add_logo));
        }else{
            initToolbar(R.string.title_add_item);
            deleteBtn.setVisibility(View.GONE);
        }

        profitTextWatcher.setWatchers();

        variationListAdapter = new VariationListAdapter(variationList, this);
        variationRV.setAdapter(variationListAdapter);
        variationRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The variation table is hidden when the list starts out empty, as it always does in add
        // mode.
        showHideTableTitle();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_item, menu);
        // In add mode nothing can be deleted, so the delete action is hidden, in line with
        // deleteBtn being GONE.
        if (item == null) {
            menu.findItem(R.id.actionDelete).setVisible(false);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered while resumed and unregistered in onPause, so scan results reach barCodeET
        // only while this screen is in the foreground.
        registerReceiver(barScanReceiver, new IntentFilter("android.scan7003.info"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(barScanReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.unitET:
                showUnitDialog();
                break;
            case R.id.detailImageIV:
                // The choice dialog opens only after onPermissionsResponse reports all three
                // permissions granted; request code 0 is passed through to it.
                imageCaptureUtil.setAspectRatio(0, 0);
                super.requestAppPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                break;
            case R.id.addBtn:
                // Taps during the 300 ms before re-enabling are ignored, so a quick double tap
                // opens the variant screen only once.
                addBtn.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addBtn.setEnabled(true);
                        // -1 requests a new variant; onActivityResult appends the result when the
                        // index it gets back is negative.
                        showVariationDialog(-1);
                    }
                }, 300);
                break;
            case R.id.saveBtn:
                // Without a new image the current URL is reused, which is an empty string in add
                // mode; otherwise the upload runs first and calls sendSaveRequest itself.
                if(StringUtil.isEmpty(detailImagePath)){
                    sendSaveRequest(item!=null?item.detailImageUrl:"");
                } else {
                    sendImageUploadRequest();
                }
                break;
            case R.id.moreTV:
                if(moreLayout.getVisibility() == View.GONE)
                    moreLayout.setVisibility(View.VISIBLE);
                else
                    moreLayout.setVisibility(View.GONE);
                break;
            // editIV is not bound in this activity; its clicks come from variation rows, since the
            // adapter is given this listener, and the view tag must hold an Integer index into
            // variationList or the cast fails.
            case R.id.editIV:
                showVariationDialog(((Integer)view.getTag()).intValue());
                break;
            case R.id.deleteBtn:
                new MaterialDialog.Builder(this)
                        .title(R.string.dialog_title_delete)
                        .content(R.string.dialog_desc_delete)
                        .positiveText(R.string.action_yes)
                        .negativeText(R.string.action_no)
                        .onPositive((dialog, action) -> sendDeleteRequest())
                        .show();
                break;
        }
    }

    @Override
    public void onPermissionsResponse(int requestCode, boolean isAllGranted) {
        super.onPermissionsResponse(requestCode, isAllGranted);
        if(isAllGranted){
            imageCaptureUtil.showChoiceDialog(requestCode);
        } else {
            CommonUtil.showToast(R.string.error_permission);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to imageCaptureUtil whatever its request code; the branch
        // below only handles 1001.
        imageCaptureUtil.onActivityResult(requestCode, resultCode, data);
        // 1001: variant detail request, 1000: variant deleted
        if(requestCode == 1001 && resultCode!=RESULT_CANCELED){
            Bundle bundle = data.getExtras();
            int index = bundle.getInt(Intent.EXTRA_INDEX);
            if(resultCode == 1000){
                // An out-of-range index changes nothing; for example, deleting an unsaved new
                // variant returns -1 and leaves the list as it was.
                if(index >= 0 && variationList.size() > index){
                    variationList.remove(index);
                    variationListAdapter.notifyDataSetChanged();
                    showHideTableTitle();
                }
            } else if(resultCode == RESULT_OK){
                Variation newVariant = bundle.getParcelable("VARIANT");
                // A non-negative index updates the existing object field by field, so row 2 keeps
                // its instance and position; prices go through the string setters as text built by
                // concatenation.
                if(index >= 0){
                    Variation variant = variationList.get(index);
                    variant.name = newVariant.name;
                    variant.setSalesprice(""+newVariant.salesprice);
                    variant.setCostprice(""+newVariant.costprice);
                    variant.setMargin(""+newVariant.margin);
                    variant.profit = newVariant.profit;
                    variant.retailprice = newVariant.retailprice;
                } else {
                    variationList.add(newVariant);
                }
                showHideTableTitle();
                variationListAdapter.setVariationList(variationList);
                variationListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onImageSelected(int requestCode, Uri fileUri) {
        detailImageIV.setImageURI(fileUri);
        detailImagePath = fileUri.getPath();
    }

    private void showUnitDialog(){
        // Does nothing until units have loaded, or when none were returned.
        if(unitList == null || unitList.size() == 0) return;
        CommonUtil.showDialogAtTop(
                new MaterialDialog
                    .Builder(this)
                    .title("Select Unit")
                    .items(unitList)
                    .itemsCallback((dialog, view, which, text) -> {
                        // The dialog lists unitList in its own order, so which indexes unitList
                        // directly.
                        selectedUnit = unitList.get(which);
                        unitET.setText(text);
                    })
                    .negativeText(R.string.nav_cancel)
                    .show()
        );
    }

    private void showHideTableTitle(){
        if(variationList.size()> 0)
            variantLayout.setVisibility(View.VISIBLE);
        else
            variantLayout.setVisibility(View.GONE);
    }

    private void showVariationDialog(int index){
        // Passes the variation at index, or null for a new one, together with the category tax for
        // price calculation and the index to be returned with the result.
        Intent intent = VariantDetailActivity.getInstance(this, index >= 0 ? variationList.get(index) : null, category.tax, index);
        startActivityForResult(intent, 1001);
    }

    private void sendUnitsRequest(){
        if(CommonUtil.isConnectedToNetwork()){
            showProgressDialog();
            ApiClient.getInstance()
                    .getAllUnits(new APICallbackListener() {
                        @Override
                        public void onSuccess(JsonObject data, String message) {
                            dismissProgressDialog();
                            // TypeToken keeps the generic element type, so Gson builds Unit
                            // objects rather than untyped maps.
                            Type unitListType = new TypeToken<ArrayList<Unit>>(){}.getType();
                            unitList = JsonUtil.getObjectList(data, "units", unitListType);
                            initComponents();
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {
                            dismissProgressDialog();
                            CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMessage, Snackbar.LENGTH_LONG);
                            // Error and offline both fall back to an empty list so the form still
                            // opens, only without unit choices.
                            unitList = new ArrayList<>();
                            initComponents();
                        }
                    });
        } else {
            showInternetAccessDialog(false);
            unitList = new ArrayList<>();
            initComponents();
        }
    }

    /**
     * The numeric checks stop at the first bad price with a toast; the required-field checks below
     * then mark every empty field before returning, so all of their errors show at once.
     */
    private void sendSaveRequest(String detailImageUrl){
        String name = nameET.getText().toString();
        String desc = descET.getText().toString();
        String barCode = barCodeET.getText().toString();
        String unitAmount = unitAmountET.getText().toString();
        String costPrice = costPriceET.getText().toString().trim();
        String salePrice = salePriceET.getText().toString().trim();
        String margin = marginET.getText().toString().trim();
        String detailDesc = detailDescET.getText().toString();

        // Each tag must hold a boxed Float for this cast; when a tag is absent, 0 is sent.
        float profit = profitTV.getTag()!=null ? (float)profitTV.getTag() : 0;
        float retailPrice = retailPriceTV.getTag()!=null ? (float)retailPriceTV.getTag() : 0;

        int categoryID = category.categoryID;

        if(!StringUtil.isValidDouble(salePrice)){
            CommonUtil.showToast(getString(R.string.invalid_amount));
            return;
        }
        if(!StringUtil.isValidDouble(costPrice)){
            CommonUtil.showToast(getString(R.string.invalid_amount));
            return;
        }
        if(!StringUtil.isValidDouble(margin)){
            CommonUtil.showToast(getString(R.string.invalid_amount));
            return;
        }

        boolean cancel = false;
        if (StringUtil.isEmpty(name)) {
            nameET.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (StringUtil.isEmpty(salePrice)) {
            salePriceET.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (StringUtil.isEmpty(costPrice)) {
            costPriceET.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (StringUtil.isEmpty(margin)) {
            marginET.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        if(cancel) return;

        // -1 marks add mode, since there is no existing item id to send.
        int itemID = item!=null ? item.itemid : -1;
        int selectedUnitID = selectedUnit!=null ? selectedUnit.id : -1;

        Item newItem = new Item(itemID, categoryID, name, desc, detailDesc, detailImageUrl, barCode, selectedUnitID, unitAmount,
                category.tax, salePrice, costPrice, margin, retailPrice, profit);

        // An empty variation list is sent with hasvariations false and a fresh empty list rather
        // than the shared one.
        if(variationList.size() > 0) {
            newItem.hasvariations = true;
            newItem.variations = variationList;
        } else {
            newItem.hasvariations = false;
            newItem.variations = new ArrayList<>();
        }

        if(CommonUtil.isConnectedToNetwork()){
            showProgressDialog();
            // saveBtn stays disabled while the request runs and is re-enabled on either outcome,
            // which prevents a second concurrent save.
            saveBtn.setEnabled(false);
            ApiClient.getInstance()
                    .createUpdateItem(newItem, new APICallbackListener() {
                        @Override
                        public void onSuccess(JsonObject data, String message) {
                            dismissProgressDialog();
                            saveBtn.setEnabled(true);
                            CommonUtil.showSnackbar(findViewById(android.R.id.content), true, message, Snackbar.LENGTH_INDEFINITE);
                            // RESULT_OK tells the calling screen that the item changed before this
                            // one closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {
                            dismissProgressDialog();
                            saveBtn.setEnabled(true);
                            CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMessage, Snackbar.LENGTH_LONG);
                        }
                    });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * On success the progress dialog is dismissed before sendSaveRequest, which may stop at its
     * checks and shows it again only for its own request. The response must hold image.url as a
     * string.
     */
    public void sendImageUploadRequest(){
        if(CommonUtil.isConnectedToNetwork()){
            showProgressDialog();
            ApiClient.getInstance()
                    .uploadImage(detailImagePath, new APICallbackListener() {
                        @Override
                        public void onSuccess(JsonObject data, String message) {
                            dismissProgressDialog();
                            String imageURL = data.get("image").getAsJsonObject().get("url").getAsString();
                            sendSaveRequest(imageURL);
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {
                            dismissProgressDialog();
                            // Nothing is saved after a failed upload; detailImagePath is kept, so
                            // the next save tries the upload again.
                            CommonUtil.showToast(errorMessage);
                        }
                    });
        } else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Reached only from the confirmed delete dialog, which deleteBtn opens only in edit mode,
     * where item is non-null.
     */
    public void sendDeleteRequest(){
        if(CommonUtil.isConnectedToNetwork()){
            showProgressDialog();
            ApiClient.getInstance()
                    .deleteItem(item.itemid, new APICallbackListener() {
                        @Override
                        public void onSuccess(JsonObject data, String message) {
                            dismissProgressDialog();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {
                            dismissProgressDialog();
                            CommonUtil.showToast(errorMessage);
                        }
                    });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
