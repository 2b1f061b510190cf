/*
 * Relays the result of the SDK's experimental setMessageExtensionsBySequence call to the caller.
 * Errors are logged and forwarded through GroupNoteUtils.notifyError. On success the per-extension
 * result list is passed on unchanged.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMMessageExtensionResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class SetExtensionsBySequenceCallback implements V2TIMValueCallback<Object> {
    public final IUIKitCallback callback;

    /**
     * The provider argument is accepted but not stored.
     */
    public SetExtensionsBySequenceCallback(GroupNoteProvider provider, IUIKitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        String logMsg = "callExperimentalAPI:setMessageExtensionsBySequence error:" + code + ", desc:" + desc;
        IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
        GroupNoteUtils.notifyError(callback, code,desc);
    }

    @Override
    public void onSuccess(Object data) {
        List<V2TIMMessageExtensionResult> resultList = (List<V2TIMMessageExtensionResult>) data;
        IUIKitCallback<List<V2TIMMessageExtensionResult>> successCallback = callback;
        List<V2TIMMessageExtensionResult> successData = resultList;
        // With a null callback the success result is dropped; otherwise the list goes to the
        // caller without checks.
        if (successCallback != null) {
            successCallback.onSuccess(successData);
        }
    }
}
