/*
 * Keeps one group note in memory and synchronizes it with the IM SDK. The message's extensions
 * hold the note's items plus a "config" entry for settings, and the message's custom data holds
 * the title, description and display info. Fetch replies come back through the callback classes,
 * which call mergeExtensions to reconcile remote extensions with the local item list, renumber the
 * items and delete outdated or deleted-marker extensions. groupNote and message are shared state:
 * mergeExtensions deletes from the message field, so that field must be set before a merge for the
 * deletions to be issued. Sending goes through the TUIChat service, guarded by the sending flag.
 */
package com.tencent.qcloud.tuikit.tuigroupnote.provider;

import android.text.TextUtils;

import com.tencent.imsdk.common.IMLog;
import com.tencent.imsdk.v2.V2TIMCompleteCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.imsdk.v2.V2TIMMessageExtensionResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.TUIGroupNoteService;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.core.common.util.GroupNoteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoteProvider {
    /**
     * Shared note state that the callback classes merge into and return to callers.
     */
    public GroupNoteBean groupNote;
    /**
     * Message whose extensions mergeExtensions deletes stale keys from; while null,
     * deleteExtensions returns early and those deletions are skipped.
     */
    public V2TIMMessage message;
    /**
     * Set to true just before a send is handed to TUIChat; while it is true, further
     * sendGroupNoteMessage calls return without sending or calling back.
     */
    public boolean sending;
    /**
     * Message ID returned by the TUIChat sendMessage call for the send in progress.
     */
    public String sendingMsgId;

    public GroupNoteProvider() {
        sending = false;
        groupNote = new GroupNoteBean();
    }

    /**
     * Asks the server, through the SDK's experimental getMessageExtensionsBySequence API, for the
     * extensions of the message at this sequence in the group. FindMessagesCallback uses this when
     * no locally sent message is available, and GetExtensionsBySequenceCallback merges the reply.
     */
    public void fetchExtensionsBySequence(String groupID, long sequence,
                                                 IUIKitCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupID", groupID);
            jsonObject.put("messageSequence", sequence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        V2TIMManager.getInstance().callExperimentalAPI("getMessageExtensionsBySequence", jsonObject.toString(),
                new GetExtensionsBySequenceCallback(this, callback));
    }

    /**
     * Serializes the note settings with the same keys that mergeExtensions reads back from the
     * "config" extension; visibility is stored under "notify". Returns an empty string if
     * serialization fails.
     */
    public String buildSettingsJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("multi_submit", groupNote.getGroupNoteSettings().allowMultiple);
            jsonObject.put("deadline", groupNote.getGroupNoteSettings().deadline);
            jsonObject.put("notify", groupNote.getGroupNoteSettings().visibility);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Records message as the note's original only when the content in its custom data has no
     * original_msg_id, which is the case for full notes, whose ID sendGroupNoteMessage writes as
     * an empty string. Tips messages, which carry the original's ID, leave the note unchanged.
     */
    public void updateOriginalMessageInfo(V2TIMMessage message) {
        V2TIMCustomElem customElem = message.getCustomElem();
        if (customElem == null || customElem.getData() == null || customElem.getData().length == 0) {
            return;
        }

        String jsonStr = new String(customElem.getData());
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString also turns a nested content object into its JSON text, so both
            // string-encoded and nested content parse. A missing key yields "", whose parse throws
            // and is caught, so nothing is recorded.
            String content = jsonObject.optString("content");
            JSONObject contentJson = new JSONObject(content);
            String originalMsgId = contentJson.optString("original_msg_id");
            if (TextUtils.isEmpty(originalMsgId)) {
                groupNote.setOriginalMessageID(message.getMsgID());
                groupNote.setOriginalMessageSequence(message.getSeq());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the extension keys named in deleteList from message; only the keys are sent, and the
     * values are ignored. Returns without calling back when message or groupNote is null.
     */
    public void deleteExtensions(V2TIMMessage message, List<V2TIMMessageExtension> deleteList,
                                 IUIKitCallback<List<V2TIMMessageExtensionResult>> callback) {
        if (message == null) {
            return;
        }

        if (groupNote == null) {
            return;
        }

        ArrayList<String> keyList = new ArrayList<>();
        for (V2TIMMessageExtension extension : deleteList) {
            keyList.add(extension.getExtensionKey());
        }

        V2TIMManager.getMessageManager().deleteMessageExtensions(message, keyList, new V2TIMValueCallback() {
            @Override
            public void onError(int code, String desc) {
                String logMsg = "deleteMessageExtensions error:" + code + ", desc:" + desc;
                IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
                GroupNoteUtils.notifyError(callback, code, desc);
            }

            @Override
            public void onSuccess(Object data) {
                List<V2TIMMessageExtensionResult> resultList = (List<V2TIMMessageExtensionResult>) data;
                IUIKitCallback<List<V2TIMMessageExtensionResult>> successCallback = callback;
                List<V2TIMMessageExtensionResult> successData = resultList;
                // mergeExtensions passes a null callback, and in that case the result is
                // discarded.
                if (successCallback != null) {
                    successCallback.onSuccess(successData);
                }
            }
        });
    }

    /**
     * Reconciles remote extensions with local items keyed by item key; remoteMap starts as a copy
     * of the local list. The "config" key updates the settings. Other keys are added when new. On
     * equal versions the remote item replaces the local one, unless its content is empty, which
     * removes the item. A higher remote version replaces the local item and queues the local
     * item's extension key for deletion. A lower remote version keeps the local item.
     */
    public void mergeExtensions(List<V2TIMMessageExtension> remoteList) {
        ArrayList<V2TIMMessageExtension> deleteList = new ArrayList<>();
        List<GroupNoteBean.GroupNoteItem> localList = groupNote.getItemList();
        HashMap<String, GroupNoteBean.GroupNoteItem> remoteMap = new HashMap<>();
        for (GroupNoteBean.GroupNoteItem localItem : localList) {
            remoteMap.put(localItem.getKey(), localItem);
        }

        for (V2TIMMessageExtension remote : remoteList) {
            if (TextUtils.equals("config", remote.getExtensionKey())) {
                try {
                    // A parse failure leaves the settings unchanged; missing keys read as false
                    // for the flags and 0 for the deadline.
                    JSONObject json = new JSONObject(remote.getExtensionValue());
                    groupNote.getGroupNoteSettings().allowMultiple = json.optBoolean("multi_submit");
                    groupNote.getGroupNoteSettings().visibility = json.optBoolean("notify");
                    groupNote.getGroupNoteSettings().deadline = json.optLong("deadline");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                GroupNoteBean.GroupNoteItem remoteItem = new GroupNoteBean.GroupNoteItem();
                remoteItem.setKey(remote.getExtensionKey());
                remoteItem.content = remote.getExtensionValue();
                GroupNoteBean.GroupNoteItem localItem = remoteMap.get(remoteItem.getKey());
                if (localItem == null) {
                    remoteMap.put(remoteItem.getKey(), remoteItem);
                } else if (remoteItem.version == localItem.version) {
                    if (TextUtils.isEmpty(remoteItem.content)) {
                        remoteMap.remove(remoteItem.getKey());
                    } else {
                        remoteMap.put(remoteItem.getKey(), remoteItem);
                    }
                } else if (remoteItem.version > localItem.version) {
                    // the older version of the item is removed from the message extensions
                    V2TIMMessageExtension deleted = new V2TIMMessageExtension();
                    deleted.setExtensionKey(localItem.getExtensionKey());
                    deleted.setExtensionValue(localItem.content);
                    deleteList.add(deleted);
                    remoteMap.put(remoteItem.getKey(), remoteItem);
                }
            }
        }

        // items marked as deleted are dropped and removed from the message extensions
        Iterator<HashMap.Entry<String, GroupNoteBean.GroupNoteItem>> itr = remoteMap.entrySet().iterator();
        while (itr.hasNext()) {
            HashMap.Entry<String, GroupNoteBean.GroupNoteItem> entry = itr.next();
            GroupNoteBean.GroupNoteItem localItem = entry.getValue();
            // The check covers every surviving entry, so a marker that arrived from the server and
            // one left in a local item are dropped alike.
            if (TextUtils.equals(localItem.content, "__kTUIKit_GroupNoteDeleted__")) {
                V2TIMMessageExtension deleted = new V2TIMMessageExtension();
                deleted.setExtensionKey(localItem.getExtensionKey());
                deleted.setExtensionValue(localItem.content);
                deleteList.add(deleted);
                itr.remove();
            }
        }

        List<GroupNoteBean.GroupNoteItem> mergeList = new ArrayList<>(remoteMap.values());
        // Order comes from GroupNoteItem's compareTo. Indexes are then renumbered from 1, so three
        // surviving items get 1, 2 and 3 whatever their earlier numbers were.
        Collections.sort(mergeList);
        for (int i = 0; i < mergeList.size(); i++) {
            GroupNoteBean.GroupNoteItem item = mergeList.get(i);
            item.index = i + 1;
        }
        // Replaces the whole item list, so local items the remote data removed disappear from the
        // note.
        groupNote.setItemList(mergeList);

        if (deleteList.size() > 0) {
            // Deletions target the message field and pass no callback, so a failure is only logged
            // inside deleteExtensions.
            deleteExtensions(message, deleteList, null);
        }
    }

    /**
     * Writes show_line_num into the message's custom JSON data, then asks the SDK to modify the
     * message. On code 8006 it retries once with the message returned in the callback, passing
     * isRetryAlready as true so a second 8006 is only logged. Any other code is only logged, and
     * there is no callback to the caller.
     */
    public void modifyShowLineNum(V2TIMMessage message, int showLineNum, boolean isRetryAlready) {
        V2TIMCustomElem customElem = message.getCustomElem();
        if (customElem == null || customElem.getData() == null || customElem.getData().length == 0) {
            IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), "modifyOriginalMessageShowLineNum fail, customElem or data is empty");
            return;
        }

        String jsonStr = new String(customElem.getData());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            jsonObject.put("show_line_num", showLineNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the data is not valid JSON, it is left unchanged, but modifyMessage still runs with
        // the original data.
        if (jsonObject != null) {
            jsonStr = jsonObject.toString();
            customElem.setData(jsonStr.getBytes());
        }

        V2TIMManager.getMessageManager().modifyMessage(message, new V2TIMCompleteCallback() {
            @Override
            public void onComplete(int code, String desc, Object data) {
                V2TIMMessage modifiedMsg = (V2TIMMessage) data;
                if (code == 0) {
                    String logMsg = "modify original message show line number success:"
                            + showLineNum + ", isRetry:" + isRetryAlready;
                    IMLog.i(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
                } else if (code == 8006) {
                    // retried once with the message returned by the failed modification
                    if (!isRetryAlready) {
                        // The retry uses the message object delivered with the failed result, not
                        // the one passed in.
                        modifyShowLineNum(modifiedMsg, showLineNum, true);
                    } else {
                        String logMsg = "retry to modify original message show line number error:"
                                + code + ", desc:" + desc;
                        IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
                    }
                } else {
                    String logMsg = "modify original message show line number error:"
                            + code + ", desc:" + desc + ", isRetry:" + isRetryAlready;
                    IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
                }
            }
        });
    }

    /**
     * Builds the note's custom message JSON and sends it to the group through the TUIChat service.
     * A tips message refers back to the original note by its ID, sequence and creator. A full note
     * carries show_line_num, an empty original ID with sequence 0, and the logged-in user as
     * creator. The send result arrives through the SendMessageCallback installed on
     * TUIGroupNoteService before sending.
     */
    public void sendGroupNoteMessage(boolean isTips, int showLineNum, IUIKitCallback<V2TIMMessage> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (isTips) {
                jsonObject.put("businessID", "group_note_tips");
            } else {
                jsonObject.put("businessID", "group_note");
                jsonObject.put("show_line_num", showLineNum);
            }
            jsonObject.put("title", groupNote.getTitle());
            jsonObject.put("description", groupNote.getDescription());

            JSONObject contentJson = new JSONObject();
            if (isTips) {
                contentJson.put("original_msg_id", groupNote.getOriginalMessageID());
                contentJson.put("original_msg_seq", groupNote.getOriginalMessageSequence());
                contentJson.put("creator", groupNote.getCreator());
            } else {
                contentJson.put("original_msg_id", "");
                contentJson.put("original_msg_seq", 0);
                contentJson.put("creator", TUILogin.getUserId());
            }
            contentJson.put("format", groupNote.getFormat());
            jsonObject.put("content", contentJson);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        // A JSON failure reports error 6017 to the callback and sends nothing.
        if (jsonObject == null) {
            GroupNoteUtils.notifyError(callback, 6017,
                    "group note data is invalid");
            return;
        }

        String content = jsonObject.toString();
        Object imObj = TUICore.getService("TUIChatService");
        // Without the chat service, the send is only logged and the callback receives nothing.
        if (imObj != null) {
            // A call made while a send is in flight is dropped without a callback.
            if (!sending) {
                TUIGroupNoteService noteService = TUIGroupNoteService.instance;
                noteService.sendCallback = new SendMessageCallback(this, callback);
                HashMap<String, Object> param = new HashMap<>();
                param.put("chatType", 2);
                param.put("chatId", groupNote.getGroupID());
                param.put("messageContent", content);
                // The flag is set before the service call, and sendingMsgId takes the ID the
                // service returns for this send.
                sending = true;
                sendingMsgId = (String) TUICore.callService("TUIChatService",
                        "sendMessage", param);
            }
        } else {
            String logMsg = "sendGroupNoteMessage error, not compile TUIChat";
            IMLog.e(GroupNoteUtils.getTag("GroupNoteProvider"), logMsg);
        }
    }
}
