/*
 * Listener for the wgt download that downloadWgt starts. On success it builds a release
 * configuration for the downloaded file and posts a ReleaseRunnable to the Handler given at
 * construction. On failure it clears the fragment's is_download and dismisses its hud, as
 * ReleaseCallback does after a release. fileName holds the wgt version string and map holds the
 * full update reply.
 */
package com.ixvenor.wzb.home;

import android.os.Handler;

import com.kongzue.baseokhttp.util.JsonMap;

import app.core.common.tools.DownloadHelper;

import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;

public class WgtDownloadCallback implements DownloadHelper.DownloadListener {
    public final TodayFragmentBak fragment;
    public final Handler handler;
    public final  String fileName;
    public final  JsonMap map;
    public WgtDownloadCallback(TodayFragmentBak fragment,Handler handler,String fileName,JsonMap map){
        this.fragment = fragment;
        this.handler = handler;
        this.fileName = fileName;this.map = map;
    }
    @Override
    public void onDownloadSuccess(final File file) {
        UniMPReleaseConfiguration uniMPConfiguration = new UniMPReleaseConfiguration();
        uniMPConfiguration.wgtPath = file.getPath();
        uniMPConfiguration.password = "";
        handler.post(new ReleaseRunnable(this,uniMPConfiguration,file));
    }

    @Override
    public void onDownloadFailed() {

        // Clearing is_download lets the next update check start a new attempt.
        fragment.is_download = 0;
        if (fragment.hud != null && fragment.hud.isShowing()) {
            fragment.hud.dismiss();
        }
    }

    @Override
    public void onProgress(int progress) {

    }

}
