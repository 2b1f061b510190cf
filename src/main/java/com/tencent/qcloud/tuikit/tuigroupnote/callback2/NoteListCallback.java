/*
 * Final step after extensions were deleted: passes the result list to the presenter's extension
 * event, then reports success with no data to the caller. Errors are forwarded unchanged through
 * GroupNoteUtils.notifyError.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class NoteListCallback extends IUIKitCallback {
    public final GroupNotePresenter presenter;
    public final IUIKitCallback callback;

    public NoteListCallback(GroupNotePresenter presenter, IUIKitCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        GroupNoteUtils.notifyError(callback, errCode, errMsg);
    }

    @Override
    public void onSuccess(Object data) {
        List result = (List)data;
        this.presenter.sendExtensionEvent(result);
        // Success is reported only after the event has been sent.
        GroupNoteUtils.callbackSuccess(callback, null);
    }
}
