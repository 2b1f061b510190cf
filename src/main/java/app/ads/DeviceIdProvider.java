package app.ads;

import android.content.Context;

import java.util.UUID;

import app.shared.core.util.CacheStore;

/**
 * A stable id for this device: made once, then kept in the app's cache.
 */
public class DeviceIdProvider {
    private final CacheStore cacheStore;

    public DeviceIdProvider(Context context) {
        cacheStore = CacheStore.getInstance(context);
    }

    public String getDeviceId() {
        String id = cacheStore.get("device_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            cacheStore.put("device_id", id);
        }
        return id;
    }
}
