/*
 * Stand-in for TUICore's service interface (Tencent's chat UI kit, not run here).
 */
package com.tencent.qcloud.tuicore.interfaces;

import java.util.Map;

public interface ITUIService {
    Object onCall(String method, Map<String, Object> param);
}
