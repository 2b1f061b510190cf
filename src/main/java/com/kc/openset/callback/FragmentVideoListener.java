/*
 * Turns each video playback event from the content page SDK into a status word passed to the
 * fragment's static updateVideoStatus. The item, and for errors the what and extra codes, are
 * ignored, so the fragment learns only which event happened. No pause flag, timer or global video
 * listener is touched here.
 */
package com.kc.openset.callback;

import com.kc.openset.TestContentAllianceFragment;
import com.kwad.sdk.api.KsContentPage;

public class FragmentVideoListener implements KsContentPage.VideoListener {


    public final TestContentAllianceFragment fragment;

    public FragmentVideoListener(TestContentAllianceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayCompleted");
    }

    @Override
    public void onVideoPlayError(KsContentPage.ContentItem item, int what, int extra) {
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayError");
    }

    @Override
    public void onVideoPlayPaused(KsContentPage.ContentItem item) {
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayPaused");
    }

    @Override
    public void onVideoPlayResume(KsContentPage.ContentItem item) {
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayResume");
    }

    @Override
    public void onVideoPlayStart(KsContentPage.ContentItem item) {
        TestContentAllianceFragment.updateVideoStatus(fragment, "PlayStart");
    }

}
