/*
 * Wraps one shared Gson and a set of org.json helpers so that parse and lookup failures give null,
 * empty strings or defaults instead of exceptions. The Gson methods turn strings into objects or
 * lists and back. The org.json methods parse an object and read nested objects, arrays, strings
 * and ints, and each accepts a null object.
 */
package com.lormevio.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对 gson 进一步封装，提供更加简单的接口。
 */
public class JsonUtils {
    /**
     * One Gson instance serves every method; Gson instances can be shared across threads.
     */
    private static final Gson gson = new Gson();

    /**
     * 从 json 字符串中解析单个对象
     * @param json 要解析的 json 字符串
     * @param type 实体类型
     * @return 解析结果
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // Null, empty and malformed input all return null, so callers cannot tell them apart.
        if (StringUtils.isEmpty(json)) return null;
        T result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (JsonSyntaxException ignored) {

        }
        return result;
    }

    public static <T> T fromJson(String json, Type type) {
        if (StringUtils.isEmpty(json)) return null;
        T result = null;
        try {
            // This overload takes generic types such as one built with TypeToken; the result is
            // cast to T unchecked.
            result = gson.fromJson(json, type);
        } catch (JsonSyntaxException ignored) {

        }
        return result;
    }

    public static <T> T fromJson(JSONObject json, Type type) {
        return json == null ? null : fromJson(json.toString(), type);
    }

    /**
     * 从 json 字符创中解析出实体数组
     * @param json 要解析的 json 字符串
     * @param type 实体类型
     */
    public static <T> List<T> listFromJson(String json, Class<T> type) {
        if (StringUtils.isEmpty(json)) return null;
        try {
            List<T> list = new ArrayList<>();
            // The top level must be a JSON array; if anything else arrives, or if any element
            // fails to convert, the whole call returns null rather than a partial list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, type));
            }
            return list;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static <T> List<T> listFromJson(JSONArray json, Class<T> type) {
        // An empty JSONArray gives null, not an empty list.
        return json == null || json.length() == 0 ? null : listFromJson(json.toString(), type);
    }

    public static String toJson(Object object) {
        // Any Gson failure returns "".
        String result = "";
        try {
            result = gson.toJson(object);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static <T> String toJson(List<T> list) {
        // A null or empty list gives "" rather than "[]"; unlike toJson(Object), this method does
        // not catch Gson exceptions.
        if (list != null && !list.isEmpty()) {
            Type type = new TypeToken<List<T>>() {
            }.getType();
            return gson.toJson(list, type);
        }
        return "";
    }


    /**
     * 解析 json 字符串为 JSONObject 化有 json 解析异常时不抛出，而是简单的返回 null
     *
     * @param json 要解析的 json 字符串
     * @return 解析结果，如果解析有异常则返回 null
     */
    public static JSONObject parseJsonObject(String json) {
        JSONObject result = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                // Malformed text leaves the result null.
                result = new JSONObject(json);
            } catch (JSONException ignored) {
            }
        }
        return result;
    }

    /**
     * 从一个 JSONObject 对象中查找其内部的多级嵌套 JSONObject
     *
     * @param jsonObj 要查找的 JSONObject
     * @param keys    要查找的 key 的序列，依次从嵌套的 object 中找出对应的 key，
     *                如果对应的 key 没找到，则返回 null
     * @return 找到的 JSONObject，如果未找到对应的 key 则返回 null
     */
    public static JSONObject getNestedObject(JSONObject jsonObj, String... keys) {
        // Walks the keys one level at a time with optJSONObject; for example, keys "a", "b" on
        // {"a":{"b":{}}} return the inner {}, while a missing key or a non-object value at any
        // level gives null.
        if (jsonObj == null || keys == null || keys.length == 0) return null;
        JSONObject child = jsonObj;
        for (int i = 0, length = keys.length; i < length; i++) {
            if (child != null) {
                String key = keys[i];
                child = child.optJSONObject(key);
                if (i == length - 1) {
                    return child;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    public static JSONArray getJsonArray(JSONObject jsonObj, String key) {
        return jsonObj == null ? null : jsonObj.optJSONArray(key);
    }

    public static String getString(JSONObject jsonObj, String key) {
        // Gives "" both for a null object and for a missing key.
        return jsonObj == null ? "" : jsonObj.optString(key, "");
    }

    public static int getInt(JSONObject jsonObj, String key, int def) {
        // Gives def for a null object or a missing key, and also when optInt cannot convert the
        // value.
        return jsonObj == null ? def : jsonObj.optInt(key, def);
    }

    public static boolean isEmptyArray(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    public static boolean isNotEmptyArray(JSONArray jsonArray) {
        return !isEmptyArray(jsonArray);
    }
}
