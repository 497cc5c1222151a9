/*
 * Each load is one AsyncTask. The listener hears of the start on the main thread, the fetch and
 * decode run on a pool thread, and the result comes back to the main thread. There the view is set
 * before the listener hears of success. An instance runs only once, so load() builds a new one
 * every time.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixvivel.game.util.AsyncTaskHelper;

/**
 * Loads one picture from a URL into a view: fetched and decoded off the main thread, set on it.
 * The view keeps what it shows when the load fails.
 */
public final class ImageLoader extends AsyncTask<String, Void, Bitmap> {
    public final ImageView view;
    public final ImageLoadListener listener;

    public ImageLoader(ImageView view, ImageLoadListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public static void load(String url, ImageView view, ImageLoadListener listener) {
        // THREAD_POOL_EXECUTOR lets several loads run at once instead of queueing one after
        // another on the serial executor.
        new ImageLoader(view, listener).executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStarted();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        byte[] data = AsyncTaskHelper.fetchBytes(params[0], null);
        // A failed fetch (null bytes) and bytes that BitmapFactory cannot decode both give null,
        // and onPostExecute reports that as a failure.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            listener.onLoadFailed();
        } else {
            view.setImageBitmap(bitmap);
            listener.onLoadCompleted(bitmap);
        }
    }
}
