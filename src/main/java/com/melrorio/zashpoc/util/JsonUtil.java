package com.melrorio.zashpoc.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.dao.model.Printer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Static Gson helpers that turn API payloads into model objects.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private static final Gson gson = new Gson();

    /**
     * Throws (JsonParseException or IllegalStateException) when the text is not a JSON object;
     * ApiClient calls it inside a try block.
     */
    public static JsonObject parseObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Maps the whole object onto the class. A null object, or one that does not fit the class,
     * gives null.
     */
    public static <T> T getObject(JsonObject json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * Maps the member named key onto the class. A missing or JSON-null member gives null.
     */
    public static <T> T getObject(JsonObject json, String key, Class<T> cls) {
        return fromJson(getMember(json, key), cls);
    }

    /**
     * Maps the member named key with a full generic type, usually
     * {@code new TypeToken<ArrayList<X>>(){}.getType()}. The result type is left to the caller, so
     * it can be assigned to a List or an ArrayList. A missing or JSON-null member gives null.
     */
    public static <T> T getObjectList(JsonObject json, String key, Type type) {
        return fromJson(getMember(json, key), type);
    }

    /**
     * Type of the stored printer lists, for SharedPreference.getListPreferences. It is a TypeToken
     * (not a plain Type), so the list's element type is known at compile time.
     */
    public static TypeToken<List<Printer>> getPrinterType() {
        return new TypeToken<List<Printer>>() {
        };
    }

    private static JsonElement getMember(JsonObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.get(key);
    }

    private static <T> T fromJson(JsonElement element, Type type) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            return gson.fromJson(element, type);
        } catch (JsonParseException | IllegalStateException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }
}
