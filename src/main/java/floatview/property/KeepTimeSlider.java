/*
 * Holds one labelled slider row and moves its value between the app's min..max range and the
 * SeekBar's 0-based progress. Every SeekBar event and every setter converts with min and forwards
 * to SliderListener. The value text is then refreshed from format. Callers build the row first,
 * which fires no callback, and then call init to push the starting value. While the user drags,
 * onValueChanged arrives with fromUser true at each step, and false once on release.
 */
package floatview.property;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rawmhub.game.R;

/**
 * Wraps one slider row (layout keep_time_slider: label, seek bar, value text). The value runs
 * from min to max; the seek bar itself runs 0..max-min.
 */
public final class KeepTimeSlider implements SeekBar.OnSeekBarChangeListener {

    /**
     * format gives the value text (null leaves it empty). onValueChanged gets fromUser true while
     * the value is still moving (dragging or setProgress) and false once the user lets go.
     */
    public interface SliderListener {
        String format(int progress);

        void onValueChanged(int progress, int max, boolean fromUser);
    }

    public final View view;
    public final SeekBar seekBar;
    public final TextView labelText;
    public final TextView valueText;
    public final SliderListener listener;
    /**
     * min is only read after construction; it is added to every SeekBar progress to give the
     * value.
     */
    public int min;
    public int max;

    /** labelRes: label text resource, 0 for none. */
    public KeepTimeSlider(View view, int min, int max, int progress, int labelRes, SliderListener listener) {
        this.view = view;
        this.min = min;
        this.max = max;
        this.listener = listener;
        seekBar = (SeekBar) view.findViewById(R.id.slider_bar);
        labelText = (TextView) view.findViewById(R.id.slider_label);
        valueText = (TextView) view.findViewById(R.id.slider_value);
        if (labelRes != 0)
            labelText.setText(labelRes);
        // Math.max keeps the SeekBar range non-negative: with max below min the range is 0 and the
        // value stays at min.
        seekBar.setMax(Math.max(0, max - min));
        // SeekBar clamps out-of-range progress, so e.g. min 50, max 150, progress 200 starts the
        // bar at 100, value 150.
        seekBar.setProgress(progress - min);
        showValue();
        // Attached after the first progress, so building the row does not call the listener.
        seekBar.setOnSeekBarChangeListener(this);
    }

    /** Hands the current value to the listener once, as a finished change. */
    public void init() {
        // Called once after construction, since the listener was attached only after the first
        // setProgress.
        listener.onValueChanged(getValue(), max, false);
    }

    public int getValue() {
        // E.g. min 50 and bar progress 50 give value 100.
        return min + seekBar.getProgress();
    }

    public void setProgress(int value) {
        // A changed progress also reaches onProgressChanged, so the listener hears the new value
        // with fromUser true.
        seekBar.setProgress(value - min);
        showValue();
    }

    public void setMax(int max) {
        this.max = max;
        // Only the SeekBar range changes; a progress beyond the new range is clamped by the
        // SeekBar.
        seekBar.setMax(Math.max(0, max - min));
        showValue();
    }

    public void setLabel(String label) {
        labelText.setText(label);
    }

    public void setEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
        // Dims the whole row, not just the bar, so a disabled slider reads as inactive.
        view.setAlpha(enabled ? 1F : 0.4F);
    }

    /** Switches that control a dependent slider call this; it is the same as setEnabled. */
    public void setActive(boolean active) {
        setEnabled(active);
    }

    public void showValue() {
        String text = listener.format(getValue());
        // A null format result shows as blank text.
        valueText.setText(text == null ? "" : text);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // the listener first: some formats show the value it stores
        listener.onValueChanged(min + progress, max, true);
        showValue();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Reports the value at release with fromUser false, so listeners can tell the final value
        // from intermediate drag steps.
        listener.onValueChanged(getValue(), max, false);
    }
}
