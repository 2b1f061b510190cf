/*
 * Holds the views of one note row (index label, text field and copy button), plus the adapter and
 * presenter that NoteListAdapter assigns after construction. updateCopyButtonColor tints the copy
 * button with the theme's primary color when the presenter allows editing, and with the disabled
 * color otherwise.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

public class NoteItemViewHolder extends RecyclerView.ViewHolder {
    public TextView indexView;
    public EditText textField;
    public Button copyButton;
    /**
     * Shadows ViewHolder's own itemView field; both refer to the same inflated row.
     */
    public View itemView;

    public NoteListAdapter adapter;
    public GroupNotePresenter presenter;

    public NoteItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        indexView = itemView.findViewById(R.id.tv_group_note_item_index);
        textField = this.itemView.findViewById(R.id.et_group_note_item);
        copyButton = this.itemView.findViewById(R.id.btn_group_note_item_copy_one);
    }

    public final void updateCopyButtonColor() {
        // presenter is set only if the adapter had one when this holder was created; without it
        // the button keeps its layout color.
        if (presenter == null) {
            return;
        }
        if (presenter.canEdit()) {
            copyButton.setTextColor(itemView.getResources().getColor(TUIThemeManager.getAttrResId(itemView.getContext(), com.tencent.qcloud.tuicore.R.attr.core_primary_color)));
        } else {
            copyButton.setTextColor(itemView.getResources().getColor(TUIThemeManager.getAttrResId(itemView.getContext(), com.tencent.qcloud.tuicore.R.attr.core_btn_disable_color)));
        }
    }
}
