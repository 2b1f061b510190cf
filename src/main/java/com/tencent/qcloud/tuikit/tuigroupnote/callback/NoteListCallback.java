/*
 * Receives the list of group note items once loading has finished, through its single callback
 * method.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback;

import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;

import java.util.List;

public interface NoteListCallback {
    void onNoteListLoaded(List<GroupNoteBean.GroupNoteItem> noteList);
}
