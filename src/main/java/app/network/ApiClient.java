/*
 * Sends JSON requests by action name through one shared ConnectionManager and turns JSON replies
 * into string-valued HashMap and ArrayList structures, some of which go into a CacheStore. For
 * index content, the reply flows from request to callback to parseLoginResult, which writes the
 * error flag, error text and payload into ParseResult's static state; the callback then reads that
 * state back, so the parse must run before isError or getPayload is checked. Login and info
 * updates build their request bodies from UserBean.instance, the manifest channel, the Android ID
 * and any cached token. The update calls ignore their replies.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.data.ParseResult;
import app.data.UserBean;
import app.shared.core.util.CacheStore;

import com.ixvenor.wzb.tools.ConnectionManager;

import app.net.http.client.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ApiClient {
    private static UserBean settings;
    private static String lastError = "";
    private static String pendingMessage = "";
    /**
     * Created once when the class loads and used by every request method here, so all calls go
     * through the same manager.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();

    public static ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Public entry point that delegates to storeJsonList, which holds all the logic.
     */
    public static void putJsonList(CacheStore cacheStore, String key, JSONObject json) {
        storeJsonList(cacheStore, key, json);
    }

    /**
     * Reads json[key] as text and parses it as an array of objects. Each object becomes a map
     * whose values are all strings, and the list is stored under the same key. For example
     * {"banner_list":[{"id":1}]} gives [{id:"1"}] under "banner_list". The put happens only after
     * the whole loop, so any JSONException stores nothing, not even a partial list.
     */
    private static void storeJsonList(CacheStore cacheStore, String key, JSONObject json) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray array = new JSONArray(json.getString(key));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<String, Object>();
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    // getString turns numbers and booleans into text, and nested objects or arrays
                    // into their JSON text, so no nested structure survives here.
                    item.put(k, object.getString(k));
                }
                items.add(item);
            }
            cacheStore.put(key, items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // The outcome is kept in ParseResult's static state.
    public static ParseResult parseLoginResult(String result,String key) {
        ParseResult parseResult = new ParseResult();
        // The payload is cleared before any parsing, so an error outcome or a failed parse never
        // leaves an earlier call's payload readable.
        ParseResult.setPayload("");

        try {
            JSONObject jsonObject = new JSONObject(result);
            // An "e" at the top level means the whole request failed, and its text becomes the
            // error text.
            if (jsonObject.has("e")) {
                ParseResult.setError(true);
                ParseResult.setErrorText(jsonObject.getString("e"));
                return parseResult;
            }
            // The value under key may be array text or object text. It is tried first as an array,
            // then as an object.
            String payloadData = jsonObject.getString(key);
            try {
                JSONArray jsonArray = new JSONArray(payloadData);
                // Only the first element is checked for "e". With an empty array neither the error
                // flag nor the payload is set, so the payload stays "".
                if (jsonArray.length() > 0) {
                    JSONObject item = jsonArray.getJSONObject(0);
                    if (item.has("e")) {
                        ParseResult.setError(true);
                        ParseResult.setErrorText(item.getString("e"));
                        return parseResult;
                    }
                    // The stored payload is the full text under key, not only the first element.
                    String payload = jsonObject.getString(key);
                    ParseResult.setError(false);
                    ParseResult.setPayload(payload);
                }
            } catch (JSONException e) {
                // Reached when the value is not an array. If it is not an object either, the inner
                // catch swallows the failure and the payload stays "".
                try {
                    JSONObject payloadObject = new JSONObject(payloadData);
                    if (payloadObject.has("e")) {
                        ParseResult.setError(true);
                        ParseResult.setErrorText(payloadObject.getString("e"));
                        return parseResult;
                    }
                    String payload = jsonObject.getString(key);
                    ParseResult.setError(false);
                    ParseResult.setPayload(payload);
                } catch (JSONException je) {

                }
            }
        } catch (Exception e) {
            // Catches a top-level reply that is not JSON, or one missing key when no "e" is
            // present. In both cases the payload stays "".
            e.printStackTrace();
        }
        return parseResult;
    }

    /**
     * Asynchronous: the method returns at once, and the cache fills only when the callback runs.
     * The action name doubles as the reply key that holds the payload.
     */
    public static void loadIndexContent(CacheStore cacheStore) {
        connectionManager.request("{}", "home_getIndexContent",
                new ResponseCallback() {
                    @Override
                    public void onResponse(String result) {
                        String key = "home_getIndexContent";
                        parseLoginResult(result,key);
                        if (!ParseResult.isError()) {
                            try {
                                String t = ParseResult.getPayload();
                                if (t.equals(null)) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject(ParseResult.getPayload());
                                String k = "index_menu_list";
                                // The two list keys are stored through storeJsonList. Chip info is
                                // a single object and is stored below as one flat map.
                                putJsonList(cacheStore, k, jsonObject);
                                k = "banner_list";
                                putJsonList(cacheStore, k, jsonObject);
                                String chipKey = "index_chip_info";
                                // Steps run in order and any exception ends the callback quietly.
                                // If banner_list is stored but chip info fails to parse, the menu
                                // and banner lists stay cached and chip info is not.
                                JSONObject object = new JSONObject(jsonObject.getString(chipKey));
                                HashMap<String, Object> item = new HashMap<String, Object>();
                                Iterator<String> iterator = object.keys();
                                while (iterator.hasNext()) {
                                    String chipField = iterator.next();
                                    item.put(chipField, object.getString(chipField));
                                }
                                cacheStore.put(chipKey, item);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's flags. Any exception, such as a null context,
     * yields false.
     */
    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
            // ignore exception
        }
        return debuggable;
    }

    /**
     * Recursive: values under "list" or "goods_list" are parsed as nested arrays of maps, and
     * every other value becomes a string. For example [{"name":"a","list":[{"id":2}]}] gives
     * [{name:"a", list:[{id:"2"}]}]. On a JSONException, elements already added are returned and
     * the failing one is dropped.
     */
    public static ArrayList<HashMap<String, Object>> parseJsonArray(JSONArray ja) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        try {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject e = ja.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<String, Object>();
                Iterator<String> iterator = e.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String listName = "list";
                    String goodsListName = "goods_list";
                    if (key.equals(listName) || key.equals(goodsListName)) {
                        JSONArray list = new JSONArray(e.getString(key));
                        item.put(key, parseJsonArray(list));
                    } else {
                        item.put(key, e.getString(key));
                    }
                }
                data.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * One level only: every value becomes its string form. On error, the map filled so far is
     * returned.
     */
    public static HashMap<String, Object> parseJsonObject(JSONObject e) {
        HashMap<String, Object> item= new HashMap<String, Object>();
        try {
            Iterator<String> iterator = e.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                item.put(key, e.getString(key));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return item;
    }

    public static void memberLogin(Context context) {
        CacheStore cache = CacheStore.getInstance(context);
        settings = new UserBean();
        // Fallback channel, used only if the package lookup throws NameNotFoundException.
        String channel = "channel_name";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("uuid").value(UserBean.instance.getUuid());
            stringer.key("own_version").value(ConnectionManager.getVersionCode(context));
            stringer.key("os").value(UserBean.instance.getOs());
            stringer.key("os_version").value(UserBean.instance.getOsVersion());
            stringer.key("device_name").value(UserBean.instance.getDeviceName());
            stringer.key("screen_w").value(UserBean.instance.getScreenW());
            stringer.key("screen_h").value(UserBean.instance.getScreenH());
            // first_reg is always sent as 1 from this method.
            stringer.key("first_reg").value(1);
            stringer.key("from_channel").value(channel);
            stringer.key("androidId").value(androidId);
            String token = cache.get("token");
            // The token goes in only when one is cached, so a first login without a stored token
            // sends no token field.
            if (token != null) {
                stringer.key("token").value(token);
            }
            stringer.endObject();
            connectionManager.request(stringer.toString(), "member_login",
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String result) {
                            // The reply is handed to ConnectionManager.handleLogin with the
                            // context cast to Activity, so context must be an Activity or the
                            // callback throws ClassCastException.
                            getConnectionManager().handleLogin(result, (Activity) context);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure while building the body returns silently, and no request is sent.
            return;
        }
    }


    /**
     * Sends uuid, the Android ID, optional oaid and imei taken from data, and any cached token.
     * The reply is ignored.
     */
    public static void updateMemberInfo(Context context, HashMap<String, Object> data) {
        CacheStore cache = CacheStore.getInstance(context);
        settings = new UserBean();

        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("uuid").value(UserBean.instance.getUuid());
            stringer.key("android_id").value(androidId);

            // A key present with a null value throws at toString. That is caught below, so the
            // request is not sent.
            if (data.containsKey("oaid")) {
                stringer.key("oaid").value(data.get("oaid").toString());
            }

            if (data.containsKey("imei")) {
                stringer.key("imei").value(data.get("imei").toString());
            }

            String token = cache.get("token");
            if (token != null) {
                stringer.key("token").value(token);
            }
            stringer.endObject();
            connectionManager.request(stringer.toString(), "member_updateInfo",
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String result) {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Appending "" sends null arguments as the text "null". Both fields always go out as strings,
     * and the reply is ignored.
     */
    public static void updateNotifySetting(String name, String yesno) {
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("name").value(name+"");
            stringer.key("yesno").value(yesno+"");
            stringer.endObject();
            connectionManager.request(stringer.toString(), "user_updatenotify",
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String result) {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Both numbers are sent as strings, so eid 42 and status 1 become "42" and "1". A null
     * argument becomes "null".
     */
    public static void updatePlanStatus(Long eid, Integer status) {
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            stringer.key("eid").value(eid+"");
            stringer.key("status").value(status+"");
            stringer.endObject();
            connectionManager.request(stringer.toString(), "plan_update",
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String result) {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return;
        }
    }

}
