/*
 * Holds the category name text and the nested list of the item_kitchen_category layout, and gets a
 * binding by inflating that layout or by binding an inflated view. Each default-component overload
 * passes DataBindingUtil.getDefaultComponent() to its deprecated twin, which gives
 * R.layout.item_kitchen_category to ViewDataBinding; ItemKitchenCategoryBindingImpl assigns the
 * fields from the views it maps by id.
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
 * Binding of layout item_kitchen_category, in the shape the data binding compiler generates: the layout has no
 * variables, so the binding only holds its views with an id. The layout's root must carry the tag
 * "layout/item_kitchen_category_0".
 */
public abstract class ItemKitchenCategoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView categoryNameTV;

  /**
   * Shares its id name with the list in ItemKitchenBinding; lookups stay inside this layout's
   * root, so the two never mix.
   */
  @NonNull
  public final RecyclerView itemsCategories;

  protected ItemKitchenCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView categoryNameTV,
      RecyclerView itemsCategories) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryNameTV = categoryNameTV;
    this.itemsCategories = itemsCategories;
  }

  @NonNull
  public static ItemKitchenCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // getDefaultComponent() is null unless the app has set one through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is an androidx.databinding.DataBindingComponent or null.
   */
  @NonNull
  @Deprecated
  public static ItemKitchenCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemKitchenCategoryBinding>inflateInternal(inflater, R.layout.item_kitchen_category, root, attachToRoot, component);
  }

  @NonNull
  public static ItemKitchenCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params on the layout's root are not applied, so a list row should
    // use the overload that takes a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemKitchenCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemKitchenCategoryBinding>inflateInternal(inflater, R.layout.item_kitchen_category, null, false, component);
  }

  public static ItemKitchenCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemKitchenCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemKitchenCategoryBinding)bind(component, view, R.layout.item_kitchen_category);
  }
}
