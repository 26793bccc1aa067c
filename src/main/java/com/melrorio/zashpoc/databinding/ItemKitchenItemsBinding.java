/*
 * Holds the name, quantity and notes texts of the item_kitchen_items layout and gets a binding
 * either by inflating that layout or by binding a view already inflated from it. The
 * default-component overloads forward DataBindingUtil.getDefaultComponent() to the deprecated
 * ones, which pass R.layout.item_kitchen_items to ViewDataBinding; ItemKitchenItemsBindingImpl
 * fills the three fields.
 */
package com.melrorio.zashpoc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melrorio.zashpoc.R;

/**
 * Binding of layout item_kitchen_items, in the shape the data binding compiler generates: the layout has no
 * variables, so the binding only holds its views with an id. The layout's root must carry the tag
 * "layout/item_kitchen_items_0".
 */
public abstract class ItemKitchenItemsBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameTV;

  @NonNull
  public final TextView qtyTV;

  @NonNull
  public final TextView notesTV;

  /**
   * The three views arrive in the order the Impl reads them from its map: indexes 1 to 3 for
   * nameTV, qtyTV and notesTV, while index 0 is the root.
   */
  protected ItemKitchenItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameTV,
      TextView qtyTV,
      TextView notesTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameTV = nameTV;
    this.qtyTV = qtyTV;
    this.notesTV = notesTV;
  }

  /**
   * For a list row, pass the parent and false: the layout params apply, and the RecyclerView adds
   * the view itself.
   */
  @NonNull
  public static ItemKitchenItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is an androidx.databinding.DataBindingComponent or null.
   */
  @NonNull
  @Deprecated
  public static ItemKitchenItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemKitchenItemsBinding>inflateInternal(inflater, R.layout.item_kitchen_items, root, attachToRoot, component);
  }

  @NonNull
  public static ItemKitchenItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemKitchenItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemKitchenItemsBinding>inflateInternal(inflater, R.layout.item_kitchen_items, null, false, component);
  }

  /**
   * The view must be the root inflated from item_kitchen_items; the result is cast to this type.
   */
  public static ItemKitchenItemsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemKitchenItemsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemKitchenItemsBinding)bind(component, view, R.layout.item_kitchen_items);
  }
}
