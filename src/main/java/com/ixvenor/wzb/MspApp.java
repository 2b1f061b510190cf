package com.ixvenor.wzb;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.kc.openset.log.LogUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.sdk.DCUniMPSDK;

/**
 * The application. Nothing that collects data starts before the user agrees to the privacy terms:
 * initAll() runs after consent.
 */
public class MspApp extends Application {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int SDK_APP_ID = 0;
    private static MspApp instance;
    private IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MspApp getInstance() {
        return instance;
    }

    public static MspApp getApplication() {
        return instance;
    }

    /** The start before consent: nothing that collects data may start yet, so there is nothing to do. */
    public void init(int mode) {
    }

    /** Starts what the app uses after consent: the downloader, the mini-program host, WeChat, the network watch. */
    public void initAll() {
        FileDownloader.setup(this);
        DCUniMPSDK.getInstance().initialize(this);
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public int getSdkAppId() {
        return SDK_APP_ID;
    }

    /** Offline push needs a vendor's push service, which this build has none of: only logged. */
    public void registerPushManually() {
        LogUtil.info("MspApp", "push registered");
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
