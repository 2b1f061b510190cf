/*
 * Stand-in for BaseOkHttp's JsonMap (com.kongzue.baseokhttp, not served): a map read from a JSON
 * object, with the getters the app calls. Only those members are here.
 */
package com.kongzue.baseokhttp.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class JsonMap extends LinkedHashMap<String, Object> {

    public JsonMap() {
    }

    /** Parses a JSON object; nested objects become JsonMap, arrays JsonList, other values text. */
    public static JsonMap parse(String json) throws JSONException {
        return from(new JSONObject(json));
    }

    static JsonMap from(JSONObject object) throws JSONException {
        JsonMap map = new JsonMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, JsonList.value(object.get(key)));
        }
        return map;
    }

    /** The value as text, "" when absent. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public int getInt(String key) {
        return (int) getDouble(key);
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The list under key, empty when absent or not a list. */
    public JsonList getList(String key) {
        Object value = get(key);
        return value instanceof JsonList ? (JsonList) value : new JsonList();
    }

    /** The object under key, empty when absent or not an object. */
    public JsonMap getJsonMap(String key) {
        Object value = get(key);
        return value instanceof JsonMap ? (JsonMap) value : new JsonMap();
    }

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
