/*
 * Add-or-edit screen for a category. It reads an optional category copy and kitchen list from the
 * intent extras, fills the form, then loads background colors and, once they arrive, icon segments
 * whose icons fill the image grid. Saving checks name, tax and image. A local file is uploaded
 * first, and its returned URL goes to the update call when the category has a positive id,
 * otherwise to the add call. The selected kitchen, color, segment and image live in fields that
 * the pickers change and the save reads. A successful save or delete ends with RESULT_OK.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.BackgroundColor;
import com.melrorio.zashpoc.dao.model.Category;
import com.melrorio.zashpoc.dao.model.IconSegment;
import com.melrorio.zashpoc.dao.model.Kitchen;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.adapter.CategoryImageListAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ImageCaptureUtil;
import com.melrorio.zashpoc.util.InputFilterMinMax;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

public class CategoryActivity extends BaseActivity implements View.OnClickListener, CategoryImageListAdapter.CategoryImageListener, ImageCaptureUtil.ImageCaptureCallback{

    /**
     * These views are looked up with findViewById in initComponents; only saveBtn is bound by
     * ButterKnife.
     */
    EditText nameET, taxET, backgroundColorET, kitchenET, iconSegmentET;
    RecyclerView imagesRV;

    @BindView(R.id.saveBtn)Button saveBtn;

    /**
     * Null when adding a new category; otherwise the copy passed through the intent extras.
     */
    Category category;
    /**
     * Replaced in initComponents by a new list whose first entry is the N/A placeholder, so picker
     * index 0 always means N/A.
     */
    List<Kitchen> kitchenList;
    List<BackgroundColor> backgroundList;
    List<IconSegment> iconSegmentList;

    /**
     * The current choices. Each stays null until it is matched from the loaded data or picked in a
     * dialog, and save sends -1 for any that is still null.
     */
    BackgroundColor selectedColor;
    IconSegment selectedIconSegment;
    Kitchen selectedKitchen;

    /**
     * The category's existing image URL, or "" when adding. When set, it becomes the first tile in
     * the grid and is pre-selected.
     */
    String selectedImage;
    int segmentId, colorId;

    CategoryImageListAdapter categoryImageListAdapter;

    ImageCaptureUtil imageCaptureUtil;

    /**
     * Either extra is left out when its argument is null. The category is passed as
     * category.copy() rather than the caller's own instance.
     */
    public static Intent getInstance(Context context, Category category, ArrayList<Kitchen> kitchenList) {
        Bundle bundle = new Bundle();
        if(category != null){
            bundle.putParcelable("CATEGORY", category.copy());
        }
        if(kitchenList != null){
            bundle.putSerializable("KITCHEN_LIST", kitchenList);
        }
        return new Intent(context, CategoryActivity.class).putExtras(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_category);
        ButterKnife.bind(this);
        initSwipeToBack();

        // Missing extras leave category and kitchenList null, which initComponents treats as add
        // mode with no kitchens.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            category = bundle.getParcelable("CATEGORY");
            kitchenList = (ArrayList<Kitchen>) bundle.getSerializable("KITCHEN_LIST");
        }

        // Images picked through the helper are requested at a 1:1 aspect ratio, and results come
        // back through onImageSelected.
        imageCaptureUtil = new ImageCaptureUtil(this, this);
        imageCaptureUtil.setAspectRatio(1, 1);
        initComponents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    /**
     * In add mode the defaults are an empty name and tax -1. The tax is never shown in that case,
     * because the fields are filled only in edit mode.
     */
    private void initComponents() {
        String name = category != null ? category.name : "";
        float tax = category != null ? category.tax : -1;
        selectedImage = category != null ? category.imageURL : "";
        segmentId = category != null ? category.categoryIconId : 0;
        colorId = category != null ? category.categoryColorId : 0;

        // The kitchen is matched by id only when the list is non-empty and the category has a
        // positive kitchenId. For example, kitchenId 5 with kitchens {3, 5} selects id 5, while
        // kitchenId 7 or 0 falls back to N/A.
        Kitchen naKitchen = new Kitchen("N/A");
        if(kitchenList != null && kitchenList.size() > 0 && category != null && category.kitchenId > 0){
            Optional<Kitchen> kitchenOptional = StreamSupport.stream(kitchenList).filter(kitchen -> kitchen.id == category.kitchenId).findFirst();
            if(!kitchenOptional.isEmpty()){
                selectedKitchen = kitchenOptional.get();
            }else {
                selectedKitchen = naKitchen;
            }
        }else {
            selectedKitchen = naKitchen;
        }

        if(kitchenList == null){
            kitchenList = new ArrayList<>();
        }
        // Copying into a new ArrayList keeps the list read from the bundle unchanged when N/A is
        // inserted at index 0, and makes that insert possible on any list type.
        kitchenList = new ArrayList<>(kitchenList);
        kitchenList.add(0, naKitchen);

        nameET = findViewById(R.id.nameET);
        taxET = findViewById(R.id.taxET);
        kitchenET = findViewById(R.id.kitchenET);
        imagesRV = findViewById(R.id.imageRV);
        Button deleteBtn = findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
        iconSegmentET = findViewById(R.id.iconSegmentET);
        iconSegmentET.setOnClickListener(this);
        backgroundColorET = findViewById(R.id.backgroundET);
        backgroundColorET.setOnClickListener(this);

        // An empty name means add mode. In edit mode the tax float is shown through string
        // concatenation, so 10 shows as "10.0" and 7.5 as "7.5".
        if(StringUtil.isEmpty(name)){
            initToolbar(R.string.label_add_category);
        }else {
            initToolbar(R.string.label_edit_category);
            nameET.setText(name);
            taxET.setText(tax + "");
            deleteBtn.setVisibility(View.VISIBLE);
        }

        kitchenET.setText(selectedKitchen != null ? selectedKitchen.toString() : "");
        kitchenET.setOnClickListener(this);
        taxET.setFilters(new InputFilter[]{ new InputFilterMinMax(0f, 100f)});

        // Starts the loading chain. The colors request calls the icon request from its success
        // callback, so both lists arrive in that order.
        sendGetBackgroundListRequest();
    }

    /**
     * Needs selectedIconSegment to be non-null. With a segment of 3 icons and an existing image,
     * the tiles are the image at 0 (pre-selected), the 3 icons, and the add tile at 4, so there
     * are 5 tiles in total.
     */
    private void initRecyclerView(){
        int selectedPosition = -1;

        List<String> iconList = new ArrayList<>(selectedIconSegment.iconList);
        if(!StringUtil.isEmpty(selectedImage)){
            selectedPosition = 0;
            iconList.add(0, selectedImage);
        }

        // last tile opens the gallery to add a custom image
        iconList.add("drawable://2131230884");
        imagesRV.setLayoutManager(new GridLayoutManager(this, 6));
        // A new adapter replaces any earlier one, so the grid is rebuilt only from the segment's
        // icons and selectedImage.
        categoryImageListAdapter = new CategoryImageListAdapter(iconList, selectedPosition, this);
        imagesRV.setAdapter(categoryImageListAdapter);
    }

    @Override
    public void onClick(View v) {
        // The color and segment fields fetch their list again when it is missing or empty, for
        // example after a failed first load. Refetching colors also reloads icons through the
        // chain.
        switch (v.getId()){
            case R.id.closeBtn:
                finish();
                break;
            case R.id.saveBtn:
                sendCreateUpdateRequest();
                break;
            case R.id.deleteBtn:
                showDeleteDialog();
                break;
            case R.id.kitchenET:
                showKitchenDialog();
                break;
            case R.id.backgroundET:
                if(backgroundList == null || backgroundList.size() == 0){
                    sendGetBackgroundListRequest();
                }else {
                    showBackgroundColorDialog();
                }
                break;
            case R.id.iconSegmentET:
                if(iconSegmentList == null || iconSegmentList.size() == 0){
                    sendGetCategoryIconRequest();
                }else {
                    showIconSegment();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image helper handles the result of the gallery pick it started and reports back
        // through onImageSelected.
        imageCaptureUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageSelected(int position, Uri resultUri) {
        // The picked file's local path is added to the grid. Save later recognizes that path by
        // its prefix and uploads the file first.
        categoryImageListAdapter.addCustomImage(resultUri.getPath());
    }

    /**
     * Called by the adapter when its add tile is tapped.
     */
    @Override
    public void onAddNewImage() {
        imageCaptureUtil.takePictureFromGallery(0);
    }

    /**
     * Parses the "icons" array. A segment is chosen and the grid built only when the category has
     * a positive categoryIconId, falling back to the first segment if no id matches. In add mode
     * no grid appears until the user picks a segment.
     */
    private void sendGetCategoryIconRequest(){
        if(!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog(false);
            return;
        }
        showProgressDialog();
        ApiClient.getInstance().getCategoryIcons(new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject result, String message) {
                dismissProgressDialog();
                Type type = new TypeToken<ArrayList<IconSegment>>(){}.getType();
                iconSegmentList = JsonUtil.getObjectList(result, "icons", type);

                if(iconSegmentList != null && iconSegmentList.size() > 0 && category != null && category.categoryIconId > 0){
                    Optional<IconSegment> iconOptional = StreamSupport.stream(iconSegmentList).filter(icon -> icon.id == category.categoryIconId).findFirst();
                    if(!iconOptional.isEmpty()){
                        selectedIconSegment = iconOptional.get();
                    }else {
                        selectedIconSegment = iconSegmentList.get(0);
                    }

                    iconSegmentET.setText(selectedIconSegment.name);
                    initRecyclerView();
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                dismissProgressDialog();
                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
            }
        });
    }

    /**
     * Parses the "colors" array and matches the category's color id. There is no fallback, so an
     * unmatched id leaves selectedColor null. When offline, or on error, neither list is loaded
     * and icons are not requested.
     */
    private void sendGetBackgroundListRequest(){
        if(!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog(false);
            return;
        }
        showProgressDialog();
        ApiClient.getInstance().getCategoryColors(new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject result, String message) {
                dismissProgressDialog();
                Type type = new TypeToken<ArrayList<BackgroundColor>>(){}.getType();
                backgroundList = JsonUtil.getObjectList(result, "colors", type);

                if(backgroundList != null && backgroundList.size() > 0 && category != null && category.categoryColorId > 0){
                    Optional<BackgroundColor> colorOptional = StreamSupport.stream(backgroundList).filter(color -> color.id == category.categoryColorId).findFirst();
                    if(!colorOptional.isEmpty()){
                        selectedColor = colorOptional.get();
                        backgroundColorET.setText(selectedColor.name);
                    }
                }

                sendGetCategoryIconRequest();
            }

            @Override
            public void onError(int statusCode, String message) {
                dismissProgressDialog();
                CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
            }
        });
    }

    /**
     * Every check runs before returning, so all missing fields are flagged at once. Image is null
     * while no adapter exists, which happens when the icons have not loaded yet.
     */
    private void sendCreateUpdateRequest(){
        String name = nameET.getText().toString();
        String tax = taxET.getText().toString();
        String image = categoryImageListAdapter != null ? categoryImageListAdapter.getSelectedImageURL() : null;
        int kitchenId = selectedKitchen != null ? selectedKitchen.id : -1;
        int colorId = selectedColor != null ? selectedColor.id : -1;
        int iconSegmentId = selectedIconSegment != null ? selectedIconSegment.id : -1;

        boolean cancel = false;
        if(StringUtil.isEmpty(name)){
            cancel = true;
            nameET.setError(getString(R.string.error_field_required));
        }
        if(StringUtil.isEmpty(tax)){
            cancel = true;
            taxET.setError(getString(R.string.error_field_required));
        }
        if(StringUtil.isEmpty(image)){
            cancel = true;
            CommonUtil.showToast(R.string.error_category_image_required);
        }

        if(cancel) {
            return;
        }

        // a local file has to be uploaded before the category can reference it
        if(image.startsWith("/storage")){
            sendFileUploadRequest(name, tax, kitchenId, colorId, iconSegmentId, image);
        }else {
            // Any other value, such as a segment icon URL or the existing image URL, goes straight
            // to the create/update call.
            sendCreateUpdateRequest(name, tax, kitchenId, colorId, iconSegmentId, image);
        }
    }

    /**
     * The save button is disabled while the upload runs, to block a second submission. On success
     * the progress dialog stays open into the create/update call, whose listener dismisses it.
     */
    public void sendFileUploadRequest(String name, String tax, int kitchenId, int colorId, int iconSegmentId, String imagePath){
        if(!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog(false);
            return;
        }

        saveBtn.setEnabled(false);
        showProgressDialog();
        ApiClient.getInstance().uploadImage(imagePath, new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject result, String message) {
                saveBtn.setEnabled(true);
                // Expects a response shaped like {"image": {"url": ...}} and passes that URL on as
                // the category image.
                String imageUrl = result.get("image").getAsJsonObject().get("url").getAsString();
                sendCreateUpdateRequest(name, tax, kitchenId, colorId, iconSegmentId, imageUrl);
            }

            @Override
            public void onError(int statusCode, String message) {
                saveBtn.setEnabled(true);
                dismissProgressDialog();
                CommonUtil.showToast(message);
            }
        });
    }

    /**
     * Ids are -1 for any choice left empty. The update call is used only when the category has a
     * positive categoryID; otherwise a new category is added.
     */
    public void sendCreateUpdateRequest(String name, String tax, int kitchenId, int colorId, int iconSegmentId, String imageUrl) {
        APICallbackListener listener = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject result, String message) {
                saveBtn.setEnabled(true);
                dismissProgressDialog();
                finishWithRefresh();
            }

            @Override
            public void onError(int statusCode, String message) {
                saveBtn.setEnabled(true);
                dismissProgressDialog();
                CommonUtil.showToast(message);
            }
        };

        if(!CommonUtil.isConnectedToNetwork()) {
            showInternetAccessDialog(false);
            return;
        }

        saveBtn.setEnabled(false);
        showProgressDialog();
        // An edit of a category whose categoryID is 0 or less is sent as an add.
        if(category != null && category.categoryID > 0){
            ApiClient.getInstance().updateCategory(category.categoryID, name, tax, kitchenId, colorId, iconSegmentId, imageUrl, listener);
        }else {
            ApiClient.getInstance().addCategory(name, tax, kitchenId, colorId, iconSegmentId, imageUrl, listener);
        }
    }

    /**
     * The index passed to the callback points into kitchenList, where index 0 is the N/A
     * placeholder.
     */
    private void showKitchenDialog(){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.label_kitchen)
                .items(kitchenList)
                .itemsCallback((dialog1, itemView, which, text) -> {
                    selectedKitchen = kitchenList.get(which);
                    kitchenET.setText(selectedKitchen.toString());
                })
                .negativeText(R.string.nav_cancel)
                .show();
        CommonUtil.showDialogAtTop(dialog);
    }

    private void showBackgroundColorDialog(){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.label_background_color)
                .items(backgroundList)
                .itemsCallback((dialog1, itemView, which, text) -> {
                    selectedColor = backgroundList.get(which);
                    backgroundColorET.setText(selectedColor.toString());
                })
                .negativeText(R.string.nav_cancel)
                .show();
        CommonUtil.showDialogAtTop(dialog);
    }

    /**
     * Picking a segment rebuilds the image grid from that segment's icons.
     */
    private void showIconSegment(){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.label_category_segment)
                .items(iconSegmentList)
                .itemsCallback((dialog1, itemView, which, text) -> {
                    selectedIconSegment = iconSegmentList.get(which);
                    iconSegmentET.setText(selectedIconSegment.toString());
                    initRecyclerView();
                })
                .negativeText(R.string.nav_cancel)
                .show();
        CommonUtil.showDialogAtTop(dialog);
    }

    /**
     * Reads category.categoryID, so it relies on edit mode. The delete button that leads here is
     * made visible only when a name came from the category.
     */
    public void sendDeleteRequest(){
        APICallbackListener listener = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject result, String message) {
                dismissProgressDialog();
                finishWithRefresh();
            }

            @Override
            public void onError(int statusCode, String message) {
                dismissProgressDialog();
                CommonUtil.showToast(message);
            }
        };

        if(CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();
            ApiClient.getInstance().deleteCategory(category.categoryID, listener);
        }else {
            showInternetAccessDialog(false);
        }
    }

    /**
     * Only the positive button sends the delete request; the negative button closes the dialog and
     * does nothing else.
     */
    private void showDeleteDialog(){
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_delete)
                .content(R.string.dialog_desc_delete)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog1, which) -> sendDeleteRequest())
                .build();
        CommonUtil.showDialogAtTop(dialog);
    }

    /**
     * RESULT_OK tells the launching screen that a category changed. It is used after both a
     * successful save and a successful delete.
     */
    private void finishWithRefresh(){
        setResult(RESULT_OK);
        finish();
    }
}
