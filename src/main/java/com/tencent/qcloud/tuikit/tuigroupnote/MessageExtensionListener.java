/*
 * Forwards message-extension events from the IM SDK to each ExtensionChangeListener registered
 * with the service. Changed extensions pass through as received. Deleted keys are rebuilt as
 * extensions with an empty value, so listeners see both kinds of event through the same
 * onExtensionsChanged call, always with false as the third argument.
 */
package com.tencent.qcloud.tuikit.tuigroupnote;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.qcloud.tuikit.tuigroupnote.callback.ExtensionChangeListener;

import java.util.ArrayList;
import java.util.List;

public class MessageExtensionListener extends V2TIMAdvancedMsgListener {
    public final TUIGroupNoteService service;

    public MessageExtensionListener(TUIGroupNoteService service) {
        super();
        this.service = service;
    }

    @Override
    public void onRecvMessageExtensionsChanged(String msgID, List<V2TIMMessageExtension> extensions) {
        for (ExtensionChangeListener listener : service.getListeners()) {
            listener.onExtensionsChanged(msgID, extensions, false);
        }
    }

    @Override
    public void onRecvMessageExtensionsDeleted(String msgID, List<String> extensionKeys) {
        ArrayList<V2TIMMessageExtension> extensions = new ArrayList<>();
        for (String key : extensionKeys) {
            V2TIMMessageExtension extension = new V2TIMMessageExtension();
            extension.setExtensionKey(key);
            // A deleted key reaches listeners as an extension with an empty value, the same shape
            // as a changed extension.
            extension.setExtensionValue("");
            extensions.add(extension);
        }

        for (ExtensionChangeListener listener : service.getListeners()) {
            listener.onExtensionsChanged(msgID, extensions, false);
        }
    }
}
