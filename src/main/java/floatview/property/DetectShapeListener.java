/*
 * Relays the detect-shape switch into the dialog's shared detectShape field, which SaveListener
 * writes per package through PrefsHolder.setDetectShape.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class DetectShapeListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public DetectShapeListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into detectShape on every toggle.
		outer.detectShape = isChecked;
	}
}
