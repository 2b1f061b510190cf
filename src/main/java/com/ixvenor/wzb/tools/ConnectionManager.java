package com.ixvenor.wzb.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.baseokhttp.util.JsonList;
import com.kongzue.baseokhttp.util.JsonMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.data.ParseResult;
import app.data.UserBean;
import com.ixvenor.wzb.HomeActivity;
import org.json.JSONException;
import org.json.JSONObject;
import app.network.ApiClient;
import app.net.http.callback.HttpCallback;
import app.net.http.client.callback.ResponseCallback;
import app.shared.core.util.CacheStore;
import app.ads.ProgressHud;
import ext.http.client.core.callback.StringCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the app's server: posts a JSON string to the server's address + path and hands the
 * answer to a callback on the main thread. Screens that talk to the server extend it; the others
 * create one with new and use only its requests.
 */
public class ConnectionManager extends Activity {
    /** The server's address, a setting: the system property wzb.server. */
    public static String serverUrl() {
        return System.getProperty("wzb.server", "http://127.0.0.1:8080/");
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProgressHud progressHud;
    public UserBean userBean;
    public int limit = 20;
    public int offset = 0;
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    public Activity activity = this;
    public Context context = this;

    private void send(String json, String path, StringCallback callback) {
        Request request = new Request.Builder().url(serverUrl() + path)
                .post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onResponse(body));
                } else {
                    mainHandler.post(() -> callback.onError(call, new IOException("HTTP " + response.code())));
                }
            }
        });
    }

    /** The answer parsed into a map: (map, null), or (empty map, error) on failure. */
    public void post(String json, String path, HttpCallback callback) {
        send(json, path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onResponse(new JsonMap(), e);
            }

            @Override
            public void onResponse(String response) {
                JsonMap map;
                try {
                    map = JsonMap.parse(response);
                } catch (Exception e) {
                    callback.onResponse(new JsonMap(), e);
                    return;
                }
                callback.onResponse(map, null);
            }
        });
    }

    /** The raw answer; a failed call is not handed on. */
    public void request(String json, String path, ResponseCallback callback) {
        send(json, path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        });
    }

    public void postString(String json, String path, StringCallback callback) {
        send(json, path, callback);
    }

    /** The list's objects as maps; nested objects stay maps. */
    public ArrayList<HashMap<String, Object>> toMapList(JsonList list) {
        ArrayList<HashMap<String, Object>> maps = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof HashMap) {
                maps.add((HashMap<String, Object>) item);
            }
        }
        return maps;
    }

    /** Keeps a raw answer in the cache under key. */
    public void saveResponse(String response, String key) {
        CacheStore.getInstance(this).put(key, response);
    }

    /**
     * Reads the member_login answer into ParseResult and keeps the answer in the cache; a user in
     * it is kept in UserBean and, as MainActivity does, the home screen opens in place of the
     * caller. An error answer stays in ParseResult.
     */
    public void handleLogin(String result, Activity activity) {
        ApiClient.parseLoginResult(result, "member_login");
        CacheStore.getInstance(activity).put("member_login", result);
        if (ParseResult.isError()) {
            return;
        }
        try {
            JSONObject user = new JSONObject(ParseResult.getPayload());
            if (UserBean.instance == null) {
                new UserBean().createInstance();
            }
            UserBean.instance.setUserId(user.getString("uid"));
            UserBean.instance.setMobile(user.getString("mobile"));
            UserBean.instance.setNickName(user.getString("nickname"));
            UserBean.instance.setAvatar(user.getString("avator"));
            UserBean.instance.setSsoId(user.getString("sso_id"));
            UserBean.instance.setCityName(user.getString("mcode"));
            UserBean.instance.setRegion(user.getString("skey"));
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
