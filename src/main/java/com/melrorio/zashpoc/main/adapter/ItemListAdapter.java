/*
 * Shows items that can be searched by name and reordered by dragging. itemList is the full source
 * and filteredItemList is the list actually shown; drags only rearrange filteredItemList. Items
 * with categoryid 0 use a plain custom layout with no price, image or drag handle. Filtering runs
 * through getFilter and only allows reordering when the search text is empty and the resize flag
 * is on. A touch on the handle calls onStartDrag, each step of the drag goes through onItemMove,
 * and onItemClear works out the new 1-based order and the previous item's id, then passes them to
 * onEndDrag if the order changed.
 */
package com.melrorio.zashpoc.main.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.helper.ItemTouchHelperAdapter;
import com.melrorio.zashpoc.view.helper.ItemTouchHelperViewHolder;
import com.melrorio.zashpoc.view.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter, Filterable {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_CUSTOM = 1;

    /**
     * Replaced wholesale by updateItemsList and never reordered by drags.
     */
    private List<Item> itemList;
    /**
     * Always a separate ArrayList from itemList, so moves here leave the source order untouched
     * until a new list arrives.
     */
    private ArrayList<Item> filteredItemList;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private final OnStartDragListener mDragStartListener;
    /**
     * isShowReorder starts equal to isShowResize and is recomputed by each filter run. It is false
     * while any search text is active.
     */
    private boolean isShowEdit, isShowResize, isShowReorder;
    private String currency;

    public ItemListAdapter(List<Item> itemList, boolean isShowEdit, boolean isShowResize,
                           OnStartDragListener dragListener, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        mDragStartListener = dragListener;
        this.isShowEdit = isShowEdit;
        this.isShowResize = isShowResize;
        isShowReorder = isShowResize;
        this.itemList = itemList;
        // Copied so that drag moves do not rearrange the caller's list.
        this.filteredItemList = new ArrayList<>(itemList);
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.currency = UserData.getCurrencySymbol();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type chooses both the layout and the holder class. Only ItemViewHolder gets the
        // long-click listener.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == VIEW_TYPE_ITEM ? R.layout.item_item : R.layout.item_custom, parent, false);
        return viewType == VIEW_TYPE_ITEM ? new ItemViewHolder(view, onClickListener, onLongClickListener) : new CustomItemViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions always index the filtered list, never itemList.
        Item item = filteredItemList.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bindItem(item, itemViewHolder);
        } else if (holder instanceof CustomItemViewHolder) {
            ((CustomItemViewHolder) holder).bindItem(item);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Remove followed by insert shifts the entries in between. Example: moving index 0 to 2 in
        // [A,B,C] gives [B,C] and then [B,C,A].
        Item movedItem = filteredItemList.get(fromPosition);
        filteredItemList.remove(fromPosition);
        filteredItemList.add(toPosition, movedItem);
        notifyItemMoved(fromPosition, toPosition);

        // Every move is accepted.
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Filtering is asynchronous: performFiltering runs on a worker thread and the new list only
     * appears when publishResults runs.
     */
    public void updateItemsList(List<Item> itemsList, String searchText) {
        this.itemList = itemsList;
        getFilter().filter(searchText);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        /**
         * Each holder reads its own display options when it is created.
         */
        DisplayImageOptions imageOptions = AppController.getDisplayImageOptionsFull(R.drawable.placeholder_items);
        TextView itemTV, costTV;
        ViewGroup itemCV;
        ImageView itemIV, editIV, reorderIV;
        View rootView;

        public ItemViewHolder(View itemView, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
            super(itemView);

            rootView = itemView;
            itemCV = itemView.findViewById(R.id.itemCV);
            itemTV = itemView.findViewById(R.id.itemTitleTV);
            costTV = itemView.findViewById(R.id.itemCostTV);
            editIV = itemView.findViewById(R.id.itemEditIV);
            reorderIV = itemView.findViewById(R.id.reorderIV);
            itemIV = itemView.findViewById(R.id.itemIV);

            // Edit icon visibility and its listener are fixed when the holder is created. bindItem
            // only refreshes the tag it reads.
            if (isShowEdit) {
                editIV.setVisibility(View.VISIBLE);
                editIV.setOnClickListener(onClickListener);
            } else {
                editIV.setVisibility(View.GONE);
            }

            // This only sets the first state. bindItem overrides the handle's visibility on every
            // bind using isShowReorder.
            if (isShowResize) {
                reorderIV.setVisibility(View.VISIBLE);
            } else {
                reorderIV.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(onClickListener);
            itemView.setOnLongClickListener(onLongClickListener);
        }

        public void bindItem(Item item, ItemViewHolder itemViewHolder) {

            itemTV.setText(item.name);

            // Zero or negative prices are hidden with INVISIBLE, which keeps the row layout the
            // same as rows that show a price.
            if (item.salesprice > 0) {
                costTV.setVisibility(View.VISIBLE);
                costTV.setText(StringUtil.formatNumber(item.salesprice));
            } else {
                costTV.setVisibility(View.INVISIBLE);
            }

            if (isShowEdit) {
                editIV.setTag(item);
            }

            // A new touch listener is attached on every bind. Only ACTION_DOWN starts the drag,
            // and returning false leaves the event for other handlers.
            if (isShowReorder) {
                reorderIV.setVisibility(View.VISIBLE);
                reorderIV.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            mDragStartListener.onStartDrag(itemViewHolder);
                        }

                        return false;
                    }
                });
            } else {
                reorderIV.setVisibility(View.GONE);
            }

            // Items with variations get the filled border, and all others get the plain border.
            if (item.hasvariations) {
                itemCV.setBackgroundResource(R.drawable.background_border_filled);
            } else {
                itemCV.setBackgroundResource(R.drawable.background_border);
            }

            ImageLoader.getInstance().displayImage(CommonUtil.getImageUrl(item.detailImageUrl), itemIV, imageOptions);
            // onItemClear and the click listeners read the bound Item from this tag.
            itemView.setTag(item);
        }

        @Override
        public void onItemSelected() {
        }

        /**
         * The new order is the item's 1-based position in filteredItemList. previousItemId is the id
         * of the item now just before it, or 0 at the top. Example: dropped at index 2 gives order
         * 3 and the id at index 1. A tag not found in the list gives order 0.
         */
        @Override
        public void onItemClear() {
            Item movedItem = (Item) rootView.getTag();

            // The drop position is looked up in filteredItemList after onItemMove has already
            // rearranged it.
            int position = filteredItemList.indexOf(movedItem);
            int newOrder = position + 1;
            int previousItemId = 0;
            StreamSupport.stream(filteredItemList).forEach(item -> Log.e("<<<ORDERRRRR>>>>", "F ID: " + item.itemid));

            if (position > 0) {
                Item previous = filteredItemList.get(position - 1);
                previousItemId = previous.itemid;
            }

            Log.e("<<<ORDERRRRR>>>>", previousItemId + " | " + movedItem.name + " | new Order: " + newOrder + " | old order: "
                    + movedItem.displayorder);

            // A drop that leaves the item at its stored displayorder sends nothing.
            if (newOrder != movedItem.displayorder) {
                mDragStartListener.onEndDrag(this, movedItem.itemid, previousItemId, newOrder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the filtered list is null.
        return filteredItemList != null ? filteredItemList.size() : 0;
    }

    public class CustomItemViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameTV;

        /**
         * Custom items get only a click listener, with no long-click and no drag handle.
         */
        public CustomItemViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            rootView = itemView;
            nameTV = itemView.findViewById(R.id.itemTitleTV);
            itemView.setOnClickListener(onClickListener);
        }

        public void bindItem(Item item) {
            nameTV.setText(item.name);
            itemView.setTag(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // categoryid 0 selects the custom layout. All other items use the full item layout.
        return filteredItemList.get(position).categoryid == 0 ? VIEW_TYPE_CUSTOM : VIEW_TYPE_ITEM;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter with no state of its own. Results are read from itemList
        // at filtering time.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<Item> filteredList = new ArrayList<>();

                if (!StringUtil.isEmpty(constraint.toString())) {
                    for (Item item : itemList) {
                        // The match is a case-insensitive substring test, so "cof" matches
                        // "Coffee" and "Decoffeinated".
                        if (item.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                } else {
                    // Empty text restores the reorder setting (in publishResults) and shows all
                    // items in itemList order, dropping any unsaved moves.
                    filteredList.addAll(itemList);
                }

                filterResults.values = filteredList;
                // Every item that matches is kept, with no limit on the count.
                filterResults.count = filteredList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list and the reorder flag are set here on the UI thread, and both take
                // effect from this full redraw.
                isShowReorder = StringUtil.isEmpty(constraint.toString()) && isShowResize;
                filteredItemList = (ArrayList<Item>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
