package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.User;
import com.melrorio.zashpoc.main.dialog.RegisterAlertDialog;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ZashPreferences;

/**
 * Base of every screen. It holds the shared toolbar, progress and "no internet" dialogs, the
 * avatar menu, keyboard helpers, the register guard and runtime permissions. Splash, Landing,
 * Login and SignUp extend it too, so nothing here assumes a logged-in user, a toolbar or an open
 * register.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG_REGISTER_ALERT = "RegisterAlertDialog";

    private MaterialDialog progressDialog;
    private MaterialDialog internetDialog;

    /**
     * Set by initSwipeToBack. While null no swipe gesture is watched.
     */
    private GestureDetector swipeBackDetector;

    /**
     * The toolbar already handed to setSupportActionBar, so repeated initToolbar calls (title
     * changes) do not set it again.
     */
    private Toolbar supportToolbar;

    /**
     * True once checkRegisterOpen has run on this screen; onResume then closes the register alert
     * when the register has been opened meanwhile.
     */
    private boolean registerCheckEnabled;
    private boolean registerAlertShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyScreenOrientation();
    }

    /**
     * On tablets the orientation follows the "pre_screen_orientation_landscape" preference that
     * SettingsActivity writes (landscape when nothing is stored). Phones keep the default.
     * Floating (dialog-themed) activities may refuse a fixed orientation on some Android
     * versions, so a failure is only logged.
     */
    private void applyScreenOrientation() {
        try {
            if (CommonUtil.isTablet()) {
                boolean landscape = ZashPreferences.getInstance(this)
                        .getBoolean(ZashPreferences.PREF_SCREEN_ORIENTATION_LANDSCAPE, true);
                setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (registerCheckEnabled) {
            closeRegisterAlertIfOpened();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (internetDialog != null && internetDialog.isShowing()) {
            try {
                internetDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /*
     * Toolbar
     */

    /**
     * Shows the title in the toolbar of the current layout (R.id.toolbar with R.id.toolbarTitleTV
     * and R.id.toolbarBackIV) with the back icon visible. It can be called again to change the
     * title and does nothing harmful when the layout has no toolbar.
     */
    protected void initToolbar(int titleRes) {
        initToolbar(getString(titleRes), true, false);
    }

    protected void initToolbar(String title) {
        initToolbar(title, true, false);
    }

    /**
     * @param showBack whether the toolbar back icon is visible.
     */
    protected void initToolbar(int titleRes, boolean showBack) {
        initToolbar(getString(titleRes), showBack, false);
    }

    /**
     * @param showBack   whether the toolbar back icon is visible.
     * @param showBasket true on basket screens (BaseBasketActivity), which manage R.id.basketView
     *                   themselves; otherwise a basket icon in the toolbar is hidden.
     */
    protected void initToolbar(int titleRes, boolean showBack, boolean showBasket) {
        initToolbar(getString(titleRes), showBack, showBasket);
    }

    private void initToolbar(CharSequence title, boolean showBack, boolean showBasket) {
        View toolbarView = findViewById(R.id.toolbar);
        if (toolbarView instanceof Toolbar && toolbarView != supportToolbar) {
            try {
                // Fails when the theme already supplies a window action bar; the custom title and
                // back icon below still work then.
                setSupportActionBar((Toolbar) toolbarView);
                supportToolbar = (Toolbar) toolbarView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView titleTV = findViewById(R.id.toolbarTitleTV);
        ActionBar actionBar = getSupportActionBar();
        if (titleTV != null) {
            titleTV.setText(title);
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        } else if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }

        View backIV = findViewById(R.id.toolbarBackIV);
        if (backIV != null) {
            backIV.setVisibility(showBack ? View.VISIBLE : View.GONE);
            // onBackPressed, not finish, so screens that override Back (POS) keep their route.
            backIV.setOnClickListener(v -> onBackPressed());
        }

        if (!showBasket) {
            View basketView = findViewById(R.id.basketView);
            if (basketView != null) {
                basketView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A fling to the right that starts at the left edge of the screen acts as Back. Only the
     * edge starts it, so horizontal gestures inside lists keep working.
     */
    protected void initSwipeToBack() {
        final float density = getResources().getDisplayMetrics().density;
        final float edgeWidth = 32 * density;
        final float minDistance = 100 * density;
        final float minVelocity = 300 * density;
        swipeBackDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (e1.getX() <= edgeWidth && dx >= minDistance && Math.abs(dx) > 2 * Math.abs(dy)
                        && velocityX >= minVelocity) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackDetector != null) {
            try {
                swipeBackDetector.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /*
     * Progress and internet dialogs
     */

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * Shows the modal progress dialog unless one is already showing. The view (a dialog's view
     * from BaseDialogFragment, possibly null) is not needed: the progress window opens above it.
     * Safe from any thread.
     */
    public void showProgressDialog(View view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showProgressDialog(view));
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.base_progress_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        progressDialog.show();
    }

    /**
     * Idempotent: does nothing when no progress dialog is showing. Safe from any thread.
     */
    public void dismissProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::dismissProgressDialog);
            return;
        }
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    /**
     * Tells the user that there is no network connection. A pending progress dialog is closed
     * first, since the request it waits for was never sent.
     *
     * @param isRetry true when the user should try the same action again once online.
     */
    public void showInternetAccessDialog(boolean isRetry) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showInternetAccessDialog(isRetry));
            return;
        }
        dismissProgressDialog();
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (internetDialog != null && internetDialog.isShowing()) {
            return;
        }
        internetDialog = new MaterialDialog.Builder(this)
                .title(R.string.base_no_internet_title)
                .content(isRetry ? R.string.base_no_internet_retry : R.string.base_no_internet_desc)
                .positiveText(android.R.string.ok)
                .build();
        internetDialog.show();
    }

    /*
     * Avatar menu
     */

    /**
     * Adds the avatar item (picture and name of the logged-in user) to an options menu. Tapping
     * it opens the account info screen. Hidden when nobody is logged in.
     */
    protected void inflateAvatarMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_avatar, menu);
        MenuItem avatarItem = menu.findItem(R.id.actionAvatar);
        if (avatarItem == null) {
            return;
        }
        User user = UserData.getLoggedInUser();
        if (user == null) {
            avatarItem.setVisible(false);
            return;
        }
        avatarItem.setTitle(user.name);
        View actionView = avatarItem.getActionView();
        if (actionView != null) {
            TextView nameTV = actionView.findViewById(R.id.menuAvatarNameTV);
            if (nameTV != null) {
                nameTV.setText(user.name);
            }
            ImageView avatarIV = actionView.findViewById(R.id.menuAvatarIV);
            if (avatarIV != null) {
                try {
                    ImageLoader.getInstance().displayImage(UserData.getProfilePictureUrl(), avatarIV,
                            AppController.getProfileImageOptions());
                } catch (Exception e) {
                    // The image loader is not set up (no Application): keep the layout's picture.
                    e.printStackTrace();
                }
            }
            actionView.setOnClickListener(v -> onAvatarClick());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionAvatar) {
            onAvatarClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onAvatarClick() {
        if (!(this instanceof AccountInfoActivity) && UserData.isUserLoggedIn()) {
            startActivity(new Intent(this, AccountInfoActivity.class));
        }
    }

    /*
     * Keyboard
     */

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View target = view != null ? view : getCurrentFocus();
        if (imm != null && target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Asks for the soft keyboard for this window, and for the given view when it can take focus.
     */
    protected void showKeyboard(View view) {
        int mode = getWindow().getAttributes().softInputMode;
        mode = (mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        getWindow().setSoftInputMode(mode);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /*
     * Register guard and PIN screen
     */

    /**
     * When the register feature is on and the register is not open, shows RegisterAlertDialog
     * (open the register, or leave the screen). When the register is opened meanwhile, the alert
     * closes as soon as this screen resumes.
     */
    protected void checkRegisterOpen() {
        if (!registerCheckEnabled) {
            registerCheckEnabled = true;
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    if (f instanceof RegisterAlertDialog) {
                        registerAlertShowing = false;
                    }
                }
            }, false);
        }
        if (isRegisterClosed() && !registerAlertShowing) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(TAG_REGISTER_ALERT) != null) {
                // Restored with the activity (e.g. after a rotation).
                registerAlertShowing = true;
                return;
            }
            if (fragmentManager.isStateSaved()) {
                return;
            }
            RegisterAlertDialog.getInstance().show(fragmentManager, TAG_REGISTER_ALERT);
            registerAlertShowing = true;
        }
    }

    private static boolean isRegisterClosed() {
        return UserData.getIsRegisterEnabled() && !UserData.getIsRegisterOpen();
    }

    private void closeRegisterAlertIfOpened() {
        if (isRegisterClosed()) {
            return;
        }
        Fragment alert = getSupportFragmentManager().findFragmentByTag(TAG_REGISTER_ALERT);
        if (alert instanceof DialogFragment) {
            ((DialogFragment) alert).dismissAllowingStateLoss();
        }
        registerAlertShowing = false;
    }

    /**
     * True while the register alert that checkRegisterOpen shows (register closed) is open on
     * this screen. POSActivity skips its progress dialog then, so it does not cover the alert.
     */
    protected boolean isRegisterOpen() {
        return registerAlertShowing;
    }

    /**
     * Lets a screen opt out of (true) or back into (false) the PIN lock screen. The lock itself is
     * started from Settings and enforced by MainActivity, so nothing here depends on the choice.
     */
    protected void disablePinScreen(boolean disable) {
    }

    /*
     * Runtime permissions (same contract as BaseDialogFragment)
     */

    /**
     * Reports at once through onPermissionsResponse(code, true) when every permission is already
     * granted; otherwise asks the system and reports from onRequestPermissionsResult.
     */
    public void requestAppPermissions(String[] permissions, int requestCode) {
        // GRANTED is 0 and DENIED is -1, so the sum is 0 only when every permission is granted.
        int permissionAlreadyGranted = 0;
        for (String permission : permissions) {
            permissionAlreadyGranted += ContextCompat.checkSelfPermission(this, permission);
        }

        if (permissionAlreadyGranted != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            onPermissionsResponse(requestCode, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int grantedPermission = 0;
        for (int x : grantResults) {
            grantedPermission += x;
        }

        // An empty result array means the request was interrupted, so it counts as denied.
        if (grantResults.length > 0 && grantedPermission == PackageManager.PERMISSION_GRANTED) {
            onPermissionsResponse(requestCode, true);
        } else {
            onPermissionsResponse(requestCode, false);
        }
    }

    /**
     * Default is a no-op. Subclasses override it to get the granted or denied outcome per request
     * code.
     */
    public void onPermissionsResponse(int requestCode, boolean permissionGranted) {

    }
}
