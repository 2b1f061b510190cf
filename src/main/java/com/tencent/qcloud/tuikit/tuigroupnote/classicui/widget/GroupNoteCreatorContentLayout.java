/*
 * Binds the creator's content fields and deadline label to a presenter's note. Fields are editable
 * only while the note has no original message id, and each edit writes straight back into the note
 * through its setter. setPresenter also registers a deadline listener and hands the presenter to
 * the item list's adapter. setDeadline refreshes the label and asks every deadline listener to
 * recheck editing.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.classicui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.adapter.ContentLayoutCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.DeadlineListener;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

/**
 * The note's title, description and format (written only while the note is new), its deadline
 * and its items.
 */
public class GroupNoteCreatorContentLayout extends LinearLayout {
    public GroupNoteListLayout noteList;
    public GroupNotePresenter presenter;
    private final EditText titleView;
    private final EditText descriptionView;
    private final EditText formatView;
    private final TextView deadlineView;

    public GroupNoteCreatorContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before findViewById can find the fields.
        inflate(context, R.layout.group_note_creator_content_layout, this);
        titleView = findViewById(R.id.et_group_note_title);
        descriptionView = findViewById(R.id.et_group_note_description);
        formatView = findViewById(R.id.et_group_note_format);
        deadlineView = findViewById(R.id.tv_group_note_deadline);
        noteList = findViewById(R.id.group_note_list);
    }

    public void setPresenter(GroupNotePresenter presenter) {
        this.presenter = presenter;
        GroupNoteBean note = presenter.model.groupNote;
        // A note that has never been sent has no original message id; that alone decides whether
        // the fields can be edited.
        boolean isNew = note.getOriginalMessageID() == null;
        bind(titleView, note.getTitle(), isNew, note::setTitle);
        bind(descriptionView, note.getDescription(), isNew, note::setDescription);
        bind(formatView, note.getFormat(), isNew, note::setFormat);
        // Uses the same formatting as the settings page, so a deadline of 0 or less shows the
        // no-deadline text.
        deadlineView.setText(GroupNoteCreatorSettingsLayout.deadlineText(getResources(), presenter.settings.deadline));
        presenter.addDeadlineListener(new ContentLayoutCallback(this));
        // The adapter gets the presenter before setView registers the adapter with it.
        noteList.adapter.presenter = presenter;
        presenter.setView(noteList.adapter);
    }

    /** Shows the new deadline and tells the listeners whether the user may still add an entry. */
    public void setDeadline(long mills) {
        // Reads presenter, so setPresenter must have run first. Every registered deadline listener
        // then gets canEdit's current answer.
        deadlineView.setText(GroupNoteCreatorSettingsLayout.deadlineText(getResources(), mills));
        for (DeadlineListener listener : presenter.deadlineListeners) {
            listener.onEditStateChanged(presenter.canEdit());
        }
    }

    private interface TextSetter {
        void set(String text);
    }

    private static void bind(EditText view, String text, boolean editable, TextSetter setter) {
        view.setText(text);
        // A disabled field still shows its text but can't be changed, so an existing note's title,
        // description and format stay as loaded.
        view.setEnabled(editable);
        // The watcher is added after setText, so filling the field doesn't write back; afterwards
        // every text change replaces the note's field with the full text.
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setter.set(s.toString());
            }
        });
    }
}
