/*
 * Focuses an input field and, in the wide case, also asks the input method to show the soft
 * keyboard. The kind field decides how target is read: 0 means a MouseSettingsActivity, and any
 * other value means a SetMacroIntervalListener whose adapter context supplies the input method
 * service.
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardRunnable implements Runnable {
    /**
     * This value must match target's real class, or the cast in run throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final DeviceCommander commander;
    public final EditText input;

    public ShowKeyboardRunnable(Object target, DeviceCommander commander, EditText input, int kind) {
        this.kind = kind;
        this.target = target;
        this.commander = commander;
        this.input = input;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                MouseSettingsActivity.SettingsListAdapter.SetMacroIntervalListener listener = (MouseSettingsActivity.SettingsListAdapter.SetMacroIntervalListener) target;
                // The soft keyboard is only shown when wider than high
                if (commander.getWidth() > commander.getHeight()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) listener.adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With no input method service the field is not focused either; the narrow
                    // branch focuses the field without asking for the keyboard.
                    if (inputMethodManager != null) {
                        input.requestFocus();
                        inputMethodManager.showSoftInput(input, 0);
                    }
                } else {
                    input.requestFocus();
                }
                break;
            case 0:
                MouseSettingsActivity mouseSettingsActivity = (MouseSettingsActivity) target;
                if (commander.getWidth() > commander.getHeight()) {
                    // Same steps as the default branch, except that the service comes from the
                    // activity itself.
                    InputMethodManager inputMethodManager2 = (InputMethodManager) mouseSettingsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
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
