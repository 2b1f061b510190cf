/*
 * Asks the presenter to resend the poll when the resend button is tapped; updateActionButtons
 * wires this listener only while isVoteActive holds.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;
import com.tencent.qcloud.tuikit.tuipoll.util.PollUtils;

public class ResendClickListener implements View.OnClickListener {

    private final PollPresenter presenter;
    private final View rootView;

    public ResendClickListener(PollViewUpdater viewUpdater, PollPresenter presenter, View rootView) {
        this.presenter = presenter;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // Success needs no view change here. An error code of -2 opens the login dialog with the
        // root view's context; any other code shows the message as a short toast.
        presenter.resendVote(new IUIKitCallback<Void>() {
            @Override
            public void onSuccess(Void data) {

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
