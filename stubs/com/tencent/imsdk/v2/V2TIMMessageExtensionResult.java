/*
 * Stand-in for Tencent IM's per-extension result (native SDK, not run here): code 0 is written.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessageExtensionResult {
    private final int resultCode;
    private final V2TIMMessageExtension extension;

    V2TIMMessageExtensionResult(int resultCode, V2TIMMessageExtension extension) {
        this.resultCode = resultCode;
        this.extension = extension;
    }

    public int getResultCode() {
        return resultCode;
    }

    public V2TIMMessageExtension getExtension() {
        return extension;
    }
}
