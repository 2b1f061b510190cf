package com.tencent.qcloud.tuikit.tuigroupnote.callback;

import com.tencent.imsdk.v2.V2TIMMessageExtension;

import java.util.List;

/**
 * Told of a message's changed extensions; a deleted one comes with an empty value.
 */
public abstract class ExtensionChangeListener {
    public abstract void onExtensionsChanged(String msgID, List<V2TIMMessageExtension> extensions, boolean updateShowLineNum);
}
