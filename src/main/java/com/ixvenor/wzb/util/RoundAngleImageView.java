/*
 * ImageView that shows its content with all four corners rounded off. draw renders the view into
 * an offscreen bitmap. Each corner helper then fills the wedge between the corner and a quarter
 * ellipse using a DST_OUT paint, which turns those pixels transparent, and the result is copied
 * onto the real canvas. The corner size comes from styled attributes when the view is inflated
 * with attributes, or is 5 scaled by screen density when it is created in code.
 */
package com.ixvenor.wzb.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvenor.wzb.R;

public class RoundAngleImageView extends ImageView {
    
    //圆角宽高
    private int cornerWidth = 5;
    private int cornerHeight = 5;
    
    //遮盖圆角外部的画笔
    private Paint cornerPaint;

    /**
     * Paint with no transfer mode, used to copy the finished offscreen bitmap onto the real canvas
     * with normal blending.
     */
    private Paint bitmapPaint;
    
    public RoundAngleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context,attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs);
    }

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context,null);
    }

    /**
     * 画左下圆角
     */
    private void drawBottomLeftCorner(Canvas canvas){
        // For a 100x100 view with 5x5 corners, the path runs from (0,95) down to (0,100) and
        // across to (5,100). It then arcs over the 10x10 oval spanning (0,90)-(10,100), from its
        // bottom point round to its left point, and closes back at (0,95).
        Path path = new Path();
        path.moveTo(0,getHeight()-cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth,getHeight());
        RectF rectF = new RectF(0,getHeight()-cornerHeight*2,0+cornerWidth*2,getHeight());
        path.arcTo(rectF, 90, 90);
        path.close();
        
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 画左上圆角
     */
    private void drawTopLeftCorner(Canvas canvas){
        Path path = new Path();
        path.moveTo(0,cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth,0);
        RectF rectF = new RectF(0,0,0+cornerWidth*2,0+cornerHeight*2);
        // Sweeping -90 degrees from the oval's top point runs counterclockwise to its left point.
        path.arcTo(rectF, -90, -90);
        path.close();
        
        canvas.drawPath(path, cornerPaint);
    }
    
    /**
     * 画右下圆角
     */
    private void drawBottomRightCorner(Canvas canvas){
        Path path = new Path();
        path.moveTo(getWidth()-cornerWidth,getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(),getHeight()-cornerHeight);
        RectF rectF = new RectF(getWidth()-cornerWidth*2,getHeight()-cornerHeight*2,getWidth(),getHeight());
        path.arcTo(rectF, 0, 90);
        path.close();
        
        canvas.drawPath(path, cornerPaint);
    }
    
    /**
     * 画右上圆角
     */
    private void drawTopRightCorner(Canvas canvas){
        Path path = new Path();
        path.moveTo(getWidth(),cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth()-cornerWidth,0);
        RectF rectF = new RectF(getWidth()-cornerWidth*2,0,getWidth(),0+cornerHeight*2);
        path.arcTo(rectF, -90, 90);
        path.close();
        
        canvas.drawPath(path, cornerPaint);
    }
    
    /**
     * 初始化属性
     */
    private void initAttributes(Context context,AttributeSet attrs){
        if(attrs!=null){
        	//自定义属性 cornerHeight/cornerWidth 表示 圆角高度/圆角宽度
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            
            // Index 1 of the styleable array sets the width and index 0 the height; when an
            // attribute is absent, the default of 5 stays in raw pixels and is not density-scaled
            // as in the code-created path.
            cornerWidth  = a.getDimensionPixelSize(1, cornerWidth );
            cornerHeight = a.getDimensionPixelSize(0, cornerHeight);
            a.recycle();
        }else{
            //当attrs不存在该属性时为代码创建，采用默认属性
            float density = context.getResources().getDisplayMetrics().density;
            
            // The cast truncates, so at density 2.75 the default 5 becomes 13 pixels.
            cornerWidth  = (int) (cornerWidth * density);
            cornerHeight = (int) (cornerHeight * density);
        }
        
        //画笔
        cornerPaint   = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where the source is transparent, so the opaque corner
        // paths erase the image pixels beneath them and the white colour never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//dst

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }
    
    @Override
    public void draw(Canvas canvas) {

        // The view is drawn into an offscreen ARGB_8888 bitmap so DST_OUT erases only the view's
        // own pixels, not whatever lies beneath it. A view with zero width or height has nothing
        // to draw, and createBitmap would throw.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);
        // The background and image are rendered into the offscreen canvas before the corners are
        // cut from them.
        super.draw(canvas2);

        drawTopLeftCorner(canvas2);
        drawTopRightCorner(canvas2);
        drawBottomLeftCorner(canvas2);
        drawBottomRightCorner(canvas2);

        canvas.drawBitmap(bitmap,0,0,bitmapPaint);
        // A view-sized bitmap is allocated on every draw and recycled once it has been copied to
        // the real canvas.
        bitmap.recycle();
    }
    
}
