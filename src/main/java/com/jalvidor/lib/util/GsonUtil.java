/*
 * Wraps one shared Gson for object, list and map conversion, and adds tree lookups with JsonParser
 * and reading asset text. The object and list readers and getJsonByKey swallow parse errors and
 * return null or an empty list. The map readers let Gson's exceptions reach the caller.
 */
package com.jalvidor.lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One shared Gson and the conversions the app makes with it.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> fromJson2List(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            // Each element is mapped with the class itself, which avoids needing a generic list
            // type. If an element fails, the elements already added are kept and the rest are
            // skipped.
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(e, cls));
            }
        } catch (Exception e) {
            // not a JSON array: empty list
        }
        return list;
    }

    public static String fromObject2Json(Object o) {
        return gson.toJson(o);
    }

    public static String fromList2Json(List<?> list) {
        return gson.toJson(list);
    }

    public static Map<String, Object> fromJson2Map(String json) {
        // The anonymous TypeToken subclass keeps the generic map type at run time. Values of an
        // Object map come back as Gson's default types, with numbers as Double.
        Type type = new TypeToken<Map<String, Object>>() {}.getType();
        return gson.fromJson(json, type);
    }

    public static Map<String, Integer> fromJson2MapInt(String json) {
        Type type = new TypeToken<Map<String, Integer>>() {}.getType();
        return gson.fromJson(json, type);
    }

    public static Map<String, JsonElement> fromJson2MapJson(String json) {
        Type type = new TypeToken<Map<String, JsonElement>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /** The value under key of a JSON object, as text (an object or array as its JSON). */
    public static String getJsonByKey(String json, String key) {
        try {
            // Input that is not an object, such as an array, throws here and gives null.
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            JsonElement e = obj.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            // Primitives come back as plain text, so a string loses its quotes and the number 5
            // becomes the text 5; objects and arrays come back as JSON text.
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** An asset file's text, or null when it can't be read. */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The buffer is sized from available(). The loop reads until the buffer is full or the
            // stream ends, and only the bytes actually read are decoded as UTF-8.
            byte[] buf = new byte[in.available()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(buf, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
