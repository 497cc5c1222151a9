/*
 * Builds the device settings screen. Each control reads its stored value, mostly from the shared
 * preferences held by PrefsHolder, and shows it. Its listener then updates both a public field of
 * this activity and the stored value. Some changes also tell other parts of the app at once,
 * through a broadcast or an overlay refresh. The simulator preview is resized live from a
 * SimulatorConfig, and its layout code is saved on every change. Which rows are shown depends on
 * the connected devices and on fixed hidden rows. When the screen stops, the chosen mouse pointer
 * goes to the overlay and the device commander is released and may apply settings.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rawmhub.game.R;
import com.ixvivel.game.BaseActivity;
import com.ixvivel.game.util.ConfigUtil;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.SimulatorConfig;
import com.suke.widget.SwitchButton;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Arrays;

import feature.FeatureFlags;
import floatview.MouseCatalog;
import floatview.property.OverlayManager;
import preference.AppPrefs;

public class SettingsActivity extends BaseActivity {

    /**
     * Starts as the candidate key names. onCreate replaces it with only the names that got a
     * shortcut label, in the same order as the spinner entries, so spinner position pos always
     * maps to keyNames[pos].
     */
    public String[] keyNames = { "EXT1", "H", "A", "B", "LT", "LB", "M", "NONE" };
    /**
     * Each flag mirrors its stored value. It is set once when loaded in onCreate and again by its
     * control's listener, which writes the preference in the same step.
     */
    public boolean keepAlive, killStuck, hideLogo, privateMode, fixFireError, showGameTime, captureByMediaProjection,
            screenSizeAsTouchRange;
    public boolean showSimulator;
    public float simulatorAlpha;
    /**
     * Holds the simulator preview's shape (0 is circle, 1 is rectangle as the radio handling below
     * uses it), size, heightDp, heightPx and widthPx. Each change is saved as the single int from
     * getLayoutCode.
     */
    public SimulatorConfig simulatorConfig;
    public int touchTolerance;
    public int touchTimeTolerance;
    public boolean hidMouseMode;
    /**
     * mouseId and mouseAlpha are read again in onStop and handed to the overlay, so they must hold
     * the last choice when the screen stops.
     */
    public int mouseId;
    /**
     * Kept on a 0 to 100 scale and divided by 100 for view alpha, so 40 becomes 0.4f.
     */
    public int mouseAlpha;
    public boolean dpadMode;
    /**
     * Together with usbCastMode this decides which cast controls updateUsbCastEnabled enables. It
     * is also checked in onStop before settings are applied.
     */
    public boolean withoutActivateMode;
    public boolean usbCastMode;
    /**
     * Holds one of four stored codes, each matched to one aspect radio button in onCreate; no
     * other meaning is derived from the number here.
     */
    public int usbCastScreen;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbar();
        setTitle(R.string.device_settings);
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final Device device = Device.getInstance();
        ArrayList<String> keyNameList = new ArrayList<>();
        ArrayList<String> shortcutList = new ArrayList<>();
        // For each candidate key, joins the labels it has in the active configs with "/". For
        // example, if key A has label X in one active config and Y in another, the entry becomes
        // "X/Y", while a key with no label anywhere is dropped.
        for (int i = 0; i < keyNames.length; i++) {
            StringBuilder keysLabel = new StringBuilder();
            for (Device.DeviceConfig config : Device.getInstance().configs) {
                boolean active = false;
                // A config counts only when some state from filterStates(2, false) carries its
                // name. This scan is repeated for every key and config, so its cost grows with
                // both lists.
                for (Device.DeviceState state : device.filterStates(2, false)) {
                    if (state.configName.equals(config.getName())) {
                        active = true;
                        break;
                    }
                }
                if (!active)
                    continue;

                String keyLabel = ConfigUtil.getKeyLabel(config, keyNames[i]);
                // An empty label means the key has nothing to show in this config, so it adds
                // neither text nor a separator.
                if (keyLabel.isEmpty())
                    continue;
                // A label already among the joined entries is skipped, so two configs with the
                // same label contribute it once.
                if (Arrays.asList(keysLabel.toString().split("/")).contains(keyLabel))
                    continue;
                // Keys the config marks as simulated are left out of the shortcut text even when
                // they have a label.
                if (config.isSimulated(keyNames[i]))
                    continue;

                // The separator goes only between entries, so one label gives "X" and two give
                // "X/Y", never a leading or trailing slash.
                if (keysLabel.length() > 0)
                    keysLabel.append("/");
                keysLabel.append(keyLabel);
            }
            // keyNameList and shortcutList grow in the same step, so their indexes stay aligned;
            // the spinner relies on that.
            if (keysLabel.length() > 0) {
                keyNameList.add(keyNames[i]);
                shortcutList.add(keysLabel.toString());
            }
        }
        // The field is replaced by the filtered names, so keyNames.length equals the number of
        // spinner entries from here on.
        keyNames = new String[keyNameList.size()];
        keyNameList.toArray(keyNames);

        final PrefsHolder prefs = PrefsHolder.getInstance();
        final Spinner quickKeySpinner = (Spinner) findViewById(R.id.quickkey_spinner);
        // The spinner shows the joined label strings, not the key names; the names are looked up
        // by position on selection.
        quickKeySpinner.setAdapter(new ArrayAdapter<>(this, R.layout.settings_spinner_item, R.id.text, shortcutList));
        quickKeySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                quickKeySpinner.setSelection(pos);
                String keyName = keyNames[pos];
                // Stores the key name at the selected position, not the label text the user sees.
                prefs.preferences.edit().putString("quick_key_name", keyName).apply();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the stored quick key by matching it against the filtered names. If that key was
        // filtered out, no selection is set here.
        for (int i = 0; i < keyNames.length; i++) {
            if (keyNames[i].equals(prefs.getQuickKey(-1))) {
                quickKeySpinner.setSelection(i);
                break;
            }
        }

        keepAlive = prefs.preferences.getBoolean("keep_alive", false);
        final SwitchButton keepAliveSwitch = (SwitchButton) findViewById(R.id.checkbox_keep_alive);
        keepAliveSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                keepAlive = isChecked;
                SharedPreferences.Editor ed = prefs.preferences.edit();
                ed.putBoolean("keep_alive", isChecked);
                ed.apply();

                // apply updates the in-memory preferences at once, so a receiver in this process
                // that reads keep_alive after the broadcast sees the new value.
                Intent broadcast = new Intent("com.ixvivel.game.util.action.KEEP_ALIVE_CHANGED");
                prefs.context.sendBroadcast(broadcast);
            }
        });
        keepAliveSwitch.setChecked(keepAlive);

        killStuck = prefs.preferences.getBoolean("kill_stuck", false);
        final SwitchButton killStuckSwitch = (SwitchButton) findViewById(R.id.checkbox_kill_stuck);
        killStuckSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                killStuck = isChecked;
                AppPrefs.saveBoolean(prefs.preferences, "kill_stuck", isChecked);
            }
        });
        killStuckSwitch.setChecked(killStuck);
        // The kill-stuck option is offered only while a mouse is connected; the stored value is
        // kept either way.
        if (Device.getInstance().mouseConnected)
            findViewById(R.id.ll_kill_stuck).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.ll_kill_stuck).setVisibility(View.GONE);
        // The mouse settings row opens the screen of the connected mouse, shown as the kill-stuck row is.
        findViewById(R.id.ll_mouse_settings).setVisibility(Device.getInstance().mouseConnected ? View.VISIBLE : View.GONE);
        // Opens the mouse settings for the first state from listStates(2) that is a mouse device,
        // passing its id. If none is found, the click does nothing.
        findViewById(R.id.ll_mouse_settings).setOnClickListener(v -> {
            for (Device.DeviceState state : Device.getInstance().listStates(2))
                if (state.isMouseDevice()) {
                    startActivity(new Intent(this, MouseSettingsActivity.class).putExtra(MouseSettingsActivity.EXTRA_DEV_ID, state.id));
                    break;
                }
        });

        // This row is hidden further down, but its value is still loaded and its listener still
        // attached.
        fixFireError = prefs.preferences.getBoolean("fix_fire_error", false);
        final SwitchButton releaseIfPressedSwitch = (SwitchButton) findViewById(R.id.checkbox_fix_fire_error);
        releaseIfPressedSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                fixFireError = isChecked;
                AppPrefs.saveBoolean(prefs.preferences, "fix_fire_error", isChecked);
            }
        });
        releaseIfPressedSwitch.setChecked(fixFireError);

        hideLogo = prefs.preferences.getBoolean("hide_logo", false);
        final SwitchButton hideLogoSwitch = (SwitchButton) findViewById(R.id.checkbox_hide_logo);
        hideLogoSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                hideLogo = isChecked;
                AppPrefs.saveBoolean(prefs.preferences, "hide_logo", isChecked);
            }
        });
        hideLogoSwitch.setChecked(hideLogo);

        // Unlike the other switches here, show_game_time defaults to true when nothing is stored.
        // A change is broadcast through this activity's own sendBroadcast.
        showGameTime = prefs.preferences.getBoolean("show_game_time", true);
        final SwitchButton showGameTimeSwitch = (SwitchButton) findViewById(R.id.checkbox_game_time);
        showGameTimeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                showGameTime = isChecked;
                prefs.preferences.edit().putBoolean("show_game_time", isChecked).apply();
                Intent intent = new Intent("com.ixvivel.game.input_client.action.GAME_TIME_CHANGED");
                sendBroadcast(intent);
            }
        });
        showGameTimeSwitch.setChecked(showGameTime);

        privateMode = prefs.preferences.getBoolean("private_mode", false);
        final SwitchButton privateModeSwitch = (SwitchButton) findViewById(R.id.checkbox_private_mode);
        privateModeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                privateMode = isChecked;
                AppPrefs.saveBoolean(prefs.preferences, "private_mode", isChecked);
            }
        });
        privateModeSwitch.setChecked(privateMode);

        // The feature flag wins over the stored value. With captureFlag true the result is true
        // whatever is stored; with it false, the stored value is used, defaulting to false.
        captureByMediaProjection = FeatureFlags.captureFlag || prefs.preferences.getBoolean("capture_screen_by_media_projection", FeatureFlags.captureFlag);
        final SwitchButton captureCheckbox = (SwitchButton) findViewById(R.id.checkbox_capture_screen_by_media_projection);
        captureCheckbox.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                captureByMediaProjection = isChecked;
                AppPrefs.saveBoolean(prefs.preferences, "capture_screen_by_media_projection", isChecked);
            }
        });
        captureCheckbox.setChecked(captureByMediaProjection);
        // When the flag forces the value on, the switch is disabled so the user cannot turn it
        // off.
        captureCheckbox.setEnabled(!FeatureFlags.captureFlag);

        // Same rule as the capture option: touchRangeFlag forces true and, below, disables the
        // switch.
        screenSizeAsTouchRange = FeatureFlags.touchRangeFlag || prefs.preferences.getBoolean("screen_size_as_touch_range",
                FeatureFlags.touchRangeFlag);
        final SwitchButton touchRangeCheckbox = (SwitchButton) findViewById(R.id.checkbox_screen_size_as_touch_range);
        touchRangeCheckbox.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                screenSizeAsTouchRange = isChecked;
                AppPrefs.saveBoolean(prefs.preferences, "screen_size_as_touch_range", isChecked);
            }
        });
        touchRangeCheckbox.setChecked(screenSizeAsTouchRange);
        touchRangeCheckbox.setEnabled(!FeatureFlags.touchRangeFlag);

        // Read through prefs.isShowSimulator but written under the "show_simulator" key. The
        // overlay is refreshed so the change shows at once.
        showSimulator = prefs.isShowSimulator();
        final SwitchButton showSimulatorSwitch = (SwitchButton) findViewById(R.id.checkbox_show_simulator);
        showSimulatorSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                showSimulator = isChecked;
                prefs.preferences.edit().putBoolean("show_simulator", isChecked).apply();
                OverlayManager.getInstance().refresh();
            }
        });
        showSimulatorSwitch.setChecked(showSimulator);

        simulatorAlpha = prefs.getSimulatorAlpha();
        final BubbleSeekBar simulatorAlphaBar = (BubbleSeekBar) findViewById(R.id.simulator_alpha_seekbar);
        simulatorAlphaBar.setProgress(simulatorAlpha);
        simulatorAlphaBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp() {
            }

            @Override
            public void onProgressChanged(int progress) {
                // The bar's int progress is stored as a float, so 70 is saved as 70.0f.
                simulatorAlpha = progress;
                prefs.preferences.edit().putFloat("simulator_alpha", simulatorAlpha).apply();
                OverlayManager.getInstance().refresh();
            }

            @Override
            public void getProgressOnFinally() {
            }
        });

        final View simulatorSizeLayout = findViewById(R.id.ll_simulator_size);
        final View simulatorWidthHeightLayout = findViewById(R.id.ll_simulator_width_height);

        // Rebuilt from the saved layout code, so the preview starts in the shape and size last
        // saved.
        simulatorConfig = new SimulatorConfig(this, prefs.getSimulatorLayout());
        final BubbleSeekBar simulatorSizeSeekBar = (BubbleSeekBar) findViewById(R.id.simulator_size_seekbar);
        final BubbleSeekBar simulatorWidthSeekBar = (BubbleSeekBar) findViewById(R.id.seekbar_simulator_width);
        final BubbleSeekBar simulatorHeightSeekBar = (BubbleSeekBar) findViewById(R.id.seekbar_simulator_height);
        ((RadioButton) findViewById(simulatorConfig.shape == 0 ?
                R.id.simulator_shape_circle :
                R.id.simulator_shape_rectangle))
                .setChecked(true);

        // The shape button matching the saved config was checked above, before this listener is
        // attached, so opening the screen does not save the layout again.
        RadioGroup shape = (RadioGroup) findViewById(R.id.simulator_shape);
        shape.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids change the shape; any other id leaves it as it
                // was, though the layout is still saved.
                switch (checkedId) {
                    case R.id.simulator_shape_circle:
                        simulatorConfig.shape = 0;
                        break;
                    case R.id.simulator_shape_rectangle:
                        simulatorConfig.shape = 1;
                        break;
                }

                // The layout code is saved before the views are updated, so the stored layout
                // matches the new shape even if later view work fails.
                int layoutCode = simulatorConfig.getLayoutCode();
                prefs.saveSimulatorLayout(layoutCode);

                // A circle uses one size bar; a rectangle uses separate width and height bars.
                // Exactly one of the two rows is visible for shapes 0 and 1.
                simulatorSizeLayout.setVisibility(simulatorConfig.shape == 0 ? View.VISIBLE : View.GONE);
                simulatorWidthHeightLayout.setVisibility(simulatorConfig.shape == 1 ? View.VISIBLE : View.GONE);

                // The bars are reloaded from the config so they show its current values after the
                // shape change. The width bar shares config.size with the size bar.
                simulatorSizeSeekBar.setProgress(simulatorConfig.size);
                simulatorWidthSeekBar.setProgress(simulatorConfig.size);
                simulatorHeightSeekBar.setProgress(simulatorConfig.heightDp);
                // Resizes the preview. A circle is widthPx by widthPx on the round background; a
                // rectangle is widthPx by heightPx on the rectangular one.
                RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_layout);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                lp.width = simulatorConfig.widthPx;
                if (simulatorConfig.shape == 0) {
                    lp.height = lp.width;
                    rootView.setBackgroundResource(R.drawable.simulator_key_bg);
                } else {
                    lp.height = simulatorConfig.heightPx;
                    rootView.setBackgroundResource(R.drawable.simulator_key_rect_bg);
                }
                rootView.setLayoutParams(lp);
            }
        });

        // init first
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_layout);
        // The same sizing runs once at start, so the preview matches the saved layout before any
        // control is touched.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        lp.width = simulatorConfig.widthPx;
        if (simulatorConfig.shape == 0) {
            lp.height = lp.width;
            rootView.setBackgroundResource(R.drawable.simulator_key_bg);
        } else {
            lp.height = simulatorConfig.heightPx;
            rootView.setBackgroundResource(R.drawable.simulator_key_rect_bg);
        }
        rootView.setLayoutParams(lp);

        simulatorSizeSeekBar.setProgress(simulatorConfig.size);
        simulatorSizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp() {
            }

            @Override
            public void onProgressChanged(int progress) {
                // setSize updates the config's size, and the widthPx read below is what the
                // preview uses. Each step is saved immediately.
                simulatorConfig.setSize(progress);

                int layoutCode = simulatorConfig.getLayoutCode();
                prefs.saveSimulatorLayout(layoutCode);

                RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_layout);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                lp.width = simulatorConfig.widthPx;
                if (simulatorConfig.shape == 0) {
                    lp.height = lp.width;
                    rootView.setBackgroundResource(R.drawable.simulator_key_bg);
                } else {
                    lp.height = simulatorConfig.heightPx;
                    rootView.setBackgroundResource(R.drawable.simulator_key_rect_bg);
                }
                rootView.setLayoutParams(lp);
            }

            @Override
            public void getProgressOnFinally() {
            }
        });

        simulatorWidthSeekBar.setProgress(simulatorConfig.size);
        simulatorWidthSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp() {
            }

            @Override
            public void onProgressChanged(int progress) {
                // The width bar also calls setSize, so it and the circle size bar both drive the
                // same config.size value.
                simulatorConfig.setSize(progress);

                int layoutCode = simulatorConfig.getLayoutCode();
                prefs.saveSimulatorLayout(layoutCode);

                RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_layout);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                lp.width = simulatorConfig.widthPx;
                if (simulatorConfig.shape == 0) {
                    lp.height = lp.width;
                    rootView.setBackgroundResource(R.drawable.simulator_key_bg);
                } else {
                    lp.height = simulatorConfig.heightPx;
                    rootView.setBackgroundResource(R.drawable.simulator_key_rect_bg);
                }
                rootView.setLayoutParams(lp);
            }

            @Override
            public void getProgressOnFinally() {
            }
        });

        simulatorHeightSeekBar.setProgress(simulatorConfig.heightDp);
        simulatorHeightSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp() {
            }

            @Override
            public void onProgressChanged(int progress) {
                simulatorConfig.heightDp = progress;
                // Converts the dp value to pixels with the display metrics. For example, 40 dp at
                // a density of 2.0 gives 80 px, which becomes the rectangle preview's height.
                simulatorConfig.heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, progress,
                        simulatorConfig.metrics);

                int layoutCode = simulatorConfig.getLayoutCode();
                prefs.saveSimulatorLayout(layoutCode);

                RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_layout);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                lp.width = simulatorConfig.widthPx;
                if (simulatorConfig.shape == 0) {
                    lp.height = lp.width;
                    rootView.setBackgroundResource(R.drawable.simulator_key_bg);
                } else {
                    lp.height = simulatorConfig.heightPx;
                    rootView.setBackgroundResource(R.drawable.simulator_key_rect_bg);
                }
                rootView.setLayoutParams(lp);
            }

            @Override
            public void getProgressOnFinally() {
            }
        });

        // Initial row visibility follows the loaded shape, as the shape listener does on later
        // changes.
        simulatorSizeLayout.setVisibility(simulatorConfig.shape == 0 ? View.VISIBLE : View.GONE);
        simulatorWidthHeightLayout.setVisibility(simulatorConfig.shape == 1 ? View.VISIBLE : View.GONE);

        // The show-simulator row stays hidden unless at least one active state's config has
        // simulated keys. findConfig's result is used directly, so each active state's config name
        // is expected to resolve.
        final View showSimulatorLayout = findViewById(R.id.ll_checkbox_show_simulator);
        showSimulatorLayout.setVisibility(View.GONE);
        for (Device.DeviceState state : device.filterStates(2, false)) {
            Device.DeviceConfig config = device.findConfig(state.configName);
            if (config.hasSimulated()) {
                showSimulatorLayout.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Touch tolerance comes from prefs.getTouchTolerance, while touch time tolerance is read
        // straight from preferences with a default of 0. Both are written through
        // PrefsStore.IntWriter on every bar change.
        touchTolerance = prefs.getTouchTolerance();
        final BubbleSeekBar touchToleranceBar = (BubbleSeekBar) findViewById(R.id.touch_tolerance_seekbar);
        touchToleranceBar.setProgress(touchTolerance);
        touchToleranceBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp() {
            }

            @Override
            public void onProgressChanged(int progress) {
                touchTolerance = progress;
                PrefsStore.IntWriter.writeInt(prefs.preferences, "touch_tolerance", touchTolerance);
            }

            @Override
            public void getProgressOnFinally() {
            }
        });

        touchTimeTolerance = prefs.preferences.getInt("touch_time_tolerance", 0);
        final BubbleSeekBar touchTimeToleranceBar = (BubbleSeekBar) findViewById(R.id.touch_time_tolerance_seekbar);
        touchTimeToleranceBar.setProgress(touchTimeTolerance);
        touchTimeToleranceBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp() {
            }

            @Override
            public void onProgressChanged(int progress) {
                touchTimeTolerance = progress;
                PrefsStore.IntWriter.writeInt(prefs.preferences, "touch_time_tolerance", touchTimeTolerance);
            }

            @Override
            public void getProgressOnFinally() {
            }
        });

        // The button is checked before the group listener is attached, so opening the screen does
        // not write the key. Only a user change writes it.
        hidMouseMode = prefs.preferences.getBoolean("hid_mouse_mode", false);
        ((RadioButton) findViewById(!hidMouseMode ?
                R.id.mouse_mode_app :
                R.id.mouse_mode_hid))
                .setChecked(true);
        RadioGroup mouseMode = (RadioGroup) findViewById(R.id.mouse_mode);
        mouseMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two mode buttons change the flag; the current value is saved after the
                // switch in every case.
                switch (checkedId) {
                    case R.id.mouse_mode_app:
                        hidMouseMode = false;
                        break;
                    case R.id.mouse_mode_hid:
                        hidMouseMode = true;
                        break;
                }
                AppPrefs.saveBoolean(prefs.preferences, "hid_mouse_mode", hidMouseMode);
            }
        });

        // The mouse type row is always hidden here, whatever device is connected.
        findViewById(R.id.ll_mouse_type).setVisibility(View.GONE);

        // Defaults are pointer id 0 and full opacity (100).
        mouseId = prefs.preferences.getInt("mouse_id", 0);
        mouseAlpha = prefs.preferences.getInt("mouse_alpha", 100);

        final ImageView mousePointer = (ImageView) findViewById(R.id.mouse_pointer);
        // The preview shows the first entry of the shape's iconRes at the stored alpha.
        mousePointer.setImageResource(MouseCatalog.find(mouseId).iconRes[0]);
        mousePointer.setAlpha(mouseAlpha / 100.0f);
        TextView selectMousePointer = (TextView) findViewById(R.id.select_mouse_pointer);
        selectMousePointer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        selectMousePointer.getPaint().setAntiAlias(true);
        selectMousePointer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The adapter is built over MouseCatalog.ALL, so the dialog's item index maps
                // straight to MouseCatalog.ALL[item].
                MouseAdapter mouseAdapter = new MouseAdapter(MouseCatalog.ALL);
                Dialog dialog = new AlertDialog.Builder(SettingsActivity.this).setSingleChoiceItems(mouseAdapter, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // The id is saved first, then the preview is updated from the
                                // catalog entry. The current alpha is reapplied so the new icon
                                // keeps it.
                                mouseId = MouseCatalog.ALL[item].id;
                                PrefsStore.IntWriter.writeInt(prefs.preferences, "mouse_id", mouseId);
                                mousePointer.setImageResource(MouseCatalog.find(mouseId).iconRes[0]);
                                mousePointer.setAlpha(mouseAlpha / 100.0f);
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });
        final BubbleSeekBar mouseAlphaBar = (BubbleSeekBar) findViewById(R.id.mouse_alpha_seekbar);
        mouseAlphaBar.setProgress(mouseAlpha);
        mouseAlphaBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void getProgressOnActionUp() {
            }

            @Override
            public void onProgressChanged(int progress) {
                // The value is saved and shown on every progress change. For example, 25 gives a
                // pointer alpha of 0.25f.
                mouseAlpha = progress;
                PrefsStore.IntWriter.writeInt(prefs.preferences, "mouse_alpha", mouseAlpha);
                mousePointer.setAlpha(mouseAlpha / 100.0f);
            }

            @Override
            public void getProgressOnFinally() {
            }
        });
        // Without a connected mouse, the mouse mode row is hidden; its value and listener are
        // still set up.
        if (!Device.getInstance().mouseConnected)
            findViewById(R.id.ll_mouse_mode).setVisibility(View.GONE);

        dpadMode = prefs.preferences.getBoolean("dpad_mode", false);
        final SwitchButton dpadModeSwitch = (SwitchButton) findViewById(R.id.checkbox_dpad_mode);
        dpadModeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                dpadMode = isChecked;
                AppPrefs.saveBoolean(prefs.preferences, "dpad_mode", isChecked);
            }
        });
        dpadModeSwitch.setChecked(dpadMode);

        // A change here also re-runs updateUsbCastEnabled, because the cast switch and aspect
        // buttons depend on this mode.
        withoutActivateMode = prefs.getWithoutActivate();
        final SwitchButton activateModeSwitch = (SwitchButton) findViewById(R.id.checkbox_without_activate_mode);
        activateModeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                withoutActivateMode = isChecked;
                prefs.setWithoutActivate(isChecked);
                updateUsbCastEnabled();
            }
        });
        activateModeSwitch.setChecked(withoutActivateMode);

        usbCastMode = prefs.preferences.getBoolean("usb_cast_mode", false);
        final SwitchButton usbCastModeSwitch = (SwitchButton) findViewById(R.id.checkbox_usb_cast_mode);
        usbCastModeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                usbCastMode = isChecked;
                prefs.preferences.edit().putBoolean("usb_cast_mode", isChecked).apply();
                // Updates the aspect buttons' enabled state, which needs both this mode and the
                // without-activate mode.
                updateUsbCastEnabled();
            }
        });
        usbCastModeSwitch.setChecked(usbCastMode);

        // With nothing stored, the default code selects the 16:9 button.
        usbCastScreen = prefs.preferences.getInt("usb_cast_screen", 1609);
        int checkedId = 0;
        if (usbCastScreen == 259) {
            checkedId = R.id.usb_cast_mode_screen_4_3;
        } else if (usbCastScreen == 324) {
            checkedId = R.id.usb_cast_mode_screen_5_4;
        } else if (usbCastScreen == 1609) {
            checkedId = R.id.usb_cast_mode_screen_16_9;
        } else if (usbCastScreen == 1610) {
            checkedId = R.id.usb_cast_mode_screen_16_10;
        }
        // A stored code matching none of the four leaves every button unchecked, since checkedId
        // stays 0.
        if (checkedId != 0)
            ((RadioButton) findViewById(checkedId)).setChecked(true);
        RadioGroup usbCastScreenGroup = (RadioGroup) findViewById(R.id.usb_cast_mode_screen);
        usbCastScreenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id leaves usbCastScreen unchanged, and that unchanged value is still
                // written below.
                switch (checkedId) {
                    case R.id.usb_cast_mode_screen_4_3:
                        usbCastScreen = 259;
                        break;
                    case R.id.usb_cast_mode_screen_5_4:
                        usbCastScreen = 324;
                        break;
                    case R.id.usb_cast_mode_screen_16_9:
                        usbCastScreen = 1609;
                        break;
                    case R.id.usb_cast_mode_screen_16_10:
                        usbCastScreen = 1610;
                        break;
                }
                PrefsStore.IntWriter.writeInt(prefs.preferences, "usb_cast_screen", usbCastScreen);
            }
        });
        // Runs once both modes are loaded, so the initial enabled state reflects the stored
        // values.
        updateUsbCastEnabled();

        // These rows stay hidden even though their controls were wired above; their stored values
        // are still loaded and saved by those listeners.
        findViewById(R.id.ll_quickkey).setVisibility(View.GONE);
        findViewById(R.id.ll_checkbox_game_time).setVisibility(View.GONE);
        findViewById(R.id.ll_checkbox_private_mode).setVisibility(View.GONE);
        findViewById(R.id.ll_fix_fire_error).setVisibility(View.GONE);

        final ScrollViewExt scrollView = (ScrollViewExt) findViewById(R.id.scrollView);
        // Each BubbleSeekBar is told to correct its offset when the scroll view moves, so its
        // bubble stays with its bar. A bar added to this screen needs its own call here.
        scrollView.setOnScrollChangeListener(new ScrollViewExt.OnScrollChangeListener() {
            @Override
            public void onScrollChanged() {
                touchToleranceBar.correctOffsetWhenContainerOnScrolling();
                touchTimeToleranceBar.correctOffsetWhenContainerOnScrolling();
                mouseAlphaBar.correctOffsetWhenContainerOnScrolling();
                simulatorAlphaBar.correctOffsetWhenContainerOnScrolling();
                simulatorSizeSeekBar.correctOffsetWhenContainerOnScrolling();
                simulatorWidthSeekBar.correctOffsetWhenContainerOnScrolling();
                simulatorHeightSeekBar.correctOffsetWhenContainerOnScrolling();
            }
        });
        WeaponDetectorClient.getInstance().start(this);
    }

    /**
     * The cast switch needs the without-activate mode; the aspect buttons need both modes. For
     * example, with withoutActivateMode on and usbCastMode off, the switch is enabled but all four
     * buttons are disabled.
     */
    public final void updateUsbCastEnabled() {
        findViewById(R.id.checkbox_usb_cast_mode).setEnabled(withoutActivateMode);
        findViewById(R.id.usb_cast_mode_screen_4_3).setEnabled(withoutActivateMode && usbCastMode);
        findViewById(R.id.usb_cast_mode_screen_5_4).setEnabled(withoutActivateMode && usbCastMode);
        findViewById(R.id.usb_cast_mode_screen_16_9).setEnabled(withoutActivateMode && usbCastMode);
        findViewById(R.id.usb_cast_mode_screen_16_10).setEnabled(withoutActivateMode && usbCastMode);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        // Runs the base stop logic first, then releases the commander and hands the chosen pointer
        // id and alpha to the overlay.
        super.onStop();

        DeviceCommander commander = DeviceCommander.getInstance();
        commander.release();
        OverlayManager.getInstance().setMouse(mouseId, mouseAlpha);

        // Settings are applied only when the commander reports active and the without-activate
        // mode is on; otherwise stopping just releases it.
        if (commander.isActive() && withoutActivateMode) {
            commander.applySettings();
        }
    }

    /**
     * Supplies the pointer picker dialog with one row per mouse shape, built from the array passed
     * in. It reads the activity's mouseId to mark the current choice.
     */
    public final class MouseAdapter extends BaseAdapter {
        public final MouseCatalog.MouseShape[] mouseShapes;
        public final LayoutInflater inflater;

        public MouseAdapter(MouseCatalog.MouseShape[] ms) {
            mouseShapes = ms;
            inflater = LayoutInflater.from(SettingsActivity.this);
        }

        public final int getCount() {
            return mouseShapes.length;
        }

        public final Object getItem(int position) {
            // Returns null when position equals the array length, otherwise the shape at that
            // position.
            return position == mouseShapes.length ? null : mouseShapes[position];
        }

        /**
         * Returns the shape's id, or -1 when position equals the array length; getView compares
         * this id with mouseId.
         */
        public final long getItemId(int position) {
            MouseCatalog.MouseShape ms = position == mouseShapes.length ? null : mouseShapes[position];
            return ms == null ? -1 : ms.id;
        }

        /**
         * Reuses convertView with its tagged holder when given; otherwise it inflates a new row
         * and stores the holder as its tag. The icon is the first iconRes entry and the name is
         * displayName.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            MouseViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mouse_list_item, null);
                holder = new MouseViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MouseViewHolder) convertView.getTag();
            }
            MouseCatalog.MouseShape ms = position == mouseShapes.length ? null : mouseShapes[position];
            holder.icon.setImageResource(ms.iconRes[0]);
            holder.name.setText(ms.displayName);
            // The row whose shape id equals the stored mouseId shows its selected marker. The
            // others use INVISIBLE rather than GONE, so all rows keep the same layout.
            if (mouseId == getItemId(position))
                holder.selected.setVisibility(View.VISIBLE);
            else
                holder.selected.setVisibility(View.INVISIBLE);
            return convertView;
        }

        /**
         * Caches the row's icon, name and selected-marker views, so getView avoids looking them up
         * again on reused rows.
         */
        public final class MouseViewHolder {
            public final ImageView icon;
            public final TextView name;
            public final ImageView selected;

            public MouseViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.mouse_pointer);
                name = (TextView) view.findViewById(R.id.mouse_name);
                selected = (ImageView) view.findViewById(R.id.mouse_selected);
            }
        }
    }
}
