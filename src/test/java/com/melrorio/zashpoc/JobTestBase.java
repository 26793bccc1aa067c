package com.melrorio.zashpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.FirstSettings;
import com.melrorio.zashpoc.dao.model.wrapper.Login;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.SplashActivity;
import com.melrorio.zashpoc.util.JsonUtil;
import com.smartdevice.aidl.ZKCStandInService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend replacement (one per JVM, on 127.0.0.1), the
 * way a user drives it: screens started by the app itself, clicks and typed text.
 */
@RunWith(HostRunner.class)
public abstract class JobTestBase {
    protected static final BackendServer server = BackendServer.start(0);
    private static final AtomicInteger accounts = new AtomicInteger();

    static {
        System.setProperty("zashpoc.backend.url", server.url());
        System.setProperty("zashpoc.relay.url", server.url() + "/relay");
        System.setProperty("zashpoc.cardapi.url", server.url() + "/");
    }

    protected static final String PASSWORD = "secret1";
    protected static final String PIN = "1234";
    /** The e-mail of the account the test signed up, if any. */
    protected String email;

    /** The app and its libraries keep state in statics; a device starts each run in a new process. */
    @Before
    public void newProcess() throws Exception {
        for (String name : new String[]{"com.melrorio.zashpoc.app.UserData",
                "com.melrorio.zashpoc.util.ZashPreferences",
                "com.melrorio.zashpoc.hardware.printer.PrinterManager",
                "com.melrorio.zashpoc.hardware.printer.PrinterManagerKitchen",
                "com.melrorio.zashpoc.hardware.printer.TouseiPrinterManager",
                "com.melrorio.zashpoc.hardware.manager.MiniLcdManager",
                "com.melrorio.zashpoc.star.StarPrinterManager",
                "com.melrorio.zashpoc.main.activity.POSCustomItemActivity",
                "com.melrorio.zashpoc.main.service.OnlineOrderIntentService",
                // a snackbar still current from an earlier test would hold back every new one
                "com.google.android.material.snackbar.SnackbarManager"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                Class<?> t = f.getType();
                f.set(null, t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : t == String.class ? "" : null);
            }
        }
        com.melrorio.zashpoc.app.AppController.mIzkcService = null;
    }

    /**
     * Lets the calls a test leaves in flight answer within it: an answer arriving in the next test
     * would run its screen's callback there (e.g. store another account's staff list).
     */
    @After
    public void drainCalls() throws Exception {
        Field f = ApiClient.class.getDeclaredField("retrofit");
        f.setAccessible(true);
        okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) f.get(ApiClient.getInstance())).callFactory()).dispatcher();
        waitUntil("the calls in flight", () -> d.runningCallsCount() == 0);
        // and the prints: a print worker's answer (a toast on failure) belongs to this test too
        waitUntil("the prints in flight", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith("com.melrorio.zashpoc.hardware.printer.PrinterManager"))));
        idle();
    }

    /** The device's shared storage made by deviceStorage(), removed after the test. */
    private Path storage;

    /**
     * The device's shared storage, made by the test as the host: a folder under /storage as on a
     * device, so ImageCaptureUtil's copies of picked pictures land where the screens upload from.
     */
    protected void deviceStorage() throws IOException {
        storage = Files.createDirectories(Paths.get("/storage", "zashpoc-test-" + System.nanoTime()));
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    @After
    public void removeStorage() throws IOException {
        if (storage == null) return;
        try (Stream<Path> files = Files.walk(storage)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        storage.getParent().toFile().delete(); // /storage itself, unless something else keeps files there
    }

    // ---- the main looper and the network ----------------------------------------------------

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run (network answers arrive there) until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The device's network connection lost (false) or back (true). */
    protected static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Scrolls a list to its top, then to its last row, as a user does to see more. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        idleFor(100);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(100);
    }

    /**
     * Scrolls a paged list to its end with the device offline: the screen says there is no
     * connection and keeps the rows it had, no loading row left. The user taps OK and the device
     * is back online.
     */
    protected static void endOfListOffline(RecyclerView list) {
        int rows = list.getAdapter().getItemCount();
        online(false);
        scrollToEnd(list);
        assertTrue("no dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(rows, list.getAdapter().getItemCount());
        online(true);
    }

    /** Calls ApiClient and waits for its answer; fails on an error answer. */
    protected static JsonObject call(java.util.function.Consumer<APICallbackListener> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject payload, String message) {
                result.set(payload == null ? new JsonObject() : payload);
            }

            @Override
            public void onError(int code, String message) {
                result.set(code + " " + message);
            }
        });
        waitUntil("the backend's answer", () -> result.get() != null);
        if (!(result.get() instanceof JsonObject)) fail("backend refused: " + result.get());
        return (JsonObject) result.get();
    }

    // ---- screens ------------------------------------------------------------------------------

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the given one started last, started as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        return start(expected, intent);
    }

    /**
     * Delivers the result a finished screen set back to the screen that started it for a result (the
     * newest start of that screen's class).
     */
    protected static void returnResult(Activity from, Activity started) {
        Intent sent = started.getIntent();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals(started.getClass().getName())) sent = next.intent;
        }
        shadowOf(from).receiveResult(sent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    /** The user picks a picture in the gallery the screen opened. */
    protected static void pickPicture(Activity a) throws IOException {
        File picture = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The ZKC device service (the printer stand-in), bound the way AppController binds it on a device. */
    protected static void bindPrinterDevice() {
        ZKCStandInService.reset();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.zkc.aidl.all").setPackage("com.smartdevice.aidl"),
                new ComponentName("com.smartdevice.aidl", "ZKC"),
                Robolectric.setupService(ZKCStandInService.class).onBind(null));
        ((AppController) RuntimeEnvironment.getApplication()).bindService();
        idle();
        assertNotNull("the app bound no ZKC service", AppController.mIzkcService);
    }

    // ---- accounts -----------------------------------------------------------------------------

    protected static String newEmail() {
        return "owner" + accounts.incrementAndGet() + "-" + System.nanoTime() % 100000 + "@shop.test";
    }

    /**
     * A signed-up owner whose first-time setup is done, signed in the way LoginActivity and
     * FirstSettingsActivity leave the app (UserData filled from the Login payload); the register
     * feature off unless asked for.
     */
    protected Login owner(boolean registerEnabled) {
        email = newEmail();
        call(l -> ApiClient.getInstance().signUpWithEmail(email, PASSWORD, PIN, "United Kingdom", "test-device", l));
        server.setRegisterEnabled(email, registerEnabled);
        signInAgain();
        FirstSettings settings = new FirstSettings("Ann", "Owner", "0700", PIN, "Corner Cafe", "Corner Cafe Ltd",
                "1 High St", "London", "01234", "GB123", "", 1, "false", 1);
        Login login = JsonUtil.getObject(call(l -> ApiClient.getInstance().updateSettings(settings, l)), Login.class);
        UserData.setUserData(login);
        return login;
    }

    /** Signs the owner in again, as after a purchase: the plan the backend now holds is the one in use. */
    protected void signInAgain() {
        UserData.setUserData(JsonUtil.getObject(call(l -> ApiClient.getInstance().loginWithEmail(email, PASSWORD, "test-device", l)), Login.class));
    }

    /** The app started from its launcher activity, as a device starts it; returns the screen it routes to. */
    protected static <T extends Activity> T launch(Class<T> expected) {
        SplashActivity splash = start(SplashActivity.class);
        idleFor(1100);
        return next(splash, expected);
    }
}
