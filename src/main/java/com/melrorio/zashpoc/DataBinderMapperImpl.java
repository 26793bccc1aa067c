/*
 * Turns inflated views into generated binding objects for three list-item layouts and answers the
 * reverse lookups the data binding runtime needs. A layout resource id is first narrowed to a
 * local code from 1 to 3, then the view's root tag is checked against the expected
 * "layout/<name>_0" string before the matching binding is built. Unknown layouts yield null so the
 * runtime can try the mappers returned by collectDependencies.
 */
package com.melrorio.zashpoc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrorio.zashpoc.databinding.ItemKitchenBindingImpl;
import com.melrorio.zashpoc.databinding.ItemKitchenCategoryBindingImpl;
import com.melrorio.zashpoc.databinding.ItemKitchenItemsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinderMapper implementation.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and 0 then
   * means an unknown layout.
   */
  private static final int LAYOUT_ITEMKITCHEN = 1;

  private static final int LAYOUT_ITEMKITCHENCATEGORY = 2;

  private static final int LAYOUT_ITEMKITCHENITEMS = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melrorio.zashpoc.R.layout.item_kitchen, LAYOUT_ITEMKITCHEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melrorio.zashpoc.R.layout.item_kitchen_category, LAYOUT_ITEMKITCHENCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.melrorio.zashpoc.R.layout.item_kitchen_items, LAYOUT_ITEMKITCHENITEMS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, a layout id absent from the lookup gives 0, skips the switch and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout inflated without its tag cannot be matched, so this fails loudly rather
      // than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMKITCHEN: {
          if ("layout/item_kitchen_0".equals(tag)) {
            return new ItemKitchenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_kitchen is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMKITCHENCATEGORY: {
          if ("layout/item_kitchen_category_0".equals(tag)) {
            return new ItemKitchenCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_kitchen_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMKITCHENITEMS: {
          if ("layout/item_kitchen_items_0".equals(tag)) {
            return new ItemKitchenItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_kitchen_items is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Multi-root views: after the tag check every case returns null, since none of the three
    // layouts has an array binding here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, naming "_all"; any other id gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the base adapters mapper so lookups this class cannot answer are tried there.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/item_kitchen_0", com.melrorio.zashpoc.R.layout.item_kitchen);
      sKeys.put("layout/item_kitchen_category_0", com.melrorio.zashpoc.R.layout.item_kitchen_category);
      sKeys.put("layout/item_kitchen_items_0", com.melrorio.zashpoc.R.layout.item_kitchen_items);
    }
  }
}
