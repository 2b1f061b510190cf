/*
 * Sets up a member's note page from its Intent. The note bean is handed to a new presenter. Then
 * either the content layout gets that presenter at once, or, when "need_request_all_extensions" is
 * true, loadNoteMessage is started with the passed message and a ConvertToNoteCallback. In that
 * second branch the layout is not given the presenter here.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.classicui.page;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.widget.GroupNoteCreatorContentLayout;
import com.tencent.qcloud.tuikit.tuigroupnote.ui.page.ConvertToNoteCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.ui.page.PublishClickListener;

/**
 * A member's page of a note ("group_note_bean", "message"): its items, the member's own entry
 * added, and publish.
 */
public class TUIGroupNoteActivity extends AppCompatActivity {
    public GroupNotePresenter presenter;
    public GroupNoteCreatorContentLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_note);
        contentLayout = findViewById(R.id.group_note_content_layout);
        // This listener is created before the presenter exists; it receives the activity, not the
        // presenter.
        findViewById(R.id.btn_group_note_publish).setOnClickListener(new PublishClickListener(this));
        presenter = new GroupNotePresenter();
        GroupNoteBean bean = (GroupNoteBean) getIntent().getSerializableExtra("group_note_bean");
        presenter.setNote(bean);
        // The flag defaults to false, so without it the bean is shown exactly as passed.
        if (getIntent().getBooleanExtra("need_request_all_extensions", false)) {
            V2TIMMessage message = (V2TIMMessage) getIntent().getSerializableExtra("message");
            presenter.loadNoteMessage(message, bean.getOriginalMessageID(), bean.getOriginalMessageSequence(), new ConvertToNoteCallback(this));
        } else {
            contentLayout.setPresenter(presenter);
        }
    }
}
