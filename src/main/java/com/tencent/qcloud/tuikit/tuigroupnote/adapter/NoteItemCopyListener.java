package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.View;

import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

/**
 * Adds the user's own entry with this row's text, while the user may still add one.
 */
public class NoteItemCopyListener implements View.OnClickListener {
    public final NoteItemViewHolder holder;

    public NoteItemCopyListener(NoteItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        GroupNotePresenter presenter = holder.presenter;
        if (presenter != null && presenter.canEdit()) {
            presenter.addItem(holder.textField.getText().toString());
        }
    }
}
