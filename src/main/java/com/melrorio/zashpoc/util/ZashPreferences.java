/*
 * Keeps one shared store over a single private SharedPreferences file, with typed getters and
 * setters and a staff record kept as JSON text through Gson. getInstance stores the application
 * context in a static field before the first construction, because the private constructor reads
 * that field to open the file. Writes use apply, so they are queued to disk in the background and
 * any exception is only logged.
 */
package com.melrorio.zashpoc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ZashPreferences {
    private static final String TAG = "ZashPreferences";
    private static ZashPreferences ourInstance;
    /**
     * Replaced on every getInstance call, but the preferences file is opened only once, on first
     * construction.
     */
    private static Context mContext;

    private final String PrefName = "com.zash.go.ZashPreferences";
    private SharedPreferences pref = null;

    private static final String PREF_STAFF_INFO = "pre_staff";
    public static final String PREF_SYNC_SALE = "pre_sync_sale";
    public static final String PREF_IS_PAYMENT_SCREEN = "pre_is_payment_screen";
    public static final String PREF_LAST_SYNC = "pre_categories_list";
    public static final String PREF_RESUME = "pre_resume";
    public static final String PREF_SCREEN_ORIENTATION_LANDSCAPE =
            "pre_screen_orientation_landscape";

    public static ZashPreferences getInstance(Context context) {
        mContext = context.getApplicationContext();
        if(ourInstance == null) {
            ourInstance = new ZashPreferences();
        }
        return ourInstance;
    }

    private ZashPreferences() {
        pref = mContext.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no staff record has been saved, since the stored default is null and Gson
     * gives null for null input.
     */
    public JsonObject getStaffJsonObject() {
        return new Gson().fromJson(
                getString(PREF_STAFF_INFO, null), JsonObject.class);
    }

    /**
     * Saves the object as JSON text under the staff key, in the form getStaffJsonObject parses
     * back.
     */
    public void setStaffJsonObject(JsonObject object) {
        saveString(PREF_STAFF_INFO, new Gson().toJson(object));
    }

    /**
     * apply makes the value readable at once and writes it to disk later; failures are logged,
     * never thrown to the caller.
     */
    public void saveInteger(String key, int value) {
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch(Exception e) {
            Log.e(TAG, ""+ e.getMessage());
        }
    }

    public int getInteger(String key, int defVal) {
        return pref.getInt(key, defVal);
    }

    public void saveString(String key, String value) {
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.apply();
        } catch(Exception e) {
            Log.e(TAG, ""+ e.getMessage());
        }
    }

    public String getString(String key, String defVal) {
        return pref.getString(key, defVal);
    }

    public void saveBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch(Exception e) {
            Log.e(TAG, ""+ e.getMessage());
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

}
