/*
 * Receives extensions fetched by group ID and message sequence through the SDK's experimental API.
 * It merges them into the provider's group note and hands that note to the caller's callback.
 * Errors are logged and forwarded as failures.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class GetExtensionsBySequenceCallback implements V2TIMValueCallback<Object> {

    public final GroupNoteProvider provider;
    public final IUIKitCallback callback;

    public GetExtensionsBySequenceCallback(GroupNoteProvider provider, IUIKitCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        String logMsg = "callExperimentalAPI:getMessageExtensionsBySequence error:" + code + ", desc:" + desc;
        IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
        GroupNoteUtils.notifyError(callback, code,desc);
    }

    @Override
    public void onSuccess(Object data) {
        List<V2TIMMessageExtension> remoteList = (List<V2TIMMessageExtension>) data;
        // A null result merges nothing, and the caller's callback then receives neither success
        // nor error.
        if (remoteList != null) {
            provider.mergeExtensions(remoteList);
            IUIKitCallback<GroupNoteBean> successCallback = callback;
            GroupNoteBean successData = provider.groupNote;
            if (successCallback != null) {
                successCallback.onSuccess(successData);
            }
        }
    }
}
