/*
 * Stand-in for the ad SDK's OnVerifyResultListener (com.kc.openset, ads are not rebuilt).
 */
package com.kc.openset;

public interface OnVerifyResultListener {
    void onVerify(boolean passed);
}
