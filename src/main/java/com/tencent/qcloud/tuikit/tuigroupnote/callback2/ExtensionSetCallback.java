/*
 * Runs after extensions were set on an existing message. It either goes on to delete the removed
 * extensions or, with none to delete, finishes the save.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class ExtensionSetCallback extends IUIKitCallback {
    public final GroupNotePresenter presenter;
    /**
     * Deleted extensions still to remove from the message once the set call has succeeded.
     */
    public final List extensions;
    public final V2TIMMessage message;
    public final IUIKitCallback callback;
    public final boolean notifyOnSave;

    public ExtensionSetCallback(GroupNotePresenter presenter, List extensions, V2TIMMessage message, IUIKitCallback callback, boolean notifyOnSave) {
        this.presenter = presenter;
        this.extensions = extensions;
        this.message = message;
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
        // When deletions remain, the set results are not broadcast; NoteListCallback broadcasts
        // the delete results instead, and no group-note message is sent on this path.
        if(this.extensions.size() > 0){
            GroupNotePresenter presenter = this.presenter;
            V2TIMMessage message = this.message;
            List deletedExtensions = this.extensions;
            IUIKitCallback callback = this.callback;
            if (deletedExtensions != null && !deletedExtensions.isEmpty()) {
                presenter.model.deleteExtensions(message, deletedExtensions, new NoteListCallback(presenter,callback));
            }
        }
        else{
            this.presenter.sendExtensionEvent(result);
            GroupNoteUtils.callbackSuccess(this.callback, null);
            // A notification message is sent only if the presenter has modified items, the caller
            // asked for it and the settings make the note visible. Its outcome goes to
            // NotifyCallback, not to the caller.
            if(!this.presenter.modifiedItems.isEmpty() && this.notifyOnSave && this.presenter.settings.visibility){
                this.presenter.model.sendGroupNoteMessage(true, 0, new NotifyCallback(this.presenter));
            }
        }
    }
}
