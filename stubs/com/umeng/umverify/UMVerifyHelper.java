/*
 * Stand-in for Umeng one-key login (sign-in service, not served): a plain stand-in. The phone
 * number comes from the device's telephony line number: with none the token request fails; with one
 * the auth page "shows" (600001) and a token that carries the number follows (600000).
 */
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One shared instance keeps the last listener given, and results are posted to the main looper, so
 * they arrive after getLoginToken returns.
 */
public class UMVerifyHelper {
    private static UMVerifyHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String verifyId = UUID.randomUUID().toString();
    private UMTokenResultListener listener;
    private String sdkInfo;

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void getLoginToken(Context context, int timeout) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = telephony.getLine1Number();
        if (TextUtils.isEmpty(sdkInfo) || TextUtils.isEmpty(number)) {
            handler.post(() -> {
                if (listener != null) listener.onTokenFailed(answer("600008", null));
            });
            return;
        }
        String token = Base64.encodeToString(("phone:" + number).getBytes(), Base64.NO_WRAP);
        handler.post(() -> {
            if (listener != null) listener.onTokenSuccess(answer("600001", null));
        });
        handler.post(() -> {
            if (listener != null) listener.onTokenSuccess(answer("600000", token));
        });
    }

    /**
     * Empty in this stub, where no authorization page exists, unlike the real helper, which closes
     * its login page.
     */
    public void quitLoginPage() {
    }

    public String getVerifyId(Context context) {
        return verifyId;
    }

    private static String answer(String code, String token) {
        try {
            return new JSONObject().put("code", code).putOpt("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
