/*
 * Final step of the row-count update started by ExtensionListenerImpl. Once the original message
 * is found, it writes the new show line number through the model.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;

public class ReloadCallback extends IUIKitCallback<V2TIMMessage> {
    /**
     * The row count to write, already capped at 2 by ExtensionListenerImpl.
     */
    public final int index;
    public final GroupNotePresenter presenter;

    public ReloadCallback(GroupNotePresenter groupNotePresenter, int i) {
        this.presenter = groupNotePresenter;
        this.index = i;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(V2TIMMessage v2TIMMessage) {
        // A null message skips the write.
        if (v2TIMMessage != null) {
            this.presenter.model.modifyShowLineNum(v2TIMMessage, this.index, false);
        }
    }
}
