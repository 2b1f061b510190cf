package app.net.http.client.callback;

/**
 * Hears the server's raw answer.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
