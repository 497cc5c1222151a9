/*
 * Activity base that binds a shared toolbar. setupToolbar finds the title view and copies the
 * current activity title into it, and from then on onTitleChanged mirrors every setTitle call.
 * onResume hands the screen in front to DeviceCommander so its dialogs have a live host.
 */
package com.ixvivel.game;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixvivel.game.device.DeviceCommander;
import com.rawmhub.game.R;

/**
 * Base of the app's screens. Their layouts include layout/toolbar: a back button and a title that
 * follows the activity title.
 */
public class BaseActivity extends FragmentActivity {

    public TextView toolbarTitle;

    /** Binds the included toolbar; call after setContentView. */
    public void setupToolbar() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getTitle());
    }

    public void setBackClickListener(View.OnClickListener listener) {
        findViewById(R.id.toolbar_back).setOnClickListener(listener);
    }

    /** The screen in front hosts the dialogs that the device registry shows (the blocked-device warning). */
    @Override
    protected void onResume() {
        super.onResume();
        DeviceCommander.getInstance().activity = this;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // toolbarTitle stays null until setupToolbar runs, so a title set earlier reaches the
        // toolbar only through setupToolbar's own getTitle call.
        if (toolbarTitle != null)
            toolbarTitle.setText(title);
    }
}
