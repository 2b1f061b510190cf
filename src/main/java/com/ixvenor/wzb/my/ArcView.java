/*
 * Fills the view with one solid color whose bottom edge bulges downward in a curve. Depth and
 * color come from styled attributes, with #303F9F as the fallback color. onMeasure keeps a size
 * only in EXACTLY mode, and onDraw stacks a rectangle and a curved fill in the same paint.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixvenor.wzb.R;

public class ArcView extends View {
    private Paint paint;
    private int arcOffset;// 弧顶点的偏移量，也可看做弧形的深度
    private int arcColor;// 弧的颜色
    private int width, height;// 实际宽高
    private Context context;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        // Index 0 is the curve depth in pixels (default 0), and index 1 is the color.
        arcOffset = typedArray.getDimensionPixelSize(0, 0);
        arcColor = typedArray.getColor(1, Color.parseColor("#303F9F"));
        typedArray.recycle();
        this.context = context;
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcColor);// 设置颜色
        canvas.drawRect(new Rect(0, 0, width, height - arcOffset), paint);

        Path path = new Path();
        path.moveTo(0, height - arcOffset);
        // With height 200 and arcOffset 40, the rectangle ends at y 160 and the control point sits
        // at y 200. The filled curve's lowest point is y 180, half the offset below the rectangle.
        path.quadTo(width / 2, height, width, height - arcOffset);
        canvas.drawPath(path, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In any mode other than EXACTLY, such as wrap_content, the field keeps its previous
        // value, which is 0 before the first exact pass, and that value goes to
        // setMeasuredDimension.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec); // 获取宽度测量规则的大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec); // 获取宽度测量规则的类型

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);// 获取高度测量规则的大小
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);// 获取高度测量规则的类型

        // 最终测量的宽高值，实际上应该是xml里的width="***"，height="****"获取的值，也就是你在布局中设置的值
        // 如果是填充父窗体的话，宽，高度应该为父给的宽高，父窗体的宽高在父的宽高的测量规则大小里面
        if (widthMode == MeasureSpec.EXACTLY)// match_parent , accurate
            width = widthSize;

        if (heightMode == MeasureSpec.EXACTLY)// match_parent , accurate
            height = heightSize;

        // setMeasuredDimension还要setMeasuredDimension（width， height）以设定自定义view的大小
        setMeasuredDimension(width, height);

    }

}
