/*
 * Handles the reply to a user profile lookup for a group note's creator. On error it logs the code
 * and description and forwards them to the caller's callback. On success it stores the first
 * returned profile in the provider's shared group note, then hands the note's stored creator
 * profile to the callback.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class CreatorInfoCallback implements V2TIMValueCallback {
    public final GroupNoteProvider provider;
    public final IUIKitCallback callback;

    public CreatorInfoCallback(GroupNoteProvider provider, IUIKitCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String desc) {
        String logMsg = "getUsersInfo error:" + code + ", desc:" + desc;
        IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
        GroupNoteUtils.notifyError(callback, code,desc);
    }

    @Override
    public void onSuccess(Object data) {
        List<V2TIMUserFullInfo> infoList = (List<V2TIMUserFullInfo>) data;
        if (infoList != null && infoList.size() > 0) {
            provider.groupNote.setCreatorUserFullInfo(infoList.get(0));
        }

        IUIKitCallback<V2TIMUserFullInfo> successCallback = callback;
        // When the lookup returned an empty or null list, nothing is stored, so the previously
        // stored creator profile, which may be null, is passed on instead.
        V2TIMUserFullInfo successData = provider.groupNote.getCreatorUserFullInfo();
        if (successCallback != null) {
            successCallback.onSuccess(successData);
        }
    }
}
