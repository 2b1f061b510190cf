package app.net.http.callback;

import com.kongzue.baseokhttp.util.JsonMap;

/**
 * Hears the server's answer parsed into a map: (map, null), or (empty map, error) on failure.
 */
public interface HttpCallback {
    void onResponse(JsonMap map, Exception error);
}
