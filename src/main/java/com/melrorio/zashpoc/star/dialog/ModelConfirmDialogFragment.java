/*
 * A Yes/No dialog names a printer model, looked up from the model index in its arguments, and
 * reports the answer to its target through callbackToTarget. Each button sends an Intent marked
 * with its own extra. Only the Yes reply carries the model index back.
 */
package com.melrorio.zashpoc.star.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.star.ModelCapability;

public class ModelConfirmDialogFragment extends CommonAlertDialogFragment {

    /**
     * Unlike the drawer dialog, this one does not call setCancelable(false).
     */
    public static ModelConfirmDialogFragment newInstance(String tag, int modelIndex) {
        ModelConfirmDialogFragment frag = new ModelConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("bundle_dialog_tag", tag);
        args.putBoolean("bundle_cancel", false);
        args.putBoolean("bundle_callback", true);
        args.putString("bundle_label_positive", "Yes");
        args.putString("bundle_label_negative", "No");
        args.putInt("bundle_key_model_index", modelIndex);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arg = getArguments();

        int index = getArguments().getInt("bundle_key_model_index");
        String printerName = ModelCapability.getModelTitle(index);
        // Every "[PL]" in the confirmation message resource is replaced by the model title.
        String content = getString(R.string.dialog_message_confirm).replace("[PL]", printerName);

        return new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_confirm)
                .content(content)
                .contentColorRes(R.color.textDark2)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive((dialog, which) -> {
                    Intent intent = new Intent();
                    // The key and the value are the same text, so this extra works as a flag that
                    // shows which button was pressed.
                    intent.putExtra("bundle_label_positive", "bundle_label_positive");
                    // The index is read again from the dialog's arguments, so the reply carries
                    // the same index that newInstance received.
                    intent.putExtra("bundle_key_model_index", arg.getInt("bundle_key_model_index"));
                    callbackToTarget(arg.getString("bundle_dialog_tag"), intent);
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> {
                    Intent intent = new Intent();
                    // The No reply carries only its flag and no model index.
                    intent.putExtra("bundle_label_negative", "bundle_label_negative");
                    callbackToTarget(arg.getString("bundle_dialog_tag"), intent);
                    dialog.dismiss();
                })
                .build();
    }
}
