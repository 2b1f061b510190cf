/*
 * Final step of the sequence-based save: broadcasts the returned extensions through the presenter,
 * reports success to the caller, and may then send a group-note notification.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class SequenceExtensionCallback extends IUIKitCallback {
    public final GroupNotePresenter presenter;
    public final IUIKitCallback callback;
    public final boolean notifyOnSave;

    public SequenceExtensionCallback(GroupNotePresenter presenter, IUIKitCallback callback, boolean notifyOnSave) {
        this.presenter = presenter;
        this.callback = callback;
        this.notifyOnSave = notifyOnSave;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        GroupNoteUtils.notifyError(callback, errCode, errMsg);
    }

    @Override
    public void onSuccess(Object data) {
        List result = (List) data;
        this.presenter.sendExtensionEvent(result);
        GroupNoteUtils.callbackSuccess(this.callback, null);
        // Needs modified items, notifyOnSave true and a visible note. The result goes to
        // NotifyCallback, so the caller has already been told of success before this message is
        // sent.
        if(!this.presenter.modifiedItems.isEmpty() && this.notifyOnSave && this.presenter.settings.visibility){
            this.presenter.model.sendGroupNoteMessage(true, 0, new NotifyCallback(this.presenter));
        }
    }
}
