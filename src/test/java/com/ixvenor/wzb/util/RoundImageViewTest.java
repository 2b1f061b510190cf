/*
 * Renders the two avatar views off-screen with Robolectric's native graphics and checks single
 * pixels. A wide bitmap in RoundImageView keeps its centre and leaves its side transparent, while
 * a plain ColorDrawable draws unclipped. RoundAngleImageView laid out at zero size leaves the
 * canvas empty.
 */
package com.ixvenor.wzb.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes the Canvas draw real pixels, so getPixel reads what the view actually
 * drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImageViewTest {

    /**
     * Measures with EXACTLY specs and lays out at the given size so the view has bounds, then
     * draws into a transparent 100×60 ARGB bitmap. The bitmap is that size whatever size is
     * passed, so a 0×0 view still leaves pixel (0,0) readable.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void aWideImageIsCutToACentredCircleAndOtherDrawablesDrawAsTheyAre() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RoundImageView avatar = new RoundImageView(activity);
        Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        avatar.setImageBitmap(photo);
        Bitmap shown = draw(avatar, 100, 60);
        assertEquals(Color.RED, shown.getPixel(50, 30));
        // (10,30) is 40 pixels left of the centre, more than the 30-pixel half-height, so a
        // centred circle that fits the 60-pixel height leaves it transparent (0).
        assertEquals(0, shown.getPixel(10, 30));

        avatar.setImageDrawable(new ColorDrawable(Color.BLUE));
        assertEquals(Color.BLUE, draw(avatar, 100, 60).getPixel(50, 30));
    }

    @Test
    public void aRoundCornerImageWithNoSizeDrawsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(0, draw(new RoundAngleImageView(activity), 0, 0).getPixel(0, 0));
    }
}
