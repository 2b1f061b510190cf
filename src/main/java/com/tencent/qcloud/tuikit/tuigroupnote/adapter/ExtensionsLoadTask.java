/*
 * A refresh step that, when run, starts the same creator-info fetch as ExtensionsLoadCallback and
 * writes the creator name and contributor count into the stored view.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.View;

import com.tencent.qcloud.tuikit.tuigroupnote.callback.RefreshListener;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

public class ExtensionsLoadTask extends RefreshListener {

    public final View view;
    public final GroupNoteMemberLoader loader;
    public final GroupNotePresenter    dataSource;

    public ExtensionsLoadTask(GroupNoteMemberLoader loader, View view, GroupNotePresenter dataSource) {
        this.loader = loader;
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void execute() {
        // dataSource must be non-null here, since the fetch dereferences it at once.
        GroupNoteMemberLoader.fetchMemberInfo(loader, view, dataSource);
    }
}
