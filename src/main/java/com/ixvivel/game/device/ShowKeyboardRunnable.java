package com.ixvivel.game.device;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final DeviceCommander range;
    public final EditText input;

    public ShowKeyboardRunnable(Object target, DeviceCommander range, EditText input, int kind) {
        this.kind = kind;
        this.target = target;
        this.range = range;
        this.input = input;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        EditText input = this.input;
        DeviceCommander range = this.range;
        Object target = this.target;
        // Kind 0 expects a MouseSettingsActivity as target, and any other kind expects a
        // SetMacroIntervalListener. A mismatched target throws ClassCastException.
        switch (kind) {
            default:
                MouseSettingsActivity.SettingsListAdapter.SetMacroIntervalListener listener = (MouseSettingsActivity.SettingsListAdapter.SetMacroIntervalListener) target;
                // The soft keyboard is only shown when wider than high
                if (range.getWidth() > range.getHeight()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) listener.adapter.context.getSystemService("input_method");
                    // If the input method service is missing, the field does not even get focus in
                    // this branch.
                    if (inputMethodManager != null) {
                        input.requestFocus();
                        inputMethodManager.showSoftInput(input, 0);
                    }
                } else {
                    // Here the field only takes focus, and no keyboard is requested.
                    input.requestFocus();
                }
                break;
            case 0:
                MouseSettingsActivity mouseSettingsActivity = (MouseSettingsActivity) target;
                int i = MouseSettingsActivity.pendingCode;
                if (range.getWidth() > range.getHeight()) {
                    // The same rule applies as in the default case, but the service is looked up
                    // from the activity itself.
                    InputMethodManager inputMethodManager2 = (InputMethodManager) mouseSettingsActivity.getSystemService("input_method");
                    if (inputMethodManager2 != null) {
                        input.requestFocus();
                        inputMethodManager2.showSoftInput(input, 0);
                    }
                } else {
                    input.requestFocus();
                }
                break;
        }
    }
}
