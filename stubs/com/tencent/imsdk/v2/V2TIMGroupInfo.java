/*
 * Stand-in for Tencent IM's group profile (native SDK, not run here).
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    final String groupID;
    final int memberCount;

    V2TIMGroupInfo(String groupID, int memberCount) {
        this.groupID = groupID;
        this.memberCount = memberCount;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
