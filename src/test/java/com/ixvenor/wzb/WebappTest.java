/*
 * Drives the in-app browser activity against a local test server. Each test builds it with an
 * intent whose url extra points at a page on that server. The tests then check the page load,
 * copying the address, event-bus registration over the activity's lifecycle, handing non-http
 * links to the system, and how the file chooser answers its callbacks. Robolectric shadows expose
 * the WebView's last loaded URL and the clients the activity installed, so the tests call those
 * clients directly instead of going through a real page.
 */
package com.ixvenor.wzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The in-app browser opened on a page of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebappTest {
    private AppRun run;
    private ActivityController<Webapp> controller;
    private Webapp web;
    private WebView view;
    private String url;

    @Before
    public void open() throws Exception {
        run = new AppRun();
        // The query string is part of the expected value, so both the loaded URL and the copied
        // text must keep it intact.
        url = run.server.url() + "page/activity?from=menu";
        // setup() runs create, start and resume, so the page load and event registration have
        // already happened when any test body starts.
        controller = Robolectric.buildActivity(Webapp.class, new Intent().putExtra("url", url)).setup();
        web = controller.get();
        view = web.findViewById(R.id.user_webview);
    }

    @After
    public void stop() {
        // Runs after every test, failed ones too, so no server outlives its test.
        run.stop();
    }

    @Test
    public void itLoadsThePageAndShareCopiesItsAddress() {
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The header's right text is the share control; clicking it must put the page address on
        // the clipboard.
        web.findViewById(R.id.header_right_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void closingTheBrowserLetsGoOfItsEvents() {
        assertTrue(EventBus.getDefault().isRegistered(web));
        // Destroying goes through pause and stop first, as a real activity would.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(web));
    }

    @Test
    public void aNonHttpLinkGoesOutToTheSystem() {
        // Only getUrl and isForMainFrame carry the case here: a top-level navigation to a non-http
        // scheme.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("weixin://dl/business"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request);
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://dl/business", out.getDataString());
        // The WebView's last loaded URL is still the page, so the custom link was not loaded
        // inside the view.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aNewFileChooserAnswersThePendingUploadCallbackOnce() {
        List<Uri[]> first = new ArrayList<>(), second = new ArrayList<>();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // first::add serves as the ValueCallback, so each value it receives, even null, becomes
        // one list entry.
        chrome.onShowFileChooser(view, first::add, params());
        chrome.onShowFileChooser(view, second::add, params());
        // a new chooser answers the pending one with nothing, once; the new one waits for the pick
        assertEquals(1, first.size());
        // The pending callback got null, meaning no files, so the page's earlier request is ended
        // rather than left waiting.
        assertNull(first.get(0));
        assertEquals(0, second.size());
        // The second chooser launched a GET_CONTENT picker for a result, and that result is meant
        // for second.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(web).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Minimal single-file image chooser parameters; createIntent returns the same GET_CONTENT
     * action the test expects to see started.
     */
    private static WebChromeClient.FileChooserParams params() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }
}
