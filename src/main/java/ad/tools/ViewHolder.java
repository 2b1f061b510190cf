package ad.tools;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * A list row's views, kept in the row's tag so each id is looked up once.
 */
public class ViewHolder {
    public View root;
    private final SparseArray<View> views = new SparseArray<>();

    /** Inflates the layout when there is no row to reuse, else takes the row's holder. */
    public static ViewHolder create(View convertView, Context context, int layout) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        ViewHolder holder = new ViewHolder();
        holder.root = convertView != null ? convertView : View.inflate(context, layout, null);
        holder.root.setTag(holder);
        return holder;
    }

    public <T extends View> T getView(int id, Class<T> type) {
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return type.cast(view);
    }
}
