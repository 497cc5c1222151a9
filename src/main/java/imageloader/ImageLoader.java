package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixvivel.game.util.FileProviderAuthority;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
        new ImageLoader(view, listener).executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStarted();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream is = conn.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            FileProviderAuthority.logError("image " + params[0] + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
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
