/*
 * Stand-in for the app updater's setup (d.c.a.*, an app-store-like updater, not served): a plain
 * stand-in. a(context, path) takes where a downloaded APK would be saved; nothing is downloaded.
 */
package d.c.a.g;

import android.content.Context;

public class a {
    public static void a(Context context, String path) {
    }
}
