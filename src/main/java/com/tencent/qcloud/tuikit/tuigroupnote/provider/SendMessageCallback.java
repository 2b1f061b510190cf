/*
 * Holds the provider and the caller's callback for one group note send. GroupNoteProvider installs
 * an instance on TUIGroupNoteService before handing the message to TUIChat.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.MessageSendCallback;

public class SendMessageCallback implements MessageSendCallback {
    public final GroupNoteProvider provider;
    public final IUIKitCallback callback;

    public SendMessageCallback(GroupNoteProvider provider, IUIKitCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

}
