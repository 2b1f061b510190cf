/*
 * Checks that RecordListAdapter binds each row's map into its views and colours the name by
 * status, and that each row's delete and end buttons post an ItemActionEvent with their action and
 * row position on the default EventBus. The test subscribes to that bus itself and records each
 * event as an "action:position" string, in the order the events arrive.
 */
package app.ui.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zhihui.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.ItemActionEvent;

@RunWith(RobolectricTestRunner.class)
public class RecordListAdapterTest {
    /**
     * onGetMessage fills this in click order, and the last assertion compares it as an ordered
     * list.
     */
    private final List<String> heard = new ArrayList<>();

    @Subscribe
    public void onGetMessage(ItemActionEvent event) {
        heard.add(event.action + ":" + event.position);
    }

    @Test
    public void aRowIsBoundAndItsButtonsPostTheirEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        for (String status : new String[]{"finish", "wait"}) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("status", status);
            row.put("name", "计划" + status);
            row.put("work_time", "30分钟");
            row.put("tdate", "12-16");
            rows.add(row);
        }
        RecordListAdapter adapter = new RecordListAdapter(activity);
        adapter.setItems(rows);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Running the looper lets the ListView lay out, so getChildAt answers the bound rows.
        ShadowLooper.idleMainLooper();

        View first = list.getChildAt(0);
        assertEquals("计划finish", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The "finish" row shows its name in #d4237a, and the "wait" row in #333333.
        assertEquals(Color.parseColor("#d4237a"), ((TextView) first.findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) list.getChildAt(1).findViewById(R.id.name)).getCurrentTextColor());

        // The unregister in finally keeps a failed click from leaving this test subscribed to the
        // shared default bus.
        EventBus.getDefault().register(this);
        try {
            list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
            first.findViewById(R.id.btn_end).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Row 1's delete posts "del" at position 1, then row 0's end posts "end" at position 0.
        assertEquals(List.of("del:1", "end:0"), heard);
    }
}
