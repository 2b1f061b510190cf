/*
 * Drives the note list: a RecyclerView adapter that shows each GroupNoteItem as an editable row,
 * followed by one footer row with the plus button. The presenter pushes data in through
 * onNoteListLoaded, which replaces the list and scrolls to the end. Each bound row gets a text
 * watcher, focus and copy listeners, and, if a presenter exists at creation, a deadline listener
 * that recolors its copy button. The footer adds an empty item through the presenter when editing
 * is allowed, and otherwise explains the refusal with a toast. presenter must be assigned before
 * rows are created for them to receive it.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.NoteListCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.widget.GroupNoteListLayout;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends RecyclerView.Adapter implements NoteListCallback {
    public List<GroupNoteBean.GroupNoteItem> items = new ArrayList<>();

    public GroupNoteListLayout recyclerView;
    public GroupNotePresenter presenter;
    public FooterViewHolder footerHolder;

    @Override
    public void onNoteListLoaded(List<GroupNoteBean.GroupNoteItem> items) {
        // The caller's list is stored by reference and then fully rebound.
        this.items = items;
        notifyDataSetChanged();

        RecyclerView list = recyclerView;
        if (list.getAdapter() != null) {
            RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
            int count = list.getAdapter().getItemCount();
            // count includes the footer, so count - 1 is the footer row; scrolling there brings
            // the end of the list and the plus button into view.
            if (layoutManager instanceof LinearLayoutManager && count > 0) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(count - 1, -999999);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: a null or empty list gives 1, and three items give 4.
        return (items == null || items.isEmpty()) ? 1 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        // The last position is always the footer (type 1); every other position is a note row
        // (type 2).
        if (position == count - 1)
            return 1;
        else
            return 2;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires this adapter to be attached only to a GroupNoteListLayout. The
        // footer's toasts read resources through this reference.
        this.recyclerView = (GroupNoteListLayout) recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            // The holder bound here is the footer, whichever footer holder was created last.
            if (presenter != null) {
                // 根据权限显示加号
                ((FooterViewHolder) holder).updatePlusIcon(presenter.canEdit());
            }
        } else {
            // Note rows come before the footer, so a position below count - 1 indexes straight
            // into items.
            GroupNoteBean.GroupNoteItem item = items.get(position);

            NoteItemViewHolder viewHolder = (NoteItemViewHolder) holder;

            if (item == null) {
                return;
            }
            viewHolder.indexView.setText(String.valueOf(position + 1));
            viewHolder.textField.setText(item.content);

            Editable text = viewHolder.textField.getText();
            // Places the cursor after the bound text.
            viewHolder.textField.setSelection(text.toString().length());
            // Only the item's sender may edit it; rows sent by other users are disabled.
            if (!TextUtils.equals(item.sender, TUILogin.getLoginUser())) {
                viewHolder.textField.setEnabled(false);
            } else {
                viewHolder.textField.setEnabled(true);
            }

            viewHolder.updateCopyButtonColor();


            // A new watcher is made on every bind, tied to this row's current item. It is handed
            // to the focus listener instead of being added to the field here.
            NoteItemTextWatcher noteItemTextWatcher = new NoteItemTextWatcher(viewHolder, item);

            viewHolder.textField.setOnFocusChangeListener(new NoteItemFocusListener(viewHolder, noteItemTextWatcher));

            // 拷贝按钮
            viewHolder.copyButton.setOnClickListener(new NoteItemCopyListener(viewHolder));

            // viewHolder.adapter is this adapter, so the count is the items plus the footer; a
            // count below 2 means there are no items.
            boolean isFirst = viewHolder.adapter.getItemCount() < 2;
            if (!isFirst) {
                // Position count - 2 is the last item. With three items the count is 4, so
                // position 2 qualifies. This holds on every bind of the last item, not only for a
                // newly added one; FocusRequestRunnable then acts only if the current user sent
                // it.
                boolean isNew = position == viewHolder.adapter.getItemCount() - 2;
                // 如果是新增的话，且是我的，就把焦点移动到该输入框
                if (isNew) {
                    // Posted on the field with a 200 ms delay instead of running during the bind.
                    viewHolder.textField.postDelayed(new FocusRequestRunnable(viewHolder, item), 200);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.group_note_list_item_footer_layout, parent, false);
            // footerHolder keeps the most recently created footer holder; ContentLayoutCallback
            // reads it to update the plus icon.
            footerHolder = new FooterViewHolder(view);
            holder = footerHolder;
        } else {
            View view = inflater.inflate(R.layout.group_note_list_item_layout, parent, false);
            NoteItemViewHolder vh = new NoteItemViewHolder(view);
            if (presenter != null) {
                vh.presenter = presenter;
                // Each created row registers its own NoteRefreshCallback, so its copy button color
                // follows the presenter's edit-state changes.
                vh.presenter.addDeadlineListener(new NoteRefreshCallback(vh));
            }
            // Set even when presenter is null, because onBindViewHolder reads it for the item
            // count.
            vh.adapter = NoteListAdapter.this;
            holder = vh;
        }

        return holder;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public Button plusButton;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            plusButton = itemView.findViewById(R.id.btn_group_note_item_plus_one);
            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupNotePresenter presenter = NoteListAdapter.this.presenter;
                    if (presenter == null) {
                        return;
                    }
                    // When editing is allowed, an empty item is added. Otherwise a passed deadline
                    // is reported ahead of an existing own item. If neither holds, the click does
                    // nothing.
                    if (presenter.canEdit()) {
                        presenter.addItem("");
                    } else if (presenter.isDeadlinePassed()) {
                        ToastUtil.toastShortMessage(recyclerView.getResources().getString(R.string.group_note_has_stopped));
                    } else if (presenter.hasUserItem()) {
                        ToastUtil.toastShortMessage(recyclerView.getResources().getString(R.string.group_note_allow_submit_once));
                    }
                }
            });
        }

        /**
         * Switches the background between the theme's add icon and its disabled add icon.
         */
        public void updatePlusIcon(boolean enabled) {
            if (enabled) {
                plusButton.setBackgroundResource(TUIThemeManager.getAttrResId(itemView.getContext(), R.attr.group_note_item_add_icon));
            } else {
                plusButton.setBackgroundResource(TUIThemeManager.getAttrResId(itemView.getContext(), R.attr.group_note_item_add_disable_icon));
            }
        }
    }
}
