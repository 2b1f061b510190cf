/*
 * Stand-in for Tencent IM's group profile (native SDK, not run here).
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    final int memberCount;

    V2TIMGroupInfo(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
