/*
 * Shows three fixed paper-width rows and maps the tapped row's position to a width in dots through
 * PAPER_SIZES, then hands that width to the host with the base class's callbackToTarget. The
 * Cancel button sends the negative marker the same way. newInstance turns off closing by back
 * press or an outside tap and turns reporting on.
 */
package com.melrorio.zashpoc.star.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;

/**
 * Lets the user pick the receipt paper width and reports it in dots ("bundle_key_paper_size")
 * through callbackToTarget under the dialog tag. Cancel reports "bundle_label_negative".
 */
public class PaperSizeSelectDialogFragment extends CommonAlertDialogFragment {

    /**
     * Printable width in dots of 2", 3" and 4" paper, in the order of the dialog items.
     */
    static final int[] PAPER_SIZES = {384, 576, 832};

    public static PaperSizeSelectDialogFragment newInstance(String tag) {
        PaperSizeSelectDialogFragment frag = new PaperSizeSelectDialogFragment();
        Bundle args = new Bundle();
        args.putString("bundle_dialog_tag", tag);
        // Because back press and outside taps cannot close it, only a row or Cancel produces an
        // answer.
        args.putBoolean("bundle_cancel", false);
        args.putBoolean("bundle_callback", true);
        args.putString("bundle_label_negative", "Cancel");
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These three items must stay in the order of PAPER_SIZES, because the row position
        // indexes that array.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_paper_size)
                .items(getString(R.string.paper_size_2_inch), getString(R.string.paper_size_3_inch),
                        getString(R.string.paper_size_4_inch))
                .itemsCallback((dialog, view, which, text) -> {
                    Intent intent = new Intent();
                    // Example: the middle row (which 1) reports 576, the same width CommonUtil
                    // uses when no paper size is stored; the last row (which 2) reports 832.
                    intent.putExtra("bundle_key_paper_size", PAPER_SIZES[which]);
                    callbackToTarget(getArguments().getString("bundle_dialog_tag"), intent);
                    dismiss();
                })
                .negativeText(R.string.nav_cancel)
                .onNegative((dialog, which) -> {
                    Intent intent = new Intent();
                    // This is the same key-equals-value marker the base class sends for its
                    // negative button.
                    intent.putExtra("bundle_label_negative", "bundle_label_negative");
                    callbackToTarget(getArguments().getString("bundle_dialog_tag"), intent);
                    dialog.dismiss();
                })
                .build();
    }
}
