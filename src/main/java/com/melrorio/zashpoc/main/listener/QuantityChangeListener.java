package com.melrorio.zashpoc.main.listener;

/**
 * Called by the refund item list whenever a quantity to refund changes, so totals can be redone.
 */
public interface QuantityChangeListener {

    void onQuantityChange();
}
