/*
 * Stand-in for TUICore's sign-in (Tencent IM, Android-only native code, not run here): a plain
 * sign-in that accepts a user id with a non-empty sig, refuses an empty one, and signs the user in
 * to the IM stand-in.
 */
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import java.util.Collections;
import java.util.List;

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
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMValueCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getUserId() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public static String getLoginUser() {
        return getUserId();
    }

    public static String getNickName() {
        String[] nickName = {null};
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(getUserId()), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                nickName[0] = infos.isEmpty() ? null : infos.get(0).getNickName();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return nickName[0];
    }
}
