/*
 * Sets a list of extensions on one message when run, then publishes the extensions that were
 * applied as a TUICore event and reports success. The SDK call is wrapped in SetExtensionsCallback
 * together with the model, and the inner callback built in run receives the per-extension results.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.callback2;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.imsdk.v2.V2TIMMessageExtensionResult;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.GroupNoteProvider;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.SetExtensionsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetMessageExtensionsTask implements Runnable{
    public final GroupNotePresenter presenter;
    public final V2TIMMessage message;
    public final List extensions;
    public final IUIKitCallback callback;

    public SetMessageExtensionsTask(GroupNotePresenter presenter, V2TIMMessage message, List extensions, IUIKitCallback callback){
        this.presenter = presenter;
        this.message = message;
        this.extensions = extensions;
        this.callback = callback;
    }
    @Override
    public void run() {
        GroupNoteProvider model = this.presenter.model;
        V2TIMMessage dummyMessage = this.message;
        List dummyExtensions = this.extensions;
        // Errors go straight to the caller's callback, and no event is sent in that case.
        IUIKitCallback resultCallback = new IUIKitCallback<List<V2TIMMessageExtensionResult>>() {
            @Override
            public void onError(String module, int code, String errorMsg) {
                GroupNoteUtils.notifyError(SetMessageExtensionsTask.this.callback, code, errorMsg);
            }

            @Override
            public void onSuccess(List<V2TIMMessageExtensionResult> results) {
                List<V2TIMMessageExtension> extensionList = new ArrayList<>();
                for(V2TIMMessageExtensionResult result : results){
                    // Only results with code 0 count as applied, and failed extensions are left
                    // out of the event. The caller still gets success even if every extension
                    // failed.
                    if(result.getResultCode() == 0){
                        extensionList.add(result.getExtension());
                    }
                }
                HashMap<String, Object> map = new HashMap<>();
                // In the event payload, original_msg_id holds the note's original message ID and
                // key_extensions holds the applied extensions, which may be an empty list.
                map.put("original_msg_id", SetMessageExtensionsTask.this.presenter.model.groupNote.getOriginalMessageID());
                map.put("key_extensions", extensionList);
                // The event is sent before the caller's success callback, so listeners see the
                // change first.
                TUICore.notifyEvent("eventKeyGroupNoteEvent", "eventSubKeyMessageModifiedDueToExtensionChanges", map);
                GroupNoteUtils.callbackSuccess(SetMessageExtensionsTask.this.callback, null);
            }
        };
        V2TIMManager.getMessageManager().setMessageExtensions(dummyMessage, dummyExtensions, new SetExtensionsCallback(model, resultCallback));
    }
}
