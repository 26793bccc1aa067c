package com.melrorio.zashpoc.dao.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.app.AppController;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Static store over one private SharedPreferences file. Strings and booleans are stored natively,
 * any other value as Gson JSON. Writes use apply(), so they are visible to readers at once and
 * reach the disk asynchronously.
 *
 * Read rules: getStringPreferences never returns null (default ""), getBooleanPreferences
 * defaults to false, and the object and list getters return null when the key was never stored.
 */
public class SharedPreference {
    private static final String TAG = "SharedPreference";
    private static final String PREF_NAME = "com.melrorio.zashpoc.SharedPreference";

    private static SharedPreferences preferences;
    private static final Gson gson = new Gson();

    /**
     * Opens the preferences file. AppController creates one instance in onCreate only for this
     * effect; the static methods also open it lazily from AppController.context.
     */
    public SharedPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPreferences() {
        if (preferences == null) {
            new SharedPreference(AppController.context);
        }
        return preferences;
    }

    /**
     * A String or Boolean is stored as such, null removes the key, and anything else (a model
     * object or a list) is stored as JSON.
     */
    public static void updatePreferences(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    /**
     * Null when the key is absent or its JSON does not fit the class.
     */
    public static <T> T getObjectPreferences(String key, Class<T> cls) {
        return fromJson(key, cls);
    }

    /**
     * Null when the key was never stored (a stored empty list comes back empty). The list is a
     * fresh mutable ArrayList on every call, provided the type names a List or ArrayList.
     */
    public static <T> List<T> getListPreferences(String key, Type type) {
        return fromJson(key, type);
    }

    /**
     * The same as the Type form, but the element type comes from the token, e.g.
     * {@code getListPreferences("SP_PRINTERS", JsonUtil.getPrinterType())} gives a List of Printer.
     */
    public static <T> List<T> getListPreferences(String key, TypeToken<? extends List<T>> token) {
        return fromJson(key, token.getType());
    }

    /**
     * Never null: a missing key (or one that holds no string) gives "".
     */
    public static String getStringPreferences(String key) {
        try {
            String value = getPreferences().getString(key, "");
            return value != null ? value : "";
        } catch (ClassCastException e) {
            return "";
        }
    }

    /**
     * False when the key is missing or holds no boolean.
     */
    public static boolean getBooleanPreferences(String key) {
        try {
            return getPreferences().getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public static void deletePreference(String key) {
        getPreferences().edit().remove(key).apply();
    }

    private static <T> T fromJson(String key, Type type) {
        String json;
        try {
            json = getPreferences().getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }
}
