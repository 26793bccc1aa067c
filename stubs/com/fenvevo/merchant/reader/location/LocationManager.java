package com.fenvevo.merchant.reader.location;

import android.app.Activity;
import android.location.Location;

/**
 * Stand-in for the card-reader SDK's location manager interface (the SDK is not served here),
 * implemented by the in-tree GoogleLocationServicesManager.
 */
public interface LocationManager {

    void areLocationServicesEnabled(LocationStatusListener listener, Activity activity);

    boolean hasRecentLocation();

    Location getLatestLocation();

    void startLocationScanning();

    void requestLocationUpdates();

    void endLocationScanning();
}
