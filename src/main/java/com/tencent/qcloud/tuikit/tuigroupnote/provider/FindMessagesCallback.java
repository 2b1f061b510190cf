/*
 * Chooses where to read a group note message's extensions from after a local message lookup. When
 * the lookup returns a message whose status is 2, the extensions are read from that local message
 * and merged by GetExtensionsCallback. When it returns nothing, or a message with any other
 * status, the provider fetches them from the server by group ID and the sequence held here. Lookup
 * errors are logged and passed to the caller's callback.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.List;

public class FindMessagesCallback implements V2TIMValueCallback {
    public final GroupNoteProvider provider;
    public final IUIKitCallback callback;
    public final V2TIMMessage message;
    /**
     * Message sequence used for the fallback fetch, kept apart from message, which only supplies
     * the group ID.
     */
    public final long sequence;

    public FindMessagesCallback(GroupNoteProvider provider, IUIKitCallback callback, V2TIMMessage message, long sequence) {
        this.provider = provider;
        this.callback = callback;
        this.message = message;
        this.sequence = sequence;
    }

    @Override
    public void onError(int code, String desc) {
        String logMsg = "getMessageExtensions-findMessages error:" + code + ", desc:" + desc;
        IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
        GroupNoteUtils.notifyError(callback, code, desc);
    }

    @Override
    public void onSuccess(Object data) {
        List<V2TIMMessage> msgList = (List<V2TIMMessage>) data;
        if (msgList == null || msgList.isEmpty()) {
            // message is dereferenced for its group ID here, so it must not be null when the
            // lookup comes back empty.
            provider.fetchExtensionsBySequence(message.getGroupID(), sequence, callback);
        } else if (msgList.get(0).getStatus() == 2) {
            // the local message was sent successfully, so its extensions can be read directly
            V2TIMManager.getMessageManager().getMessageExtensions(msgList.get(0),
                    new GetExtensionsCallback(provider, callback));
        } else {
            provider.fetchExtensionsBySequence(message.getGroupID(), sequence, callback);
        }
    }
}
