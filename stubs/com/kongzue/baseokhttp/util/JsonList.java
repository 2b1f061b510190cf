/*
 * Stand-in for BaseOkHttp's JsonList (com.kongzue.baseokhttp, not served): a list read from a JSON
 * array. Only the members the app calls are here.
 */
package com.kongzue.baseokhttp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class JsonList extends ArrayList<Object> {

    static Object value(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            return JsonMap.from((JSONObject) json);
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            JsonList list = new JsonList();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : String.valueOf(json);
    }

    @Override
    public String toString() {
        return new JSONArray(this).toString();
    }
}
