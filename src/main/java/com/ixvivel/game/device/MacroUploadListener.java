package com.ixvivel.game.device;

import android.content.Context;
import android.widget.Toast;

import com.rawmhub.game.R;

import java.util.HashMap;

import registry.GameRegistry;
import ui.ToastUtil;

public final class MacroUploadListener implements com.ixvivel.game.floatview.GameConfig.UploadCallback {
    public final boolean upload;
    public final boolean canShare;
    public final android.widget.EditText descInput;
    public final android.widget.EditText commentInput;
    public final MouseMacroActivity activity;
    public final Context context;
    public final android.widget.EditText nameInput;

    public MacroUploadListener(MouseMacroActivity activity, boolean upload, boolean canShare, Context context, android.widget.EditText nameInput, android.widget.EditText descInput, android.widget.EditText commentInput) {
        this.activity = activity;
        this.upload = upload;
        this.canShare = canShare;
        this.context = context;
        this.nameInput = nameInput;
        this.descInput = descInput;
        this.commentInput = commentInput;
    }

    @Override
    public final void onResult(String str, boolean z) {
        MouseMacroActivity context = this.activity;
        // The progress dialog is closed first, whatever the outcome, and the field is cleared so
        // it is not dismissed twice.
        if (context.dialog != null) {
            context.dialog.dismiss();
            context.dialog = null;
        }
        // upload chooses between the upload messages and the export messages. Both paths show a
        // success or an error toast.
        if (upload) {
            if (z) {
                if (canShare) {
                    // The share-type dialog cannot be cancelled by tapping outside it, only with
                    // its cancel button. The upload request below is sent while the dialog is
                    // open, not after a choice is made.
                    new android.app.AlertDialog.Builder(this.context).setTitle(R.string.select_share_type).setItems(new String[]{context.getString(R.string.share_type_text), context.getString(R.string.share_type_qrcode)}, new ShareTypeListener(this, str)).setNegativeButton(android.R.string.cancel, null).setCancelable(false).show();
                    HashMap gameMap = GameRegistry.gameMap;
                    // The timestamp is in seconds. For example, 1700000000123 ms becomes
                    // 1700000000.
                    com.ixvivel.game.util.MacroUploader.getInstance().upload(new com.ixvivel.game.util.MacroUploader.UploadRequest("pc-rawmhub.game", "", "", "m", this.nameInput.getText().toString(), "", this.descInput.getText().toString(), this.commentInput.getText().toString(), 1, str, System.currentTimeMillis() / 1000, 0, 0, 0, "", true));
                }
                // This toast is shown after a successful upload whether or not sharing was
                // offered.
                Toast toastMakeToast = ToastUtil.makeToast(this.context, context.getString(R.string.property_setting_macro_uploaded, new Object[]{this.nameInput.getText().toString()}), true);
                toastMakeToast.setGravity(48, 0, 0);
                toastMakeToast.show();
                return;
            }
            Toast toastMakeErrorToast = ToastUtil.makeErrorToast(this.context, context.getString(R.string.property_setting_macro_upload_failed, new Object[]{this.nameInput.getText().toString()}), true);
            toastMakeErrorToast.setGravity(48, 0, 0);
            toastMakeErrorToast.show();
            return;
        }
        if (z) {
            Toast toastMakeToast2 = ToastUtil.makeToast(this.context, context.getString(R.string.property_setting_macro_exported, new Object[]{this.nameInput.getText().toString()}), true);
            toastMakeToast2.setGravity(48, 0, 0);
            toastMakeToast2.show();
            HashMap gameMap = GameRegistry.gameMap;
            // A successful export resets the stored macro time for this game to 0. A failed export
            // leaves it unchanged.
            com.ixvivel.game.floatview.GameConfig.getInstance().macroTimes.put("pc-rawmhub.game", 0L);
            return;
        }
        Toast toastMakeErrorToast2 = ToastUtil.makeErrorToast(this.context, context.getString(R.string.property_setting_macro_export_failed, new Object[]{this.nameInput.getText().toString()}), true);
        toastMakeErrorToast2.setGravity(48, 0, 0);
        toastMakeErrorToast2.show();
    }
}
