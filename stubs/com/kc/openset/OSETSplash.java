/*
 * Stand-in for the ad SDK's splash (com.kc.openset, ads are not rebuilt): a plain stand-in. Its
 * load hands the app's SplashLoadTask to the main thread; the loader "shows" the splash as a plain
 * view with its position id in the container.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kc.openset.callback.SplashLoadTask;

import java.util.UUID;

public class OSETSplash {
    public String osetPosId;
    public String requestId;
    public String extra = "";
    public OSETListener listener;
    public final Loader csjSplashLoader = new Loader();

    /** The splash network's loader. */
    public static class Loader {
        public void load(Activity activity, String osetPosId, String requestId, String posId, ViewGroup container,
                         OSETListener listener, String extra) {
            TextView splash = new TextView(activity);
            splash.setText("开屏广告 " + posId);
            container.addView(splash);
        }
    }

    public void load(Activity activity, ViewGroup container, String posId, OSETListener listener) {
        osetPosId = posId;
        requestId = posId + "-" + UUID.randomUUID();
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new SplashLoadTask(this, posId, activity, container));
    }
}
