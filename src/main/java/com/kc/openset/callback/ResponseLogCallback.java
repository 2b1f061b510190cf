/*
 * OkHttp callback for requests whose outcome is not acted on. Failures are ignored, and a
 * successful response body is read in full before the response is closed.
 */
package com.kc.openset.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ResponseLogCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseLog = "response:" + response.body().string();
        response.close();
    }
}
