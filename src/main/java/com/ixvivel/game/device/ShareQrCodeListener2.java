package com.ixvivel.game.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.rawmhub.game.R;

import java.io.File;

public final class ShareQrCodeListener2 implements android.content.DialogInterface.OnClickListener {
    public final MouseMacroActivity activity;
    public final Bitmap bitmap;

    public ShareQrCodeListener2(MouseMacroActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        android.content.Context context = this.activity;
        Bitmap bitmapToShare = this.bitmap;
        java.io.FileOutputStream fileOutputStream = null;
        File fileDirectory = com.ixvivel.game.util.StorageHelper.getInstance().getFile("m", null);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        // The name is fixed, so each share overwrites the previous qrcode.png.
        File qrFile = com.ixvivel.game.util.StorageHelper.getInstance().getFile("m", "qrcode.png");
        try {
            fileOutputStream = new java.io.FileOutputStream(qrFile);
            bitmapToShare.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            android.net.Uri contentUri = androidx.core.content.FileProvider.getUriForFile(context, com.ixvivel.game.util.FileProviderAuthority.getAuthority(context), qrFile);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", contentUri);
            Intent intentCreateChooser = Intent.createChooser(intent, context.getString(R.string.app_name));
            intentCreateChooser.addFlags(268435456);
            context.startActivity(intentCreateChooser);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The PNG is already flushed before the chooser opens, so closing the stream here does
            // not cut short what the receiver reads.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (java.io.IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }
    }
}
