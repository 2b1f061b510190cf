/*
 * Stand-in for Tencent IM's message manager (native SDK and its server, not run here): group
 * messages and their extensions kept in memory; every change of extensions reaches every advanced
 * message listener of this process, as it reaches each member's device.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages exist here only once the task that sendMessage posts to the main looper has run: that
 * task gives the message its group sequence (1 for a group's first message, then one more than the
 * last), stores it, and makes it findable by find, findMessages, modifyMessage and
 * setMessageExtensions. Before then, those calls treat it as unknown. deleteMessageExtensions does
 * not check that the message exists, and it reports code 0 for each key, including keys that were
 * never stored.
 */
public class V2TIMMessageManager {
    private final Map<String, V2TIMMessage> messages = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> extensions = new HashMap<>();
    private final Map<String, Long> groupSequences = new HashMap<>();
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = UUID.randomUUID().toString();
        message.customElem = new V2TIMCustomElem();
        message.customElem.setData(data);
        return message;
    }

    /**
     * Sends a message into a group as the signed-in user and returns its id; the result comes
     * later on the main thread. A sender outside the group is refused.
     */
    public String sendMessage(V2TIMMessage message, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        String sender = im.getLoginUser();
        List<String> members = im.groupMembers.get(groupID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (members == null || !members.contains(sender)) {
                message.status = 3;
                callback.onError(10007, "not a member of group " + groupID);
                return;
            }
            message.groupID = groupID;
            message.sender = sender;
            message.nickName = im.users.get(sender).getNickName();
            Long last = groupSequences.get(groupID);
            message.seq = last == null ? 1 : last + 1;
            groupSequences.put(groupID, message.seq);
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            messages.put(message.msgID, message);
            callback.onSuccess(message);
        });
        return message.msgID;
    }

    V2TIMMessage find(String groupID, long seq) {
        for (V2TIMMessage message : messages.values()) {
            if (TextUtils.equals(message.groupID, groupID) && message.seq == seq) {
                return message;
            }
        }
        return null;
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> found = new ArrayList<>();
        for (String msgID : messageIDList) {
            if (messages.containsKey(msgID)) {
                found.add(messages.get(msgID));
            }
        }
        callback.onSuccess(found);
    }

    /** Saves the message's custom data as the stored message's. */
    public void modifyMessage(V2TIMMessage message, V2TIMCompleteCallback<V2TIMMessage> callback) {
        V2TIMMessage stored = messages.get(message.msgID);
        if (stored == null) {
            callback.onComplete(6015, "message not found", message);
            return;
        }
        stored.customElem.setData(message.customElem.getData());
        callback.onComplete(0, "", stored);
    }

    public void getMessageExtensions(V2TIMMessage message, V2TIMValueCallback<List<V2TIMMessageExtension>> callback) {
        List<V2TIMMessageExtension> result = new ArrayList<>();
        Map<String, String> stored = extensions.get(message.msgID);
        if (stored != null) {
            for (Map.Entry<String, String> entry : stored.entrySet()) {
                result.add(extension(entry.getKey(), entry.getValue()));
            }
        }
        callback.onSuccess(result);
    }

    /** Writes each extension with a key on a sent message; one without a key fails alone. */
    public void setMessageExtensions(V2TIMMessage message, List<V2TIMMessageExtension> list,
                                     V2TIMValueCallback<List<V2TIMMessageExtensionResult>> callback) {
        if (!messages.containsKey(message.msgID)) {
            callback.onError(6015, "message not found");
            return;
        }
        Map<String, String> stored = stored(message.msgID);
        List<V2TIMMessageExtensionResult> results = new ArrayList<>();
        List<V2TIMMessageExtension> changed = new ArrayList<>();
        for (V2TIMMessageExtension extension : list) {
            if (TextUtils.isEmpty(extension.getExtensionKey())) {
                results.add(new V2TIMMessageExtensionResult(6017, extension));
                continue;
            }
            stored.put(extension.getExtensionKey(), extension.getExtensionValue());
            V2TIMMessageExtension written = extension(extension.getExtensionKey(), extension.getExtensionValue());
            results.add(new V2TIMMessageExtensionResult(0, written));
            changed.add(written);
        }
        callback.onSuccess(results);
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvMessageExtensionsChanged(message.msgID, changed);
        }
    }

    public void deleteMessageExtensions(V2TIMMessage message, List<String> keys,
                                        V2TIMValueCallback<List<V2TIMMessageExtensionResult>> callback) {
        Map<String, String> stored = stored(message.msgID);
        List<V2TIMMessageExtensionResult> results = new ArrayList<>();
        for (String key : keys) {
            stored.remove(key);
            results.add(new V2TIMMessageExtensionResult(0, extension(key, "")));
        }
        callback.onSuccess(results);
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvMessageExtensionsDeleted(message.msgID, keys);
        }
    }

    private Map<String, String> stored(String msgID) {
        if (!extensions.containsKey(msgID)) {
            extensions.put(msgID, new LinkedHashMap<>());
        }
        return extensions.get(msgID);
    }

    private static V2TIMMessageExtension extension(String key, String value) {
        V2TIMMessageExtension extension = new V2TIMMessageExtension();
        extension.setExtensionKey(key);
        extension.setExtensionValue(value);
        return extension;
    }
}
