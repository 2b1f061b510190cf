/*
 * Callback for a request of the note's extensions. On success it marks the note as having them,
 * then fetches the creator's info to fill the header line in the given view.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.adapter;

import android.view.View;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;

public class ExtensionsLoadCallback extends IUIKitCallback {
    public final GroupNoteMemberLoader loader;
    public final GroupNoteBean bean;
    public final View             view;
    public final GroupNotePresenter dataSource;

    public ExtensionsLoadCallback(GroupNoteMemberLoader loader, GroupNoteBean bean, View view, GroupNotePresenter dataSource) {
        this.loader = loader;
        this.bean = bean;
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void onSuccess(Object data) {
        GroupNoteBean result = (GroupNoteBean) data;
        // The flag is set before the member fetch starts, so it is recorded even if that fetch
        // fails. An error on the extension request leaves it unset and fetches nothing.
        bean.setHasGetExtensions(true);
        GroupNoteMemberLoader.fetchMemberInfo(loader, view, dataSource);
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
    }
}
