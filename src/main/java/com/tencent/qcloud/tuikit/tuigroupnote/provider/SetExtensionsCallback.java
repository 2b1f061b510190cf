/*
 * Relays the result of setting extensions on a message. SDK errors are logged with their code and
 * description, then sent to the caller through GroupNoteUtils.notifyError. On success the
 * per-extension result list goes to the caller's onSuccess unchanged. No provider state is read or
 * changed.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMMessageExtensionResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class SetExtensionsCallback implements V2TIMValueCallback {
    public final IUIKitCallback callback;

    /**
     * The provider argument is ignored.
     */
    public SetExtensionsCallback(GroupNoteProvider provider, IUIKitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        String logMsg = "setMessageExtensions error:" + code + ", desc:" + desc;
        IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
        GroupNoteUtils.notifyError(callback, code,desc);
    }

    @Override
    public void onSuccess(Object data) {
        List<V2TIMMessageExtensionResult> resultList = (List<V2TIMMessageExtensionResult>) data;
        IUIKitCallback<List<V2TIMMessageExtensionResult>> successCallback = callback;
        List<V2TIMMessageExtensionResult> successData = resultList;
        // A null callback skips the success report.
        if (successCallback != null) {
            successCallback.onSuccess(successData);
        }
    }
}
