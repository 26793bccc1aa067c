/*
 * Holds the five views with ids of the item_kitchen layout and offers static ways to get a
 * binding: inflate the layout, with or without a parent, or bind a view that is already inflated.
 * The default-component overloads pass DataBindingUtil.getDefaultComponent() down to the
 * deprecated ones, which hand R.layout.item_kitchen to ViewDataBinding; ItemKitchenBindingImpl
 * fills the fields from the views it finds by id.
 */
package com.melrorio.zashpoc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melrorio.zashpoc.R;

/**
 * Binding of layout item_kitchen, in the shape the data binding compiler generates: the layout has no
 * variables, so the binding only holds its views with an id. The layout's root must carry the tag
 * "layout/item_kitchen_0".
 */
public abstract class ItemKitchenBinding extends ViewDataBinding {
  @NonNull
  public final TextView receiptTV;

  @NonNull
  public final TextView tableTV;

  @NonNull
  public final TextView dateTV;

  @NonNull
  public final TextView kitchenTV;

  /**
   * The nested list of the row. ItemKitchenCategoryBinding has a field with the same id name, but
   * each binding looks it up only inside its own layout root, so the two never mix.
   */
  @NonNull
  public final RecyclerView itemsCategories;

  /**
   * ItemKitchenBindingImpl passes 0 local fields, as the layout observes nothing.
   */
  protected ItemKitchenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView receiptTV,
      TextView tableTV,
      TextView dateTV,
      TextView kitchenTV,
      RecyclerView itemsCategories) {
    super(_bindingComponent, _root, _localFieldCount);
    this.receiptTV = receiptTV;
    this.tableTV = tableTV;
    this.dateTV = dateTV;
    this.kitchenTV = kitchenTV;
    this.itemsCategories = itemsCategories;
  }

  /**
   * With attachToRoot false the parent only supplies layout params, the usual choice for a
   * RecyclerView item; true adds the inflated root to the parent.
   */
  @NonNull
  public static ItemKitchenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is an androidx.databinding.DataBindingComponent or null.
   */
  @NonNull
  @Deprecated
  public static ItemKitchenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemKitchenBinding>inflateInternal(inflater, R.layout.item_kitchen, root, attachToRoot, component);
  }

  @NonNull
  public static ItemKitchenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemKitchenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemKitchenBinding>inflateInternal(inflater, R.layout.item_kitchen, null, false, component);
  }

  public static ItemKitchenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemKitchenBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemKitchenBinding)bind(component, view, R.layout.item_kitchen);
  }
}
