/*
 * Stand-in for the ad SDK's OSETNewsYDListener (com.kc.openset, ads are not rebuilt): the type that SdkGlobals
 * holds; the app calls none of its members.
 */
package com.kc.openset.ydnews;

public interface OSETNewsYDListener {
}
