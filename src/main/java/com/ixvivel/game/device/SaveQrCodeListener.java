/*
 * Dialog button handler that writes a QR code bitmap as a PNG at quality 100 into a "c" folder
 * obtained from StorageHelper, creating the folder if it is missing. The file name carries the
 * current time to the second. On any failure it shows an error toast and stops; on success it
 * shows a toast with the saved location.
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Toast;

import com.rawmhub.game.R;
import com.ixvivel.game.util.StorageHelper;

import ui.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Listener for saving a QR code image to a file.
 */
public final class SaveQrCodeListener implements DialogInterface.OnClickListener {
    public final MouseSettingsActivity activity;
    public final Bitmap bitmap;
    public final Context context;
	
    public SaveQrCodeListener(MouseSettingsActivity activity, Bitmap bitmap, MouseSettingsActivity context) {
		this.activity = activity;
        this.bitmap   = bitmap;
        this.context  = context;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
		// Locale.US keeps the digits in the name ASCII whatever the device language. Saves within
		// the same second share a name, and the later one overwrites the file.
		String filename = "c" + new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date()) + ".png";
		String dirPath = "c";
		File saveDir = StorageHelper.getInstance().getFile(dirPath, null);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		File outputFile = StorageHelper.getInstance().getFile(dirPath, filename);
		FileOutputStream outputStream = null;
		// A failed write shows the save-failed toast instead of the saved-at one.
		try {
			outputStream = new FileOutputStream(outputFile);
			// compress reports failure by returning false, so that is turned into an exception to
			// reach the same error toast.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream))
				throw new IOException("compress failed");
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.makeErrorToast(context, activity.getString(R.string.save_fail), false).show();
			return;
		} finally {
			// The stream is closed on every path, including the early return from the catch block.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The message shows the path from "/ixvivel" onward.
		String displayPath = outputFile.getAbsolutePath();
		int ixvivelIndex = displayPath.indexOf("/ixvivel");
		String message = activity.getString(R.string.qrcode_saved_at, displayPath.substring(ixvivelIndex));
		Toast toast = ToastUtil.makeToast(context, message, true);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
    }
}
