/*
 * Records the result of releasing a downloaded wgt. Code 1 stores the file path and the download's
 * wgt_version in the fragment's cache, and any code then clears is_download and dismisses the
 * progress hud.
 */
package com.ixvenor.wzb.home;

import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;

public class ReleaseCallback implements IUniMPReleaseCallBack{
    public final ReleaseRunnable runnable;
    public ReleaseCallback(ReleaseRunnable runnable){
        this.runnable = runnable;
    }
    @Override
    public void onCallBack(int code, Object pArgs) {
        if (code == 1) {

            runnable.owner.fragment.mcache.put("wgt_file_path",runnable.file.getPath());
            runnable.owner.fragment.mcache.put("wgt_version",runnable.owner.map.getString("wgt_version"));
            runnable.owner.fragment.mcache.put("",runnable.owner.map.getString(""));
        }
        // This runs for every code, so a failed release also lets CheckUpdate try again.
        runnable.owner.fragment.is_download = 0;
        if (runnable.owner.fragment.hud != null && runnable.owner.fragment.hud.isShowing()) {
            runnable.owner.fragment.hud.dismiss();
        }
    }
}
