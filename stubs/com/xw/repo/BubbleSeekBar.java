// Stand-in for the outside bubble seek bar library (com.xw.repo.BubbleSeekBar): a seek bar that
// shows its value in a bubble above the thumb, with only the members this app calls. The range
// comes from android:min / android:max in the layout.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The library's bar extends View, not SeekBar, and reads its range from its own bsb_min and
 * bsb_max attributes rather than android:min and android:max.
 */
public class BubbleSeekBar extends SeekBar {

    /**
     * onProgressChanged gets every progress change made by the user; getProgressOnActionUp is
     * called when the finger lifts, and getProgressOnFinally after it, once the value is final.
     */
    public interface OnProgressChangedListener {
        /**
         * The library passes the bar and the progress as both int and float to these callbacks,
         * with a fromUser flag for two of them; here only onProgressChanged gets an argument, the
         * int progress.
         */
        void getProgressOnActionUp();

        void onProgressChanged(int progress);

        void getProgressOnFinally();
    }

    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.seekBarStyle);
        float d = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * d);
        paint.setTextAlign(Paint.Align.CENTER);
        setPadding(getPaddingLeft(), Math.max(getPaddingTop(), (int) (16 * d)), getPaddingRight(), getPaddingBottom());
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null)
                    listener.onProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.getProgressOnActionUp();
                    listener.getProgressOnFinally();
                }
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the value without telling the listener, rounded to the bar's whole steps. */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /** Called when a scrolling parent moved: the bubble follows the bar's new place on screen. */
    public void correctOffsetWhenContainerOnScrolling() {
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int range = getMax() - getMin();
        float track = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (range > 0 ? track * (getProgress() - getMin()) / range : 0);
        paint.setColor(isEnabled() ? Color.rgb(33, 150, 243) : Color.GRAY);
        canvas.drawText(String.valueOf(getProgress()), x, getPaddingTop() - paint.descent(), paint);
    }
}
