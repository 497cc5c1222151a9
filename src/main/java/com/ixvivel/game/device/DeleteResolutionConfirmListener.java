/*
 * Delete-button handler that asks a second time before a resolution level is removed. It opens a
 * confirmation dialog whose delete button hands the position and holder to
 * ResolutionDeleteListener, while cancel just closes it.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rawmhub.game.R;

/**
 * Listener for showing delete resolution confirmation dialog.
 */
public final class DeleteResolutionConfirmListener implements DialogInterface.OnClickListener {
    public final MouseSettingsActivity.ResolutionAdapter.ResolutionEditorHolder holder;
    public final int position;
	
	public DeleteResolutionConfirmListener(MouseSettingsActivity.ResolutionAdapter.ResolutionEditorHolder resolutionEditorHolder, int position) {
		this.holder   = resolutionEditorHolder;
        this.position = position;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(holder.adapter.activity);
    	alertBuilder.setTitle(R.string.mouse_resolution_level_delete_confirm);
		alertBuilder.setPositiveButton(R.string.delete_config, new ResolutionDeleteListener(position, 1, holder));
		// A null listener means cancel only dismisses the dialog and nothing is deleted.
		alertBuilder.setNegativeButton(android.R.string.cancel, null);
		alertBuilder.show();
    }
}
