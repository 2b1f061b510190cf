/*
 * Forwards page lifecycle callbacks from the content page SDK to a host activity. Each of the four
 * events passes the item and a fixed status word to the activity's static updatePageStatus, then
 * writes a debug log line. The listener holds only the activity it was built with.
 */
package com.kc.openset.callback;

import com.kc.openset.TestContentAllianceActivity;
import com.kc.openset.log.LogUtil;
import com.kwad.sdk.api.KsContentPage;

public class ActivityPageListener implements KsContentPage.PageListener {

    public final TestContentAllianceActivity activity;

    public ActivityPageListener(TestContentAllianceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageEnter(KsContentPage.ContentItem item) {
        // The status word ("Enter", "Leave", "Pause" or "Resume") is the only thing that differs
        // between the four handlers.
        TestContentAllianceActivity.updatePageStatus(activity, item, "Enter");
        LogUtil.debug("TestContentAllianceActivity", "initListener-onPageEnter item=" + item);
    }

    @Override
    public void onPageLeave(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.updatePageStatus(activity, item, "Leave");
        LogUtil.debug("TestContentAllianceActivity", "initListener-onPageLeave item=" + item);
    }

    @Override
    public void onPagePause(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.updatePageStatus(activity, item, "Pause");
        LogUtil.debug("TestContentAllianceActivity", "initListener-onPagePause item=" + item);
    }

    @Override
    public void onPageResume(KsContentPage.ContentItem item) {
        TestContentAllianceActivity.updatePageStatus(activity, item, "Resume");
        LogUtil.debug("TestContentAllianceActivity", "initListener-onPageResume item=" + item);
    }
}
