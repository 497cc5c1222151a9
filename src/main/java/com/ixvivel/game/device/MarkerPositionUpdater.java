/*
 * Runnable that centres a label on a map point given as fractions of the map view's size, by
 * setting the label's RelativeLayout margins.
 */
package com.ixvivel.game.device;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Marker position updater.
 */
public final class MarkerPositionUpdater implements Runnable {
	public final MouseSettingsActivity activity;
	public final float[][] points;
	public final int index;
	public final TextView view;

	public MarkerPositionUpdater(MouseSettingsActivity activity, float[][] points, int index, TextView view) {
		this.activity = activity;
		this.points = points;
		this.index = index;
		this.view = view;
	}

	@Override
	public final void run() {
		// This needs measured sizes, so it must run after layout. E.g. point (0.5, 0.25) on an
		// 800x400 map with a 40x20 label gives margins of 380 and 90.
		float pixelX = points[index][0] * activity.mapView.getMeasuredWidth();
		float pixelY = points[index][1] * activity.mapView.getMeasuredHeight();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.leftMargin = (int) (pixelX - view.getMeasuredWidth() / 2);
		layoutParams.topMargin = (int) (pixelY - view.getMeasuredHeight() / 2);
		view.setLayoutParams(layoutParams);
	}
}
