/*
 * Deadline listener tied to one note row; it recolors that row's copy button whenever the
 * presenter reports an edit-state change, and leaves other events to DeadlineListener.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import com.tencent.qcloud.tuikit.tuigroupnote.callback.DeadlineListener;

public class NoteRefreshCallback extends DeadlineListener {
    public final NoteItemViewHolder holder;

    public NoteRefreshCallback(NoteItemViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onEditStateChanged(boolean isEditEnabled) {
        holder.updateCopyButtonColor();
    }

}
