package app.ads;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.OSETFullVideo;
import com.kc.openset.OSETVideoListener;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import app.ads.listener.RewardVideoListener;
import app.network.StatusEvent;

/**
 * The reward video: loads and shows a full-screen video through the ad SDK for PayManager's ad
 * slot, hands its events to PayManager's rewardVideoListener, and posts StatusEvent "closeAd" when
 * it closes.
 */
public class RewardVideoAd {
    private static final RewardVideoAd instance = new RewardVideoAd();
    public String uuid = "";
    private OSETFullVideo fullVideo;

    public static RewardVideoAd getInstance() {
        return instance;
    }

    public void initWithUuid(Context context, String uuid) {
        this.uuid = uuid;
    }

    /** Gets the video of PayManager's ad slot ready. */
    public void initAndLoad(Context context) {
        fullVideo = new OSETFullVideo(PayManager.getInstance().adSlotId);
    }

    /** Loads the video and shows it; channel names the ad network asked for. */
    public void showRewardAd(Context context, String channel) {
        if (fullVideo == null) {
            initAndLoad(context);
        }
        RewardVideoListener listener = PayManager.getInstance().rewardVideoListener;
        fullVideo.showAndLoad((Activity) context, channel, new OSETVideoListener() {
            @Override
            public void onShow() {
                listener.onAdShow();
                listener.onVideoPlayStart();
            }

            @Override
            public void onError(String code, String message) {
                listener.onAdFailed(code + " " + message);
            }

            @Override
            public void onReward(String key) {
                HashMap<String, String> userIdData = new HashMap<>();
                userIdData.put("uuid", uuid);
                userIdData.put("key", key);
                listener.onRewardVerify(userIdData);
            }

            @Override
            public void onClose(String key) {
                listener.onAdClose();
                EventBus.getDefault().post(StatusEvent.of("closeAd", 0));
            }
        });
    }
}
