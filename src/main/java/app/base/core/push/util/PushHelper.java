package app.base.core.push.util;

import com.kc.openset.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

import app.network.MessageEvent;

/**
 * Handles an offline push notification's "ext" payload: the screens that are open hear it as a
 * MessageEvent. A notification without one is only logged.
 */
public class PushHelper {
    private static final String TAG = "PushHelper";

    public static void handle(String ext, Object extras) {
        if (ext == null || ext.isEmpty()) {
            LogUtil.warn(TAG, "push without ext");
            return;
        }
        LogUtil.debug(TAG, "push ext = " + ext);
        EventBus.getDefault().post(MessageEvent.of(ext));
    }
}
