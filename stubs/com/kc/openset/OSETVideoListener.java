/*
 * Stand-in for the ad SDK's video listener (com.kc.openset, ads are not rebuilt).
 */
package com.kc.openset;

public interface OSETVideoListener {
    void onShow();

    void onError(String code, String message);

    void onReward(String key);

    void onClose(String key);
}
