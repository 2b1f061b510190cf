/*
 * Relays video playback events from the content page SDK to a host activity and to the video
 * content listener registered in SdkGlobals. Completion, pause and error mark the activity paused;
 * start and resume clear that flag and may start the activity's one-second tick timer. The
 * external listener is read from SdkGlobals on every event, so it can be set or cleared at any
 * time. Error does not notify it; error only updates the activity's status text and playing flag.
 */
package com.kc.openset.callback;

import com.kc.openset.OSETVideoContentListener;
import com.kc.openset.TestContentAllianceActivity;
import com.kc.openset.log.LogUtil;
import com.kwad.sdk.api.KsContentPage;

public class ActivityVideoListener implements KsContentPage.VideoListener {
    public final TestContentAllianceActivity activity;

    public ActivityVideoListener(TestContentAllianceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.setPaused(activity, true);
        OSETVideoContentListener videoContentListener = SdkGlobals.videoContentListener;
        // The second argument is true only when the item's materialType equals 2; the call is
        // skipped when no listener is registered.
        if (videoContentListener != null) videoContentListener.endVideo(item.position, item.materialType == 2);
        LogUtil.debug("TestContentAllianceActivity", "initListener-onVideoPlayCompleted item=" + item);
    }

    @Override
    public void onVideoPlayError(KsContentPage.ContentItem item, int what, int extra) {
        TestContentAllianceActivity.setPaused(activity, true);
        activity.statusText.setText("item videoStatus: " + "PlayError");
        activity.playing = false;
        LogUtil.error("TestContentAllianceActivity", "initListener-onVideoPlayError item=" + item + " what=" + what + " extra=" + extra);
    }

    @Override
    public void onVideoPlayPaused(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.setPaused(activity, true);
        OSETVideoContentListener videoContentListener = SdkGlobals.videoContentListener;
        if (videoContentListener != null) videoContentListener.pauseVideo(item.position, item.materialType == 2);
        LogUtil.debug("TestContentAllianceActivity", "initListener-onVideoPlayPaused item=" + item);
    }

    @Override
    public void onVideoPlayResume(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.setPaused(activity, false);
        // The timer starts only if a timer mode is set, ticks are still below maxTicks and the
        // timer is not already running. Setting the running flag before posting message 1 after
        // 1000 ms keeps a later start or resume from posting a second tick.
        if (activity.timerMode != 0 && activity.tickCount < activity.maxTicks && !activity.timerRunning) {
            TestContentAllianceActivity.setTimerRunning(activity, true);
            activity.handler.sendEmptyMessageDelayed(1, 1000);
        }
        OSETVideoContentListener videoContentListener = SdkGlobals.videoContentListener;
        if (videoContentListener != null) videoContentListener.resumeVideo(item.position, item.materialType == 2);
        LogUtil.debug("TestContentAllianceActivity", "initListener-onVideoPlayResume item=" + item);
    }

    @Override
    public void onVideoPlayStart(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.setPaused(activity, false);
        // This is the same guarded timer start as on resume, so whichever of start or resume
        // arrives first begins the ticking.
        if (activity.timerMode != 0 && activity.tickCount < activity.maxTicks && !activity.timerRunning) {
            TestContentAllianceActivity.setTimerRunning(activity, true);
            activity.handler.sendEmptyMessageDelayed(1, 1000);
        }
        OSETVideoContentListener videoContentListener = SdkGlobals.videoContentListener;
        if (videoContentListener != null) videoContentListener.startVideo(item.position, item.materialType == 2);
        LogUtil.debug("TestContentAllianceActivity", "initListener-onVideoPlayStart item=" + item);
    }
}
