/*
 * Signs in with a separate number per test, opens the feed tab and waits for the server's two
 * posts. The tests then act through clicks and dialogs: likes, image preview, comments with likes,
 * a manager's delete, and publishing. reload() pauses and resumes the activity and waits on the
 * server's request count, so each check after it reads the next answer. asked() counts exact
 * request paths recorded by the server.
 */
package com.ixvenor.wzb.home;

import static com.ixvenor.wzb.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvenor.wzb.AppRun;
import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The feed tab and its comment sheet, signed in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TodayFragmentTest {
    private AppRun run;
    private ActivityController<HomeActivity> controller;

    @After
    public void stop() {
        run.stop();
    }

    /** Signs in with the number and shows the feed with the server's posts. */
    private ViewGroup feed(String number) throws Exception {
        run = new AppRun();
        AppRun.signInOnNewDevice(number);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // show(1) selects the feed tab; the fragment may attach later, so its view is awaited
        // before the list is looked up.
        controller.get().show(1);
        AppRun.runUntil(() -> tab() != null && tab().getView() != null, 5);
        ViewGroup list = tab().getView().findViewById(R.id.listview);
        // Two rows, with the known first post among them, mean the list shows the server's answer
        // rather than an empty or partial state.
        AppRun.runUntil(() -> list.getChildCount() == 2 && texts(list.getChildAt(0)).contains("今天的晚霞真好看"), 30);
        return list;
    }

    private Fragment tab() {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            // Matches with instanceof, so a subclass of TodayFragment would be returned as well.
            if (fragment instanceof TodayFragment) return fragment;
        }
        return null;
    }

    private long asked(String path) {
        return Collections.frequency(run.server.requests, path);
    }

    /** Shows the feed again, as when the tab comes back, and waits for the new answer. */
    private void reload() throws InterruptedException {
        long before = asked("Article/getlist");
        controller.pause().resume();
        // Waiting on the request count rather than on the list lets reload work even when the new
        // answer leaves the rows unchanged.
        AppRun.runUntil(() -> asked("Article/getlist") > before, 10);
    }

    @Test
    public void aLikeChangesThePostsCountOnTheNextLoad() throws Exception {
        ViewGroup list = feed("13800000004");
        // The first post starts with the counters 3 and 1; after one like, the reload expects 4.
        assertTrue(texts(list.getChildAt(0)).containsAll(java.util.List.of("小林", "3", "1")));
        list.getChildAt(0).findViewById(R.id.btn_go_love).performClick();
        AppRun.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 10);

        reload();
        AppRun.runUntil(() -> texts(list.getChildAt(0)).contains("4"), 10);
        // A second click on the same button undoes the like, which shows a different toast.
        list.getChildAt(0).findViewById(R.id.btn_go_love).performClick();
        AppRun.runUntil(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    @Test
    public void aPostsImagesOpenThePreviewFromTheFirst() throws Exception {
        ViewGroup list = feed("13800000005");
        list.getChildAt(0).findViewById(R.id.image_list1).performClick();
        // Clicking the first image records the post's four photos with index 0.
        assertEquals(4, d.r.a.c.a.a_2.last.photos.size());
        assertEquals(0, d.r.a.c.a.a_2.last.index);

        d.r.a.c.a.a_2 first = d.r.a.c.a.a_2.last;
        list.getChildAt(0).findViewById(R.id.image_list2).performClick();
        // Clicking the second image records a new object over an equal photo list; its index is
        // not checked.
        assertNotSame(first, d.r.a.c.a.a_2.last);
        assertEquals(first.photos, d.r.a.c.a.a_2.last.photos);
    }

    @Test
    public void theCommentSheetShowsTheCommentsTakesANewOneAndToggleALike() throws Exception {
        ViewGroup list = feed("13800000006");
        list.getChildAt(0).findViewById(R.id.btn_go_comment).performClick();
        // The sheet opens as a dialog, and getLatestDialog returns the one created most recently.
        AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView comments = sheet.findViewById(R.id.rv_dialog_lists);
        // The server starts with one comment on this post.
        AppRun.runUntil(() -> comments.getChildCount() == 1, 5);
        assertTrue(texts(comments).contains("拍得真美"));

        sheet.findViewById(R.id.dialog_bottomsheet_tv_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Confirming with an empty field only shows a toast; no replyit request is sent, which the
        // later check for exactly one request confirms.
        input.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input_message)).setText("真好看");
        input.findViewById(R.id.confirm_btn).performClick();
        // A non-empty confirm closes the input dialog at once, before the server answers.
        assertFalse(input.isShowing());
        AppRun.runUntil(() -> asked("Article/replyit") == 1 && comments.getChildCount() == 2, 10);
        // The new comment appears at position 0, ahead of the older one.
        assertTrue(texts(comments.getChildAt(0)).contains("真好看"));

        // Likes the older comment, which is now at position 1.
        comments.getChildAt(1).findViewById(R.id.ll_like).performClick();
        AppRun.runUntil(() -> texts(comments.getChildAt(1)).contains("已赞 1"), 5);

        sheet.dismiss();
        list.getChildAt(0).findViewById(R.id.btn_go_comment).performClick();
        // These checks still read the RecyclerView from the first sheet, so they pass only if
        // reopening reuses that sheet's views; the second getcomment request shows the comments
        // were fetched again.
        AppRun.runUntil(() -> asked("Article/getcomment") == 2 && comments.getChildCount() == 2, 10);
        assertTrue(texts(comments.getChildAt(0)).contains("真好看"));
    }

    @Test
    public void aManagerDeletesAPost() throws Exception {
        ViewGroup list = feed("13800000009");
        reload();
        View delete = list.getChildAt(1).findViewById(R.id.manage_del);
        // The delete control on the second post must become visible for this account before it can
        // be clicked.
        AppRun.runUntil(() -> delete.getVisibility() == View.VISIBLE, 10);
        delete.performClick();
        AppRun.runUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 10);
        reload();
        // After the next load one post remains, and the deleted one's text is gone.
        AppRun.runUntil(() -> list.getChildCount() == 1, 5);
        assertFalse(texts(list).contains("周末一起去爬山吧"));
    }

    @Test
    public void aPublishedPostShowsFirstInTheFeed() throws Exception {
        feed("13800000007");
        // The publish screen is built on its own while the home activity stays alive.
        FabuAdd publish = Robolectric.buildActivity(FabuAdd.class).setup().get();
        publish.findViewById(R.id.btn_fabu).performClick();
        // An empty submit is refused with a toast and the screen stays open.
        assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.fabu_content)).setText("第一次发动态");
        publish.findViewById(R.id.btn_fabu).performClick();
        AppRun.runUntil(publish::isFinishing, 10);

        reload();
        // The list is looked up again after the reload instead of reusing an earlier reference.
        ViewGroup list = tab().getView().findViewById(R.id.listview);
        // Three rows are expected: the two starting posts and the new one, which comes first.
        AppRun.runUntil(() -> list.getChildCount() == 3, 5);
        assertTrue(texts(list.getChildAt(0)).contains("第一次发动态"));
    }
}
