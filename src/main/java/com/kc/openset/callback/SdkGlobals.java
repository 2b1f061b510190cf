/*
 * Holds process-wide SDK state in static fields: identifiers, screen size, and the callback
 * listeners that ad and content components look up when events arrive. It also supplies a device
 * identifier, reusing the one stored through SdkUtil or generating and saving a new one tagged as
 * custom.
 */
package com.kc.openset.callback;

import android.content.Context;

import com.kc.openset.OSETConstellatoryListener;
import com.kc.openset.OSETDialListener;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETNewsListener;
import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.common.SdkUtil;
import com.kc.openset.listener.OSETXMLYListener;
import com.kc.openset.util.OSETCallBackListener;
import com.kc.openset.util.OSETLuckyListener;
import com.kc.openset.ydnews.OSETNewsYDListener;

/**
 * Model: sdk 变量
 */
public class SdkGlobals {
    public static String mediaId = "";
    public static String userId = "";
    public static String pageId = "";
    public static String sessionId = "";
    public static OSETListener listener;
    public static OSETListener secondaryListener;
    public static OSETVideoListener videoListener;
    public static OSETLuckyListener luckyListener;
    public static String errorMessage;
    public static OSETVideoContentListener videoContentListener;
    public static OSETNewsYDListener newsYdListener;
    public static OSETNewsListener newsListener;
    public static OSETDialListener dialListener;
    public static OSETConstellatoryListener constellatoryListener;
    public static OSETCallBackListener callBackListener;
    public static OSETXMLYListener xmlyListener;
    public static int width;
    public static int height;

    public static String getDeviceId(Context context) {
        String deviceId;
        // A new id is generated when either the stored id or the stored device type is empty. An
        // id stored without a type is therefore replaced rather than reused.
        if (SdkUtil.getDeviceId(context).equals("") || SdkUtil.getDeviceType(context).equals("")) {
            // no stored device id: generate one and mark it as custom
            deviceId = generateRandomId();
            SdkUtil.saveDeviceId(context, deviceId);
            SdkUtil.saveDeviceType(context, "custom");
        } else {
            deviceId = SdkUtil.getDeviceId(context);
        }
        return deviceId;
    }


    /**
     * Builds the current time in milliseconds followed by three random lowercase letters, e.g.
     * 1234567890123 plus "kqz". 97 is 'a', and Math.random() times 26 picks an offset from 0 to
     * 25.
     */
    public static String generateRandomId() {
        long timeInMillis = System.currentTimeMillis();
        StringBuilder randomId = new StringBuilder("" + timeInMillis);
        for (int i = 0; i < 3; i++) {
            char ch = (char) (97 + Math.random() * 26);
            randomId.append(ch);
        }
        return randomId.toString();
    }
}
