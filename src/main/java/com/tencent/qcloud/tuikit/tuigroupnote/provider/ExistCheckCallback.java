/*
 * Turns the reply to a message existence check into a single message result for the caller: the
 * first returned message when one exists, otherwise null. Both an SDK error and an empty or null
 * reply are logged and then reported through onSuccess with null. The caller therefore sees a
 * missing message, not a failure, and onError of the caller's callback is never used.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class ExistCheckCallback implements V2TIMValueCallback {
    public final IUIKitCallback callback;

    /**
     * The provider argument is accepted but not stored.
     */
    public ExistCheckCallback(GroupNoteProvider provider, IUIKitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        String logMsg = "checkMessageExist error:" + code + ", desc:" + desc;
        IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);

        IUIKitCallback<V2TIMMessage> successCallback = callback;
        V2TIMMessage successData = null;
        if (successCallback != null) {
            successCallback.onSuccess(successData);
        }
    }

    @Override
    public void onSuccess(Object data) {
        List<V2TIMMessage> msgList = (List<V2TIMMessage>) data;
        if (msgList == null || msgList.isEmpty()) {
            String logMsg = "checkMessageExist result is empty";
            IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
            IUIKitCallback<V2TIMMessage> successCallback = callback;
            V2TIMMessage successData = null;
            if (successCallback != null) {
                successCallback.onSuccess(successData);
            }
        } else {
            IUIKitCallback<V2TIMMessage> successCallback = callback;
            // Only the first message is used; any further matches are ignored.
            V2TIMMessage successData = msgList.get(0);
            if (successCallback != null) {
                successCallback.onSuccess(successData);
            }
        }
    }
}
