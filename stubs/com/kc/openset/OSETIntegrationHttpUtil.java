/*
 * Stand-in for the ad SDK's integration check (com.kc.openset, ads are not rebuilt): asks the ad
 * path "Ad/verify" (beside the setting wzb.ads) whether the media id is known, with the app's
 * VerifyResultCallback.
 */
package com.kc.openset;

import com.kc.openset.callback.VerifyResultCallback;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OSETIntegrationHttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /** A POST of the JSON body to the ad path name, beside the setting wzb.ads. */
    public static void post(String name, String json, okhttp3.Callback callback) {
        String base = OSETFullVideo.adUrl().substring(0, OSETFullVideo.adUrl().lastIndexOf('/') + 1);
        client.newCall(new Request.Builder().url(base + name)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).enqueue(callback);
    }

    public static void verify(String mediaId, OnVerifyResultListener listener) {
        post("verify", "{\"mediaId\":\"" + mediaId.replace("\"", "") + "\"}", new VerifyResultCallback(listener));
    }
}
