/*
 * A dialog that cannot be cancelled shows a list of drawer options and turns the tapped item into
 * a boolean. It sends that boolean to its target under "bundle_key_drawer_open_status" through
 * callbackToTarget and then closes.
 */
package com.melrorio.zashpoc.star.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;

public class DrawerOpenActiveSelectDialogFragment extends CommonAlertDialogFragment {

    /**
     * The tag stored here is read back when an item is tapped, so the result is sent to that tag.
     */
    public static DrawerOpenActiveSelectDialogFragment newInstance(String tag) {
        DrawerOpenActiveSelectDialogFragment frag = new DrawerOpenActiveSelectDialogFragment();
        Bundle args = new Bundle();
        args.putString("bundle_dialog_tag", tag);
        args.putBoolean("bundle_cancel", false);
        args.putBoolean("bundle_callback", true);
        args.putString("bundle_label_negative", "Cancel");
        frag.setArguments(args);
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_drawer)
                .items(R.array.dialog_options_drawer)
                .itemsCallback((dialog, view, which, text) -> {
                    // The item at index 1 (the second item) gives false. The first item, and any
                    // other index, gives true.
                    boolean result = (which != 1);
                    Intent intent = new Intent();
                    intent.putExtra("bundle_key_drawer_open_status", result);
                    callbackToTarget(getArguments().getString("bundle_dialog_tag"), intent);
                    dismiss();
                })
                .negativeText(R.string.nav_cancel)
                .build();
    }
}
