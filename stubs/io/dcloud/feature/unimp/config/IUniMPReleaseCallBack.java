/*
 * Stand-in for the uni-app mini-program host's release callback (io.dcloud, not served).
 */
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int code, Object pArgs);
}
