/*
 * Builds a vertical LinearLayout that fills its parent and holds a toolbar layout followed by a
 * content layout. It exposes the container and the Toolbar found inside it. The constructor taking
 * one layout id uses the default toolbar_layout.
 */
package toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.liu.photolibrary.R;

public class ToolbarLayout {
    private Toolbar toolbar;
    private LinearLayout container;

    public ToolbarLayout(Context context, int layoutId) {
        this(context, R.layout.toolbar_layout, layoutId);
    }

    public ToolbarLayout(Context context, int toolbarLayoutId, int contentLayoutId) {
        initView(context, toolbarLayoutId, contentLayoutId);
    }

    private void initView(Context context, int toolbarLayoutId, int contentLayoutId){
        LayoutInflater inflater = LayoutInflater.from(context);

        container = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(layoutParams);

        // Inflating with a non-null root attaches the toolbar views to container and returns
        // container itself, so findViewById searches it.
        View toolbarLayout = inflater.inflate(toolbarLayoutId, container);
        toolbar = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);

        // Content is inflated without a parent, then added after the toolbar views with
        // match-parent width and height.
        View contentLayout = inflater.inflate(contentLayoutId, null);
        container.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getContainer() {
        return container;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
