/*
 * Ticks in the chooser start from the dialog's current sightOnOffWeapons and are collected in a
 * local array, so Cancel throws them away and leaves outer untouched. Only OK writes the list
 * back, sets the count text and selects the user radio button.
 */
package floatview.property;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rawmhub.game.R;

/**
 * Opens the chooser of the weapons that turn the sight on and off after firing. The chosen
 * weapon ids (indexes of sight_on_off_weapon_names) go into sightOnOffWeapons, and choosing
 * also picks the "user" radio.
 */
public final class UserChooseClickListener implements View.OnClickListener {

	public final SettingsDialogListener outer;
	public final TextView chooseText;
	public final View contentView;

	public UserChooseClickListener(SettingsDialogListener outer, TextView chooseText, View contentView) {
		this.outer = outer;
		this.chooseText = chooseText;
		this.contentView = contentView;
	}

	@Override
	public void onClick(View v) {
		String[] names = outer.screen.context.getResources().getStringArray(R.array.sight_on_off_weapon_names);
		final boolean[] checked = new boolean[names.length];
		// Stored ids outside the bounds of the name array are dropped here instead of throwing, so
		// pressing OK afterwards leaves them out of the new list.
		for (int id : outer.sightOnOffWeapons) {
			if (id >= 0 && id < names.length)
				checked[id] = true;
		}
		AlertDialog dialog = new AlertDialog.Builder(outer.screen.context)
				.setTitle(R.string.sight_on_off_after_fire_weapon_user_choose)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface d, int which, boolean isChecked) {
						// Only the local array changes here, and outer keeps its old list until
						// OK.
						checked[which] = isChecked;
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// It takes two passes: first count the ticks to size the array, then fill
						// it in index order. Ticks at 0, 2 and 5 give {0, 2, 5}.
						int count = 0;
						for (boolean c : checked) if (c) count++;
						int[] weapons = new int[count];
						count = 0;
						for (int i = 0; i < checked.length; i++) if (checked[i]) weapons[count++] = i;
						outer.sightOnOffWeapons = weapons;
						// The count may be 0 when every tick was cleared, and an empty array is
						// still stored.
						chooseText.setText(outer.screen.context.getString(R.string.sight_on_off_weapons_chosen, weapons.length));
						((RadioButton) contentView.findViewById(R.id.sight_on_off_after_fire_weapon_user)).setChecked(true);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		// getWindow may be null. When it is present, the window type from OverlayManager is set
		// before show(), because the type is read when the window is added.
		if (dialog.getWindow() != null)
			dialog.getWindow().setType(OverlayManager.getOverlayWindowType());
		dialog.show();
	}
}
