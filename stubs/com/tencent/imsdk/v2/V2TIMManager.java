/*
 * Stand-in for Tencent IM's manager (native SDK and its server, not run here): the users, groups and
 * signed-in user of this process, kept in memory; messages and their extensions are in
 * V2TIMMessageManager.
 */
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();

    final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    final Map<String, List<String>> groupMembers = new HashMap<>();
    private String loginUser;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    /** Stand-in only: a user of the IM app, with a nickname (may be empty). */
    public void addUser(String userID, String nickName) {
        users.put(userID, new V2TIMUserFullInfo(userID, nickName));
    }

    /** Stand-in only: a group with the given members. */
    public void addGroup(String groupID, String... memberIDs) {
        groupMembers.put(groupID, new ArrayList<>(Arrays.asList(memberIDs)));
    }

    public void login(String userID, String userSig, V2TIMValueCallback<Void> callback) {
        loginUser = userID;
        if (!users.containsKey(userID)) {
            addUser(userID, "");
        }
        callback.onSuccess(null);
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Seconds, as the IM server's clock gives them. */
    public long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String userID : userIDList) {
            if (users.containsKey(userID)) {
                result.add(users.get(userID));
            }
        }
        callback.onSuccess(result);
    }

    /**
     * Reads or writes a group message's extensions by the message's sequence, with a JSON string of
     * groupID, messageSequence and, for a write, messageExtensionList.
     */
    public void callExperimentalAPI(String api, Object param, V2TIMValueCallback<Object> callback) {
        try {
            JSONObject json = new JSONObject((String) param);
            V2TIMMessage message = messageManager.find(json.optString("groupID"), json.optLong("messageSequence"));
            if (message == null) {
                callback.onError(6015, "message not found");
            } else if ("getMessageExtensionsBySequence".equals(api)) {
                messageManager.getMessageExtensions(message, (V2TIMValueCallback) callback);
            } else if ("setMessageExtensionsBySequence".equals(api)) {
                List<V2TIMMessageExtension> extensions = new ArrayList<>();
                JSONArray list = json.getJSONArray("messageExtensionList");
                for (int i = 0; i < list.length(); i++) {
                    V2TIMMessageExtension extension = new V2TIMMessageExtension();
                    extension.setExtensionKey(list.getJSONObject(i).optString("extensionKey", null));
                    extension.setExtensionValue(list.getJSONObject(i).optString("extensionValue"));
                    extensions.add(extension);
                }
                messageManager.setMessageExtensions(message, extensions, (V2TIMValueCallback) callback);
            } else {
                callback.onError(6017, "unknown api " + api);
            }
        } catch (JSONException e) {
            callback.onError(6017, "invalid param");
        }
    }
}
