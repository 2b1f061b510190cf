/*
 * A task that WgtDownloadCallback posts to the Handler created in downloadWgt. run asks DCUniMPSDK
 * to release the wgt named by owner.fileName with the given configuration, and ReleaseCallback
 * receives the result. file is read only by ReleaseCallback.
 */
package com.ixvenor.wzb.home;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;

public class ReleaseRunnable implements Runnable {
    public final WgtDownloadCallback owner;
    public final UniMPReleaseConfiguration configuration;
    public final File file;
    public ReleaseRunnable(WgtDownloadCallback owner, UniMPReleaseConfiguration configuration, File file){
        this.owner = owner;
        this.configuration = configuration;
        this.file = file;
    }
    @Override
    public void run() {
        DCUniMPSDK.getInstance().releaseWgtToRunPath(owner.fileName, configuration, new ReleaseCallback(this));
    }
}
