/*
 * Plan-level switches read from JSON, each named for a feature being turned off. A missing key
 * leaves its flag false, which by these names means the feature is not disabled.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Plan {

    @Expose
    @SerializedName("isTablesManagementDisabled")
    public boolean isTablesManagementDisabled;

    @Expose
    @SerializedName("isKitchenManagementDisabled")
    public boolean isKitchenManagementDisabled;

    @Expose
    @SerializedName("isDirectKitchenPrintDisabled")
    public boolean isDirectKitchenPrintDisabled;

    @Expose
    @SerializedName("isSplitBillDisabled")
    public boolean isSplitBillDisabled;

    @Expose
    @SerializedName("isAutomaticTipDisabled")
    public boolean isAutomaticTipDisabled;

    @Expose
    @SerializedName("isParkedToKitchenDisabled")
    public boolean isParkedToKitchenDisabled;
}
