/*
 * Stand-in for TUICore's event receiver (Tencent's chat UI kit, not run here).
 */
package com.tencent.qcloud.tuicore.interfaces;

import java.util.Map;

public interface ITUINotification {
    void onNotifyEvent(String key, String subKey, Map<String, Object> param);
}
