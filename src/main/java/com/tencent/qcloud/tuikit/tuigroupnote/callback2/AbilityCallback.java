/*
 * Handles the first ability check of the note-create flow. A true result runs a second ability
 * check through CreateCheckCallback, and a false result reports -2 to the caller.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

public class AbilityCallback extends IUIKitCallback<Boolean> {
    public final IUIKitCallback callback;
    public final GroupNotePresenter presenter;

    public AbilityCallback(GroupNotePresenter groupNotePresenter, IUIKitCallback iUIKitCallback) {
        this.presenter = groupNotePresenter;
        this.callback = iUIKitCallback;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(Boolean bool) {
        if (bool.booleanValue()) {
            // This instance is passed on so CreateCheckCallback can reach both the presenter and
            // the caller's callback.
            GroupNoteUtils.checkAbility(17179869184L, new CreateCheckCallback(this));
        } else {
            GroupNoteUtils.notifyError(this.callback, -2, "");
        }
    }
}
