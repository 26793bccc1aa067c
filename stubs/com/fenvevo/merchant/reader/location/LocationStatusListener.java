package com.fenvevo.merchant.reader.location;

/**
 * Stand-in for the card-reader SDK's location status listener (the SDK is not served here):
 * told whether location can be used, and whether no resolution dialog was shown.
 */
public interface LocationStatusListener {

    void onStatus(boolean locationEnabled, boolean noResolutionShown);
}
