/*
 * Stand-in for Tencent IM's message (native SDK, not run here): a group message with a custom element.
 */
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMMessage implements Serializable {
    /** Status of a message the server has taken. */
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;

    String msgID;
    long seq;
    String groupID;
    String sender;
    String nickName;
    int status = 1;
    V2TIMCustomElem customElem;

    public String getMsgID() {
        return msgID;
    }

    public long getSeq() {
        return seq;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStatus() {
        return status;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
