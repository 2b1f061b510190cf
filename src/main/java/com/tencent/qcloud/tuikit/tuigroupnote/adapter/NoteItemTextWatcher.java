/*
 * Tracks one item's edits in the presenter's modifiedItems map. After each text change it adds,
 * updates or removes that item's entry, depending on whether the text still differs from the
 * item's original content.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

/**
 * Keeps presenter.modifiedItems as a diff against the item's original content, keyed by
 * item.getExtensionKey(), as the presenter keys them.
 */
public class NoteItemTextWatcher implements TextWatcher {
    public final NoteItemViewHolder holder;
    public final GroupNoteBean.GroupNoteItem item;

    public NoteItemTextWatcher(NoteItemViewHolder holder, GroupNoteBean.GroupNoteItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        GroupNotePresenter presenter = holder.presenter;

        String edited = s.toString();

        // Edits are always compared with item.content, the content at bind time, not with the
        // previous edit. For example, original "a" typed as "ab" stores an entry, and deleting
        // back to "a" removes it again.
        GroupNoteBean.GroupNoteItem pageStoredItem = presenter.modifiedItems.get(item.getExtensionKey());
        if (pageStoredItem != null) {
            if (TextUtils.equals(item.content, edited)) {
                presenter.modifiedItems.remove(item.getExtensionKey());
            } else {
                pageStoredItem.content = edited;
            }
        } else {
            if (!TextUtils.equals(item.content, edited)) {
                // A separate item is built instead of changing item, so item.content keeps the
                // original text that later comparisons use. Only sender, nickname, timestamp and
                // content are copied into it.
                GroupNoteBean.GroupNoteItem pageItem = new GroupNoteBean.GroupNoteItem();
                pageItem.sender = item.sender;
                pageItem.nickname = item.nickname;
                pageItem.timestamp = item.timestamp;
                pageItem.content = edited;

                presenter.modifiedItems.put(item.getExtensionKey(), pageItem);
            }
        }
    }
}
