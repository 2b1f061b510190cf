/*
 * Renders the note header once the creator's user info arrives. It picks a display name, counts
 * distinct item senders from the presenter, and formats both into the info text view. On error it
 * only defers to the base callback and writes no text.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.R;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

import java.util.HashSet;
import java.util.Set;

public class MemberCountCallback extends IUIKitCallback {
    public final GroupNotePresenter dataSource;
    public final View    view;

    public MemberCountCallback(GroupNoteMemberLoader loader, GroupNotePresenter dataSource, View view) {
        this.dataSource = dataSource;
        this.view = view;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        super.onError(module, errCode, errMsg);
    }

    @Override
    public void onSuccess(Object data) {
        V2TIMUserFullInfo info = (V2TIMUserFullInfo) data;
        String   nickName = info.getNickName();
        // An empty or null nickname falls back to the user ID.
        if (TextUtils.isEmpty(nickName)) {
            nickName = info.getUserID();
        }

        // distinct users who contributed an item
        Set<String> set = new HashSet<>();
        // Senders are deduplicated: items from A, B and A give a count of 2, and null senders
        // count together as one entry.
        for (GroupNoteBean.GroupNoteItem item : dataSource.getItems()) {
            set.add(item.sender);
        }

        Resources resources = TUILogin.getAppContext().getResources();
        TextView infoView = view.findViewById(R.id.tv_group_note_message_info);
        infoView.setText(resources.getString(R.string.group_note_message_title_info, nickName, String.valueOf(set.size())));
    }
}
