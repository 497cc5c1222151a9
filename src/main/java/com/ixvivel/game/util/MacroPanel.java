/*
 * Renders a ProfileRecord's macro settings into one TextView as four newline-joined lines. Callers
 * set record first and then call update with one flag per line.
 */
package com.ixvivel.game.util;

import android.widget.TextView;

import com.rawmhub.game.R;
import com.ixvivel.game.device.ProfileRecord;

/**
 * Summary of the selected key's macro: action count, interval, loop count, trigger mode. A true
 * flag shows that line as being edited.
 */
public final class MacroPanel {
    public final TextView view;
    public ProfileRecord record;

    public MacroPanel(TextView view) {
        this.view = view;
    }

    public void update(boolean actions, boolean interval, boolean loops, boolean trigger) {
        ProfileRecord r = this.record;
        // With no record selected, the view is cleared instead of keeping the previous record's
        // numbers.
        if (r == null) {
            view.setText("");
            return;
        }
        view.setText(line(R.string.macro_actions, r.actions.size(), actions) + "\n"
                + line(R.string.macro_interval, r.firstDuration, interval) + "\n"
                + line(R.string.macro_loops, r.loopCount, loops) + "\n"
                + line(R.string.macro_trigger, r.triggerMode, trigger));
    }

    private String line(int res, int value, boolean editing) {
        // An edited line is formatted with 0 and then every digit run is replaced by an ellipsis,
        // so any digits in the resource text itself are masked too.
        return editing ? view.getContext().getString(res, 0).replaceAll("\\d+", "…") : view.getContext().getString(res, value);
    }
}
