/*
 * Stand-in for the ad SDK's utilities (com.kc.openset, ads are not rebuilt): the device id and its
 * type kept in the app's preferences; a tracking event goes to the ad path "Ad/track" beside the
 * setting wzb.ads (never to the address the caller names), with the app's ResponseLogCallback.
 */
package com.kc.openset.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.kc.openset.OSETIntegrationHttpUtil;
import com.kc.openset.callback.ResponseLogCallback;
import com.kc.openset.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtil {

    public static void trackEvent(String url, Activity activity, String requestId, String posId, int type,
                                  String ad, String extra) {
        LogUtil.debug("SdkUtil", "track " + url + " " + requestId + " " + posId + " " + type);
        try {
            String event = url.substring(url.lastIndexOf('/') + 1);
            OSETIntegrationHttpUtil.post("track", new JSONObject().put("event", event).put("requestId", requestId)
                    .put("posId", posId).put("type", type).toString(), new ResponseLogCallback());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("oset_sdk", Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return preferences(context).getString("device_id", "");
    }

    public static String getDeviceType(Context context) {
        return preferences(context).getString("device_type", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        preferences(context).edit().putString("device_id", deviceId).apply();
    }

    public static void saveDeviceType(Context context, String deviceType) {
        preferences(context).edit().putString("device_type", deviceType).apply();
    }
}
