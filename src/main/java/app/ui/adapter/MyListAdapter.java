/*
 * Backs a list view with rows built from maps, each showing a "name" text and an icon looked up by
 * drawable resource name. setItems only swaps the list reference, so getCount reports zero until
 * it is called and the caller must refresh the view afterwards.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhihui.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyListAdapter extends BaseAdapter {

	public ArrayList<HashMap<String, Object>> items;
	public Context context;
	
	private LayoutInflater inflater;
	
	public MyListAdapter(Context context) {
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String,Object> item = this.items.get(position);
		
		// A recycled row is reused as is; only a missing one is inflated.
		if(convertView==null)
		{
			convertView = this.inflater.inflate(R.layout.act_my_list_item, null);
		}

		TextView name =  (TextView)convertView.findViewById(R.id.item_name);
		ImageView icon = (ImageView)convertView.findViewById(R.id.item_icon);
		
		// Throws if the map has no "name" entry, since toString runs on the value.
		name.setText(""+item.get("name").toString());
		// the "icon" value is a drawable resource name
		icon.setImageResource( context.getResources().getIdentifier(item.get("icon").toString(), "drawable", context.getPackageName()) );
		
		// The tag is rewritten on every bind because recycled views carry an earlier position.
		convertView.setTag(position);
		return convertView;
	}

}
