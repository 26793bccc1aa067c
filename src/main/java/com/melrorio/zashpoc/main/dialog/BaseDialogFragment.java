/*
 * Routes runtime permission checks for dialog fragments into a single onPermissionsResponse hook,
 * and forwards progress and no-internet dialogs to the host activity. A subclass calls
 * requestAppPermissions and overrides onPermissionsResponse. The hook runs at once when every
 * permission is already granted, or later from onRequestPermissionsResult after the system prompt.
 * The show and dismiss helpers do nothing unless the host activity is a BaseActivity.
 */
package com.melrorio.zashpoc.main.dialog;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.melrorio.zashpoc.main.activity.BaseActivity;

public class BaseDialogFragment extends DialogFragment {

    // Request app permissions from user
    public void requestAppPermissions(String[] permissions, int requestCode) {
        boolean shouldShowRequest = true;
        // Sum of checkSelfPermission results. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1,
        // so the sum stays 0 only if every permission is granted. For example, two granted and one
        // denied give -1. An empty array also leaves 0 and goes straight to the granted path.
        int permissionAlreadyGranted = 0;

        for (String permission : permissions) {
            permissionAlreadyGranted += ContextCompat.checkSelfPermission(getContext(), permission);
            shouldShowRequest = shouldShowRequest && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        }

        // Check if all permission granted or not.
        if (permissionAlreadyGranted != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, requestCode);
        } else {
            onPermissionsResponse(requestCode, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Same summing trick as in requestAppPermissions: any denied result (-1) makes the total
        // non-zero.
        int grantedPermission = 0;
        for (int x : grantResults) {
            grantedPermission += x;
        }

        // The length check matters because an empty grantResults array, as when the request is
        // interrupted, sums to 0 and would otherwise count as granted.
        if (grantResults.length > 0 && grantedPermission == PackageManager.PERMISSION_GRANTED) {
            onPermissionsResponse(requestCode, true);
        } else {
            onPermissionsResponse(requestCode, false);
        }
    }

    public void showInternetAccessDialog(boolean isRetry) {
        // If the host is not a BaseActivity, the call is silently ignored.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showInternetAccessDialog(isRetry);
        }
    }

    // Show progress dialog.
    public void showProgressDialog() {
        // Anchors the progress dialog on this fragment's own view.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(getView());
        }
    }

    public void showProgressDialog(View view) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(view);
        }
    }

    // Dismiss progress dialog.
    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Default hook that does nothing; subclasses override it. It receives true only when all
     * requested permissions are granted.
     */
    public void onPermissionsResponse(int requestCode, boolean permissionGranted) {

    }

}
