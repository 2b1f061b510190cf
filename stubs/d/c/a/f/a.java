/*
 * Stand-in for the app updater (d.c.a.*, an app-store-like updater, not served): a plain stand-in.
 * It records the APK offered (last) and d() shows the update dialog with its version and text;
 * nothing is downloaded or installed.
 */
package d.c.a.f;

import android.app.AlertDialog;
import android.content.Context;

public class a {
    /** the updater that offered an APK last */
    public static a last;
    private final Context context;
    public String url, versionName, content;
    public d.c.a.c.a settings;

    private a(Context context) {
        this.context = context;
    }

    public static a p(Context context) {
        return new a(context);
    }

    public a w(String apkName) { return this; }

    public a y(String url) { this.url = url; return this; }

    public a E(int icon) { return this; }

    public a D(boolean value) { return this; }

    public a B(d.c.a.c.a settings) { this.settings = settings; return this; }

    public a z(int versionCode) { return this; }

    public a A(String versionName) { this.versionName = versionName; return this; }

    public a u(String content) { this.content = content; return this; }

    /** Offers the update: shows its dialog. */
    public void d() {
        last = this;
        new AlertDialog.Builder(context).setIcon(settings.q).setTitle("发现新版本 " + versionName)
                .setMessage(content).setPositiveButton("升级", null).setNegativeButton("取消", null).show();
    }
}
