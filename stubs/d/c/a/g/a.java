/*
 * Stand-in for the app updater's setup (d.c.a.*, an app-store-like updater, not served): a plain
 * stand-in. a(context, path) keeps where a downloaded APK would be saved.
 */
package d.c.a.g;

import android.content.Context;

public class a {
    public static String path;

    public static void a(Context context, String path) {
        a.path = path;
    }
}
