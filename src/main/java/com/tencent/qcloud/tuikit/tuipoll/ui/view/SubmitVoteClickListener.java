/*
 * Submits the selected options directly when the submit button is tapped in a poll outside the
 * edit/confirm flow. Once the submission succeeds, the button turns to its voted look.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;
import com.tencent.qcloud.tuikit.tuipoll.util.PollUtils;

public class SubmitVoteClickListener implements View.OnClickListener {

    private final PollViewUpdater viewUpdater;
    private final PollPresenter presenter;
    private final TextView button;
    private final View rootView;

    public SubmitVoteClickListener(PollViewUpdater viewUpdater, PollPresenter presenter, TextView button, View rootView) {
        this.viewUpdater = viewUpdater;
        this.presenter = presenter;
        this.button = button;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // The button stays as it was until success, so a failed submission can be tried again with
        // the same selection. An error code of -2 opens the login dialog with the root view's
        // context; any other code shows the message as a short toast.
        presenter.submitVote(new IUIKitCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                viewUpdater.setVotedState(button);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (errCode == -2) {
                    PollUtils.showLoginDialog(rootView.getContext());
                } else {
                    ToastUtil.toastShortMessage(errMsg);
                }
            }
        });
    }
}
