/*
 * Closes a poll when the stop button is tapped by writing one extension onto the poll's original
 * message through the presenter's model. The result comes back through a VoteCallback that wraps a
 * local callback. That callback does nothing on success and shows the error message as a short
 * toast on failure.
 */
package com.tencent.qcloud.tuikit.tuipoll.ui.view;

import android.view.View;

import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuipoll.presenter.PollPresenter;
import com.tencent.qcloud.tuikit.tuipoll.presenter.VoteCallback;
import com.tencent.qcloud.tuikit.tuipoll.util.PollUtils;

import java.util.ArrayList;

public class StopVoteClickListener implements View.OnClickListener {

    private final PollPresenter presenter;

    public StopVoteClickListener(PollViewUpdater viewUpdater, PollPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        IUIKitCallback<Void> callback = new IUIKitCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage(errMsg);
            }
        };
        // Logs the original message ID and sequence under the PollPresenter tag before the write
        // starts.
        PollUtils.i("PollPresenter",
                "stopVote, original msg id:" + presenter.model.pollBean.getOriginalMessageID() + ", seq:"
                + presenter.model.pollBean.getOriginalMessageSequence());
        // The poll is closed by setting the "closed" extension on the original message
        ArrayList<V2TIMMessageExtension> extensions = new ArrayList<>();
        V2TIMMessageExtension extension = new V2TIMMessageExtension();
        // Key "closed" with value "1" is the whole change, and the list holds only this one
        // extension.
        extension.setExtensionKey("closed");
        extension.setExtensionValue("1");
        extensions.add(extension);
        presenter.model.setMessageExtensions(extensions, new VoteCallback(presenter, callback));
    }
}
