/*
 * Holds the IM user's id and signature in one eagerly created instance shared by all callers; both
 * fields are null until set.
 */
package com.ixvenor.wzb.im.bean;

/**
 * The signed-in IM user: id and sig.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private String userId;
    private String userSig;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
