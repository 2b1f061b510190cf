/*
 * Binds one note row. A normal item shows its index number and its content in the item text color.
 * The sentinel content "...Expand..." instead becomes a themed expand link, and a tap on it runs
 * ExpandClickListener through this holder's adapter.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;

public class NoteItemViewHolder2 extends RecyclerView.ViewHolder {
    public View itemView;
    public TextView indexView;
    public TextView contentView;
    /**
     * Set by NoteListAdapter2 when the holder is created; ExpandClickListener reads the presenter
     * through it.
     */
    public NoteListAdapter2 adapter;

    public NoteItemViewHolder2(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        indexView = itemView.findViewById(R.id.tv_group_note_message_item_index);
        contentView = this.itemView.findViewById(R.id.tv_group_note_message_item_content);
    }

    public void bind(GroupNoteBean.GroupNoteItem messageItem) {
        if (messageItem == null) {
            return;
        }

        // The index is also hidden for empty content, so rows without text show no number.
        if (TextUtils.isEmpty(messageItem.content) || TextUtils.equals(messageItem.content, "...Expand...")) {
            indexView.setVisibility(View.GONE);
        } else {
            indexView.setVisibility(View.VISIBLE);
            indexView.setText(String.valueOf(messageItem.index));
        }

        Resources resources = contentView.getResources();
        if (TextUtils.equals(messageItem.content, "...Expand...")) {
            contentView.setText(R.string.group_note_expand);
            contentView.setTextColor(resources.getColor(TUIThemeManager.getAttrResId(contentView.getContext(),
                                                                                     com.tencent.qcloud.tuicore.R.attr.core_primary_color)));
            contentView.setOnClickListener(new ExpandClickListener(this));
        } else {
            // Holders are recycled, so color and listener are reset on every bind. Otherwise a row
            // that once showed the expand link would keep its color and stay clickable.
            contentView.setText(messageItem.content);
            contentView.setTextColor(resources.getColor(R.color.group_note_item_text_color));
            contentView.setOnClickListener(null);
        }
    }
}
