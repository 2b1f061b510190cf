/*
 * Stand-in for the ad SDK's full-screen video (com.kc.openset, ads are not rebuilt): a plain
 * stand-in. It asks the ad path (the setting wzb.ads, on the server stand-in) for an ad list, with
 * the app's FullVideoLoadCallback; its handler's message 1 "shows" the first ad: the listener hears
 * show, reward and close, and the reward goes to the ad path "Ad/service_reward" with the app's
 * ServiceRewardCallback.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.callback.FullVideoLoadCallback;
import com.kc.openset.callback.ServiceRewardCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OSETFullVideo {
    private static final OkHttpClient client = new OkHttpClient();
    public final String posId;
    public String extra = "";
    public String responseBody;
    public JSONArray adData;
    public String requestId;
    public int fullPadding;
    public final Handler handler;
    private OSETVideoListener listener;

    public OSETFullVideo(String posId) {
        this.posId = posId;
        handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 1) {
                show();
            }
            return true;
        });
    }

    /** The ad path, a setting. */
    public static String adUrl() {
        return System.getProperty("wzb.ads", "http://127.0.0.1:8080/Ad/fullvideo");
    }

    public void showAndLoad(Activity activity, String extra, OSETVideoListener listener) {
        this.extra = extra;
        this.listener = listener;
        String body;
        try {
            body = new JSONObject().put("posId", posId).put("extra", extra).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Request request = new Request.Builder().url(adUrl())
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        client.newCall(request).enqueue(new FullVideoLoadCallback(this, activity, listener));
    }

    private void show() {
        String key = adData.optJSONObject(0).optString("key");
        listener.onShow();
        listener.onReward(key);
        // the reward's server callback
        OSETIntegrationHttpUtil.post("service_reward", "{\"requestId\":\"" + requestId + "\",\"key\":\"" + key + "\"}",
                new ServiceRewardCallback());
        listener.onClose(key);
    }
}
