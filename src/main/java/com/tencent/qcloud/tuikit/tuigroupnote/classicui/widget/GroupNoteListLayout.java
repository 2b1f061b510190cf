/*
 * A vertical list that creates its own NoteListAdapter and attaches it in the constructor. Callers
 * reach the adapter through the public field to give it a presenter.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.classicui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuigroupnote.adapter.NoteListAdapter;

/**
 * The note's items, one editable row each, with the plus row last.
 */
public class GroupNoteListLayout extends RecyclerView {
    public NoteListAdapter adapter = new NoteListAdapter();

    public GroupNoteListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }
}
