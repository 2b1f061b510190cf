/*
 * Wires one note message into its card on each bind. The message is parsed into a note, and the
 * title and description are set at once from that parse. The item list is backed by a new adapter
 * that reads from a new presenter. A refresh task is registered, then loadNoteMessage is started
 * with the note's original message id and sequence. A tap on the card goes to a listener that
 * shares the same loader and presenter.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

/**
 * Binds the note card (group_note_message_layout) to a note message: its title, description and
 * entries, kept up to date from the message's extensions, and a tap that opens the note.
 */
public class NoteMessageBinder {

    public final void bindNoteMessage(View card, V2TIMMessage message) {
        // Each bind makes its own presenter, adapter and loader, so nothing carries over from an
        // earlier bind of the same card.
        GroupNotePresenter presenter = new GroupNotePresenter();
        GroupNoteBean note = presenter.parseGroupNoteMessage(message);
        presenter.setNote(note);
        ((TextView) card.findViewById(R.id.tv_group_note_message_title)).setText(note.getTitle());
        ((TextView) card.findViewById(R.id.tv_group_note_message_description)).setText(note.getDescription());
        NoteListAdapter2 adapter = new NoteListAdapter2();
        adapter.dataSource = presenter;
        RecyclerView items = card.findViewById(R.id.rv_group_note_message_items);
        items.setLayoutManager(new LinearLayoutManager(card.getContext()));
        items.setAdapter(adapter);
        presenter.setView(adapter);
        // One loader is shared by the refresh task, the load callback and the click listener.
        GroupNoteMemberLoader loader = new GroupNoteMemberLoader();
        presenter.refreshListeners.add(new ExtensionsLoadTask(loader, card, presenter));
        presenter.loadNoteMessage(message, note.getOriginalMessageID(), note.getOriginalMessageSequence(),
                new ExtensionsLoadCallback(loader, note, card, presenter));
        card.setOnClickListener(new NoteOpenClickListener(loader, presenter, card, message));
    }
}
