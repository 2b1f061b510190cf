package app.ads.comment.util;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a list inside a sheet scrolling: while the list can still scroll up, its parents may not
 * take the drag from it.
 */
public class RecyclerViewUtil {

    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                rv.getParent().requestDisallowInterceptTouchEvent(rv.canScrollVertically(-1));
                return false;
            }
        });
    }
}
