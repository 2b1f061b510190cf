/*
 * Singleton created when the class is first used. Its constructor adds an advanced message
 * listener and registers for the chat's message-sent event. When that event arrives, it compares
 * the event's msgId with the sending id of the provider held by the pending SendMessageCallback.
 * On a match it clears the pending callback and the provider's sending flag. It then reports
 * success with the sent message when code is 0, or an error with the code and desc otherwise.
 */
package com.tencent.qcloud.tuikit.tuigroupnote;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.ExtensionChangeListener;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.MessageSendCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.SendMessageCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plug-in's start: it hears the IM's extension changes for its listeners, and the chat's
 * "message sent" event (msgId, code, desc, message) for the note message being sent.
 */
public class TUIGroupNoteService implements ITUINotification {
    public static final TUIGroupNoteService instance = new TUIGroupNoteService();

    /**
     * At most one pending send; an event is ignored when this holds something other than a
     * SendMessageCallback or when the event's msgId belongs to another message.
     */
    public MessageSendCallback sendCallback;
    /**
     * Copy-on-write, so each iteration sees a snapshot and adding or removing listeners meanwhile
     * does not disturb it.
     */
    private final List<ExtensionChangeListener> listeners = new CopyOnWriteArrayList<>();

    private TUIGroupNoteService() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new MessageExtensionListener(this));
        TUICore.registerEvent("eventKeyMessageEvent", "eventSubKeyMessageSent", this);
    }

    public List<ExtensionChangeListener> getListeners() {
        return listeners;
    }

    @Override
    public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
        if (!(sendCallback instanceof SendMessageCallback)) {
            return;
        }
        SendMessageCallback send = (SendMessageCallback) sendCallback;
        if (!TextUtils.equals((String) param.get("msgId"), send.provider.sendingMsgId)) {
            return;
        }
        // Cleared before the callbacks run, so a repeated event for the same msgId finds nothing
        // pending.
        sendCallback = null;
        send.provider.sending = false;
        int code = (Integer) param.get("code");
        if (code == 0) {
            GroupNoteUtils.callbackSuccess(send.callback, (V2TIMMessage) param.get("message"));
        } else {
            GroupNoteUtils.notifyError(send.callback, code, (String) param.get("desc"));
        }
    }
}
