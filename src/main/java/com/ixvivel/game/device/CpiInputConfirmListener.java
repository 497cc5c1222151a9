/*
 * Dialog confirm handler that reads one or two CPI numbers typed for a resolution level and clamps
 * them to the device's CPI range. It rounds them down to the CPI step and stores the result in the
 * activity's cpiLevels array and item list. When the activity has a levelColors array, the red,
 * green and blue checkboxes set that level's colour flags. It then updates selection state,
 * redraws the row and sends the whole level table to the device through DeviceCommander. Blank or
 * non-numeric input only shows a warning.
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.rawmhub.game.R;

import ui.ToastUtil;

import java.util.ArrayList;

/**
 * Listener for CPI input confirmation dialog.
 */
public final class CpiInputConfirmListener implements DialogInterface.OnClickListener {
    public final MouseSettingsActivity.ResolutionAdapter.ResolutionEditorHolder holder;
    public final EditText input;
    public final boolean hasSecondary;
    public final EditText secondaryInput;
    public final int index;
    public final CheckBox redBox;
    public final CheckBox greenBox;
    public final CheckBox blueBox;
	
    public CpiInputConfirmListener(MouseSettingsActivity.ResolutionAdapter.ResolutionEditorHolder resolutionEditorHolder, EditText input,
                                   boolean hasSecondary, EditText secondaryInput, int index,
								   CheckBox redBox, CheckBox greenBox, CheckBox blueBox) {
		this.holder         = resolutionEditorHolder;
        this.input          = input;
        this.hasSecondary   = hasSecondary;
        this.secondaryInput = secondaryInput;
        this.index          = index;
        this.redBox       = redBox;
        this.greenBox       = greenBox;
        this.blueBox       = blueBox;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
		String cpiInput = input.getText().toString().trim();
		// Empty, non-numeric or out-of-int input makes parseInt throw and leaves 0, which the
		// check below treats as missing.
		int cpiValue = 0;
		try {
			cpiValue = Integer.parseInt(cpiInput);
		} catch (Exception e) {}
		int cpiSecondary = 0;
		if (hasSecondary) {
			String secondaryText = this.secondaryInput.getText().toString().trim();
			try {
				cpiSecondary = Integer.parseInt(secondaryText);
			} catch (Exception e) {}
		}
		MouseSettingsActivity.ResolutionAdapter resolutionAdapter = holder.adapter;
		if (cpiValue == 0 || (hasSecondary && cpiSecondary == 0)) {
			Context activity = resolutionAdapter.activity;
			Toast toast = ToastUtil.makeWarningToast(activity, activity.getString(R.string.please_input_resolution_value), true);			
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		} else {
			int[] cpiRange = resolutionAdapter.activity.deviceConfig.getCpiRange();
			// Clamps to the range, then divides by the step and drops any remainder. E.g. with
			// range 100..16000 and step 50, input 1234 gives 24, and 20000 clamps to 16000 and
			// gives 320.
			int cpiVal = (cpiValue < cpiRange[0] ? cpiRange[0] : (cpiValue > cpiRange[1] ? cpiRange[1] : cpiValue)) / resolutionAdapter.activity.deviceConfig.getCpiStep();
			// Multiplying back gives the stepped CPI, e.g. 24 * 50 = 1200.
			int cpiPrimary = cpiVal * resolutionAdapter.activity.deviceConfig.getCpiStep();
			int cpiSecValue = (cpiSecondary < cpiRange[0] ? cpiRange[0] : (cpiSecondary > cpiRange[1] ? cpiRange[1] : cpiSecondary));
			MouseSettingsActivity activity = resolutionAdapter.activity;
			// The secondary value gets the same clamp and round-down. Without a secondary field it
			// is 0, clamps to the minimum and is not used.
			int cpiSecStepped = (cpiSecValue / activity.deviceConfig.getCpiStep()) * activity.deviceConfig.getCpiStep();
			
			ArrayList<MouseSettingsActivity.MouseItem> resItems = resolutionAdapter.activity.items;
			
			// Packed example: primary 1200 and secondary 800 give (800 << 16) | 1200, with the
			// label "1200-800".
			if (hasSecondary) {
				// Primary CPI in the low 16 bits, secondary CPI in the high 16 bits
				resolutionAdapter.activity.cpiLevels[index] = (cpiSecStepped << 16 & 0xFFFF0000) | (cpiPrimary & 0xFFFF);
				resItems.get(index).label = cpiPrimary + "-" + cpiSecStepped;
			} else {
				resolutionAdapter.activity.cpiLevels[index] = cpiPrimary;
				resItems.get(index).label = String.valueOf(cpiPrimary);
			}
			// raw mirrors the stored level value, so the selection check below compares like with
			// like.
			resItems.get(index).raw = resolutionAdapter.activity.cpiLevels[index];
			
			if (resolutionAdapter.activity.levelColors != null) {
				int newFlags = 0;
				// The colour flags form a 3-bit mask: red 4, green 2, blue 1, so red plus blue
				// gives 5.
				if (redBox.isChecked()) newFlags |= 4;
				if (greenBox.isChecked()) newFlags |= 2;
				if (blueBox.isChecked()) newFlags |= 1;
				resolutionAdapter.activity.levelColors[index] = newFlags;
				resItems.get(index).flags = newFlags;
			}
			// An item stays selected only if its raw equals currentValue, so editing the active
			// level can leave nothing selected; currentValue itself is not changed.
			for (MouseSettingsActivity.MouseItem item : resItems) {
				item.selected = resolutionAdapter.activity.currentValue == item.raw;
			}
			resolutionAdapter.notifyItemChanged(index);
			// Passes the full cpiLevels and levelColors arrays rather than only the edited entry.
			DeviceCommander.getInstance().sendCommand(resolutionAdapter.activity.deviceId, 0, 0, 0, resolutionAdapter.activity.cpiLevels, resolutionAdapter.activity.levelColors, 255, 255, null, 255, 127, 255, 255, 0, 255);
		}
		// Runs on both paths, so the soft keyboard closes whether the input was accepted or
		// rejected.
		input.clearFocus();
		InputMethodManager imManager = (InputMethodManager) resolutionAdapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}
}
