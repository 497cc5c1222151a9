/*
 * Writes the edit dialog's choices back into the macro action: the selected key table entry, the
 * down/up choice and the slider time. Wheel entries become a signed step with a wheel state. Other
 * keys keep their code, with state 256, 257 or 0. The listener then redraws the list and sets the
 * activity's modified flag.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import floatview.property.KeepTimeSlider;
import floatview.property.MacroActionData;

public final class MacroActionSaveListener implements DialogInterface.OnClickListener {
    public final RadioButton upButton;
    public final RadioButton downButton;
    public final MouseMacroActivity.MacroActionHolder holder;
    public final KeepTimeSlider keepTime;
    public final RadioGroup keyGroup;
    public final MacroActionData action;
    public final Spinner actionSpinner;
    public final EditText stepInput;

    public MacroActionSaveListener(MouseMacroActivity.MacroActionHolder holder, Spinner actionSpinner, RadioGroup keyGroup, RadioButton downButton, RadioButton upButton, KeepTimeSlider keepTime, EditText stepInput, MacroActionData action) {
        this.holder = holder;
        this.actionSpinner = actionSpinner;
        this.keyGroup = keyGroup;
        this.downButton = downButton;
        this.upButton = upButton;
        this.keepTime = keepTime;
        this.stepInput = stepInput;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Spinner positions index the same KeyCodeTable list that the edit dialog filled, so each
        // position maps back to one entry.
        int keyCode = ((KeyCodeTable.KeyInfo) KeyCodeTable.getInstance().keys.get(actionSpinner.getSelectedItemPosition())).keyCode;
        int checkedRadioButtonId = keyGroup.getCheckedRadioButtonId();
        // If no button is checked, or any other id is checked, the state is 0.
        int actionState = checkedRadioButtonId == downButton.getId() ? 256 : checkedRadioButtonId == upButton.getId() ? 257 : 0;
        int value = keepTime.getValue();
        Editable stepText = stepInput.getText();
        // An empty field counts as 1, and any typed sign is dropped, so "-4" gives 4.
        int stepSize = Math.abs(stepText.length() == 0 ? 1 : Integer.parseInt(stepText.toString()));
        // Wheel entries store a signed step in place of the key code
        if (keyCode == 1024) {
            // Example: input 5 with 1024 stores step 5 and state 522; input 5 with 1025 stores -5.
            // Zero is replaced by 1 or -1, so the sign always gives the direction.
            keyCode = stepSize == 0 ? 1 : stepSize;
            actionState = 522;
        } else if (keyCode == 1025) {
            keyCode = -stepSize;
            if (keyCode == 0) {
                keyCode = -1;
            }
            actionState = 522;
        } else if (keyCode == 1026) {
            keyCode = -stepSize;
            if (keyCode == 0) {
                keyCode = -1;
            }
            actionState = 526;
        } else if (keyCode == 1027) {
            keyCode = stepSize == 0 ? 1 : stepSize;
            actionState = 526;
        }
        action.step = keyCode;
        action.state = actionState;
        action.keepTime = value;
        MouseMacroActivity activity = holder.activity;
        // The edited object already sits in the list, so notifying the adapter is enough to show
        // the change.
        activity.listView.getAdapter().notifyDataSetChanged();
        activity.modified = true;
    }
}
