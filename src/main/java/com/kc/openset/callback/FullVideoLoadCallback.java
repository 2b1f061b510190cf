/*
 * Handles the HTTP reply to a full-screen video ad request on OkHttp's callback thread. A reply
 * with code 1 stores the raw body, the ad data array, the request id and the padding on the
 * OSETFullVideo, records a request event, then posts message 1 to the video's handler to continue
 * loading. Every failure path reports to the listener on the activity's UI thread instead. Network
 * failures report S70001, parse failures report S71000, and server failures report S followed by
 * the returned code.
 */
package com.kc.openset.callback;

import android.app.Activity;

import com.kc.openset.OSETFullVideo;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.common.SdkUtil;
import com.kc.openset.log.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FullVideoLoadCallback implements Callback {

    public final OSETFullVideo video;
    public final Activity activity;
    public final OSETVideoListener listener;

    public FullVideoLoadCallback(OSETFullVideo video, Activity activity, OSETVideoListener listener) {
        this.video = video;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError("S70001", "网络请求失败");
                LogUtil.error("OSETFullVideo", "showAndLoad-onFailure S70001-网络请求失败");
            }
        });
        LogUtil.info("OSETFullVideo", "showAndLoad-onFailure httpresponse 网络错误:" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // The body can be read only once, so it is kept on the video before the response is
            // closed. A later parse error still leaves the raw text stored.
            video.responseBody = response.body().string();
            response.close();
            LogUtil.info("OSETFullVideo", "showAndLoad-onResponse httpresponse " + video.responseBody);
            JSONObject jsonObject = new JSONObject(video.responseBody);
            // optInt and optString return 0 and an empty string when the keys are missing, so a
            // reply without a code falls into the error branch as S0.
            final int code = jsonObject.optInt("code");
            final String message = jsonObject.optString("message");
            if (code == 1) {
                video.adData = jsonObject.optJSONArray("data");
                video.requestId = jsonObject.optString("requestId");
                video.fullPadding = jsonObject.optInt("full_padding");

                SdkUtil.trackEvent("http://track.example/track/event/request_all", activity, video.requestId, video.posId, 3, "", video.extra);

                // Even with code 1, a missing or empty data array is reported as an error using
                // the server's code and message, e.g. S1.
                if (video.adData == null || video.adData.length() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError("S" + code, message);
                            LogUtil.error("OSETFullVideo", "showAndLoad-onResponse data数据为空，S" + code + " message=" + message);
                        }
                    });
                } else {
                    video.handler.sendEmptyMessage(1);
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onError("S" + code, message);
                        LogUtil.error("OSETFullVideo", "showAndLoad-onResponse S" + code + " message=" + message);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onError("S71000", "解析失败");
                    LogUtil.error("OSETFullVideo", "showAndLoad-onResponse S71000:解析失败");
                }
            });
        }
    }
}
