/*
 * Shows records from maps as rows with the reason plus a status label, the creation time, and the
 * amount wrapped in currency marks. Rows follow the same recycle-and-bind pattern as the other
 * adapter, and setItems must be called before getCount reports anything but zero.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhihui.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TixianRecordAdapter extends BaseAdapter {

	public ArrayList<HashMap<String, Object>> items;
	public Context context;
	
	private LayoutInflater inflater;
	
	public TixianRecordAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	}

	public void setItems(ArrayList<HashMap<String, Object>> items) {
		this.items = items;
	}

	@Override
	public int getCount() 
	{
		if(this.items!=null)
			return this.items.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HashMap<String,Object> item = this.items.get(position);
		
		if(convertView==null)
		{
			convertView = this.inflater.inflate(R.layout.act_my_tixian_record_item, null);
		}

		TextView name =  (TextView)convertView.findViewById(R.id.name);
		TextView desc =  (TextView)convertView.findViewById(R.id.desc);
		TextView money = (TextView)convertView.findViewById(R.id.money);
		
		// The "status" value must parse as an int, or Integer.valueOf throws
		// NumberFormatException; a value outside 0, 1, 2 and 9, such as 3, leaves the label empty
		// and shows the reason alone.
		int status = Integer.valueOf(item.get("status").toString());
		String statusText = "";
		switch (status) {
		case 0: statusText = " - 拒绝"; break;
		case 1: statusText = " - 待审"; break;
		case 2: statusText = " - 打款失败"; break;
		case 9: statusText = " - 通过"; break;
		}
		
		// String concatenation turns a missing "reason" or "create_time" into the text "null"
		// instead of throwing.
		name.setText(""+item.get("reason") + statusText);
		desc.setText(""+item.get("create_time"));
		// Unlike the other fields, a missing "money" throws because toString is called; "50" shows
		// as "￥50元".
		money.setText(""+"￥"+item.get("money").toString() + "元");
		
		convertView.setTag(position);
		return convertView;
	}

}
