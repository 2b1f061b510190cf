/*
 * Stand-in for the ad SDK's content alliance fragment (com.kc.openset, ads are not rebuilt): a
 * plain fragment whose content page the app's FragmentPageListener and FragmentVideoListener
 * follow; it keeps the last page and video status.
 */
package com.kc.openset;

import androidx.fragment.app.Fragment;

import com.kc.openset.callback.FragmentPageListener;
import com.kc.openset.callback.FragmentVideoListener;
import com.kwad.sdk.api.KsContentPage;

public class TestContentAllianceFragment extends Fragment {
    public final KsContentPage contentPage = new KsContentPage();
    public String pageStatus = "";
    public String videoStatus = "";

    public TestContentAllianceFragment() {
        contentPage.setPageListener(new FragmentPageListener(this));
        contentPage.setVideoListener(new FragmentVideoListener(this));
    }

    public static void updatePageStatus(TestContentAllianceFragment fragment, KsContentPage.ContentItem item, String status) {
        fragment.pageStatus = status;
    }

    public static void updateVideoStatus(TestContentAllianceFragment fragment, String status) {
        fragment.videoStatus = status;
    }
}
