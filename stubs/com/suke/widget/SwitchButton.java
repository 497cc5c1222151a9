// Stand-in for the outside switch widget library (com.suke.widget.SwitchButton): a small working
// on/off switch with only the members this app calls.
package com.suke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class SwitchButton extends View implements Checkable {

    /** Told the new state on every click and on every setChecked. */
    public interface OnCheckedChangeListener {
        /**
         * The library's listener also gets the switch itself as its first argument; this one gets
         * only the new state.
         */
        void onCheckedChanged(boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** The state is passed to the listener even when it does not change. */
    @Override
    public void setChecked(boolean checked) {
        // The library slides the knob across with an animation; here the switch just redraws at
        // once in its new state.
        this.checked = checked;
        invalidate();
        if (listener != null)
            listener.onCheckedChanged(checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        if (isEnabled())
            toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(checked ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
        paint.setAlpha(isEnabled() ? 255 : 110);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(isEnabled() ? 255 : 160);
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }
}
