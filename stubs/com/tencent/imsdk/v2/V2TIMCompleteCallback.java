/*
 * Stand-in for Tencent IM's completion callback (native SDK, not run here): code 0 is success.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCompleteCallback<T> {
    void onComplete(int code, String desc, T t);
}
