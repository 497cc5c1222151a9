/*
 * Starts a background download of a resource archive when a dialog button is pressed. The URL
 * comes from the client's current resource version info. The download directory is created first,
 * then the task gets the URL and a target path named after the client's resource file name plus
 * ".zip".
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixvivel.game.util.StorageHelper;

import java.io.File;

public final class DownloadResourceListener implements DialogInterface.OnClickListener {
    public final WeaponDetectorClient client;
    public final Context context;

    public DownloadResourceListener(WeaponDetectorClient client, FragmentActivity context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WeaponDetectorClient.ResVersionInfo info = client.resVersionInfo;
        // A missing version info is treated like an empty URL, so the click then does nothing.
        String downloadUrl = info == null ? "" : info.url;
        if (!TextUtils.isEmpty(downloadUrl)) {
            StorageHelper storage = StorageHelper.getInstance();
            File folder = storage.getDownloadFile(null);
            if (!folder.exists()) folder.mkdirs();

            WeaponDetectorClient.DetectorContext task = new WeaponDetectorClient.DetectorContext(client, context);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl, storage.getDownloadFile(client.getResFileName() + ".zip").getAbsolutePath());
        }
    }
}
