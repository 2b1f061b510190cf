package ext.http.client.core.callback;

import okhttp3.Call;

/**
 * Hears the server's raw answer, or the error of the call.
 */
public interface StringCallback {
    void onError(Call call, Exception e);

    void onResponse(String response);
}
