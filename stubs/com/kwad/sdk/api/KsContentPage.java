/*
 * Stand-in for the content alliance page (com.kwad.sdk.api, ads are not rebuilt): a plain
 * stand-in that takes the app's page and video listeners and calls them as its items are shown
 * and paused.
 */
package com.kwad.sdk.api;

public class KsContentPage {
    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    public static class ContentItem {
        public int position;
        /** 2: a video */
        public int materialType;

        public ContentItem(int position, int materialType) {
            this.position = position;
            this.materialType = materialType;
        }

        @Override
        public String toString() {
            return "ContentItem{position=" + position + ", materialType=" + materialType + "}";
        }
    }

    private PageListener pageListener;
    private VideoListener videoListener;

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** The item comes on screen and its video starts. */
    public void show(ContentItem item) {
        pageListener.onPageEnter(item);
        pageListener.onPageResume(item);
        videoListener.onVideoPlayStart(item);
    }

    public void pause(ContentItem item) {
        pageListener.onPagePause(item);
        videoListener.onVideoPlayPaused(item);
    }
}
