/*
 * Receives extensions read directly from a local message and merges them into the provider's
 * shared group note through mergeExtensions. It then passes the updated note to the caller; errors
 * are logged and forwarded.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class GetExtensionsCallback implements V2TIMValueCallback {
    public final GroupNoteProvider provider;
    public final IUIKitCallback callback;

    public GetExtensionsCallback(GroupNoteProvider provider, IUIKitCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        String logMsg = "getMessageExtensions error:" + code + ", desc:" + desc;
        IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
        GroupNoteUtils.notifyError(callback, code,desc);
    }

    @Override
    public void onSuccess(Object data) {
        List<V2TIMMessageExtension> remoteList = (List<V2TIMMessageExtension>) data;
        // Unlike the by-sequence variant, the list is passed to mergeExtensions without a null
        // check.
        provider.mergeExtensions(remoteList);
        IUIKitCallback<GroupNoteBean> successCallback = callback;
        GroupNoteBean successData = provider.groupNote;
        if (successCallback != null) {
            successCallback.onSuccess(successData);
        }
    }
}
