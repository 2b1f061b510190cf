/*
 * Stand-in for the ad SDK's OSETVideoContentListener (com.kc.openset, ads are not rebuilt): hears
 * the content page's video events with the item's position and whether it is a video (type 2).
 */
package com.kc.openset;

public interface OSETVideoContentListener {
    void startVideo(int position, boolean isVideo);

    void pauseVideo(int position, boolean isVideo);

    void resumeVideo(int position, boolean isVideo);

    void endVideo(int position, boolean isVideo);
}
