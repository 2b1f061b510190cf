package com.tencent.qcloud.tuikit.tuipoll.presenter;

import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.imsdk.v2.V2TIMMessageExtensionResult;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Ends a write of the poll's extensions (a vote, or the stop): the written ones are applied to the
 * poll, then the caller is answered.
 */
public class VoteCallback extends IUIKitCallback<List<V2TIMMessageExtensionResult>> {
    private final PollPresenter presenter;
    private final IUIKitCallback<Void> callback;

    public VoteCallback(PollPresenter presenter, IUIKitCallback<Void> callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<V2TIMMessageExtensionResult> results) {
        List<V2TIMMessageExtension> written = new ArrayList<>();
        for (V2TIMMessageExtensionResult result : results) {
            if (result.getResultCode() == 0) {
                written.add(result.getExtension());
            }
        }
        presenter.applyExtensions(written);
        callback.onSuccess(null);
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        callback.onError(module, errCode, errMsg);
    }
}
