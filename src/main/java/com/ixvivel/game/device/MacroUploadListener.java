/*
 * Receives the result of a macro upload or export. It first dismisses and clears the activity's
 * pending dialog, then branches on the upload flag. For an upload it reports success or failure by
 * toast; when sharing is allowed, it also offers a text or QR share choice and submits an
 * UploadRequest built from the name, description and comment fields. A successful export resets a
 * timestamp entry in GameConfig.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvivel.game.floatview.GameConfig;
import com.ixvivel.game.util.MacroUploader;
import com.rawmhub.game.R;

import ui.ToastUtil;

public final class MacroUploadListener implements GameConfig.UploadCallback {
    /**
     * Picks the upload branch; false means the result comes from an export.
     */
    public final boolean upload;
    public final boolean canShare;
    public final EditText descInput;
    public final EditText commentInput;
    public final MouseMacroActivity activity;
    public final Context context;
    public final EditText nameInput;

    public MacroUploadListener(MouseMacroActivity activity, boolean upload, boolean canShare, Context context, EditText nameInput, EditText descInput, EditText commentInput) {
        this.activity = activity;
        this.upload = upload;
        this.canShare = canShare;
        this.context = context;
        this.nameInput = nameInput;
        this.descInput = descInput;
        this.commentInput = commentInput;
    }

    @Override
    public final void onResult(String text, boolean success) {
        // Clearing the field stops a later result from dismissing the same dialog a second time.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        if (upload) {
            if (success) {
                if (canShare) {
                    // show() does not block, so the request below is sent at once, not after a
                    // share type is picked; ShareTypeListener receives the returned text.
                    new AlertDialog.Builder(this.context).setTitle(R.string.select_share_type).setItems(new String[]{activity.getString(R.string.share_type_text), activity.getString(R.string.share_type_qrcode)}, new ShareTypeListener(this, text)).setNegativeButton(android.R.string.cancel, null).setCancelable(false).show();
                    // The time is passed in whole seconds, derived from System.currentTimeMillis.
                    MacroUploader.getInstance().upload(new MacroUploader.UploadRequest("pc-rawmhub.game", "", "", "m", this.nameInput.getText().toString(), "", this.descInput.getText().toString(), this.commentInput.getText().toString(), 1, text, System.currentTimeMillis() / 1000, 0, 0, 0, "", true));
                }
                // This toast appears on every upload success, whether or not the share chooser was
                // shown.
                Toast toast = ToastUtil.makeToast(this.context, activity.getString(R.string.property_setting_macro_uploaded, this.nameInput.getText().toString()), true);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                return;
            }
            Toast errorToast = ToastUtil.makeErrorToast(this.context, activity.getString(R.string.property_setting_macro_upload_failed, this.nameInput.getText().toString()), true);
            errorToast.setGravity(Gravity.TOP, 0, 0);
            errorToast.show();
            return;
        }
        if (success) {
            Toast toast = ToastUtil.makeToast(this.context, activity.getString(R.string.property_setting_macro_exported, this.nameInput.getText().toString()), true);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
            // The reset happens only after a successful export; a failed export leaves the stored
            // entry unchanged.
            GameConfig.getInstance().macroTimes.put("pc-rawmhub.game", 0L);
            return;
        }
        Toast errorToast = ToastUtil.makeErrorToast(this.context, activity.getString(R.string.property_setting_macro_export_failed, this.nameInput.getText().toString()), true);
        errorToast.setGravity(Gravity.TOP, 0, 0);
        errorToast.show();
    }
}
