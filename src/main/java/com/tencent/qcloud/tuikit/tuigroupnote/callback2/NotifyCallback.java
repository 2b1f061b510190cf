/*
 * Logs the outcome of sending a group note notify message: errors with their code and message, and
 * success at debug level. The presenter passed to the constructor is not kept.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

public class NotifyCallback extends IUIKitCallback<V2TIMMessage> {
    public NotifyCallback(GroupNotePresenter groupNotePresenter) {
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        // Failures end here, and no caller is told.
        IMLog.e(GroupNoteUtils.getTag("GroupNotePresenter"), "sendGroupNoteNotifyMessage error:" + errCode + ", msg:" + errMsg);
    }

    @Override
    public void onSuccess(V2TIMMessage v2TIMMessage) {
        IMLog.d(GroupNoteUtils.getTag("GroupNotePresenter"), "sendGroupNoteNotifyMessage success");
    }
}
