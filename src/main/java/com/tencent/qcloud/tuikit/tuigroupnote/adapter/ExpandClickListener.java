/*
 * Handles a tap on the expand row by switching the presenter's note to show every item and handing
 * the full item list to the presenter's view to redraw.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.View;

import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

import java.util.List;

public class ExpandClickListener implements View.OnClickListener {
    public final NoteItemViewHolder2 item;

    public ExpandClickListener(NoteItemViewHolder2 item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        GroupNotePresenter presenter = item.adapter.dataSource;
        // The adapter's presenter may still be unset, in which case the tap is ignored.
        if (presenter != null) {
            presenter.model.groupNote.setExpandAll(true);
            List<GroupNoteBean.GroupNoteItem> items = presenter.model.groupNote.getItemList();
            presenter.view.onNoteListLoaded(items);
        }
    }
}
