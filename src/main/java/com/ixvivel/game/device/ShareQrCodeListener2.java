/*
 * Writes a bitmap to a fixed qrcode.png in the storage helper's "m" folder, then offers it as an
 * image content URI through the system share chooser.
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ixvivel.game.util.FileProviderAuthority;
import com.ixvivel.game.util.StorageHelper;
import com.rawmhub.game.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ShareQrCodeListener2 implements DialogInterface.OnClickListener {
    public final MouseMacroActivity activity;
    public final Bitmap bitmap;

    public ShareQrCodeListener2(MouseMacroActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.activity;
        FileOutputStream fileOutputStream = null;
        File fileDirectory = StorageHelper.getInstance().getFile("m", null);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        // Because the name is fixed, each share overwrites the previous image.
        File qrFile = StorageHelper.getInstance().getFile("m", "qrcode.png");
        try {
            fileOutputStream = new FileOutputStream(qrFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            // A FileProvider content URI lets the receiving app read a private file; the authority
            // must match the provider declared for this app.
            Uri contentUri = FileProvider.getUriForFile(context, FileProviderAuthority.getAuthority(context), qrFile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // The chooser is titled with the app name.
            Intent intentCreateChooser = Intent.createChooser(intent, context.getString(R.string.app_name));
            intentCreateChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentCreateChooser);
        } catch (Exception ex) {
            // Any failure while writing, resolving the URI or starting the chooser is only logged,
            // and the user sees no message.
            ex.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }
    }
}
