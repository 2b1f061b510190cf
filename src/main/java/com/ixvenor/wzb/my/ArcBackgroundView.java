/*
 * Paints a vertical two-color gradient inside a shape whose top edge is a downward-bowed quadratic
 * curve and whose other sides follow the view's bounds. Colors and curve depth are read from
 * styled attributes at construction, and onMeasure records the spec sizes. onDraw rebuilds the
 * path on each pass and fills it through one reused ShapeDrawable. The PathShape and gradient are
 * built on the first draw and then kept, so the gradient keeps the height seen at that moment.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixvenor.wzb.R;

public class ArcBackgroundView extends View {

    private int width;
    private int height;

    private int arcHeight;

    private int startColor;
    private int endColor;

    private Path arcPath;
    private int[] gradientColors;
    private LinearGradient gradient;
    private PathShape pathShape;
    private ShapeDrawable shapeDrawable;

    public ArcBackgroundView(Context context) {
        this(context, null);
    }

    public ArcBackgroundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ArcBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, context);
    }

    private void initAttributes(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcBackgroundView);
        // Indices 0 to 2 are positions in the ArcBackgroundView styleable. An unset color falls
        // back to the field's initial 0, and an unset depth falls back to 0 px.
        startColor = typedArray.getColor(0, startColor);
        endColor = typedArray.getColor(1, endColor);
        arcHeight = typedArray.getDimensionPixelOffset(2, 0);

        arcPath = new Path();
        typedArray.recycle();

        // The end color comes first, so it sits at the top (y 0) and the start color sits at the
        // bottom.
        gradientColors = new int[]{endColor, startColor};
        shapeDrawable = new ShapeDrawable();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        arcPath.reset();
        arcPath.moveTo(0, 0);
        // A quadratic curve reaches half its control point's depth at the middle, so the control
        // point sits at twice arcHeight. With arcHeight 40 the control y is 80 and the edge dips
        // to y 40.
        arcPath.quadTo(width / 2, arcHeight * 2, width, 0);
        arcPath.lineTo(width, height);
        arcPath.lineTo(0, height);
        arcPath.close();

        if (pathShape == null) {
            pathShape = new PathShape(arcPath, width, height);
            gradient = new LinearGradient(0, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP);
        }

        shapeDrawable.setShape(pathShape);
        shapeDrawable.setBounds(0, 0, width, height);
        shapeDrawable.getPaint().setShader(gradient);
        shapeDrawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the spec sizes, not the measured dimensions, so under AT_MOST they are the
        // parent's upper limits.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }
}
