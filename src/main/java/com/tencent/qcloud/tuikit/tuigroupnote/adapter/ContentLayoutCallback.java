/*
 * Reacts to deadline-listener events for the note creator's content layout. An edit-state change
 * refreshes the list footer's plus icon. A new deadline is applied only when it is later than the
 * current server time.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.DeadlineListener;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.widget.GroupNoteCreatorContentLayout;

public class ContentLayoutCallback extends DeadlineListener {
    public final GroupNoteCreatorContentLayout layout;

    public ContentLayoutCallback(GroupNoteCreatorContentLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onEditStateChanged(boolean isEditEnabled) {
        // footerHolder is set only in NoteListAdapter.onCreateViewHolder, so the footer row must
        // have been created before this runs.
        NoteListAdapter adapter = layout.noteList.adapter;
        // 根据权限显示加号
        adapter.footerHolder.updatePlusIcon(adapter.presenter.canEdit());
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onDeadlineChanged(long mills) {
        // getServerTime is in seconds and mills is in milliseconds, hence the factor of 1000. For
        // example, server time 100 s is 100,000 ms, so a deadline of 99,999 is rejected with a
        // toast.
        if (V2TIMManager.getInstance().getServerTime() * 1000 > mills) {
            ToastUtil.toastShortMessage(layout.getResources().getString(R.string.group_note_deadline_must_be_later));
            return;
        }
        layout.setDeadline(mills);
    }

}
