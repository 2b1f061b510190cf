package com.tencent.qcloud.tuikit.tuigroupnote;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ixvenor.wzb.AppRun;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageExtension;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.ITUIService;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.tuigroupnote.adapter.NoteMessageBinder;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteActivity;
import com.tencent.qcloud.tuikit.tuigroupnote.classicui.page.TUIGroupNoteCreatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's group-note example under Robolectric, not part of the test run. It does the chat
 * host's part: a group with members, the chat service that sends the plug-in's messages into it,
 * and the note card bound to a message. Alice creates a note, Bob adds his entry from her card;
 * it prints what her card shows and saves target/group-note.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupNoteExample {
    /** The host's messages sent into groups, in order. */
    public static final List<V2TIMMessage> sent = new ArrayList<>();

    /** The host's chat service: sends a group message and tells the plug-ins once it is sent. */
    public static class ChatService implements ITUIService {
        @Override
        public Object onCall(String method, Map<String, Object> param) {
            String content = (String) param.get("messageContent");
            V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(content.getBytes());
            return V2TIMManager.getMessageManager().sendMessage(message, (String) param.get("chatId"), new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage sentMessage) {
                    sent.add(sentMessage);
                    sentEvent(sentMessage, 0, "");
                }

                @Override
                public void onError(int code, String desc) {
                    sentEvent(message, code, desc);
                }
            });
        }

        private static void sentEvent(V2TIMMessage message, int code, String desc) {
            Map<String, Object> event = new HashMap<>();
            event.put("msgId", message.getMsgID());
            event.put("code", code);
            event.put("desc", desc);
            event.put("message", message);
            TUICore.notifyEvent("eventKeyMessageEvent", "eventSubKeyMessageSent", event);
        }
    }

    /** A group of Alice (小明) and Bob (小红), the chat service, and the given member signed in. */
    public static String startGroup(String signedIn) {
        String groupID = "group" + System.nanoTime();
        V2TIMManager.getInstance().addUser("alice", "小明");
        V2TIMManager.getInstance().addUser("bob", "小红");
        V2TIMManager.getInstance().addGroup(groupID, "alice", "bob");
        TUICore.registerService("TUIChatService", new ChatService());
        signIn(signedIn);
        return groupID;
    }

    public static void signIn(String userID) {
        Application app = RuntimeEnvironment.getApplication();
        TUILogin.login(app, 0, userID, "sig", new TUICallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    public static void idle(int millis) {
        for (int i = 0; i < millis / 50; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** A message's extensions, by key. */
    public static Map<String, String> extensions(V2TIMMessage message) {
        Map<String, String> values = new HashMap<>();
        V2TIMManager.getMessageManager().getMessageExtensions(message, new V2TIMValueCallback<List<V2TIMMessageExtension>>() {
            @Override
            public void onSuccess(List<V2TIMMessageExtension> list) {
                for (V2TIMMessageExtension extension : list) {
                    values.put(extension.getExtensionKey(), extension.getExtensionValue());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return values;
    }

    /** Saves what the window shows as a PNG. */
    public static void saveScreen(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }

    /** Types into a row's text as a user does: the row is focused first, and left after. */
    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    /**
     * The creator's page for a new note in the group, with a title and an entry of each text; with
     * more than one, the settings page allows several entries a member first.
     */
    public static TUIGroupNoteCreatorActivity createNote(String groupID, String title, String... entries) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TUIGroupNoteCreatorActivity.class);
        intent.putExtra("group_id", groupID);
        TUIGroupNoteCreatorActivity creator = Robolectric.buildActivity(TUIGroupNoteCreatorActivity.class, intent).setup().visible().get();
        idle(100);
        ((EditText) creator.findViewById(R.id.et_group_note_title)).setText(title);
        if (entries.length > 1) {
            creator.findViewById(R.id.tv_group_note_settings_tab).performClick();
            idle(300);
            creator.findViewById(R.id.switch_group_note_allow_multiple).performClick();
            creator.findViewById(R.id.tv_group_note_content_tab).performClick();
            idle(300);
        }
        for (String entry : entries) {
            addEntry(creator, entry);
        }
        creator.findViewById(R.id.btn_group_note_submit).performClick();
        idle(500);
        return creator;
    }

    /** Taps the plus row and types the new entry in the row it adds. */
    public static void addEntry(Activity page, String entry) {
        RecyclerView list = page.findViewById(R.id.group_note_list);
        list.findViewById(R.id.btn_group_note_item_plus_one).performClick();
        idle(300);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 2);
        type(row.findViewById(R.id.et_group_note_item), entry);
    }

    /** The host hands the note card and its message to the plug-in, as the chat's message list does. */
    public static View bindNoteCard(Activity chat, V2TIMMessage message) {
        View card = LayoutInflater.from(chat).inflate(R.layout.group_note_message_layout, null);
        new NoteMessageBinder().bindNoteMessage(card, message);
        return card;
    }

    @Test
    public void run() throws Exception {
        String groupID = startGroup("alice");
        createNote(groupID, "周六聚餐报名", "小明 2 人", "小王 1 人");
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        View card = bindNoteCard(chat, sent.get(sent.size() - 1));
        chat.setContentView(card);
        idle(100);
        System.out.println("Alice's card: " + AppRun.texts(card));

        signIn("bob");
        card.performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        TUIGroupNoteActivity page = Robolectric.buildActivity(TUIGroupNoteActivity.class, open).setup().visible().get();
        idle(100);
        addEntry(page, "小红 1 人");
        page.findViewById(R.id.btn_group_note_publish).performClick();
        idle(300);
        System.out.println("Bob's page closed: " + page.isFinishing());
        System.out.println("Alice's card after Bob's entry: " + AppRun.texts(card));
        ((RecyclerView) card.findViewById(R.id.rv_group_note_message_items)).getChildAt(0).findViewById(R.id.tv_group_note_message_item_content).performClick();
        idle(100);
        System.out.println("Alice's card expanded: " + AppRun.texts(card));

        saveScreen(chat, "target/group-note.png");
    }
}
