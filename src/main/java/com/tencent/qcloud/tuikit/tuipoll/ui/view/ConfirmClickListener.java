/*
 * Submits the selected options when the confirm button in the editing row is tapped. On success it
 * swaps that row back for the submit button, shown in its voted look. A failure leaves the editing
 * row visible and the editing flag set.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;
import com.tencent.qcloud.tuikit.tuipoll.util.PollUtils;

public class ConfirmClickListener implements View.OnClickListener {

    private final PollViewUpdater viewUpdater;
    private final PollPresenter presenter;
    private final TextView textView;
    private final LinearLayout layout;
    private final View rootView;

    public ConfirmClickListener(PollViewUpdater viewUpdater, PollPresenter presenter, TextView textView, LinearLayout layout, View rootView) {
        this.viewUpdater = viewUpdater;
        this.presenter = presenter;
        this.textView = textView;
        this.layout = layout;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        // submitVote reports back through this callback, and the views change only on success, so
        // a failed submission keeps the confirm row and the current selection in place.
        presenter.submitVote(new IUIKitCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                textView.setVisibility(View.VISIBLE);
                viewUpdater.setVotedState(textView);
                layout.setVisibility(View.GONE);
                presenter.setEditing(false);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // An error code of -2 opens the login dialog with the root view's context; any
                // other code shows the returned message as a short toast.
                if (errCode == -2) {
                    PollUtils.showLoginDialog(rootView.getContext());
                } else {
                    ToastUtil.toastShortMessage(errMsg);
                }
            }
        });
    }
}
