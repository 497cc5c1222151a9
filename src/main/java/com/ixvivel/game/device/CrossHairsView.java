/*
 * Custom view that draws a crosshair centred in its bounds. On every draw it converts size from dp
 * to pixels with the display density. setStyle stores the three values and invalidates the view,
 * so the next onDraw uses them.
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the crosshairs at the centre of the view. Style 0 is a circle, 1 a cross of lines, 2 four
 * arcs; size is the radius in dp; color the ARGB of the strokes.
 */
public class CrossHairsView extends View {

    public int style;
    public float size = 4F;
    public int color = Color.WHITE;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public CrossHairsView(Context context) {
        super(context);
    }

    public CrossHairsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int style, float size, int color) {
        this.style = style;
        this.size = size;
        this.color = color;
        invalidate();
    }

    public void updateCrosshairs(int style, float size, int color) {
        setStyle(style, size, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        // Example at density 2 with size 4: r is 8 px and the stroke is max(1, 3) = 3 px. In style
        // 1 the gap is 8/3 ≈ 2.7 px, so each arm runs from 2.7 px to 8 px off centre.
        float r = size * density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1F, density * 1.5F));
        oval.set(cx - r, cy - r, cx + r, cy + r);
        if (style == 0) {
            canvas.drawCircle(cx, cy, r, paint);
        } else if (style == 1) {
            float gap = r / 3;
            canvas.drawLine(cx - r, cy, cx - gap, cy, paint);
            canvas.drawLine(cx + gap, cy, cx + r, cy, paint);
            canvas.drawLine(cx, cy - r, cx, cy - gap, paint);
            canvas.drawLine(cx, cy + gap, cx, cy + r, paint);
        } else if (style == 2) {
            // Each arc starts 20 degrees into its quarter and sweeps 50, leaving 40-degree gaps:
            // 20-70, 110-160, 200-250 and 290-340.
            for (int i = 0; i < 4; i++)
                canvas.drawArc(oval, i * 90 + 20, 50, false, paint);
        }
        // The filled dot, one dp in radius, is drawn for every style, including a style number
        // that draws nothing else.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, density, paint);
    }
}
