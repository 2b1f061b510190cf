/*
 * Stand-in for Tencent IM's group member profile (native SDK, not run here); the stand-in's users
 * have no avatar.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    final V2TIMUserFullInfo user;

    V2TIMGroupMemberFullInfo(V2TIMUserFullInfo user) {
        this.user = user;
    }

    public String getUserID() {
        return user.getUserID();
    }

    public String getNickName() {
        return user.getNickName();
    }

    public String getFaceUrl() {
        return "";
    }
}
