/*
 * Passes the four page lifecycle events of the content page SDK to the fragment's static
 * updatePageStatus, with a fixed status word per event. Unlike the activity version, it writes no
 * log line and touches no global listener. Its only state is the fragment reference given at
 * construction.
 */
package com.kc.openset.callback;

import com.kc.openset.TestContentAllianceFragment;
import com.kwad.sdk.api.KsContentPage;

public class FragmentPageListener implements KsContentPage.PageListener {

    public final TestContentAllianceFragment fragment;

    public FragmentPageListener(TestContentAllianceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageEnter(KsContentPage.ContentItem item) {
        TestContentAllianceFragment.updatePageStatus(fragment, item, "Enter");
    }

    @Override
    public void onPageLeave(KsContentPage.ContentItem item) {
        TestContentAllianceFragment.updatePageStatus(fragment, item, "Leave");
    }

    @Override
    public void onPagePause(KsContentPage.ContentItem item) {
        TestContentAllianceFragment.updatePageStatus(fragment, item, "Pause");
    }

    @Override
    public void onPageResume(KsContentPage.ContentItem item) {
        TestContentAllianceFragment.updatePageStatus(fragment, item, "Resume");
    }
}
