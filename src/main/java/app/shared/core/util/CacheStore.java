/*
 * Stores each key in its own file under the app's files directory, written by Java serialization
 * as an expiry time followed by the value. getInstance shares one store per directory, and write
 * and getObject are synchronized on it. Reads check the expiry first and delete the file once it
 * has passed. Any failure to write or read is printed and swallowed, so a failed put leaves no
 * sign and a failed read returns null.
 */
package app.shared.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * A key/value store kept in the app's files, one file a key: strings and Serializable objects,
 * each with an optional expiry. A read gives null when the key is absent or expired.
 */
public class CacheStore {
    private static CacheStore instance;
    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized CacheStore getInstance(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "cache_store");
        // The store is rebuilt only when the directory differs, so every context of the same app
        // gets the one instance.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new CacheStore(dir);
        }
        return instance;
    }

    private File file(String key) {
        // Hex-encoding the key's UTF-8 bytes turns any key into a valid file name; for example,
        // "ab" becomes k6162.
        StringBuilder name = new StringBuilder("k");
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }

    public void put(String key, Serializable value) {
        // An expiry of 0 means the value never expires.
        write(key, value, 0);
    }

    /** Keeps the value for the given number of seconds. */
    public void putStringWithExpiry(String key, String value, int seconds) {
        // 1000L makes the product long, so a large second count cannot overflow int; 3,000,000
        // seconds is 3,000,000,000 ms.
        write(key, value, System.currentTimeMillis() + seconds * 1000L);
    }

    private synchronized void write(String key, Serializable value, long expiresAt) {
        // FileOutputStream truncates the file, so each write replaces the key's earlier value and
        // expiry.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String get(String key) {
        Object value = getObject(key);
        // Values that are not strings come back as their toString().
        return value == null ? null : value.toString();
    }

    public synchronized Object getObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiresAt = in.readLong();
            // The expiry is checked before readObject, so an expired value is never deserialized.
            if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns true only if a file existed and was deleted.
        return file(key).delete();
    }
}
