package com.melrorio.zashpoc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.dao.storage.SharedPreference;

import java.util.UUID;

/**
 * Static helpers for network state, messages, dialogs, image URLs, printer selection and device
 * facts. Apart from the dialog builders, they use AppController.context, so they must not be
 * called before Application.onCreate has set it.
 */
public class CommonUtil {

    /**
     * Receipt width in pixels when the selected printer has no paper size (e.g. the built-in one).
     */
    private static final int DEFAULT_PRINT_WIDTH = 576;

    private static final String KEY_DEVICE_UUID = "DEVICE_UUID";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isConnectedToNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Safe from any thread: off the main thread the toast is posted to the main looper.
     */
    public static void showToast(int resId) {
        showToast(AppController.context.getString(resId));
    }

    public static void showToast(final String msg) {
        final String text = msg != null ? msg : "";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppController.context, text, Toast.LENGTH_LONG).show();
        } else {
            mainHandler.post(() -> Toast.makeText(AppController.context, text, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * isSuccess picks a green (success) or red (error) background. duration takes the Snackbar
     * constants; an indefinite success message gets an OK action that dismisses it.
     */
    public static void showSnackbar(View view, boolean isSuccess, String message, int duration) {
        if (view == null) {
            showToast(message);
            return;
        }
        Snackbar snackbar = Snackbar.make(view, message != null ? message : "", duration);
        snackbar.setBackgroundTint(ContextCompat.getColor(view.getContext(),
                isSuccess ? R.color.buttonGreen : R.color.buttonRed));
        if (duration == Snackbar.LENGTH_INDEFINITE) {
            snackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
            snackbar.setAction(android.R.string.ok, v -> snackbar.dismiss());
        }
        snackbar.show();
    }

    /**
     * A one-button (OK) alert, not shown yet. onPositive may be null.
     */
    public static MaterialDialog createAlertDialog(Context context, int titleRes, int contentRes,
                                                   MaterialDialog.SingleButtonCallback onPositive) {
        return createAlertDialog(context, context.getString(titleRes), context.getString(contentRes), onPositive);
    }

    public static MaterialDialog createAlertDialog(Context context, String title, String content,
                                                   MaterialDialog.SingleButtonCallback onPositive) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .positiveText(android.R.string.ok);
        // An empty title or content is left out rather than shown as a blank area.
        if (!StringUtil.isEmpty(title)) {
            builder.title(title);
        }
        if (!StringUtil.isEmpty(content)) {
            builder.content(content);
        }
        if (onPositive != null) {
            builder.onPositive(onPositive);
        }
        return builder.build();
    }

    /**
     * Yes/No question; onPositive runs on Yes, No just closes it. Not shown yet.
     */
    public static MaterialDialog createConfirmDialog(Context context, int titleRes, int contentRes,
                                                     MaterialDialog.SingleButtonCallback onPositive) {
        return new MaterialDialog.Builder(context)
                .title(titleRes)
                .content(contentRes)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive(onPositive)
                .build();
    }

    /**
     * Yes/No question where both answers have an effect, so it cannot be dismissed without
     * choosing one. Not shown yet.
     */
    public static MaterialDialog createResumeDialog(Context context, int titleRes, int contentRes,
                                                    MaterialDialog.SingleButtonCallback onPositive,
                                                    MaterialDialog.SingleButtonCallback onNegative) {
        return new MaterialDialog.Builder(context)
                .title(titleRes)
                .content(contentRes)
                .positiveText(R.string.action_yes)
                .negativeText(R.string.action_no)
                .onPositive(onPositive)
                .onNegative(onNegative)
                .cancelable(false)
                .build();
    }

    /**
     * Landscape (positive button, landscapeCallback) or Portrait (negative button,
     * portraitCallback). Not shown yet.
     */
    public static MaterialDialog createOrientationDialog(Context context, int titleRes, int contentRes,
                                                         MaterialDialog.SingleButtonCallback landscapeCallback,
                                                         MaterialDialog.SingleButtonCallback portraitCallback) {
        return new MaterialDialog.Builder(context)
                .title(titleRes)
                .content(contentRes)
                .positiveText(R.string.str_landscape)
                .negativeText(R.string.str_portrait)
                .onPositive(landscapeCallback)
                .onNegative(portraitCallback)
                .build();
    }

    /**
     * Moves the dialog to the top of the screen and shows it if it is not showing yet.
     */
    public static void showDialogAtTop(MaterialDialog dialog) {
        if (dialog == null) {
            return;
        }
        setDialogGravity(dialog);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Only sets the window gravity to the top; the dialog is not shown.
     */
    public static void setDialogGravity(MaterialDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Full URL for an image path from the server, e.g. "uploads/a.png" becomes the server root
     * (ApiClient.BASE_URL without its "api/" part) plus the path. Null or empty gives "". Full
     * URLs, "drawable://" resources and local "/storage" files are returned unchanged.
     */
    public static String getImageUrl(String relativePath) {
        if (StringUtil.isEmpty(relativePath)) {
            return "";
        }
        if (relativePath.startsWith("http") || relativePath.startsWith("drawable://")
                || relativePath.startsWith("/storage")) {
            return relativePath;
        }
        String root = ApiClient.BASE_URL;
        if (root.endsWith("api/")) {
            root = root.substring(0, root.length() - "api/".length());
        }
        if (!root.endsWith("/")) {
            root = root + "/";
        }
        String path = relativePath.startsWith("/") ? relativePath.substring(1) : relativePath;
        return root + path;
    }

    /**
     * Receipt width in pixels: the paper size of the selected printer, or 576.
     */
    public static int getPrintWidth() {
        return getPrintWidth("SP_SELECTED_PRINTER");
    }

    /**
     * Kitchen ticket width in pixels: the paper size of the selected kitchen printer, or 576.
     */
    public static int getPrintWidthKitchen() {
        return getPrintWidth("SP_SELECTED_PRINTER_KITCHEN");
    }

    private static int getPrintWidth(String key) {
        Printer printer = SharedPreference.getObjectPreferences(key, Printer.class);
        return printer != null && printer.paperSize > 0 ? printer.paperSize : DEFAULT_PRINT_WIDTH;
    }

    /**
     * True only when a receipt printer is selected (stored).
     */
    public static boolean hasPrinter() {
        return SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER", Printer.class) != null;
    }

    /**
     * True only when a kitchen printer is selected (stored).
     */
    public static boolean hasPrinterKitchen() {
        return SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class) != null;
    }

    /**
     * True when the smallest screen side is at least 600dp.
     */
    public static boolean isTablet() {
        return AppController.context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True when the current orientation is landscape.
     */
    public static boolean isLandscape() {
        return AppController.context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The device's ANDROID_ID. Where that is unavailable, a random UUID created once and kept in
     * SharedPreference (it survives logout).
     */
    public static String getUniqueId() {
        String androidId = Settings.Secure.getString(AppController.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!StringUtil.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = SharedPreference.getStringPreferences(KEY_DEVICE_UUID);
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreference.updatePreferences(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
