/*
 * Stand-in for the image preview (d.r.a.c.a, not served): the builder the app calls under its
 * short names; d() shows the photos in a dialog, from the given index on.
 */
package d.r.a.c.a;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** the preview shown last */
    public static a_2 last;
    private final Activity activity;
    public List<String> photos = new ArrayList<>();
    public int index;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** the photos' addresses */
    public a_2 e(List<String> photos) {
        this.photos = photos;
        return this;
    }

    public a_2 i(boolean value) {
        return this;
    }

    /** the photo shown first */
    public a_2 h(int index) {
        this.index = index;
        return this;
    }

    /** Shows the preview. */
    public void d() {
        last = this;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        for (String photo : photos.subList(index, photos.size())) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            Glide.with(activity).load(photo).into(image);
            column.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(scroll);
        dialog.show();
    }
}
