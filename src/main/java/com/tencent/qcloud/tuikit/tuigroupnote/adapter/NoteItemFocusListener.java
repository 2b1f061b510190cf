package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.View;

/**
 * Watches an item's text while it has focus, so only the user's own typing becomes an edit.
 */
public class NoteItemFocusListener implements View.OnFocusChangeListener {
    public final NoteItemViewHolder holder;
    public final NoteItemTextWatcher watcher;

    public NoteItemFocusListener(NoteItemViewHolder holder, NoteItemTextWatcher watcher) {
        this.holder = holder;
        this.watcher = watcher;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            holder.textField.addTextChangedListener(watcher);
        } else {
            holder.textField.removeTextChangedListener(watcher);
        }
    }
}
