/*
 * Reacts to extension changes on messages, but only for the current note's original message. For
 * that message it merges the changes into the model, runs the refresh listeners, may adjust the
 * stored row count, and gives an adapter view the display rows. The GroupNotePresenter constructor
 * registers it with the service's listener list, so it shares that presenter's model and
 * listeners.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.qcloud.tuikit.tuigroupnote.adapter.NoteListAdapter2;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.ExtensionChangeListener;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.RefreshListener;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.ExistCheckCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.GroupNoteProvider;

import java.util.ArrayList;
import java.util.List;

public class ExtensionListenerImpl extends ExtensionChangeListener {
    public final GroupNotePresenter presenter;

    public ExtensionListenerImpl(GroupNotePresenter groupNotePresenter) {
        this.presenter = groupNotePresenter;
    }

    @Override
    public void onExtensionsChanged(String str, List<V2TIMMessageExtension> list, boolean z) {
        GroupNotePresenter groupNotePresenter = this.presenter;
        // Changes for any other message id are ignored, and nothing is refreshed.
        if (TextUtils.equals(str, groupNotePresenter.model.groupNote.getOriginalMessageID())) {
            groupNotePresenter.model.mergeExtensions(list);
            for (RefreshListener onRefresh : groupNotePresenter.refreshListeners) {
                onRefresh.onRefresh();
            }
            // The row-count adjustment runs only when this flag is true.
            if (z) {
                int showLineNum = groupNotePresenter.model.groupNote.getShowLineNum();
                int size = groupNotePresenter.model.groupNote.getItemList().size();
                if (size != showLineNum) {
                    // The count is adjusted only when the item count or the current row count is
                    // below 2. The new value is the item count capped at 2. For example, 5 items
                    // with a row count of 1 become 2, while 3 items with a row count of 2 are left
                    // alone.
                    if (size < 2 || groupNotePresenter.model.groupNote.getShowLineNum() < 2) {
                        if (size > 2) {
                            size = 2;
                        }
                        groupNotePresenter.model.groupNote.setShowLineNum(size);
                        GroupNoteProvider provider = groupNotePresenter.model;
                        ReloadCallback reloadCallback = new ReloadCallback(groupNotePresenter, size);
                        ArrayList<String> messageIds = new ArrayList<>();
                        messageIds.add(provider.groupNote.getOriginalMessageID());
                        // The original message is looked up first. ReloadCallback then writes the
                        // new row count for it.
                        V2TIMManager.getMessageManager().findMessages(messageIds, new ExistCheckCallback(provider, reloadCallback));
                    }
                }
            }
            // Only an adapter view gets the collapsed display rows here.
            if (groupNotePresenter.view != null && (groupNotePresenter.view instanceof NoteListAdapter2)) {
                groupNotePresenter.view.onNoteListLoaded(groupNotePresenter.getDisplayItems());
            }
        }
    }
}
