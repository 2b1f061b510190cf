/*
 * Stand-in for Tencent IM's group manager (native SDK and its server, not run here): the groups of
 * V2TIMManager and their members.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        List<V2TIMGroupInfo> result = new ArrayList<>();
        for (String groupID : groupIDList) {
            List<String> members = V2TIMManager.getInstance().groupMembers.get(groupID);
            if (members != null) {
                result.add(new V2TIMGroupInfo(members.size()));
            }
        }
        callback.onSuccess(result);
    }

    /** The profiles of those of the given users who are members of the group. */
    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<String> members = im.groupMembers.get(groupID);
        if (members == null) {
            callback.onError(10010, "group " + groupID + " not found");
            return;
        }
        List<V2TIMGroupMemberFullInfo> result = new ArrayList<>();
        for (String userID : memberList) {
            if (members.contains(userID)) {
                result.add(new V2TIMGroupMemberFullInfo(im.users.get(userID)));
            }
        }
        callback.onSuccess(result);
    }
}
