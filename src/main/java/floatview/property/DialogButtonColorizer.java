/*
 * Restyles an AlertDialog's buttons once the dialog appears, because AlertDialog creates its
 * buttons when shown, so fetching them at build time would be too early.
 */
package floatview.property;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.rawmhub.game.R;

public final class DialogButtonColorizer implements DialogInterface.OnShowListener {

	public final AlertDialog dialog;
	public final SettingsDialogListener outer;

	public DialogButtonColorizer(SettingsDialogListener outer, final AlertDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// Each styleButton call receives the previously obtained button and returns the next one,
		// chaining positive, then negative, then neutral with the accent colour.
		Button btnCancel = SliderHelper.ButtonStyler.styleButton(outer.screen.context, R.color.colorAccent, btnOk, dialog, AlertDialog.BUTTON_NEGATIVE);
		Button btnNeutral = SliderHelper.ButtonStyler.styleButton(outer.screen.context, R.color.colorAccent, btnCancel, dialog, AlertDialog.BUTTON_NEUTRAL);
		// The neutral button's text is additionally set to the accent colour after the chain.
		btnNeutral.setTextColor(outer.screen.context.getResources().getColor(R.color.colorAccent));
	}
}
