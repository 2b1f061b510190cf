/*
 * Loads a splash ad through the splash's csjSplashLoader when run is called. The task fixes the
 * position id, activity and container at construction. It reads osetPosId, requestId, listener and
 * extra from the splash only at run time, so changes to those fields before then take effect.
 */
package com.kc.openset.callback;

import android.app.Activity;
import android.view.ViewGroup;

import com.kc.openset.OSETSplash;
import com.kc.openset.log.LogUtil;

public class SplashLoadTask implements Runnable {

    public final OSETSplash splash;
    public final String posId;
    public final Activity activity;
    public final ViewGroup container;

    public SplashLoadTask(OSETSplash osetSplash, String posId, Activity activity, ViewGroup container) {
        this.splash = osetSplash;
        this.posId = posId;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void run() {
        LogUtil.debug("OSETSplash", String.format("加载穿山甲广告width=0 osetPosId=%s requestId=%s id=%s", splash.osetPosId, splash.requestId, posId));
        splash.csjSplashLoader.load(activity, splash.osetPosId, splash.requestId, posId, container, splash.listener, splash.extra);
    }

}
