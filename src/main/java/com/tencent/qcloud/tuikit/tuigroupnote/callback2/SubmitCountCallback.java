/*
 * Completes a group-note submission: reports success to the callback held in the
 * ModifyCallbackHolder and, unless told to skip, increments a persistent submit counter.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.SPUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

public class SubmitCountCallback extends IUIKitCallback {
    public final GroupNotePresenter.ModifyCallbackHolder holder;
    public final Boolean skipCount;

    public SubmitCountCallback(GroupNotePresenter.ModifyCallbackHolder holder, Boolean skipCount) {
        this.holder = holder;
        this.skipCount = skipCount;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        GroupNoteUtils.notifyError(this.holder.callback, errCode, errMsg);
    }

    @Override
    public void onSuccess(Object data) {
        GroupNoteUtils.callbackSuccess(this.holder.callback, null);
        // The counter lives under group_note_submit_count in the plugin_sp store and starts from 0
        // when unset, so the first counted submission stores 1. It is updated only after success
        // has been reported, never on error.
        if(!this.skipCount){
            int count = SPUtils.getInstance("plugin_sp").getInt("group_note_submit_count", 0);
            int newCount = count + 1;
            SPUtils.getInstance("plugin_sp").put("group_note_submit_count", newCount);
        }
    }
}
