/*
 * After a macro upload, this listener turns the chosen share option into a second dialog. For
 * text, the dialog shows the string with copy and share buttons. Otherwise it renders the string
 * as a 600-pixel QR code and shows that image with save and share buttons. Every button listener
 * gets the macro activity taken from the upload listener.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rawmhub.game.R;

/**
 * 上传后选择分享方式：0 文本，1 二维码
 */
public final class ShareTypeListener implements DialogInterface.OnClickListener {
    public final MacroUploadListener listener;
    public final String text;

    public ShareTypeListener(MacroUploadListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        MouseMacroActivity activity = listener.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(listener.context).setNegativeButton(android.R.string.cancel, null);
        if (which == 0) {
            builder.setTitle(R.string.share_type_text).setMessage(text)
                    .setPositiveButton(R.string.copy, new CopyTextListener(activity, text))
                    .setNeutralButton(R.string.share, new ShareTextListener(activity, text));
        } else {
            // At size 600 the pixel array holds 360000 ints, about 1.4 MB once held as an
            // ARGB_8888 bitmap.
            Bitmap bitmap = qrCode(text, 600);
            // If encoding fails no dialog is shown, so the click silently does nothing.
            if (bitmap == null) {
                return;
            }
            ImageView image = new ImageView(activity);
            image.setImageBitmap(bitmap);
            builder.setTitle(R.string.share_type_qrcode).setView(image)
                    .setPositiveButton(R.string.save, new SaveQrCodeListener2(activity, bitmap))
                    .setNeutralButton(R.string.share, new ShareQrCodeListener2(activity, bitmap));
        }
        builder.show();
    }

    /**
     * Encodes text as a size by size QR matrix and copies it into a row-major pixel array, black
     * for set modules and white otherwise; returns null on any failure, including the encoder's
     * WriterException.
     */
    static Bitmap qrCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The matrix is indexed (x, y) while the array is laid out by rows, so pixel
                    // (x, y) lands at y * size + x.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
