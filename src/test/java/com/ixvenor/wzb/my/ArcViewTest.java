/*
 * Renders two custom curve views into 200 by 200 bitmaps and checks single pixels, where a
 * transparent pixel reads as 0 and a painted one as its ARGB colour. Native graphics mode makes
 * drawing really rasterise, so these pixel values are meaningful.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.ixvenor.wzb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArcViewTest {

    /**
     * Measures with an exact 200 px spec in both directions and lays the view out at the origin,
     * so it draws as a 200 by 200 square into a fresh ARGB_8888 bitmap.
     */
    private static Bitmap draw(View view) {
        int exactly = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void arcViewFillsDownToItsCurveInTheLayoutColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.arcDepth, "40px")
                .addAttribute(R.attr.arcFillColor, "#FF0000")
                .build();
        Bitmap bitmap = draw(new ArcView(activity, attrs));
        // At x 100 the fill reaches row 175, below row 160, yet row 190 is empty, and at x 2 the
        // bottom row is empty too, so the edge curves between the centre and the sides.
        assertEquals(Color.RED, bitmap.getPixel(100, 150));
        assertEquals(Color.RED, bitmap.getPixel(100, 175));
        assertEquals(0, bitmap.getPixel(100, 190));
        assertEquals(0, bitmap.getPixel(2, 199));
    }

    @Test
    public void arcBackgroundSagsFromTheTopAndRunsFromTopToBottomColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bottomColor, "#0000FF")
                .addAttribute(R.attr.topColor, "#FF0000")
                .addAttribute(R.attr.topCurveHeight, "40px")
                .build();
        Bitmap bitmap = draw(new ArcBackgroundView(activity, attrs));
        // With a 40 px top curve, row 30 at the centre is still empty while row 45 is painted.
        assertEquals(0, bitmap.getPixel(100, 30));
        int top = bitmap.getPixel(100, 45);
        int bottom = bitmap.getPixel(100, 199);
        // The bottom is fully opaque; red dominates near the top and blue at the bottom, following
        // the top and bottom colours.
        assertEquals(0xFF, Color.alpha(bottom));
        assertEquals(true, Color.red(top) > Color.blue(top));
        assertEquals(true, Color.blue(bottom) > Color.red(bottom));
    }
}
