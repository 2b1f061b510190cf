/*
 * Turns the reply to a verification request into a single boolean reported to an
 * OnVerifyResultListener. Only a JSON body whose code field is 0 counts as success. A network
 * failure, any other code, or a body that is not valid JSON all report false, and a null listener
 * just skips the report.
 */
package com.kc.openset.callback;

import com.kc.openset.OnVerifyResultListener;
import com.kc.openset.log.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class VerifyResultCallback implements Callback {

    public final OnVerifyResultListener verifyListener;

    public VerifyResultCallback(OnVerifyResultListener listener) {
        this.verifyListener = listener;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        LogUtil.info("OSETIntegrationHttpUtil", "前端验证失败e=" + e.getMessage());
        if (verifyListener != null) verifyListener.onVerify(false);
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        // This runs on OkHttp's callback thread, so onVerify is also called off the main thread.
        String body = response.body().string();
        LogUtil.info("OSETIntegrationHttpUtil", "前端验证结果body=" + body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing code key yields 0 from optInt, so a JSON object without a code is treated
            // as verified.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                if (verifyListener != null) verifyListener.onVerify(true);
            } else {
                if (verifyListener != null) verifyListener.onVerify(false);
                LogUtil.warn("OSETIntegrationHttpUtil", "验证失败，code=" + code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.warn("OSETIntegrationHttpUtil", "验证失败，exception=" + e.getMessage());
            if (verifyListener != null) verifyListener.onVerify(false);
        }

    }
}
