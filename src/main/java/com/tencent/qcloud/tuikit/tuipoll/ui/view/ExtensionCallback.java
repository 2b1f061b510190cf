/*
 * Receives the poll's message extensions once they have been fetched and, unless the vote is
 * closed, redraws the action buttons from the presenter's current state.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuipoll.bean.PollBean;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;

public class ExtensionCallback extends IUIKitCallback<PollBean> {
    private final PollViewUpdater viewUpdater;
    private final PollPresenter presenter;
    private final View rootView;

    public ExtensionCallback(PollViewUpdater viewUpdater, PollPresenter presenter, View rootView) {
        this.viewUpdater = viewUpdater;
        this.presenter = presenter;
        this.rootView = rootView;
    }

    @Override
    public void onSuccess(PollBean data) {
        // Marking the bean records that the extensions were fetched; a closed vote skips the
        // redraw and leaves the buttons as they were. Errors are ignored, so a failed fetch
        // changes nothing.
        data.setHasGetExtensions(true);
        if (!presenter.isVoteClosed()) {
            viewUpdater.updateActionButtons(rootView, presenter);
        }
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {

    }
}
