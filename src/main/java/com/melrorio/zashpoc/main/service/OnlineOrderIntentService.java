package com.melrorio.zashpoc.main.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrorio.zashpoc.BuildConfig;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.main.dialog.OnlineSaleListDialog;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Polls the online-order relay while a user is logged in. Each poll stores the now / future / live
 * counters in UserData, tells the basket badge through the local broadcast "ACTION_ONLINE_COUNT"
 * and posts a notification when more orders are waiting than at the previous poll. The service
 * stops itself once no user is logged in.
 *
 * Relay: GET {relay}/pooling with the access token as Authorization and the relay's session
 * cookie; relay = system property "zashpoc.relay.url", else BuildConfig.POOLING_SERVER_URL.
 */
public class OnlineOrderIntentService extends Service {

    private static final String TAG = "OnlineOrderService";

    public static final String CHANNEL_ID = "online_orders";
    public static final String ACTION_ONLINE_COUNT = "ACTION_ONLINE_COUNT";
    public static final int NOTIFICATION_ID = 1001;

    /**
     * Time between two polls.
     */
    static final long POLL_INTERVAL_MS = 20000;

    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Orders waiting at the last successful poll; a higher count posts the notification.
     */
    private static int lastOrderCount = 0;

    private Thread pollThread;
    private volatile boolean isRunning;

    /**
     * Registers the notification channel of the order notifications. Channels exist from API 26
     * on; below that this does nothing. Safe to call on every start, logged in or not.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.channel_online_orders), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getString(R.string.channel_online_orders_desc));
        manager.createNotificationChannel(channel);
    }

    /**
     * The relay base URL, without a trailing slash.
     */
    static String getRelayUrl() {
        String url = System.getProperty("zashpoc.relay.url", BuildConfig.POOLING_SERVER_URL);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts the poll loop once; later starts (every app start) find it running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!UserData.isUserLoggedIn()) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (pollThread == null || !pollThread.isAlive()) {
            isRunning = true;
            pollThread = new Thread(this::pollLoop, TAG);
            pollThread.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        if (pollThread != null) {
            pollThread.interrupt();
        }
        super.onDestroy();
    }

    private void pollLoop() {
        while (isRunning && UserData.isUserLoggedIn()) {
            pollOnce();
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
        }

        isRunning = false;
        stopSelf();
    }

    /**
     * One poll of the relay: counters, broadcast and notification. It does network I/O, so it
     * must not run on the main thread. Returns false when nobody is logged in or the relay did not
     * answer with 200 and a readable body.
     */
    public boolean pollOnce() {
        if (!UserData.isUserLoggedIn()) {
            return false;
        }

        Request.Builder builder = new Request.Builder()
                .url(getRelayUrl() + "/pooling")
                .get();
        String token = UserData.getAccessToken();
        if (!StringUtil.isEmpty(token)) {
            builder.header("Authorization", token);
        }
        String cookie = UserData.getPoolingApiCookie();
        if (!StringUtil.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }

        JsonObject result;
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            storeCookies(response.headers("Set-Cookie"));

            ResponseBody body = response.body();
            if (response.code() != 200 || body == null) {
                Log.w(TAG, "relay answered " + response.code());
                return false;
            }
            result = JsonParser.parseString(body.string()).getAsJsonObject();
        } catch (Exception e) {
            Log.w(TAG, "relay poll failed: " + e.getMessage());
            return false;
        }

        int now = getInt(result, "now");
        int future = getInt(result, "future");
        int live = getInt(result, "live");

        UserData.setOnlineOrderNowCount(now);
        UserData.setOnlineOrderFutureCount(future);
        UserData.setOnlineOrderLiveCount(live);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_ONLINE_COUNT));

        int orderCount = now + future + live;
        if (orderCount > lastOrderCount) {
            showOrderNotification(orderCount);
        }
        lastOrderCount = orderCount;
        return true;
    }

    /**
     * Keeps the name=value part of every Set-Cookie, joined as one Cookie header value.
     */
    private static void storeCookies(List<String> setCookies) {
        if (setCookies == null || setCookies.isEmpty()) {
            return;
        }

        StringBuilder cookie = new StringBuilder();
        for (String setCookie : setCookies) {
            String pair = setCookie.split(";", 2)[0].trim();
            if (pair.isEmpty()) {
                continue;
            }
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(pair);
        }

        if (cookie.length() > 0) {
            UserData.setPoolingApiCookie(cookie.toString());
        }
    }

    private static int getInt(JsonObject object, String key) {
        JsonElement element = object.get(key);
        try {
            return element == null || element.isJsonNull() ? 0 : element.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Tapping the notification opens the online order list.
     */
    private void showOrderNotification(int orderCount) {
        Intent intent = new Intent(this, OnlineSaleListDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

        String text = getString(R.string.notification_online_order_text, orderCount);

        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_notify_more;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(getString(R.string.notification_online_order_title))
                .setContentText(text)
                .setNumber(orderCount)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        try {
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // Notifications not allowed (API 33+ without the permission): the badge still counts.
            Log.w(TAG, "notification not allowed: " + e.getMessage());
        }
    }
}
