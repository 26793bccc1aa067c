/*
 * Shows the category list with the current category highlighted, optional edit and reorder
 * handles, and drag-to-reorder through the ItemTouchHelperAdapter callbacks. Categories with ID 0
 * use a simpler custom layout, and all others use the full row with an image and a tinted
 * background. Selection is held twice: as a category ID compared while binding, and as a row index
 * used to redraw the previous row. setSelectedItem and onItemMove keep these two in step. Clicks
 * and drags go out through the shared OnClickListener and OnStartDragListener, and the rows carry
 * their Category and position as view tags.
 */
package com.melrorio.zashpoc.main.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.Category;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.helper.ItemTouchHelperAdapter;
import com.melrorio.zashpoc.view.helper.ItemTouchHelperViewHolder;
import com.melrorio.zashpoc.view.helper.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Custom rows are the ones whose categoryID is 0, as decided in getItemViewType.
     */
    private final int VIEW_TYPE_CATEGORY = 0, VIEW_TYPE_CUSTOM = 1;
    private List<Category> categoryList;
    /**
     * selectedItem is a categoryID compared in bindItem. selectedItemIndex is the adapter position
     * last drawn as selected, and both start at 0.
     */
    private int selectedItem = 0, selectedItemIndex = 0;
    private boolean isShowEdit, isShowResize;
    private View.OnClickListener onClickListener;
    private final OnStartDragListener mDragStartListener;
    private DisplayImageOptions imageOptions;

    public CategoryListAdapter(List<Category> categoryList, boolean isShowEdit, boolean isShowResize,
                               OnStartDragListener dragStartListener, View.OnClickListener onClickListener) {
        this.isShowEdit = isShowEdit;
        this.isShowResize = isShowResize;
        this.mDragStartListener = dragStartListener;

        // Categories with no image URL, or whose image fails to load, show the default meal
        // drawable.
        this.imageOptions = AppController.getDisplayImageOptionBuilder(true)
                .showImageForEmptyUri(R.drawable.ic_default_meal)
                .showImageOnFail(R.drawable.ic_default_meal).build();
        this.categoryList = categoryList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final int layoutResourceId;
        // Any view type other than 0 falls through to the custom layout and the custom holder.
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
                layoutResourceId = R.layout.item_category;
                break;
            case VIEW_TYPE_CUSTOM:
            default:
                layoutResourceId = R.layout.item_custom;
                break;
        }
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);

        // create ViewHolder
        RecyclerView.ViewHolder itemHolder;
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
                itemHolder = new CategoryViewHolder(itemLayoutView);
                break;
            case VIEW_TYPE_CUSTOM:
            default:
                itemHolder = new CustomItemViewHolder(itemLayoutView, onClickListener);
                break;
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = categoryList.get(position);
        if(holder instanceof CategoryViewHolder){
            CategoryViewHolder itemHolder = (CategoryViewHolder) holder;
            itemHolder.bindItem(category, position, itemHolder);
        } else if(holder instanceof CustomItemViewHolder){
            ((CustomItemViewHolder) holder).bindItem(category);
        }
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must refresh the view.
     * With isReset the first category becomes selected. On an empty list, selectedItem keeps its
     * previous ID while the index goes to 0.
     */
    public void updateCategoryList(List<Category> categoryList, boolean isReset){
        this.categoryList = categoryList;
        if(isReset){
            selectedItemIndex = 0;
            if(categoryList.size() > 0){
                selectedItem = this.categoryList.get(0).categoryID;
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The category is removed from the backing list itself, so the change is visible to
        // whoever shares that list.
        categoryList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(categoryList, fromPosition, toPosition);
        // The selected row's index follows the swap so setSelectedItem redraws the right row.
        if(selectedItemIndex == fromPosition){
            selectedItemIndex = toPosition;
        } else if(selectedItemIndex == toPosition){
            selectedItemIndex = fromPosition;
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        TextView categoryTV;
        ImageView categoryIV, editIV, reorderIV;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryTV = itemView.findViewById(R.id.categoryTV);
            categoryIV = itemView.findViewById(R.id.categoryIV);
            editIV = itemView.findViewById(R.id.categoryEditIV);
            reorderIV = itemView.findViewById(R.id.reorderIV);
            // Edit and reorder visibility are fixed from the adapter's flags when the holder is
            // created, so they are the same for every row.
            if(isShowEdit){
                editIV.setOnClickListener(onClickListener);
            }else{
                editIV.setVisibility(View.GONE);
            }
            if(isShowResize){
                reorderIV.setVisibility(View.VISIBLE);
            } else{
                reorderIV.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(onClickListener);
        }
        public void bindItem(Category category, int pos, CategoryViewHolder holder){
            categoryTV.setText(category.name);

            // A category with no image becomes an empty URL, which the constructor's options send
            // to the default drawable.
            String imageUrl = StringUtil.isEmpty(category.imageURL) ? "" : CommonUtil.getImageUrl(category.imageURL);
            String tag = categoryIV.getTag() != null ? categoryIV.getTag().toString() : "";
            // The loaded URL is kept as the image view's tag. A rebind with the same image, such
            // as after a selection change, skips reloading. A recycled holder showing a different
            // URL triggers a new load.
            if (!imageUrl.equalsIgnoreCase(tag)) {
                ImageLoader.getInstance().displayImage(imageUrl, categoryIV, imageOptions);
                categoryIV.setTag(imageUrl);
            }

            // Holders are reused, so both branches set the typeface, text colour and background on
            // every bind.
            if(selectedItem == category.categoryID){
                categoryTV.setTypeface(categoryTV.getTypeface(), Typeface.BOLD);
                categoryTV.setTextColor(ContextCompat.getColor(AppController.context, R.color.textDark1));
                itemView.setBackgroundResource(R.drawable.background_secondary);
            } else{
                categoryTV.setTextColor(ContextCompat.getColor(AppController.context, R.color.menu_disabled));
                categoryTV.setTypeface(Typeface.create(categoryTV.getTypeface(), Typeface.NORMAL));
                categoryTV.setTextColor(ContextCompat.getColor(AppController.context, R.color.menu_disabled));
                // Unselected rows use the primary background, tinted with the category's own
                // colour when one is set. parseColor throws if the hex string is not in a format
                // it accepts.
                Drawable unwrappedDrawable = AppController.context.getDrawable(R.drawable.background_primary);
                if(!StringUtil.isEmpty(category.categoryColorHex)){
                    unwrappedDrawable.setColorFilter(Color.parseColor(category.categoryColorHex), PorterDuff.Mode.SRC_ATOP);
                }
                itemView.setBackground(unwrappedDrawable);
            }
            if(isShowResize){
                // Pressing the handle starts the drag at once. Returning false leaves the touch
                // event for other handlers.
                reorderIV.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                });
                editIV.setTag(category);
            }
            // Listeners read the position from the tag_position key and the Category from the
            // default tag. onItemClear relies on the Category tag.
            itemView.setTag(R.string.tag_position, pos);
            itemView.setTag(category);
        }

        @Override
        public void onItemSelected() {
            // Grey background while the row is being dragged.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            Category category = (Category) itemView.getTag();
            // pos is the row's new place, counted from 1, and is compared with displayOrder. A
            // category dropped at index 2 gets pos 3, and if its displayOrder is already 3 no
            // callback is made.
            int pos = categoryList.indexOf(category) + 1;
            int prevOrder = 0;
            // Replaces the grey drag colour: white for the selected category, transparent for the
            // others.
            if(category.categoryID == selectedItem){
                itemView.setBackgroundResource(R.color.white);
            } else{
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            int position = categoryList.indexOf(category);
            // prevOrder ends up as the categoryID of the row now above this one, or 0 when the row
            // is at the top.
            if(position > 0){
                prevOrder = categoryList.get(position - 1).categoryID;
            }
            if(pos != category.displayOrder){
                // The listener receives this holder, the moved category's ID, the ID of the row
                // above it and the new position counted from 1.
                mDragStartListener.onEndDrag(CategoryViewHolder.this, category.categoryID, prevOrder, pos);
            }
        }
    }

    /**
     * Both the previously selected row and the new one are redrawn, so the caller must pass the
     * position that matches itemID.
     */
    public void setSelectedItem(int itemID, int pos){
        selectedItem = itemID;
        int oldIndex = selectedItemIndex;
        selectedItemIndex = pos;
        notifyItemChanged(oldIndex);
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return categoryList != null ? categoryList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The choice depends on categoryID alone, so any Category with ID 0 gets the custom
        // layout.
        Category category = categoryList.get(position);
        if(category.categoryID == 0){
            //custom category
            return VIEW_TYPE_CUSTOM;
        }
        return VIEW_TYPE_CATEGORY;
    }

    public class CustomItemViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameTV;

        /**
         * The custom row takes the listener as a parameter and, unlike the category row, has no
         * edit or reorder handles.
         */
        public CustomItemViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            this.rootView = itemView;
            nameTV = itemView.findViewById(R.id.itemTitleTV);
            itemView.setOnClickListener(onClickListener);
        }
        public void bindItem(Category category){
            nameTV.setText(category.name);
            itemView.setTag(category);
        }
    }
}
