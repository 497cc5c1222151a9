/*
 * Opens the edit dialog for one macro action row. It fills a key spinner from the shared
 * KeyCodeTable and preselects the entry that matches the action. Depending on that entry, it shows
 * either the wheel-step field or the key down/up group, and it seeds a keep-time slider. Save
 * hands this same action object and the dialog widgets to MacroActionSaveListener, which writes
 * the choices back into it. The neutral button deletes the row at the stored position.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.rawmhub.game.R;

import java.util.ArrayList;

import floatview.property.KeepTimeSlider;
import floatview.property.MacroActionData;

public final class MacroActionEditListener implements View.OnClickListener {
    public final MouseMacroActivity.MacroActionHolder holder;
    public final int position;
    /**
     * The same object is passed to the save listener, which assigns its fields directly.
     */
    public final MacroActionData action;

    public MacroActionEditListener(MouseMacroActivity.MacroActionHolder holder, MacroActionData action, int position) {
        this.holder = holder;
        this.action = action;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MouseMacroActivity activity = holder.activity;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.mouse_add_macro_action, null);
        View wheelStepLayout = dialogView.findViewById(R.id.mouse_macro_action_wheel_step_layout);
        EditText wheelStepInput = (EditText) dialogView.findViewById(R.id.mouse_macro_action_wheel_step_input);
        View keyLayout = dialogView.findViewById(R.id.mouse_macro_action_key_layout);
        Spinner spinner = (Spinner) dialogView.findViewById(R.id.mouse_macro_key_spinner);
        ArrayList keys = KeyCodeTable.getInstance().keys;
        ArrayList labels = new ArrayList();
        // Stays 0, the first spinner entry, when no key code matches; if several entries match,
        // the last one wins.
        int selectedIndex = 0;
        for (int i = 0; i < keys.size(); i++) {
            KeyCodeTable.KeyInfo keyInfo = (KeyCodeTable.KeyInfo) keys.get(i);
            labels.add(keyInfo.label);
            // The translation depends only on the action, so it gives the same value on every pass
            // of the loop.
            int step = action.step;
            int state = action.state;
            // Wheel actions map back to their pseudo key codes by direction
            if (state == 522) {
                // Example: step 3 becomes 1024, and step -2 or 0 becomes 1025.
                step = step > 0 ? 1024 : 1025;
            } else if (state == 526) {
                // For this state a negative step becomes 1026, and zero or a positive step becomes
                // 1027.
                step = step < 0 ? 1026 : 1027;
            }
            if (keyInfo.keyCode == step) {
                selectedIndex = i;
            }
        }
        // Reads back the chosen entry's code, so the layout switch below sees the wheel pseudo
        // codes rather than the raw step.
        int keyCode = ((KeyCodeTable.KeyInfo) KeyCodeTable.getInstance().keys.get(selectedIndex)).keyCode;
        if (keyCode == 1024 || keyCode == 1025 || keyCode == 1026 || keyCode == 1027) {
            wheelStepLayout.setVisibility(View.VISIBLE);
            keyLayout.setVisibility(View.GONE);
            // Only the magnitude is shown here, because the direction is carried by which pseudo
            // key is selected.
            wheelStepInput.setText(String.valueOf(Math.abs(action.step)));
        } else {
            wheelStepLayout.setVisibility(View.GONE);
            keyLayout.setVisibility(View.VISIBLE);
        }
        spinner.setAdapter(new ArrayAdapter(activity, R.layout.settings_spinner_item, R.id.text, labels));
        spinner.setSelection(selectedIndex);
        RadioButton downButton = (RadioButton) dialogView.findViewById(R.id.mouse_macro_action_key_down);
        RadioButton upButton = (RadioButton) dialogView.findViewById(R.id.mouse_macro_action_key_up);
        RadioGroup keyGroup = (RadioGroup) dialogView.findViewById(R.id.mouse_macro_action_key);
        int actionState = action.state;
        // Any other state leaves both radio buttons unchecked, and the save listener then stores
        // state 0.
        if (actionState == 256) {
            downButton.setChecked(true);
        } else if (actionState == 257) {
            upButton.setChecked(true);
        }
        // Integer division floors keepTime to a multiple of 500: keepTime 1230 gives a slider
        // range of 1000 to 1500, starting at 1230.
        int value = (action.keepTime / 500) * 500;
        KeepTimeSlider keepTimeSlider = new KeepTimeSlider(dialogView.findViewById(R.id.mouse_macro_action_keep_time), value, value + 500, action.keepTime, 0, new MouseMacroActivity.MacroActionHolder.KeepTimeCallback());
        keepTimeSlider.init();
        dialogView.findViewById(R.id.mouse_macro_action_more_keep_time).setOnClickListener(new MouseMacroActivity.MacroActionHolder.MoreKeepTimeListener(keepTimeSlider));
        dialogView.findViewById(R.id.mouse_macro_action_less_keep_time).setOnClickListener(new MouseMacroActivity.MacroActionHolder.LessKeepTimeListener(keepTimeSlider));
        spinner.setOnItemSelectedListener(new MouseMacroActivity.MacroActionHolder.ActionTypeSelectedListener(wheelStepLayout, keyLayout));
        // The dialog is not cancelable, so it closes only through its buttons; Cancel has no
        // listener and leaves the action unchanged.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.mouse_macro_action_edit).setPositiveButton(R.string.save, new MacroActionSaveListener(holder, spinner, keyGroup, downButton, upButton, keepTimeSlider, wheelStepInput, action)).setNegativeButton(android.R.string.cancel, null).setNeutralButton(R.string.property_setting_macro_delete, new MouseMacroActivity.MacroActionHolder.DeleteActionListener(holder, this.position)).setCancelable(false).create();
        if (dialog.getWindow() != null) {
            // The view is attached after create() but before show(), with fixed spacing on the
            // left, top and right.
            dialog.setView(dialogView, 70, 50, 70, 0);
        }
        dialog.show();
    }
}
