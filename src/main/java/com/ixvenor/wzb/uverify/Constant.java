package com.ixvenor.wzb.uverify;

public class Constant {
    /** The auth page's layouts. */
    public enum UI_TYPE {
        FULL_PORT
    }
}
