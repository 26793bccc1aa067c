/*
 * Shows category image tiles with one tile highlighted as the current choice, and the last entry
 * acting as an add-image tile. Tapping any other tile moves the selection and redraws the old and
 * new tiles. Tapping the last tile asks the listener to add an image. addCustomImage then inserts
 * the new URL just before that tile and selects it. getSelectedImageURL reads the current choice
 * back.
 */
package com.melrorio.zashpoc.main.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.util.CommonUtil;

import java.util.List;

public class CategoryImageListAdapter extends RecyclerView.Adapter<CategoryImageListAdapter.ImageViewHolder> {

    private List<String> itemList;
    /**
     * Position of the highlighted tile. A negative value means nothing is selected, and
     * getSelectedImageURL then returns null.
     */
    private int selectedImageIndex;
    private CategoryImageListener categoryImageListener;
    private DisplayImageOptions imageOptions;

    public CategoryImageListAdapter(List<String> items, int selectedImageIndex,
                                    CategoryImageListener categoryImageListener) {
        this.itemList = items;
        this.selectedImageIndex = selectedImageIndex;
        this.categoryImageListener = categoryImageListener;
        this.imageOptions = AppController.getDisplayImageOptionBuilder(false).build();
    }
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bindItem(itemList.get(position), position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView categoryIV;
        View rootView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            categoryIV = itemView.findViewById(R.id.categoryIV);
            itemView.setOnClickListener(this);
        }
        public void bindItem(String imageURL, int pos){
            if(!imageURL.startsWith("/storage") && !imageURL.startsWith("drawable://")){
                imageURL = CommonUtil.getImageUrl(imageURL);
            }
            ImageLoader.getInstance().displayImage(imageURL, categoryIV, imageOptions);
            // The selected tile gets the light secondary background and the secondary tint. Every
            // other tile gets the border background and the dark text tint. Both branches set the
            // background and tint on every bind because holders are reused.
            if(pos == selectedImageIndex){
                rootView.setBackgroundResource(R.color.colorSecondaryLight);
                ImageViewCompat.setImageTintList(categoryIV,
                        ColorStateList.valueOf(ContextCompat.getColor(AppController.context,
                                R.color.colorSecondary)));
            } else{
                rootView.setBackgroundResource(R.drawable.background_border);
                ImageViewCompat.setImageTintList(categoryIV,
                        ColorStateList.valueOf(ContextCompat.getColor(AppController.context,
                                R.color.textDark1)));
            }
            // The position is stored as the view's tag, and onClick reads the position from that
            // tag.
            itemView.setTag(pos);
        }

        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            // The last position is the add tile, so tapping it never changes the selection.
            if(pos == itemList.size() - 1){
                categoryImageListener.onAddNewImage();
            } else{
                int oldIndex = selectedImageIndex;
                if(pos != selectedImageIndex){
                    selectedImageIndex = pos;
                }
                // Both rows are redrawn even when the tapped tile was already selected.
                notifyItemChanged(oldIndex);
                notifyItemChanged(pos);
            }
        }
    }

    public void addCustomImage(String bucketImageURL){
        // Example: with four images and the add tile at index 4, the URL goes in at 4, the tile
        // shifts to 5, and 4 becomes selected. The list must hold at least the add tile.
        int pos = itemList.size() - 1;
        itemList.add(pos, bucketImageURL);
        selectedImageIndex = pos;
        notifyDataSetChanged();
    }

    public String getSelectedImageURL(){
        if(selectedImageIndex >= 0){
            return itemList.get(selectedImageIndex);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return itemList != null ? itemList.size() : 0;
    }

    public interface CategoryImageListener {
        void onAddNewImage();
    }
}
