package com.ixvivel.game.device;

import android.content.DialogInterface;
import android.text.Editable;

import floatview.property.KeepTimeSlider;
import floatview.property.MacroActionData;

public final class MacroActionSaveListener implements android.content.DialogInterface.OnClickListener {
    public final android.widget.RadioButton upButton;
    public final android.widget.RadioButton downButton;
    public final MouseMacroActivity.MacroActionHolder holder;
    public final KeepTimeSlider keepTime;
    public final android.widget.RadioGroup keyGroup;
    public final MacroActionData state;
    public final android.widget.Spinner actionSpinner;
    public final android.widget.EditText stepInput;

    public MacroActionSaveListener(MouseMacroActivity.MacroActionHolder holder, android.widget.Spinner actionSpinner, android.widget.RadioGroup keyGroup, android.widget.RadioButton downButton, android.widget.RadioButton upButton, KeepTimeSlider keepTime, android.widget.EditText stepInput, MacroActionData state) {
        this.holder = holder;
        this.actionSpinner = actionSpinner;
        this.keyGroup = keyGroup;
        this.downButton = downButton;
        this.upButton = upButton;
        this.keepTime = keepTime;
        this.stepInput = stepInput;
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MouseMacroActivity.MacroActionHolder holder = this.holder;
        // The spinner position indexes KeyCodeTable's key list directly, so the spinner labels
        // must stay in the same order as that list.
        int keyCode = ((KeyCodeTable.KeyInfo) KeyCodeTable.getInstance().keys.get(actionSpinner.getSelectedItemPosition())).keyCode;
        int checkedRadioButtonId = keyGroup.getCheckedRadioButtonId();
        // 256 means key down and 257 means key up. If neither button is checked, the state is 0.
        int i2 = checkedRadioButtonId == downButton.getId() ? 256 : checkedRadioButtonId == upButton.getId() ? 257 : 0;
        int value = keepTime.getValue();
        Editable editableText = stepInput.getText();
        // An empty field counts as 1. Non-numeric or out-of-range text makes parseInt throw, and
        // the dialog action fails.
        int iAbs = Math.abs(editableText.length() == 0 ? 1 : Integer.parseInt(editableText.toString()));
        // Wheel entries store a signed step in place of the key code
        if (keyCode == 1024) {
            // A zero step is raised to 1 so the direction survives. For example, typing 3 with
            // 1024 stores step 3 and state 522, while 3 with 1025 stores -3 and state 522.
            keyCode = iAbs == 0 ? 1 : iAbs;
            i2 = 522;
        } else if (keyCode == 1025) {
            keyCode = -iAbs;
            if (keyCode == 0) {
                keyCode = -1;
            }
            i2 = 522;
        } else if (keyCode == 1026) {
            keyCode = -iAbs;
            if (keyCode == 0) {
                keyCode = -1;
            }
            i2 = 526;
        } else if (keyCode == 1027) {
            keyCode = iAbs == 0 ? 1 : iAbs;
            i2 = 526;
        }
        // For ordinary keys, step holds the key code. The shared data object is changed in place,
        // so the list only needs a refresh.
        MacroActionData macroActionData = this.state;
        macroActionData.step = keyCode;
        macroActionData.state = i2;
        macroActionData.keepTime = value;
        MouseMacroActivity mouseMacroActivity = holder.activity;
        mouseMacroActivity.listView.getAdapter().notifyDataSetChanged();
        // Marking the activity modified lets it know there are unsaved macro changes.
        mouseMacroActivity.modified = true;
    }
}
