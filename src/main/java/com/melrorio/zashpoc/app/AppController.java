/*
 * Sets up process-wide services when the application starts and keeps them in static fields that
 * the rest of the app reads: the application context, a bound AIDL service interface, the Firebase
 * analytics instance and the shared image loader. onCreate runs the setup in a fixed order, and
 * the context field is assigned before Hawk, SharedPreference, the service bind and the image
 * loader use it. Static factories build display options for the loader configured here.
 * loadLogoImage fetches the company logo into a cached bitmap that getLogoImage returns, which
 * stays null until a load completes.
 */
package com.melrorio.zashpoc.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.hawk.Hawk;
import com.smartdevice.aidl.IZKCService;
import com.fenvevo.merchant.reader.api.SumUpState;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Company;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.main.service.OnlineOrderIntentService;
import com.melrorio.zashpoc.util.AuthDownloader;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.io.File;

public class AppController extends Application {

    static final String TAG = "App Controller";
    /**
     * Set in onCreate from getApplicationContext; static helpers here and in UserData read it, so
     * they only work after onCreate has run.
     */
    public static Context context;
    /**
     * Null until onServiceConnected delivers the binder, and reset to null on disconnect, so
     * callers must check it before each use.
     */
    public static IZKCService mIzkcService;
    /**
     * Sent to the service by setModuleFlag on every connect; a change made after connecting takes
     * effect only on the next connect.
     */
    public static int module_flag;

    /**
     * Overwritten by each options factory, which returns the new object, so this field only holds
     * the most recently built options.
     */
    private static DisplayImageOptions displayImageOptions;
    /**
     * Stops loadLogoImage from starting a second request while one is in flight; set and cleared
     * by the listener callbacks.
     */
    private static boolean isLoadingLogo;
    /**
     * Cached logo; null before the first load finishes, after a failed load, or when the company
     * has no logo URL.
     */
    private static Bitmap logoBitmap;

    public static FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so that classes in secondary dex files can
        // be loaded by the setup below.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        SumUpState.init(this);
        // penaltyDeathOnNetwork makes the process crash if network access happens on the thread
        // that sets the policy, which is the main thread here, so network work must run elsewhere.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().penaltyDeathOnNetwork()
                .build();
        StrictMode.setThreadPolicy(policy);
        // Must come before the calls below, because each of them reads the static context.
        context = getApplicationContext();
        Hawk.init(context).build();
        // The new instance is not kept; the constructor is called with the context only for its
        // side effects.
        new SharedPreference(context);
        // Binding is asynchronous, so mIzkcService is still null when onCreate returns.
        bindService();
        initImageLoader();
        OnlineOrderIntentService.createNotificationChannel(context);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Lazily creates the instance and enables collection on first use; it needs context, so it
     * must not be called before onCreate.
     */
    public static FirebaseAnalytics getAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }
        return mFirebaseAnalytics;
    }

    public void initImageLoader() {

        // Disk cache lives in imgcachedir under the app cache directory, created here if it is
        // absent.
        File cacheDir = new File(context.getCacheDir(), "imgcachedir");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        // Three loader threads with LIFO order, so the most recently requested image is fetched
        // first; the disk cache has no size limit and files are named by MD5 of the URL. This must
        // run before any ImageLoader.getInstance() use, such as loadLogoImage.
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new AuthDownloader(getApplicationContext()))
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    public static DisplayImageOptions getDisplayImageOptions(int placeHolder) {
        // The one placeholder is shown while loading, on failure and for an empty URI; images are
        // cached on disk only, and the view is cleared first so a reused view never shows a stale
        // image.
        displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(placeHolder)
                .showImageOnFail(placeHolder)
                .showImageForEmptyUri(placeHolder)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .build();
        return displayImageOptions;
    }

    public static DisplayImageOptions getDisplayImageOptionsFull(int placeHolder) {
        // Same as getDisplayImageOptions except that EXACTLY_STRETCHED scales the image to the
        // view size even when that enlarges it.
        displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(placeHolder)
                .showImageOnFail(placeHolder)
                .showImageForEmptyUri(placeHolder)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .build();
        return displayImageOptions;
    }

    public static DisplayImageOptions getProfileImageOptions() {
        // Draws the image as a circle with the built-in profile placeholder; unlike the other
        // factories it does not reset the view before loading.
        displayImageOptions = new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_profile_placeholder_large)
                .showImageOnFail(R.drawable.ic_profile_placeholder_large)
                .showImageForEmptyUri(R.drawable.ic_profile_placeholder_large)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .build();
        return displayImageOptions;
    }

    public static DisplayImageOptions.Builder getDisplayImageOptionBuilder(boolean cacheInMem) {
        // Returns the builder unbuilt so callers can add placeholders or a displayer first;
        // IN_SAMPLE_INT decodes with whole-number subsampling, and only memory caching is left to
        // the caller.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(cacheInMem)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true);
    }

    public static DisplayImageOptions.Builder getDisplayImageOptionBuilderFull() {
        // Builder form of getDisplayImageOptionsFull without placeholders, for callers that add
        // their own.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true);
    }

    public void bindService() {
        // Action and package pick the external AIDL service; BIND_AUTO_CREATE starts it if it is
        // not running, and the result arrives through mServiceConn.
        Intent intent = new Intent("com.zkc.aidl.all");
        intent.setPackage("com.smartdevice.aidl");
        bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        // Must use the same connection object that bindService passed.
        this.unbindService(mServiceConn);
    }

    /**
     * An empty URL clears the bitmap; with a URL, a request starts only when no bitmap is cached
     * and none is loading, so a changed URL is not fetched while an old bitmap is held. Every
     * terminal callback clears isLoadingLogo, so a later call can retry after a failure or cancel.
     */
    public static synchronized void loadLogoImage() {
        Company company = UserData.getCompany();
        // Empty default so a missing company takes the clearing branch below.
        String logoUrl = "";
        if (company != null) {
            logoUrl = company.logourl;
        }
        if (StringUtil.isEmpty(logoUrl)) {
            logoBitmap = null;
        } else if (logoBitmap == null && !isLoadingLogo) {
            ImageLoader.getInstance().loadImage(CommonUtil.getImageUrl(logoUrl), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {
                    AppController.isLoadingLogo = true;
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    AppController.isLoadingLogo = false;
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    AppController.isLoadingLogo = false;
                    AppController.logoBitmap = bitmap;
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    AppController.isLoadingLogo = false;
                }
            });
        }
    }

    public static Bitmap getLogoImage() {
        return logoBitmap;
    }


    /**
     * On disconnect the service field is nulled and a toast is shown; on connect the binder is
     * wrapped and module_flag is pushed, and a failure there is only logged.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("client", "onServiceDisconnected");
            mIzkcService = null;
            CommonUtil.showToast(R.string.service_bind_fail);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("client", "onServiceConnected");
            mIzkcService = IZKCService.Stub.asInterface(service);
            try {
                mIzkcService.setModuleFlag(module_flag);
            } catch (Exception e) {
                Log.e("Error", "Unable to set Module Flag");
            }
        }
    };


}
