/*
 * Stand-in for TUICore's sign-in (Tencent IM, Android-only native code, not run here): a plain
 * sign-in that accepts a user id with a non-empty sig and refuses an empty one.
 */
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {
    /** The code the refusal carries. */
    public static final int ERR_INVALID_SIG = 70001;
    private static Context appContext;

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        appContext = context.getApplicationContext();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_SIG, "userSig is empty");
            return;
        }
        callback.onSuccess();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
