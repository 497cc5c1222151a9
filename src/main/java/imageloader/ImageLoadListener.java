/*
 * ImageLoader calls these on the main thread: started first, then failed or completed with the
 * bitmap.
 */
package imageloader;

import android.graphics.Bitmap;

/**
 * Told how loading one picture goes.
 */
public interface ImageLoadListener {
    void onLoadStarted();

    void onLoadCancelled();

    void onLoadFailed();

    void onLoadCompleted(Bitmap bitmap);
}
