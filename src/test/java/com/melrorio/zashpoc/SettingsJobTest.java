/*
 * Tests the Settings screens on a landscape tablet configuration. One walks the toggles that save
 * to the backend, across a restart and an orientation change, then organisation, profile, PIN,
 * password and help. One checks the rows hidden when the plan enables nothing. One checks that
 * wrong entries leave the stored data as it was. Small helpers open Settings from the main screen,
 * read the server's stored settings, grant the last permission request, and find the latest or a
 * titled dialog.
 */
package com.melrorio.zashpoc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.*;
import com.melrorio.zashpoc.util.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;



/** J22: Settings — toggles, orientation, sync, organisation, account, PIN, password, help. A tablet. */
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest extends JobTestBase {

    SettingsActivity settings() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        return next(main, SettingsActivity.class);
    }

    JsonObject stored() {
        return server.snapshot(email).getAsJsonObject("settings");
    }

    /** The user allows what the screen asked for. */
    static void allow(Activity a) {
        // The last request is granted on the application, and the result reaches the activity with
        // grant codes that are all zero. Zero is PERMISSION_GRANTED, so the screen carries on as
        // if the user had accepted.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle();
    }

    static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void businessAndAccountSettings() throws Throwable {
        owner(false);
        // Clearing these three flags on the server enables their rows. Signing in again loads the
        // changed plan.
        for (String flag : new String[]{"isAutomaticTipDisabled", "isParkedToKitchenDisabled", "isDirectKitchenPrintDisabled"}) {
            server.setPlanFlag(email, flag, false);
        }
        signInAgain();
        SettingsActivity settings = settings();
        // The wait ends when the last-sync label ends in today's date from StringUtil.getDate,
        // once the sync run on opening is done.
        waitUntil("the staff sync", () -> text(settings, R.id.tvLastSync).endsWith(StringUtil.getDate()));

        // Toggles: each goes to the backend through updateCompanyInfo; the tip through the tip screen.
        click(settings, R.id.tipSwitch);
        // Each wait polls the server's stored settings until the toggle has arrived.
        waitUntil("auto tip on", () -> stored().get("addautotip").getAsBoolean());
        click(settings, R.id.tipAmountView);
        POSTipActivity tip = next(settings, POSTipActivity.class);
        // The 15 % button sets the amount. The tip screen's result is handed back so Settings
        // saves it, and the stored value becomes 15.
        click(tip, R.id.Btn_tip15);
        click(tip, R.id.doneBtn);
        returnResult(settings, tip);
        waitUntil("the tip amount", () -> stored().get("autotipamount").getAsDouble() == 15);
        click(settings, R.id.referenceSwitch);
        waitUntil("labels on", () -> stored().get("labelscreenenabled").getAsBoolean());
        click(settings, R.id.kitchenSwitch);
        waitUntil("park to kitchen on", () -> stored().get("sendparktokitchen").getAsBoolean());
        // This toggle gets no wait. Its state is checked after the restart, with the others.
        click(settings, R.id.kitchenPrintSwitch);

        // A restart keeps them; portrait is chosen and the app restarts through Splash in portrait.
        newProcess();
        SettingsActivity again = settings();
        for (int id : new int[]{R.id.tipSwitch, R.id.referenceSwitch, R.id.kitchenSwitch, R.id.kitchenPrintSwitch}) {
            assertTrue(((Switch) again.findViewById(id)).isChecked());
        }
        assertEquals("15.0%", text(again, R.id.tipAmountTV));
        // The pending sales row is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.pendingSaleView).getVisibility());
        click(again, R.id.llDisplayOrientation);
        // In the orientation dialog the negative button chooses portrait. Settings then finishes
        // and restarts through Splash.
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
        SplashActivity splash = next(again, SplashActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, splash.getRequestedOrientation());
        // The clock is advanced 1100 ms before Main is expected to follow Splash.
        idleFor(1100);
        MainActivity main = next(splash, MainActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());
        click(main, R.id.menuSettingsView);
        SettingsActivity portrait = next(main, SettingsActivity.class);
        assertEquals(portrait.getString(R.string.str_portrait), text(portrait, R.id.tvSelectedOrientation));

        // The organisation: name, currency and logo.
        click(portrait, R.id.orgInfoView);
        OrganizationSettingsActivity org = next(portrait, OrganizationSettingsActivity.class);
        waitUntil("the organisation", () -> text(org, R.id.orgNameET).equals("Corner Cafe"));
        type(org, R.id.orgNameET, "Corner Cafe & Bar");
        click(org, R.id.currencyET);
        // The second currency is picked. The assertion below compares the stored title with
        // whatever the field then shows, so no currency name is fixed here.
        HardwareJobTest.pick(latestDialog(), 1);
        click(org, R.id.logoIV);
        // The logo tap asks for a permission, which is granted before a picture is picked.
        allow(org);
        pickPicture(org);
        click(org, R.id.saveBtn);
        waitUntil("the organisation saved", org::isFinishing);
        JsonObject company = server.snapshot(email).getAsJsonObject("company");
        assertEquals("Corner Cafe & Bar", company.get("name").getAsString());
        assertEquals(text(org, R.id.currencyET), company.getAsJsonObject("currency").get("title").getAsString());
        assertTrue(company.get("logourl").getAsString().endsWith(".jpg"));

        // The user's own profile and picture.
        click(portrait, R.id.accountInfoView);
        AccountInfoActivity account = next(portrait, AccountInfoActivity.class);
        type(account, R.id.surnameET, "Baker");
        click(account, R.id.avatarIV);
        allow(account);
        // For the avatar, a chooser dialog follows the permission, and its second choice is taken
        // before the picture.
        HardwareJobTest.pick(latestDialog(), 1);
        pickPicture(account);
        click(account, R.id.saveBtn);
        waitUntil("the profile saved", account::isFinishing);
        JsonObject me = server.snapshot(email).getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("Baker", me.get("surname").getAsString());
        assertTrue(me.get("imageurl").getAsString().contains("/media/uploads/"));

        // PIN and password.
        click(portrait, R.id.changePinView);
        ChangePinActivity pin = next(portrait, ChangePinActivity.class);
        type(pin, R.id.newPinET, "5678");
        click(pin, R.id.updateBtn);
        // The PIN is read from the server's first user, the owner signed in by owner().
        waitUntil("the new PIN", () -> "5678".equals(server.snapshot(email).getAsJsonArray("users").get(0).getAsJsonObject().get("pincode").getAsString()));
        click(portrait, R.id.changePasswordView);
        ChangePasswordActivity password = next(portrait, ChangePasswordActivity.class);
        type(password, R.id.currentPassET, PASSWORD);
        type(password, R.id.passwordET, "secret2");
        type(password, R.id.confirmPasswordET, "secret2");
        click(password, R.id.updateBtn);
        // Success is seen as a showing dialog titled with the change-password label. A sign-in
        // with the new password is then made through the API.
        waitUntil("the password changed", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().getTitleView().getText().toString().equals(password.getString(R.string.label_change_password)));
        call(l -> ApiClient.getInstance().loginWithEmail(email, "secret2", "test-device", l));

        // Help.
        click(portrait, R.id.helpView);
        WebViewActivity help = next(portrait, WebViewActivity.class);
        // Help loads a bundled asset page into its WebView, and the screen stays open.
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        assertFalse(help.isFinishing());
    }

    /** A new account has bought nothing: those rows are hidden; the tip amount opens only with auto tip on. */
    @Test
    public void rowsFollowThePlan() {
        owner(false);
        SettingsActivity settings = settings();
        // With no plan flags set these four rows are hidden, and tapping the tip amount starts no
        // screen.
        for (int id : new int[]{R.id.llTipView, R.id.llParkToKitchen, R.id.llKitchenPrint, R.id.manageKitchenView}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        click(settings, R.id.tipAmountView);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /**
     * True when the latest dialog is showing with the given string resource as its title. The
     * refusal waits poll it.
     */
    static boolean showing(Activity a, int titleRes) {
        MaterialDialog d = latestDialog();
        return d != null && d.isShowing() && d.getTitleView().getText().toString().equals(a.getString(titleRes));
    }

    /** Mistakes are caught on the device or refused by the backend, and nothing changes. */
    @Test
    public void wrongEntriesAreRefused() {
        owner(false);
        SettingsActivity settings = settings();

        click(settings, R.id.changePasswordView);
        ChangePasswordActivity password = next(settings, ChangePasswordActivity.class);
        type(password, R.id.currentPassET, "wrong1");
        type(password, R.id.passwordET, "secret2");
        // The two new passwords differ, so the mismatch is caught on the device with a toast
        // before anything is sent.
        type(password, R.id.confirmPasswordET, "secret3");
        click(password, R.id.updateBtn);
        assertEquals(password.getString(R.string.error_password_unmatch), lastToast());
        type(password, R.id.confirmPasswordET, "secret2");
        click(password, R.id.updateBtn);
        // With the wrong current password the backend refuses: an error dialog appears and the
        // field is cleared. A sign-in with the old password follows.
        waitUntil("the refusal", () -> showing(password, R.string.label_error));
        assertEquals("", text(password, R.id.currentPassET));
        call(l -> ApiClient.getInstance().loginWithEmail(email, PASSWORD, "test-device", l));

        click(settings, R.id.changePinView);
        ChangePinActivity pin = next(settings, ChangePinActivity.class);
        // An empty PIN is refused on the device. The two-digit PIN reaches the backend, is
        // refused, and clears the field, and the stored PIN stays PIN.
        click(pin, R.id.updateBtn);
        assertEquals(pin.getString(R.string.error_new_pin_required), lastToast());
        type(pin, R.id.newPinET, "12");
        click(pin, R.id.updateBtn);
        waitUntil("the refusal", () -> showing(pin, R.string.label_error));
        assertEquals("", text(pin, R.id.newPinET));
        assertEquals(PIN, server.snapshot(email).getAsJsonArray("users").get(0).getAsJsonObject().get("pincode").getAsString());

        click(settings, R.id.orgInfoView);
        OrganizationSettingsActivity org = next(settings, OrganizationSettingsActivity.class);
        waitUntil("the organisation", () -> text(org, R.id.orgNameET).equals("Corner Cafe"));
        // Saving an empty organisation name shows a toast and a field error, and the screen stays
        // open. The stored name is unchanged.
        type(org, R.id.orgNameET, "");
        click(org, R.id.saveBtn);
        assertEquals(org.getString(R.string.error_logo_required), lastToast());
        assertNotNull(((EditText) org.findViewById(R.id.orgNameET)).getError());
        assertFalse(org.isFinishing());
        assertEquals("Corner Cafe", server.snapshot(email).getAsJsonObject("company").get("name").getAsString());
    }
}
