/*
 * Reuses ViewPager pages by keeping the RecyclerView.ViewHolder of each destroyed page in a queue
 * and rebinding it for the next page instead of creating a new one. Subclasses supply only
 * creation and binding, and the three PagerAdapter hooks are final so this recycling cannot be
 * bypassed.
 */
package com.melrorio.zashpoc.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;
import java.util.Queue;

public abstract class RecycledPagerAdapter<VH extends RecyclerView.ViewHolder>
        extends PagerAdapter {

    /**
     * Unbounded FIFO; a holder removed from any position may be rebound to any other, so binding
     * must reset every view it uses.
     */
    Queue<VH> destroyedItems = new LinkedList<>();

    public abstract VH onCreateViewHolder(ViewGroup container);

    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        VH holder = destroyedItems.poll();

        // A reused holder is attached first and then bound, while a new one is bound before being
        // attached.
        if (holder != null) {
            container.addView(holder.itemView);
            onBindViewHolder(holder, position);
        } else {
            holder = onCreateViewHolder(container);
            onBindViewHolder(holder, position);
            container.addView(holder.itemView);
        }
        return holder;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The object is always a holder returned by instantiateItem, which makes the unchecked
        // cast hold.
        VH viewHolder = (VH) object;
        container.removeView(viewHolder.itemView);
        destroyedItems.add(viewHolder);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // A page matches its key when the view is that holder's itemView.
        return ((RecyclerView.ViewHolder) object).itemView == view;
    }

    public abstract static class ViewHolder {
        final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
