/*
 * Saves the given bitmap as a PNG in the storage helper's "c" directory and offers it to other
 * apps through the system share chooser when a dialog button is pressed. The file is passed on as
 * a FileProvider URI under the app's authority, and the activity starts the chooser.
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.rawmhub.game.R;
import com.ixvivel.game.util.FileProviderAuthority;
import com.ixvivel.game.util.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将二维码保存为图片文件，并通过系统分享面板分享
 */
public final class ShareQrCodeListener implements DialogInterface.OnClickListener {

    public final MouseSettingsActivity activity;
    public final Context context;
    public final Bitmap bitmap;

    public ShareQrCodeListener(MouseSettingsActivity activity, Bitmap bitmap, MouseSettingsActivity context) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        File f = StorageHelper.getInstance().getFile("c", null);
        // The directory must exist first, because FileOutputStream does not create missing parent
        // directories.
        if (!f.exists()) f.mkdirs();
        // Each press overwrites the same qrcode.png.
        f = StorageHelper.getInstance().getFile("c", "qrcode.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            Uri uri = FileProvider.getUriForFile(context, FileProviderAuthority.getAuthority(context), f);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            Intent starter = Intent.createChooser(share, activity.getString(R.string.app_name));
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing here releases the stream on the error path as well as after a successful
            // write.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
