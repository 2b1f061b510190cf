/*
 * Tests the group-note plug-in end to end under Robolectric, using GroupNoteExample's host. Each
 * test starts a group of Alice and Bob, creates or opens notes through the real pages, and checks
 * the sent custom message, its extensions and the bound card. The static sent list is shared by
 * every test and filled by the chat service, so lastSent gives the newest message sent so far in
 * the run. The last tests drive GroupNoteProvider, ExtensionListCallback and NoteTipsBinder
 * directly. They cover merging by version, key rewriting after a save, and the link span in a tips
 * line.
 */
package com.tencent.qcloud.tuikit.tuigroupnote;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvenor.wzb.AppRun;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.adapter.NoteTipsBinder;
import com.tencent.qcloud.tuikit.tuigroupnote.bean.GroupNoteBean;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.ExtensionListCallback;
import com.tencent.qcloud.tuikit.tuigroupnote.callback2.GroupNotePresenter;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteActivity;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteCreatorActivity;
import com.tencent.qcloud.tuikit.tuigroupnote.provider.GroupNoteProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.addEntry;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.bindNoteCard;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.createNote;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.extensions;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.idle;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.sent;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.signIn;
import static com.tencent.qcloud.tuikit.tuigroupnote.GroupNoteExample.startGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupNoteTest {

    /**
     * Returns the newest message the host's chat service sent, and throws
     * IndexOutOfBoundsException if sent is still empty.
     */
    private static V2TIMMessage lastSent() {
        return sent.get(sent.size() - 1);
    }

    /** Bob opens the note from the card bound on the chat screen. */
    private static TUIGroupNoteActivity openAsBob(AppCompatActivity chat, View card) {
        // Bob is signed in before the tap so the page built from the started intent runs as him.
        // The card's click only records the intent in the activity's shadow, so the page is built
        // here from that intent.
        signIn("bob");
        card.performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        TUIGroupNoteActivity page = Robolectric.buildActivity(TUIGroupNoteActivity.class, open).setup().visible().get();
        idle(100);
        return page;
    }

    @Test
    public void creatingANoteSendsItsMessageAndWritesItsEntries() throws Exception {
        String groupID = startGroup("alice");
        TUIGroupNoteCreatorActivity creator = createNote(groupID, "周六聚餐报名", "小明 2 人");

        // The creator page closes once the note is sent.
        assertTrue(creator.isFinishing());
        V2TIMMessage message = lastSent();
        assertEquals(groupID, message.getGroupID());
        JSONObject data = new JSONObject(new String(message.getCustomElem().getData()));
        assertEquals("group_note", data.getString("businessID"));
        assertEquals("周六聚餐报名", data.getString("title"));
        Map<String, String> values = extensions(message);
        // There are two extensions: the single entry under its own key, and "config". createNote
        // toggles allow-multiple only for more than one entry, so with one entry multi_submit
        // stays false.
        assertEquals(2, values.size());
        assertTrue(values.containsValue("小明 2 人"));
        assertFalse(new JSONObject(values.get("config")).getBoolean("multi_submit"));
    }

    @Test
    public void anotherMembersEntryShowsOnTheCreatorsCard() {
        String groupID = startGroup("alice");
        createNote(groupID, "周六聚餐报名", "小明 2 人", "小王 1 人");
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        View card = bindNoteCard(chat, lastSent());
        chat.setContentView(card);
        idle(100);
        // Alice made two entries but counts once, so one member has taken part.
        assertTrue(AppRun.texts(card).contains("小明 发起，1 人已参与"));

        TUIGroupNoteActivity page = openAsBob(chat, card);
        addEntry(page, "小红 1 人");
        page.findViewById(R.id.btn_group_note_publish).performClick();
        idle(300);

        // Bob's page closes after publishing. The card bound on Alice's screen then shows his
        // entry and raises the count from 1 to 2.
        assertTrue(page.isFinishing());
        List<String> texts = AppRun.texts(card);
        assertTrue(texts.toString(), texts.contains("小红 1 人"));
        assertTrue(texts.contains("小明 发起，2 人已参与"));
    }

    @Test
    public void pastTheFreeLimitsTheCreatorAndMembersAreRefused() {
        String groupID = startGroup("alice");
        // The first note is created with five entries, and the second createNote is then refused
        // before anything is sent.
        createNote(groupID, "五人报名", "1", "2", "3", "4", "5");
        V2TIMMessage first = lastSent();

        TUIGroupNoteCreatorActivity second = createNote(groupID, "第二个", "x");
        // The refused note leaves its creator page open and sends no message, so lastSent is still
        // the first note. It also shows the free-limit alert.
        assertFalse(second.isFinishing());
        assertEquals(first, lastSent());
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(second.getString(R.string.group_note_free_limit_reached), message.getText().toString());

        // five entries are the free limit of a note
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        View card = bindNoteCard(chat, first);
        idle(100);
        TUIGroupNoteActivity page = openAsBob(chat, card);
        addEntry(page, "小红");
        page.findViewById(R.id.btn_group_note_publish).performClick();
        idle(300);
        assertFalse(page.isFinishing());
        // Bob's sixth entry is refused and his page stays open. The note keeps its 5 entries plus
        // config, which makes 6 extensions.
        assertEquals(6, extensions(first).size());
    }

    @Test
    public void aPastDeadlineRefusesAnEntry() throws InterruptedException {
        String groupID = startGroup("alice");
        createNote(groupID, "今天截止", "小明");
        V2TIMMessage note = lastSent();
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        View card = bindNoteCard(chat, note);
        idle(100);
        // Alice is still signed in, so tapping her own card starts the creator page, which is
        // built here from the recorded intent.
        card.performClick();
        TUIGroupNoteCreatorActivity creator = Robolectric.buildActivity(TUIGroupNoteCreatorActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().visible().get();
        idle(100);
        // the deadline a few seconds ahead, as the settings page's date picker sets it
        creator.presenter.setDeadline(V2TIMManager.getInstance().getServerTime() * 1000 + 3_000);
        creator.findViewById(R.id.btn_group_note_submit).performClick();
        idle(300);
        assertTrue(creator.isFinishing());
        // the saved settings are the note's own, so a later edit counts as a change
        assertFalse(creator.presenter.isSettingsChanged());
        creator.presenter.setDeadline(V2TIMManager.getInstance().getServerTime() * 1000 + 60_000);
        assertTrue(creator.presenter.isSettingsChanged());
        // This real four-second wait lets server time pass the deadline that was set three seconds
        // ahead.
        Thread.sleep(4_000);

        TUIGroupNoteActivity page = openAsBob(chat, card);
        RecyclerView list = page.findViewById(R.id.group_note_list);
        list.findViewById(R.id.btn_group_note_item_plus_one).performClick();
        assertEquals(page.getString(R.string.group_note_has_stopped), ShadowToast.getTextOfLatestToast());
        // The refused tap adds no row, so the item count stays at 2.
        assertEquals(2, list.getAdapter().getItemCount());

        // Adding through the presenter skips the row's own check, so the publish step's deadline
        // check is what rejects the entry.
        page.presenter.addItem("小红");
        page.findViewById(R.id.btn_group_note_publish).performClick();
        idle(300);
        assertEquals(page.getString(R.string.group_note_deadline_must_be_later), ShadowToast.getTextOfLatestToast());
        assertFalse(extensions(note).containsValue("小红"));
    }

    @Test
    public void mergeKeepsTheNewestVersionOfEachEntry() {
        startGroup("alice");
        GroupNoteProvider provider = new GroupNoteProvider();
        // Keys end in a version number. A higher version replaces a lower one (bob 0 to 1), a
        // lower one is ignored (dave 0 against 1), and an empty value removes the entry (carol).
        provider.mergeExtensions(Arrays.asList(extension("bob_100_0", "old"), extension("carol_200_0", "gone"),
                extension("dave_300_1", "kept"), extension("config", "{\"multi_submit\":true,\"deadline\":5}")));
        provider.mergeExtensions(Arrays.asList(extension("bob_100_1", "new"), extension("carol_200_0", ""),
                extension("dave_300_0", "older")));

        List<String> contents = new ArrayList<>();
        for (GroupNoteBean.GroupNoteItem item : provider.groupNote.getItemList()) {
            contents.add(item.index + " " + item.sender + " " + item.content);
        }
        // The surviving entries are renumbered from 1 in order. "config" is parsed into the
        // settings and not listed as an entry.
        assertEquals(Arrays.asList("1 bob new", "2 dave kept"), contents);
        assertTrue(provider.groupNote.getGroupNoteSettings().allowMultiple);
        assertEquals(5, provider.groupNote.getGroupNoteSettings().deadline);
    }

    @Test
    public void aSaveBySequenceKeepsEachKeysPrefixAndAFailedLookupReachesTheCaller() {
        startGroup("alice");
        GroupNotePresenter presenter = new GroupNotePresenter();
        List<String> heard = new ArrayList<>();
        IUIKitCallback<Object> caller = new IUIKitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                heard.add("ok");
            }

            @Override
            public void onError(String module, int code, String desc) {
                heard.add(code + " " + desc);
            }
        };
        // version 1 and index 1: the version's digits stand in the index too
        V2TIMMessageExtension kept = extension("alice_1_1", "小明"), deleted = extension("bob_1_1", "小红");
        // After a successful save, kept keys are left alone and each deleted key's last number
        // rises by one. So bob_1_1 becomes bob_1_2, and the equal digits in front are untouched.
        new ExtensionListCallback(presenter, new ArrayList<>(List.of(kept)), new ArrayList<>(List.of(deleted)), false, caller).onSuccess(null);
        assertEquals("alice_1_1", kept.getExtensionKey());
        assertEquals("bob_1_2", deleted.getExtensionKey());

        // A failure such as 6014 reaches the caller's onError with its code and description
        // unchanged.
        new ExtensionListCallback(presenter, new ArrayList<>(), new ArrayList<>(), false, caller).onError("", 6014, "not found");
        assertEquals("6014 not found", heard.get(heard.size() - 1));
    }

    @Test
    public void aTipsLineLinksTheNoteNameWhateverBracketsTheNamesHold() {
        String groupID = startGroup("alice");
        // Carol's name contains brackets, and she signs in as the note's creator.
        V2TIMManager.getInstance().addUser("carol", "卡[罗]尔");
        V2TIMManager.getInstance().addGroup(groupID, "alice", "bob", "carol");
        signIn("carol");
        createNote(groupID, "周六聚餐", "x");
        GroupNoteBean bean = new GroupNoteBean();
        bean.setTitle("周六[聚餐]");
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View tips = LayoutInflater.from(chat).inflate(R.layout.group_note_tips_message_layout, null);
        // The tips line is bound to a bean whose title has nested brackets, together with Carol's
        // note message.
        new NoteTipsBinder().bindTipsMessage(tips, bean, lastSent());

        Spanned text = (Spanned) ((TextView) tips.findViewById(R.id.tv_group_note_tips)).getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // The single link covers the title inside one outer pair of brackets. Brackets within the
        // title or in the sender's name do not shift its bounds.
        assertEquals("[周六[聚餐]]", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
    }

    /**
     * Builds an extension with only its key and value set, so merge and save callbacks can be fed
     * directly.
     */
    private static V2TIMMessageExtension extension(String key, String value) {
        V2TIMMessageExtension extension = new V2TIMMessageExtension();
        extension.setExtensionKey(key);
        extension.setExtensionValue(value);
        return extension;
    }
}
