/*
 * Reports whether device location settings are usable and keeps a cached last-known location fed
 * from two sources: periodic low-power updates delivered to one callback, and non-blocking polls
 * of the provider's last location. The constructor creates that callback first, so registration
 * and removal pass the same instance. mIsUpdating pairs requests with removals so the callback is
 * registered at most once. Readers get whatever mLatestLocation holds, and nothing here waits for
 * a fix.
 */
package com.fenvevo.merchant.reader.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fenvevo.android.logging.Log;

import javax.inject.Inject;

public class GoogleLocationServicesManager implements LocationManager {

    // Location check interval
    private static final long LOCATION_SCAN_INTERVAL = 2 * 60 * 1000;

    /**
     * True between registration in requestLocationUpdates and removal in stopLocationUpdates; both
     * check it to skip repeat calls.
     */
    private boolean mIsUpdating;
    private LocationCallback mLocationCallback;

    /**
     * Written by the update callback and by updateLatestLocation; may be null until a fix arrives.
     */
    private Location mLatestLocation;

    private SettingsClient mSettingsClient;
    private FusedLocationProviderClient mFusedLocationProviderClient;

    @Inject
    public GoogleLocationServicesManager(SettingsClient settingsClient, FusedLocationProviderClient fusedClient) {
        mSettingsClient = settingsClient;
        mFusedLocationProviderClient = fusedClient;
        setLocationCallback();
    }

    /**
     * Checks settings against the same low-power request used for scanning and answers through the
     * listener once; the second onStatus argument is false only on success or when the resolution
     * dialog was started.
     */
    @Override
    public void areLocationServicesEnabled(final LocationStatusListener listener, final Activity activity) {
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest
                .Builder()
                .addLocationRequest(buildRequest())
                .build();

        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                boolean isLocationEnabled = locationSettingsResponse.getLocationSettingsStates().isLocationUsable();
                listener.onStatus(isLocationEnabled, false);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Without an Activity, or for a failure the user cannot resolve, it reports
                // disabled with the second flag set.
                if (activity == null || !(e instanceof ResolvableApiException)) {
                    listener.onStatus(false, true);
                } else {
                    // Set when the resolution dialog could not be shown
                    boolean resolutionFailed = false;
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                        // Request code 10 is what the Activity receives with the dialog's result.
                        resolvableApiException.startResolutionForResult(activity, 10);
                    } catch (IntentSender.SendIntentException sendEx) {
                        Log.e("Could not show dialog " + sendEx.getMessage());
                        resolutionFailed = true;
                    } finally {
                        // The finally reports a started dialog and the check after the try reports
                        // a failed send, so each path yields one call.
                        if (!resolutionFailed) {
                            listener.onStatus(false, false);
                        }
                    }
                    if (resolutionFailed) {
                        listener.onStatus(false, true);
                    }
                }
            }
        });
    }

    /**
     * Refreshes first, so the answer may rest on an earlier cached value when the poll yields
     * nothing.
     */
    @Override
    public boolean hasRecentLocation() {
        updateLatestLocation();
        return mLatestLocation != null;
    }

    @Override
    public Location getLatestLocation() {
        // Returns the cache without refreshing; it polls only while the cache is null, which may
        // still yield null.
        if (mLatestLocation != null) {
            return mLatestLocation;
        } else {
            return updateLatestLocation();
        }
    }

    @Override
    public void startLocationScanning() {
        requestLocationUpdates();
    }

    @Override
    public void requestLocationUpdates() {
        // The flag is set before registering, so a second call before stopLocationUpdates returns
        // here instead of adding the callback twice.
        if (mIsUpdating) {
            return;
        }

        mIsUpdating = true;
        LocationRequest request = buildRequest();
        mFusedLocationProviderClient.requestLocationUpdates(request, mLocationCallback, null);
    }

    @Override
    public void endLocationScanning() {
        stopLocationUpdates();
    }

    private LocationRequest buildRequest() {
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        request.setInterval(LOCATION_SCAN_INTERVAL);

        return request;
    }

    private void stopLocationUpdates() {
        if (mIsUpdating) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            mIsUpdating = false;
        }
    }

    /**
     * Replaces the cache only when both tasks have already completed successfully and location is
     * reported available.
     */
    private Location updateLatestLocation() {
        Task<LocationAvailability> task = mFusedLocationProviderClient.getLocationAvailability();

        // Does not wait: if availability or the last location is not yet known, failed or
        // unavailable, the previous cached value is kept and returned.
        if (task.isSuccessful() && task.getResult().isLocationAvailable()) {
            Task<Location> locationTask = mFusedLocationProviderClient.getLastLocation();

            if (locationTask.isSuccessful()) {
                mLatestLocation = locationTask.getResult();
            }
        }

        return mLatestLocation;
    }

    private void setLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Keeps the newest fix of each batch; a null result leaves the cache unchanged.
                if (locationResult != null) {
                    mLatestLocation = locationResult.getLastLocation();
                }
            }
        };
    }

    /**
     * Package-private access to the registered callback for code in the same package.
     */
    LocationCallback getLocationCallback() {
        return mLocationCallback;
    }
}
