/*
 * Saves a bitmap as a PNG with a time-stamped name under the storage helper's "m" folder. It then
 * shows the saved path in a toast, or an error toast if writing fails.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Toast;

import com.ixvivel.game.util.StorageHelper;
import com.rawmhub.game.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ui.ToastUtil;

public final class SaveQrCodeListener2 implements DialogInterface.OnClickListener {
    public final MouseMacroActivity activity;
    public final Bitmap bitmap;

    public SaveQrCodeListener2(MouseMacroActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileOutputStream fileOutputStream = null;
        File fileDirectory = StorageHelper.getInstance().getFile("m", null);
        if (!fileDirectory.exists()) {
            // If the folder cannot be created, opening the stream below throws and the error toast
            // appears.
            fileDirectory.mkdirs();
        }
        // Locale.US keeps the digits ASCII whatever the device locale is. The name changes only
        // once per second, so two saves within the same second write the same file, and the second
        // one truncates the first.
        String timeStamp = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
        File qrFile = StorageHelper.getInstance()
                .getFile("m", "m" + timeStamp + ".png");
        try {
            fileOutputStream = new FileOutputStream(qrFile);
            // A false return is turned into an exception, so it follows the same error path as an
            // I/O failure.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream))
                throw new IOException("compress failed");
            fileOutputStream.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.makeErrorToast(activity, activity.getString(R.string.save_fail), false).show();
            // The finally block still closes the stream before this return takes effect.
            return;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }
        String path = qrFile.getAbsolutePath();
        // The path must contain "/ixvivel". If it does not, indexOf returns -1 and substring
        // throws.
        String shortPath = path.substring(path.indexOf("/ixvivel"));
        Toast toast = ToastUtil.makeToast(activity, activity.getString(R.string.qrcode_saved_at, shortPath), false);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
