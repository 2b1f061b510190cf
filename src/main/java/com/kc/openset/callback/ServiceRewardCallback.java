/*
 * Logs the outcome of a server-side reward callback request: the exception text on failure, or the
 * full response body on success. It takes no further action.
 */
package com.kc.openset.callback;

import com.kc.openset.log.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * 服务器回调
 */
public final class ServiceRewardCallback implements Callback {

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        LogUtil.info("服务器回调日志call_back error service_reward", e.toString());
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        LogUtil.info("服务器回调日志call_back service_reward", response.body().string());

    }

}
