/*
 * Handles the second check of the create flow. It decides whether the group note message may be
 * sent, and then sends it through the presenter's model with a SendCallback.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.SPUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

public class CreateCheckCallback extends IUIKitCallback<Boolean> {
    public final AbilityCallback abilityCallback;

    public CreateCheckCallback(AbilityCallback abilityCallback) {
        this.abilityCallback = abilityCallback;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
    }

    @Override
    public void onSuccess(Boolean bool) {
        // With the ability, the stored create count is not read and stays 0. Without it, the count
        // is read from the plugin_sp store, defaulting to 0.
        int i = !bool.booleanValue() ? SPUtils.getInstance("plugin_sp").getInt("group_note_create_count", 0) : 0;
        // Without the ability, only a stored count below 1 passes. A count of 0 sends the message,
        // while a count of 1 fails with -2.
        if (bool.booleanValue() || i < 1) {
            this.abilityCallback.presenter.model.sendGroupNoteMessage(false, this.abilityCallback.presenter.modifiedItems.size(), new SendCallback(this.abilityCallback.presenter, this.abilityCallback.callback, bool.booleanValue()));
        } else {
            GroupNoteUtils.notifyError(this.abilityCallback.callback, -2, "");
        }
    }
}
