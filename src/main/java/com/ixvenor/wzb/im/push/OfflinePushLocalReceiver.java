/*
 * Takes a local broadcast, logs the intent and passes its "ext" string extra to PushHelper.handle
 * with null as the second argument. A missing extra reaches handle as null, and a null intent is
 * only logged.
 */
package com.ixvenor.wzb.im.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kc.openset.log.LogUtil;
import app.base.core.push.util.PushHelper;

public class OfflinePushLocalReceiver extends BroadcastReceiver {
    public static final String TAG = OfflinePushLocalReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug(TAG, "BROADCAST_PUSH_RECEIVER intent = " + intent);
        if (intent != null) {
            String ext = intent.getStringExtra("ext");
            PushHelper.handle(ext, null);
        } else {
            LogUtil.error(TAG, "onReceive ext is null");
        }
    }
}
