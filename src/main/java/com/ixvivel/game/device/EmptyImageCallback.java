/*
 * Image-load listener whose start, cancel, failure and completion callbacks all do nothing, so
 * passing it discards every load event and the loaded bitmap.
 */
package com.ixvivel.game.device;

import android.graphics.Bitmap;

import imageloader.ImageLoadListener;

public final class EmptyImageCallback implements ImageLoadListener {
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadCancelled() {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadCompleted(Bitmap bitmap) {
    }
}
