/*
 * Opens the full note page on tap. The note's creator gets the creator activity and anyone else
 * the normal one, and both receive the current note and message in the intent extras.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteActivity;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteCreatorActivity;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

public class NoteOpenClickListener implements View.OnClickListener {
    public final GroupNotePresenter    dataSource;
    public final View             view;
    public final V2TIMMessage     message;

    public NoteOpenClickListener(GroupNoteMemberLoader loader, GroupNotePresenter dataSource, View view, V2TIMMessage message) {
        this.dataSource = dataSource;
        this.view = view;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ownership is decided at tap time by comparing the note's creator with the logged-in
        // user, not when the listener is built.
        if (TextUtils.equals(dataSource.model.groupNote.getCreator(), TUILogin.getLoginUser())) {
            intent = new Intent(view.getContext(), TUIGroupNoteCreatorActivity.class);
        } else {
            intent = new Intent(view.getContext(), TUIGroupNoteActivity.class);
        }
        // The bean is read from the presenter at tap time, so changes made to it since the
        // listener was created are passed on.
        GroupNoteBean bean = dataSource.model.groupNote;
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_note_bean", bean);
        bundle.putSerializable("message", message);
        // False here; the tips link in NoteTipsBinder passes true for the same key.
        bundle.putSerializable("need_request_all_extensions", false);
        intent.putExtras(bundle);
        view.getContext().startActivity(intent);
    }
}
