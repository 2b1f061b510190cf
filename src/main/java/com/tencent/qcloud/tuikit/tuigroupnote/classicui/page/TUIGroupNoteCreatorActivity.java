/*
 * Builds the creator's two-page editor, either for a new note or for an existing one from the
 * Intent. With no bean, only the group id is written into the presenter's own note and the pages
 * are built at once. With a bean, the note goes to the presenter first. Then the pages are either
 * built directly, or loadNoteMessage is started and its result is handed to
 * CreatorConvertCallback.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.classicui.page;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.adapter.NoteFragmentAdapter;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;
import com.tencent.qcloud.tuikit.tuigroupnote.ui.page.CreatorConvertCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.ui.page.CreatorSubmitClickListener;
import com.tencent.qcloud.tuikit.tuigroupnote.ui.page.GroupNoteCreatorContentFragment;
import com.tencent.qcloud.tuikit.tuigroupnote.ui.page.GroupNoteCreatorSettingsFragment;

import java.util.Arrays;

/**
 * The creator's page: a new note for the group given as "group_id", or the creator's own note
 * ("group_note_bean", "message"), its content and settings on two pages.
 */
public class TUIGroupNoteCreatorActivity extends AppCompatActivity {
    public GroupNotePresenter presenter;
    private ViewPager2 pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_note_creator);
        pager = findViewById(R.id.vp_group_note_creator);
        // The tabs only move the pager; until onConvertSuccess sets an adapter, there are no pages
        // to move to.
        findViewById(R.id.tv_group_note_content_tab).setOnClickListener(v -> pager.setCurrentItem(0));
        findViewById(R.id.tv_group_note_settings_tab).setOnClickListener(v -> pager.setCurrentItem(1));
        findViewById(R.id.btn_group_note_submit).setOnClickListener(new CreatorSubmitClickListener(this));
        presenter = new GroupNotePresenter();
        GroupNoteBean bean = (GroupNoteBean) getIntent().getSerializableExtra("group_note_bean");
        // A null bean means a new note, so setNote is not called. The group id goes into the note
        // the presenter already holds, and no load is started.
        if (bean == null) {
            presenter.model.groupNote.setGroupID(getIntent().getStringExtra("group_id"));
            onConvertSuccess();
            return;
        }
        presenter.setNote(bean);
        // With the flag, the pages are not built here; the load's result goes to
        // CreatorConvertCallback, which holds this activity.
        if (getIntent().getBooleanExtra("need_request_all_extensions", false)) {
            V2TIMMessage message = (V2TIMMessage) getIntent().getSerializableExtra("message");
            presenter.loadNoteMessage(message, bean.getOriginalMessageID(), bean.getOriginalMessageSequence(), new CreatorConvertCallback(this));
        } else {
            onConvertSuccess();
        }
    }

    /**
     * Page 0 is content and page 1 is settings, which matches the tab listeners' indexes. Both
     * fragments are given the same presenter.
     */
    public void onConvertSuccess() {
        NoteFragmentAdapter adapter = new NoteFragmentAdapter(this);
        adapter.fragments = Arrays.<Fragment>asList(new GroupNoteCreatorContentFragment(presenter), new GroupNoteCreatorSettingsFragment(presenter));
        pager.setAdapter(adapter);
    }
}
