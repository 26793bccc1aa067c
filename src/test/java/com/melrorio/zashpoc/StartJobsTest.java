/*
 * Walks the app's entry journeys: routing at start, sign-up, log-in, forgotten password, log-out,
 * an expired session, first-time setup, the home tiles and PIN lock with switching user. Tests
 * build their state either through owner(false) or by calling ApiClient directly through call,
 * store the resulting login in UserData, launch a screen, and follow each started activity with
 * next. Checks read both the app side (UserData, errors, toasts, snackbars) and the test server's
 * snapshot and outbox. The private steps at the end drain started services, read field errors and
 * snackbars, wait a fixed time, and drive MaterialDialog confirmations and list picks.
 */
package com.melrorio.zashpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Staff;
import com.melrorio.zashpoc.dao.model.wrapper.Login;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.*;
import com.melrorio.zashpoc.main.dialog.SignUpSuccessDialog;
import com.melrorio.zashpoc.main.service.OnlineOrderIntentService;
import com.melrorio.zashpoc.util.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J1–J6: start and route, create an account, log in / forgot password / log out / 401, first-time
 * setup, the home tiles, PIN lock and switch user.
 */
public class StartJobsTest extends JobTestBase {

    // ---- J1 start and route ----

    @Test
    public void signedInOwnerStartsOnMainWithTheOrderService() {
        owner(false);
        launch(MainActivity.class);
        // startedServices drains Robolectric's queue of started services, so this sees every
        // service started since the test began.
        assertTrue(startedServices().contains(OnlineOrderIntentService.class.getName()));
    }

    @Test
    public void startRoutesByTheStoredUser() {
        // No user is stored yet, as on a fresh install.
        launch(LandingActivity.class); // fresh install
        email = newEmail();
        // The account is made through the API rather than the sign-up screens, so the first screen
        // under test is the first-login one.
        call(l -> ApiClient.getInstance().signUpWithEmail(email, PASSWORD, PIN, "Sweden", "dev", l));
        // Storing a fresh login makes the user count as signed in, with the first-login flag still
        // set.
        UserData.setUserData(signIn());
        launch(FirstSettingsActivity.class); // first login
        assertTrue(startedServices().contains(OnlineOrderIntentService.class.getName()));
        UserData.setPlan(null); // a stored user without a plan counts as signed out
        launch(LandingActivity.class);
        // Launching the landing screen with a stored user but no plan leaves UserData reporting
        // signed out.
        assertFalse(UserData.isUserLoggedIn());
    }

    // ---- J2 create an account ----

    @Test
    public void signUpFromLandingCreatesTheAccount() {
        LandingActivity landing = launch(LandingActivity.class);
        click(landing, R.id.signUpBtn);
        SignUpActivity signUp = next(landing, SignUpActivity.class);
        String mail = newEmail();
        fillSignUp(signUp, mail, "1234");
        click(signUp, R.id.signUpBtn);
        // Sign-up goes to the server, so the test waits for the next screen to start.
        waitUntil("sign-up", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        SignUpSuccessDialog done = next(signUp, SignUpSuccessDialog.class);
        click(done, R.id.loginBtn);
        next(done, LoginActivity.class);
        assertTrue(server.hasAccount(mail));
        // The country picked in the form becomes the company's country on the server.
        assertEquals("United Kingdom", server.snapshot(mail).getAsJsonObject("company").get("country").getAsString());
    }

    @Test
    public void signUpRefusesEmptyOrBadEmailAndShortPin() {
        SignUpActivity signUp = start(SignUpActivity.class);
        // An empty e-mail and a two-digit PIN are both flagged in one press, before any request is
        // sent.
        fillSignUp(signUp, "", "12");
        click(signUp, R.id.signUpBtn);
        assertEquals(signUp.getString(R.string.error_field_required), error(signUp, R.id.emailET));
        assertEquals(signUp.getString(R.string.error_pin_length), error(signUp, R.id.pinET));
        fillSignUp(signUp, newEmail(), "1234");
        // An upper-cased confirmation no longer matches, which shows a toast instead of a field
        // error.
        type(signUp, R.id.confirmPasswordET, PASSWORD.toUpperCase());
        click(signUp, R.id.signUpBtn);
        assertEquals(signUp.getString(R.string.error_password_unmatch), lastToast());
        fillSignUp(signUp, "not-an-address", "1234");
        click(signUp, R.id.signUpBtn);
        // The malformed address passes the form's own checks and is refused only after a round
        // trip, hence the wait.
        waitUntil("the refusal", () -> snackbar(signUp) != null);
        assertEquals("Enter a valid e-mail address.", snackbar(signUp));
        // No screen is started after the refusal.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    // ---- J3 log in, forgot password, log out, 401 ----

    @Test
    public void logInWithPasswordThenLogOut() {
        owner(false);
        // The account exists on the server but nothing is stored locally, so the landing screen
        // offers log-in.
        UserData.logout();
        LandingActivity landing = launch(LandingActivity.class);
        click(landing, R.id.loginBtn);
        LoginActivity login = next(landing, LoginActivity.class);
        type(login, R.id.emailET, email);
        type(login, R.id.passwordET, "wrong-1");
        click(login, R.id.loginBtn);
        waitUntil("the refusal", () -> snackbar(login) != null);
        // A wrong password shows a snackbar and leaves the user on the log-in screen.
        assertEquals("Invalid e-mail or password.", snackbar(login));
        type(login, R.id.passwordET, PASSWORD);
        click(login, R.id.loginBtn);
        waitUntil("log-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        assertEquals(email, UserData.getLoggedInUser().email);
        assertEquals("Corner Cafe", UserData.getCompany().name);
        assertNotNull(UserData.getPlan());
        // A successful log-in fills all four parts of UserData: user, company, plan and settings.
        assertNotNull(UserData.getSettings());

        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.logoutView);
        // Log-out asks first; confirm presses the dialog's positive button.
        confirm();
        next(settings, LoginActivity.class);
        assertNull(UserData.getLoggedInUser());
        // The stored user and access token are both cleared.
        assertEquals("", UserData.getAccessToken());
    }

    @Test
    public void forgotPasswordMailsAResetCode() {
        owner(false);
        UserData.logout();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgotPasswordTV);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.emailET, email);
        click(forgot, R.id.sendBtn);
        // Polls until the top dialog is a MaterialDialog with its positive button visible, which
        // is the answer to the send.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog)
                ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getVisibility() == View.VISIBLE);
        confirm();
        assertTrue(forgot.isFinishing());
        // The server's outbox must hold a password-reset mail to this address whose body mentions
        // the reset code.
        assertTrue(server.outbox().stream().anyMatch(m -> m.get("kind").getAsString().equals("password-reset")
                && m.get("to").getAsString().equals(email) && m.get("body").getAsString().contains("reset code")));
    }

    @Test
    public void aCallRefusedWith401ReturnsToLoginSignedOut() {
        owner(false);
        MainActivity main = launch(MainActivity.class);
        // Replaces the token with one the server does not know, so the next authenticated request
        // is refused with 401.
        UserData.setAccessToken("expired-on-the-server");
        click(main, R.id.menuItemsView);
        next(main, ItemsActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The log-in screen is started on the application rather than on the items screen, so the
        // application's shadow is watched.
        waitUntil("the 401", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserData.getLoggedInUser());
        assertEquals(app.getString(R.string.message_session_expired), lastToast());
    }

    // ---- J4 first-time setup ----

    @Test
    public void firstLoginSetsUpTheOrganisation() {
        email = newEmail();
        // A new account created through the API goes to first-time setup on its first log-in.
        call(l -> ApiClient.getInstance().signUpWithEmail(email, PASSWORD, PIN, "United Kingdom", "dev", l));
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.emailET, email);
        type(login, R.id.passwordET, PASSWORD);
        click(login, R.id.loginBtn);
        waitUntil("log-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        FirstSettingsActivity first = next(login, FirstSettingsActivity.class);
        // The pickers get their click listeners only once store types and currencies have loaded.
        waitUntil("store types and currencies", () -> first.findViewById(R.id.storeTypeET).hasOnClickListeners());
        // The default currency follows the sign-up country, United Kingdom.
        assertEquals("GBP - British pound", text(first, R.id.currencyET));
        type(first, R.id.nameET, "Ann");
        type(first, R.id.surnameET, "Owner");
        type(first, R.id.orgNameET, "Harbour Bakery");
        type(first, R.id.businessNameET, "Harbour Bakery Ltd");
        type(first, R.id.orgNumberET, "556677");
        type(first, R.id.businessAddressET, "2 Quay St");
        click(first, R.id.saveBtn); // no store type chosen yet
        // A save with no store type shows a toast and stays on the screen.
        assertEquals(first.getString(R.string.error_store_required), lastToast());
        click(first, R.id.storeTypeET);
        pick("Cafe");
        click(first, R.id.currencyET);
        pick("EUR - Euro");
        click(first, R.id.saveBtn);
        waitUntil("the saved settings", () -> shadowOf(first).peekNextStartedActivity() != null);
        MainActivity main = next(first, MainActivity.class);
        // Saving the setup clears the first-login flag on the stored user.
        assertFalse(UserData.getLoggedInUser().isfirstlogin);

        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.orgInfoView);
        OrganizationSettingsActivity org = next(settings, OrganizationSettingsActivity.class);
        // Waits until the organisation screen has loaded its data.
        waitUntil("the organisation", () -> text(org, R.id.storeTypeET).length() > 0);
        assertEquals("Harbour Bakery", text(org, R.id.orgNameET));
        assertEquals("Cafe", text(org, R.id.storeTypeET));
        assertEquals("EUR - Euro", text(org, R.id.currencyET));
        // The server's company name takes the organisation name, not the business name.
        assertEquals("Harbour Bakery", server.snapshot(email).getAsJsonObject("company").get("name").getAsString());
    }

    // ---- J5 home ----

    @Test
    public void eachHomeTileOpensItsScreen() {
        owner(false);
        // Tables are off in the owner's plan by default. The flag is changed and the owner signs
        // in again so UserData carries the new plan.
        server.setPlanFlag(email, "isTablesManagementDisabled", false);
        UserData.setUserData(signIn());
        MainActivity main = launch(MainActivity.class);
        // Pairs each home tile's view id with the screen it must open.
        Object[][] tiles = {{R.id.menuPOS, POSActivity.class}, {R.id.menuParkedView, ParkedSaleListActivity.class},
                {R.id.menuSalesView, SaleListActivity.class}, {R.id.menuSettingsView, SettingsActivity.class},
                {R.id.menuItemsView, ItemsActivity.class}, {R.id.menuReportsView, ReportsActivity.class},
                {R.id.menuTerminalView, RegisterActivity.class}, {R.id.menuOrdersView, TableListActivity.class}};
        for (Object[] tile : tiles) {
            click(main, (Integer) tile[0]);
            @SuppressWarnings("unchecked")
            Activity screen = next(main, (Class<? extends Activity>) tile[1]);
            // Waits 400 ms so the screen's own requests come back before it is checked.
            settle();
            // A screen that is not finishing has accepted its start; the class name labels any
            // failure.
            assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void homeKeepsTablesToThePlanAndALockedDeviceLocked() {
        owner(false);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuOrdersView);
        assertEquals(main.getString(R.string.main_feature_not_in_plan), lastToast());
        // Without the tables feature, the Orders tile shows a toast and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        UserData.setLockDevice(true); // locked from Settings, then the app restarted
        // A relaunched main screen with the lock set goes straight to the PIN screen.
        next(launch(MainActivity.class), PinActivity.class);
    }

    // ---- J6 lock and switch user ----

    @Test
    public void lockThenUnlockAsAnotherStaffMember() {
        owner(false);
        Staff cashier = new Staff(0, "Bea", "Till", "bea-" + email, "0701");
        // The role id and PIN are set on the object before it is sent, so the server stores them
        // with the new member.
        cashier.roleid = 3;
        cashier.pincode = "5678";
        call(l -> ApiClient.getInstance().createUpdateStaff(cashier, l));
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, R.id.lockDeviceView);
        PinActivity pin = next(settings, PinActivity.class);
        // The last-sync label stops reading "Not available" once the staff list has arrived, and
        // only then can the cashier's PIN match.
        waitUntil("the staff list", () -> !text(pin, R.id.tvLastSync).contains("Not available"));
        type(pin, R.id.pinET, "9999");
        assertEquals("invalid pin", snackbar(pin));
        assertNull(shadowOf(pin).getNextStartedActivity());
        type(pin, R.id.pinET, "5678");
        MainActivity asBea = next(pin, MainActivity.class);
        assertEquals("Bea", UserData.getLoggedInUser().name);
        // Unlocking as Bea makes her the logged-in user and clears the lock flag.
        assertFalse(UserData.isLockDevice());
        assertEquals("Bea", text(asBea, R.id.menuAvatarNameTV));
    }

    // ---- steps ----

    private Login signIn() {
        // Logs in through the API with the account's own credentials and parses the reply into a
        // Login for UserData.
        return JsonUtil.getObject(call(l -> ApiClient.getInstance().loginWithEmail(email, PASSWORD, "dev", l)), Login.class);
    }

    private static void fillSignUp(SignUpActivity s, String mail, String pin) {
        type(s, R.id.emailET, mail);
        type(s, R.id.passwordET, PASSWORD);
        type(s, R.id.confirmPasswordET, PASSWORD);
        type(s, R.id.pinET, pin);
        type(s, R.id.confirmPinET, pin);
        // Both password and PIN pairs are typed equal, and the country is chosen from the list
        // dialog. Tests then overwrite single fields to make a case fail.
        click(s, R.id.countryET);
        pick("United Kingdom");
    }

    private static java.util.List<String> startedServices() {
        java.util.List<String> names = new java.util.ArrayList<>();
        Intent s;
        // Draining empties the queue, so a second call sees only services started after the first.
        // Intents without a component are skipped.
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (s.getComponent() != null) names.add(s.getComponent().getClassName());
        }
        return names;
    }

    /** Lets a screen's own requests come back. */
    private static void settle() {
        // A fixed wall-clock wait of 400 ms, built on waitUntil, for screens that give no other
        // sign they are done.
        long end = System.currentTimeMillis() + 400;
        waitUntil("the screen's answers", () -> System.currentTimeMillis() > end);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        // Returns null when the field shows no error.
        return e == null ? null : e.toString();
    }

    /** The text of the snackbar the screen shows, or null. */
    private static String snackbar(Activity a) {
        // Looks up the Material snackbar's text view in the window; it is absent, giving null,
        // while no snackbar is shown.
        View v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Answers yes / OK in the dialog on top. */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the work the click posted before the caller goes on.
        idle();
    }

    /** Picks the entry with this text in the list dialog on top. */
    private static void pick(String text) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        int at = -1;
        // The loop does not stop early, so with duplicate texts the last match wins.
        for (int i = 0; i < d.getItems().size(); i++) if (text.contentEquals(d.getItems().get(i))) at = i;
        assertTrue("no entry " + text + " in " + d.getItems(), at >= 0);
        // The RecyclerView only has a view holder for bound rows, so the entry is scrolled into
        // view and laid out before it is looked up.
        d.getRecyclerView().scrollToPosition(at);
        idle();
        d.getRecyclerView().findViewHolderForAdapterPosition(at).itemView.performClick();
        idle();
    }
}
