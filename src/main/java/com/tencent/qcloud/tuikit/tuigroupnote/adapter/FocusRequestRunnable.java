/*
 * Runs after a delay to give keyboard focus to one note item's text field, but only when the item
 * was sent by the logged-in user. It makes the field focusable, requests focus and opens the soft
 * keyboard.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;

public class FocusRequestRunnable implements Runnable{
    public final GroupNoteBean.GroupNoteItem item;
    public final NoteItemViewHolder holder;

    public FocusRequestRunnable(NoteItemViewHolder holder, GroupNoteBean.GroupNoteItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void run() {
        if (TextUtils.equals(item.sender, TUILogin.getLoginUser())) {
            holder.textField.setFocusable(true);
            holder.textField.setFocusableInTouchMode(true);
            holder.textField.requestFocus();
            // The field's context is cast to Activity to reach its window, so the row must be
            // inflated in an Activity context.
            SoftKeyBoardUtil.showKeyBoard(((Activity) holder.textField.getContext()).getWindow());
        }
    }
}
