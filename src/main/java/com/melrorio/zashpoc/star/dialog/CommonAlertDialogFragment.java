package com.melrorio.zashpoc.star.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base of the printer set-up dialogs. Each dialog is configured by its arguments and reports its
 * answer to the host activity (a {@link Callback}) as an Intent under the dialog tag.
 *
 * Arguments: "bundle_dialog_tag" (tag used to show the dialog and to report the answer),
 * "bundle_cancel" (back press / outside tap may close it; default true), "bundle_callback"
 * (report to the host; default true), "bundle_label_positive" and "bundle_label_negative"
 * (button labels of the default dialog).
 *
 * Answers: the extra "bundle_label_positive" or "bundle_label_negative" marks which button was
 * used; subclasses add their own extras, e.g. "bundle_key_model_index".
 */
public class CommonAlertDialogFragment extends DialogFragment {

    public interface Callback {
        void onDialogResult(String tag, Intent data);
    }

    protected static final String DIALOG_TAG = "bundle_dialog_tag";
    protected static final String CANCEL = "bundle_cancel";
    protected static final String CALLBACK = "bundle_callback";
    protected static final String LABEL_POSITIVE = "bundle_label_positive";
    protected static final String LABEL_NEGATIVE = "bundle_label_negative";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey(CANCEL)) {
            setCancelable(args.getBoolean(CANCEL));
        }
    }

    /**
     * Default dialog: the positive and negative labels from the arguments as buttons. The
     * subclasses build their own.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        if (args.getString(LABEL_POSITIVE) != null) {
            builder.positiveText(args.getString(LABEL_POSITIVE))
                    .onPositive((dialog, which) -> callbackToTarget(getDialogTag(), resultOf(LABEL_POSITIVE)));
        }
        if (args.getString(LABEL_NEGATIVE) != null) {
            builder.negativeText(args.getString(LABEL_NEGATIVE))
                    .onNegative((dialog, which) -> callbackToTarget(getDialogTag(), resultOf(LABEL_NEGATIVE)));
        }
        return builder.build();
    }

    /**
     * A dialog closed by back press or an outside tap answers as its negative button would.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callbackToTarget(getDialogTag(), resultOf(LABEL_NEGATIVE));
    }

    /**
     * Shows the dialog under its own tag ("bundle_dialog_tag").
     */
    public void show(FragmentManager manager) {
        show(manager, getDialogTag());
    }

    /**
     * Hands the answer to the host activity when it is a Callback and reporting is on.
     */
    protected void callbackToTarget(String tag, Intent data) {
        Bundle args = getArguments();
        if (args != null && !args.getBoolean(CALLBACK, true)) {
            return;
        }

        Activity activity = getActivity();
        if (activity instanceof Callback) {
            ((Callback) activity).onDialogResult(tag, data);
        }
    }

    protected String getDialogTag() {
        Bundle args = getArguments();
        return args != null ? args.getString(DIALOG_TAG) : null;
    }

    /**
     * The answer marker: the key is also the value, as in ModelConfirmDialogFragment.
     */
    private static Intent resultOf(String label) {
        Intent intent = new Intent();
        intent.putExtra(label, label);
        return intent;
    }
}
