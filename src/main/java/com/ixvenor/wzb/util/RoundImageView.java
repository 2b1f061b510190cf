/*
 * ImageView that shows a bitmap image cut to a centred circle. On each draw it builds a new bitmap
 * the size of the source and paints a circle into it. It then draws the source over the circle
 * with SRC_IN, so only pixels inside the circle remain. The result is stretched to the view's
 * bounds.
 */
package com.ixvenor.wzb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    /**
     * Shared by makeRoundBitmap and onDraw; makeRoundBitmap leaves a SRC_IN transfer mode on it,
     * which is why onDraw resets it before drawing.
     */
    private Paint paint = new Paint();
    public RoundImageView(Context context) {
        this(context,null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    /**
     * 获取圆形裁剪图
     */
    private Bitmap makeRoundBitmap(Bitmap bmp, int roundPx){
        Bitmap roundBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        Rect rect = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The circle is centred on the bitmap and fits its shorter side, so a 100x60 bitmap gets
        // center (50,30) and radius 30.
        int x = bmp.getWidth()/2;
        int y = bmp.getHeight()/2;
        canvas.drawCircle(x, y, Math.min(x, y), paint);

        // SRC_IN keeps the source only where the destination already has pixels, so the image
        // shows solely inside the grey circle, whose colour is replaced.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        return roundBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // Only a bitmap is cut round; any other drawable is drawn as it is.
            Bitmap b =  ((BitmapDrawable)drawable).getBitmap();
            Bitmap bitmap = makeRoundBitmap(b, 14);
            //该bitmap的宽高和输入值是一样的
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect rect1 = new Rect(0,0,getWidth(),getHeight());
            paint.reset();
            // The source-sized round bitmap is scaled into the whole view rectangle without regard
            // to padding, so a non-square view stretches the circle into an ellipse.
            canvas.drawBitmap(bitmap, rect, rect1, paint);
        } else {
            super.onDraw(canvas);
        }
    }
}
