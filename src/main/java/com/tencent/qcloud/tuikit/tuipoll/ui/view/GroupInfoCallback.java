/*
 * Refreshes the participant-count line once group information has loaded. The result is not read
 * here: updateParticipantCount takes the member count from the presenter's poll bean and writes
 * nothing while that bean holds no group info. Errors are ignored.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

public class GroupInfoCallback extends IUIKitCallback<V2TIMGroupInfo> {

    private final PollViewUpdater viewUpdater;
    private final View rootView;
    private final PollPresenter presenter;

    public GroupInfoCallback(PollViewUpdater viewUpdater, View rootView, PollPresenter presenter) {
        this.viewUpdater = viewUpdater;
        this.rootView = rootView;
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(V2TIMGroupInfo data) {
        viewUpdater.updateParticipantCount(rootView, presenter);
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {

    }
}
