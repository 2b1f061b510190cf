/*
 * Has no default methods, so an implementer must write every callback. RewardVideoAd calls
 * onAdShow, onVideoPlayStart, onAdFailed, onRewardVerify and onAdClose.
 */
package app.ads.listener;

import java.util.HashMap;

/**
 * Hears a reward video ad: loading, showing, the reward and closing.
 */
public interface RewardVideoListener {
    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onAdFailed(String error);

    void onVideoCached();

    void onAdClose();

    void onDownloadStart(String url);

    /**
     * A raw HashMap; RewardVideoAd fills it with the keys uuid and key.
     */
    void onRewardVerify(HashMap userIdData);

    void onAdShow();

    void onDownloadFinished(String url);

    void onDownloadFailed(String url);

    void onVideoEnd(long videoDuration);

    void onLoadTimeout();

    void onSkippedVideo(long videoDuration);

    void onAdError(String error);

    void onShowFailed();
}
