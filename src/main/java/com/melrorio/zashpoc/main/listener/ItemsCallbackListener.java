package com.melrorio.zashpoc.main.listener;

/**
 * Implemented by the items screen: asks it to reload its categories and items.
 */
public interface ItemsCallbackListener {

    void updateCategories();
}
