/*
 * Last step of the create flow, run after the group note message is sent. It updates the model
 * from the sent message and builds extensions from each non-empty draft item, plus one config
 * entry from the draft settings. It then posts a SetMessageExtensionsTask on the presenter's main
 * handler, 200 ms later, to write them with the caller's callback. A send failure goes straight to
 * the caller.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.SPUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.ArrayList;

public class SendCallback extends IUIKitCallback<V2TIMMessage> {
    public final IUIKitCallback callback;
    /**
     * Set from the ability result in CreateCheckCallback. When it is false, the stored create
     * count is raised after a successful send.
     */
    public final boolean isCreate;
    public final GroupNotePresenter presenter;

    public SendCallback(GroupNotePresenter groupNotePresenter, IUIKitCallback iUIKitCallback, boolean z) {
        this.presenter = groupNotePresenter;
        this.callback = iUIKitCallback;
        this.isCreate = z;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        GroupNoteUtils.notifyError(this.callback, errCode, errMsg);
    }

    @Override
    public void onSuccess(V2TIMMessage v2TIMMessage) {
        this.presenter.model.updateOriginalMessageInfo(v2TIMMessage);
        ArrayList arrayList = new ArrayList();
        for (GroupNoteBean.GroupNoteItem groupNoteItem : this.presenter.modifiedItems.values()) {
            // Empty drafts are left out. Unlike saveNote, nothing is deleted here.
            if (!TextUtils.isEmpty(groupNoteItem.content)) {
                V2TIMMessageExtension v2TIMMessageExtension = new V2TIMMessageExtension();
                v2TIMMessageExtension.setExtensionKey(groupNoteItem.getExtensionKey());
                v2TIMMessageExtension.setExtensionValue(groupNoteItem.content);
                arrayList.add(v2TIMMessageExtension);
            }
        }
        // Built from the draft; the note keeps its saved settings until the written "config"
        // comes back.
        GroupNoteBean.GroupNoteSettings savedSettings = this.presenter.model.groupNote.getGroupNoteSettings();
        // The draft settings are swapped in only so buildSettingsJson reads them, and the saved
        // settings are restored at once.
        this.presenter.model.groupNote.setGroupNoteSettings(this.presenter.settings);
        V2TIMMessageExtension v2TIMMessageExtension2 = new V2TIMMessageExtension();
        v2TIMMessageExtension2.setExtensionKey("config");
        v2TIMMessageExtension2.setExtensionValue(this.presenter.model.buildSettingsJson());
        this.presenter.model.groupNote.setGroupNoteSettings(savedSettings);
        arrayList.add(v2TIMMessageExtension2);
        // The extension write runs on the main thread 200 ms after this point, not at once.
        this.presenter.handler.postDelayed(new SetMessageExtensionsTask(this.presenter, v2TIMMessage, arrayList, this.callback), 200);
        if (!this.isCreate) {
            // The count rises as soon as the send succeeds, before the delayed write runs.
            // CreateCheckCallback allows a create without the ability only while this count is
            // below 1.
            SPUtils.getInstance("plugin_sp").put("group_note_create_count", SPUtils.getInstance("plugin_sp").getInt("group_note_create_count", 0) + 1);
        }
    }
}
