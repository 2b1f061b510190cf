/*
 * Feeds a list view from maps of row fields, binding name, work_time and tdate into a swipeable
 * row and colouring the name by status. Rows are recycled, with a ViewHolder cached in each row
 * view's tag. The end and delete buttons close any open swipe row through the SwipeLayoutManager
 * singleton, then post an ItemActionEvent ("end" or "del") with the row position on the default
 * EventBus. Whatever subscribes to that event makes the actual change. setItems must be called
 * before rows are bound.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.network.ItemActionEvent;
import app.widget.swipe.SwipeLayoutManager;

import com.ixvenor.wzb.home.widget.SwipeLayoutSecond;
import com.zhihui.app.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordListAdapter extends BaseAdapter implements SwipeLayoutSecond.OnSwipeStateChangeListener {
	public ArrayList<HashMap<String, Object>> items;
	private Context context;

	public RecordListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference and does not refresh the view, so notifyDataSetChanged
	 * must follow.
	 */
	public void setItems(ArrayList<HashMap<String, Object>> items) {
		this.items = items;
	}

	@Override public int getCount() {
		// A list that was never set shows as an empty list instead of failing.
		if (items==null) {
			return 0;
		}
		return items.size();
	}

	@Override public Object getItem(int position) {
		return items.get(position);
	}

	@Override public long getItemId(int position) {
		// The id is the position, so ids shift when rows are removed.
		return position;
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.act_my_mem_list_item, null);
		}

		HashMap<String, Object> it = items.get(position);
		ViewHolder holder = ViewHolder.from(convertView);
		// status, work_time and tdate must be present because toString is called on them. A
		// missing name only shows as "null".
		String status = ""+it.get("status").toString();

		holder.nameText.setText(""+it.get("name"));
		holder.workTimeText.setText(""+it.get("work_time").toString());
		holder.dateText.setText(""+it.get("tdate").toString());
		// "finish" is drawn pink-red, "jump" blue, and any other status dark grey. The colour is
		// set on every bind so recycled rows never keep an old colour.
		if (status.equals("finish")) {
			holder.nameText.setTextColor(Color.parseColor("#d4237a"));
		} else if (status.equals("jump")) {
			holder.nameText.setTextColor(Color.parseColor("#2738a0"));
		} else {
			holder.nameText.setTextColor(Color.parseColor("#333333"));
		}

		// The position tag lets swipe state callbacks identify the row.
		holder.swipeLayout.setTag(position);
		holder.swipeLayout.setOnSwipeStateChangeListener(this);

		// Listeners are reattached on every bind, so a recycled row posts its current position,
		// not the one it was first inflated for.
		holder.endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
				SwipeLayoutManager.getInstance().closeOpenLayout();
				SwipeLayoutManager.getInstance().clearOpenLayout();
				EventBus.getDefault().post(ItemActionEvent.of("end", position));
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
				SwipeLayoutManager.getInstance().closeOpenLayout();
				SwipeLayoutManager.getInstance().clearOpenLayout();
				EventBus.getDefault().post(ItemActionEvent.of("del", position));
			}
		});

		return convertView;
	}

	@Override
	public void onSwipeStart(Object tag) {
	}

	@Override
	public void onSwipeEnd(Object tag) {
	}

	/**
	 * Looks up the row's views once per inflated row so rebinding skips findViewById.
	 */
	public static class ViewHolder {
		private TextView nameText;
		private TextView workTimeText;
		private TextView dateText;
		private SwipeLayoutSecond swipeLayout;
		private Button endButton;
		private Button deleteButton;

		public ViewHolder(View itemView) {
			nameText = (TextView) itemView.findViewById(R.id.name);
			workTimeText = (TextView) itemView.findViewById(R.id.work_time);
			dateText = (TextView) itemView.findViewById(R.id.tdate);
			swipeLayout = (SwipeLayoutSecond) itemView.findViewById(R.id.swipe_layout);
			endButton = (Button) itemView.findViewById(R.id.btn_end);
			deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
		}

		public static ViewHolder from(View itemView) {
			// Reuses the holder stored in the row's tag and creates and stores one only on first
			// use.
			ViewHolder holder = (ViewHolder) itemView.getTag();
			if (holder == null) {
				holder = new ViewHolder(itemView);
				itemView.setTag(holder);
			}
			return holder;
		}


	}

}
