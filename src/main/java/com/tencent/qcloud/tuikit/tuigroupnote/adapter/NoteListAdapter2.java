/*
 * RecyclerView adapter for the note item list. The presenter pushes items through
 * onNoteListLoaded, which replaces the whole list and redraws every row. Each created holder gets
 * a reference back to this adapter, so its expand link can reach dataSource.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.NoteListCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter2 extends RecyclerView.Adapter implements NoteListCallback {

    public List<GroupNoteBean.GroupNoteItem> items = new ArrayList<>();
    /**
     * Left null until it is set from outside; ExpandClickListener checks it before use.
     */
    public GroupNotePresenter dataSource;

    @Override
    public void onNoteListLoaded(List<GroupNoteBean.GroupNoteItem> dataList) {
        // The list is kept as given, not copied, so later changes the caller makes to it show up
        // on the next bind.
        items = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupNoteBean.GroupNoteItem item = items.get(position);
        // The cast holds because onCreateViewHolder only creates NoteItemViewHolder2.
        NoteItemViewHolder2 itemHolder = (NoteItemViewHolder2) holder;
        itemHolder.bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_note_message_list_item_layout, parent,
                                                                     false);
        NoteItemViewHolder2 holder = new NoteItemViewHolder2(view);
        holder.adapter = this;
        return holder;
    }
}
