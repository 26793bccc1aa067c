package com.melrorio.zashpoc.main.listener;

/**
 * Confirmation of the cash add/remove dialog, called after it is dismissed.
 */
public interface CashManageClickListener {

    void onActionDone(String note, String pin);
}
