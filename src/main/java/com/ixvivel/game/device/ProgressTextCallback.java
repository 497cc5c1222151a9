package com.ixvivel.game.device;

import com.rawmhub.game.R;
import com.ixvivel.game.util.AsyncTaskHelper;

/**
 * Progress listener that shows the percentage in the progress text.
 */
public final class ProgressTextCallback implements AsyncTaskHelper.ProgressListener {
	public final WeaponDetectorClient.DetectorContext owner;

	public ProgressTextCallback(WeaponDetectorClient.DetectorContext owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgress(int progress) {
		// The text is updated through the client's handler, not directly by the caller. E.g. 42
		// shows the wait text followed by "42%".
		this.owner.client.handler.post(new Runnable() {
			@Override
			public final void run() {
				owner.progressText.setText(owner.context.getString(R.string.please_wait) + " " + progress + "%");
			}
		});
	}
}
