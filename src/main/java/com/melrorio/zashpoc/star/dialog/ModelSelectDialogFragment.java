/*
 * Builds a list whose rows are the model titles found by scanning ModelCapability from index 0. A
 * tap reports the model index behind the tapped row, and the Cancel button reports the negative
 * marker, both through the base class's callbackToTarget. newInstance fixes the arguments: the
 * dialog cannot be closed by back press or an outside tap, and reporting to the host is on.
 */
package com.melrorio.zashpoc.star.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.star.ModelCapability;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the known Star printer models and reports the chosen model index
 * ("bundle_key_model_index") through callbackToTarget under the dialog tag. Cancel reports
 * "bundle_label_negative".
 */
public class ModelSelectDialogFragment extends CommonAlertDialogFragment {

    /**
     * Upper bound of the model scan in getModelIndexes.
     */
    private static final int MAX_MODEL_COUNT = 100;

    public static ModelSelectDialogFragment newInstance(String tag) {
        ModelSelectDialogFragment frag = new ModelSelectDialogFragment();
        Bundle args = new Bundle();
        args.putString("bundle_dialog_tag", tag);
        // With back press and outside taps off, onCancel's negative answer never fires, so the
        // user must choose a row or press Cancel.
        args.putBoolean("bundle_cancel", false);
        args.putBoolean("bundle_callback", true);
        args.putString("bundle_label_negative", "Cancel");
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Row positions equal model indexes here because the scan starts at 0 and stops at the
        // first gap. The list is kept so the item callback can map a row back to its index.
        final List<Integer> modelIndexes = getModelIndexes();
        List<String> titles = new ArrayList<>();
        for (int index : modelIndexes) {
            titles.add(ModelCapability.getModelTitle(index));
        }

        return new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_model_select)
                .items(titles)
                .itemsCallback((dialog, view, which, text) -> {
                    Intent intent = new Intent();
                    // The cast unboxes the Integer, so the extra is stored as an int that
                    // getIntExtra can read. Example: tapping the seventh row (which 6) reports 6,
                    // the SP700.
                    intent.putExtra("bundle_key_model_index", (int) modelIndexes.get(which));
                    callbackToTarget(getArguments().getString("bundle_dialog_tag"), intent);
                    // The dialog is closed only after the answer has been handed over.
                    dismiss();
                })
                .negativeText(R.string.nav_cancel)
                .onNegative((dialog, which) -> {
                    Intent intent = new Intent();
                    // The key is also the value, as resultOf in the base class builds it.
                    intent.putExtra("bundle_label_negative", "bundle_label_negative");
                    callbackToTarget(getArguments().getString("bundle_dialog_tag"), intent);
                    dialog.dismiss();
                })
                .build();
    }

    /**
     * Model indexes are consecutive from 0 (they are stored with each printer). The scan stops at
     * the first index ModelCapability has no title for.
     */
    private static List<Integer> getModelIndexes() {
        List<Integer> indexes = new ArrayList<>();
        // Example: with 19 models, indexes 0 to 18 have titles and index 19 returns null, which
        // ends the scan with 19 rows. 100 only caps the loop.
        for (int i = 0; i < MAX_MODEL_COUNT; i++) {
            String title;
            try {
                title = ModelCapability.getModelTitle(i);
            } catch (RuntimeException e) {
                break;
            }
            // Both null (an index past the end) and an empty title end the scan.
            if (StringUtil.isEmpty(title)) {
                break;
            }
            indexes.add(i);
        }
        return indexes;
    }
}
