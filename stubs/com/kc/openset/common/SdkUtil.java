/*
 * Stand-in for the ad SDK's utilities (com.kc.openset, ads are not rebuilt): tracking is only
 * logged, nothing is sent.
 */
package com.kc.openset.common;

import android.app.Activity;

import com.kc.openset.log.LogUtil;

public class SdkUtil {

    public static void trackEvent(String url, Activity activity, String requestId, String posId, int type,
                                  String ad, String extra) {
        LogUtil.debug("SdkUtil", "track " + url + " " + requestId + " " + posId + " " + type);
    }
}
