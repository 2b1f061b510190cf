package com.tencent.qcloud.tuikit.tuigroupnote.callback;

/**
 * The pending send of a note message, which the service answers when the chat has sent it.
 */
public interface MessageSendCallback {
}
