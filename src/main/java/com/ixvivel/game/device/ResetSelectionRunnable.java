/*
 * Runnable that sets the activity's profile spinner selection back to its first entry, position 0.
 */
package com.ixvivel.game.device;

/**
 * Reset selection runnable.
 */
public final class ResetSelectionRunnable implements Runnable {
	public final MouseSettingsActivity activity;

	public ResetSelectionRunnable(MouseSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.profileSpinner.setSelection(0);
	}
}
