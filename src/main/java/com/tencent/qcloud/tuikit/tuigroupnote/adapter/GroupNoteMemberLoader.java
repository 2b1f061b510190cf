/*
 * Starts the header fetch by asking the presenter for the creator's info and letting a
 * MemberCountCallback render the result into the view.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.View;

import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

public class GroupNoteMemberLoader {

    public static void fetchMemberInfo(GroupNoteMemberLoader loader, View view, GroupNotePresenter dataSource) {
        dataSource.getCreatorInfo(new MemberCountCallback(loader, dataSource, view));
    }
}
