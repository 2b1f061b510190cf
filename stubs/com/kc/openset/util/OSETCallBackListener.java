/*
 * Stand-in for the ad SDK's OSETCallBackListener (com.kc.openset, ads are not rebuilt): the type that SdkGlobals
 * holds; the app calls none of its members.
 */
package com.kc.openset.util;

public interface OSETCallBackListener {
}
