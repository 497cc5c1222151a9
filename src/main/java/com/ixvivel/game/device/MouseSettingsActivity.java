/*
 * Settings screen for one device, built from the DeviceState and DeviceConfig that Device holds
 * for the id in the intent. onCreate runs three setups in order: setupResolution fills the
 * resolution and polling lists and sliders, setupDevice wires the light, sleep, key-timing, reboot
 * and restore controls to listeners that send through DeviceCommander, and setupKeys builds the
 * key map, the function and value lists and the config selector. Key bindings are edited on copies
 * in profiles, tracked by profileDirty. They reach the device, the state and a stored config only
 * in applySettings. Nested adapters read and change the activity's fields directly.
 */
package com.ixvivel.game.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvivel.game.floatview.GameConfig;
import com.rawmhub.game.R;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.KeyNames;
import com.ixvivel.game.util.MacroPanel;
import com.ixvivel.game.util.PrefsHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;

import floatview.property.ConfigStore;
import floatview.property.KeepTimeSlider;
import imageloader.ImageLoader;
import property.ConfigEntry;
import ui.ToastUtil;

/**
 * Settings of one connected mouse or keyboard, started with the device id in EXTRA_DEV_ID.
 * Sections: resolution and polling rate, the device itself (light, sleep, key timing, reboot,
 * restore), key bindings, stored configs.
 */
public class MouseSettingsActivity extends Activity {

    public static final String EXTRA_DEV_ID = "id";

    /**
     * Stays -1 when the intent has no id; findState then finds no state and the screen closes.
     */
    public int deviceId = -1;
    public Device.DeviceState state;
    /** The device's config (CPI range and step, keys, pictures). */
    public Device.DeviceConfig deviceConfig;
    /** The config name of the device (DeviceState.configName). */
    public String deviceName;
    public boolean mouseDevice;
    /**
     * Main-thread handler for the delayed steps: showing the keyboard, resetting the selection,
     * and the reset-and-query after an apply.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DeviceCommander commander = DeviceCommander.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouse_settings);
        Device device = Device.getInstance();
        deviceId = getIntent().getIntExtra(EXTRA_DEV_ID, -1);
        state = device.findState(deviceId);
        // Without a state or a config nothing can be shown, so the screen closes. The return keeps
        // the setup methods from running on a null state.
        if (state == null || state.config == null) {
            finish();
            return;
        }
        deviceConfig = state.config;
        deviceName = state.configName;
        mouseDevice = state.isMouseDevice();
        setTitle(device.getDeviceDisplayName(deviceId));
        setupResolution();
        setupDevice();
        setupKeys();
        findViewById(R.id.mouse_shared_configs).setOnClickListener(v -> showConfigsDialog());
        findViewById(R.id.mouse_share_config).setOnClickListener(v -> showShareTypeDialog());
    }

    /** A choice in one of the screen's lists. */
    public static final class MouseItem {
        public String label;
        /** Number behind the label (a resolution level, a polling rate). */
        public int raw;
        /** Colour bits of a resolution level: 4 red, 2 green, 1 blue. */
        public int flags;
        /**
         * Drawn as the selected background in ResolutionAdapter and as the checked box in
         * ProfileAdapter.
         */
        public boolean selected;
        /** Name behind the label (a key name, a function or key code). */
        public String value;

        public MouseItem(String label, int raw, String value) {
            this.label = label;
            this.raw = raw;
            this.value = value;
        }
    }

    /** Current resolution: X in the low 16 bits, Y in the high 16 bits (0 in single mode). */
    public int currentValue;
    /** The resolution levels, packed like currentValue. */
    public int[] cpiLevels;
    /** Colour bits of each level; null when the device reports none. */
    public int[] levelColors;
    /** The levels as shown in recyclerView. */
    public final ArrayList<MouseItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public KeepTimeSlider xSlider;
    public KeepTimeSlider ySlider;
    /** The levels by number, for picking the device's active level. */
    public final ArrayList<MouseItem> levelItems = new ArrayList<>();
    public int pollingRate;
    public final ArrayList<MouseItem> pollingRateItems = new ArrayList<>();
    public KeepTimeSlider pollingSlider;

    public void setupResolution() {
        Device.DeviceState.DeviceSettings settings = state.settings;
        int step = deviceConfig.getCpiStep();
        int[] range = deviceConfig.getCpiRange();
        // A step of 0 or less would divide by zero in the slider ranges below, and the range needs
        // both a low and a high end, so such a device gets no resolution section. This return also
        // skips the polling-rate setup at the end of the method.
        if (step <= 0 || range == null || range.length < 2) {
            findViewById(R.id.mouse_resolution_section).setVisibility(View.GONE);
            return;
        }
        currentValue = settings.resolution;
        // The levels are cloned and the colours copied, so edits here never touch the state's
        // arrays. copyOf pads missing colours with 0, or drops extra ones, to match the level
        // count.
        cpiLevels = settings.cpiSteps.clone();
        levelColors = settings.cpiLevelColors == null ? null : Arrays.copyOf(settings.cpiLevelColors, cpiLevels.length);
        // Dual mode is decided from the current value alone: any Y bits set. Example: 0x03200640
        // is X 0x640 = 1600 and Y 0x320 = 800, so a level holding it is labelled "1600-800"; in
        // single mode the raw number is the label.
        boolean dual = (currentValue & 0xFFFF0000) != 0;
        for (int i = 0; i < cpiLevels.length; i++) {
            int v = cpiLevels[i];
            MouseItem item = new MouseItem(dual ? (v & 0xFFFF) + "-" + (v >> 16 & 0xFFFF) : String.valueOf(v), v, null);
            item.flags = levelColors != null ? levelColors[i] : 0;
            // A level counts as selected only when its packed value equals the current value
            // exactly, and the numbered level list copies that flag.
            item.selected = v == currentValue;
            items.add(item);
            MouseItem level = new MouseItem(getString(R.string.mouse_resolution_level, i + 1), i, null);
            level.selected = item.selected;
            levelItems.add(level);
        }
        recyclerView = (RecyclerView) findViewById(R.id.mouse_resolution_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, dual ? 3 : 4));
        recyclerView.setAdapter(new ResolutionAdapter(this, 0, items));
        RecyclerView levelList = (RecyclerView) findViewById(R.id.mouse_resolution_level_list);
        levelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        levelList.setAdapter(new ProfileAdapter(this, levelItems));

        // The sliders count in steps, not in raw values. Example: a range of 100 to 26000 with
        // step 50 gives 2 to 520, and X 1600 starts at 32. The listeners get step so they can
        // scale back.
        int min = range[0] / step;
        int max = range[1] / step;
        xSlider = new KeepTimeSlider(findViewById(R.id.mouse_resolution_x), min, max, (currentValue & 0xFFFF) / step, 0,
                new CpiSliderListener(step, commander, this));
        ySlider = new KeepTimeSlider(findViewById(R.id.mouse_resolution_y), min, max, (currentValue >> 16 & 0xFFFF) / step, 0,
                new ScaleFormatListener(step));
        ySlider.setEnabled(false);
        CheckBox dualBox = (CheckBox) findViewById(R.id.mouse_resolution_dual);
        // The dual box is hidden unless the config allows separate X and Y, but it is still
        // checked to match the current mode.
        dualBox.setVisibility(deviceConfig.getCpiXy() ? View.VISIBLE : View.GONE);
        dualBox.setChecked(dual);
        dualBox.setOnCheckedChangeListener(new ResolutionModeListener(step, commander, this));
        if (dual) {
            xSlider.setLabel("X:");
            ySlider.setLabel("Y:");
        }

        int[] rates = deviceConfig.getPollingRates();
        if (rates == null || rates.length == 0) {
            findViewById(R.id.mouse_polling_rate_section).setVisibility(View.GONE);
            return;
        }
        pollingRate = settings.pollingRate;
        for (int rate : rates) {
            MouseItem item = new MouseItem(String.valueOf(rate), rate, null);
            item.selected = rate == pollingRate;
            pollingRateItems.add(item);
        }
        RecyclerView rateList = (RecyclerView) findViewById(R.id.mouse_polling_rate_list);
        rateList.setLayoutManager(new GridLayoutManager(this, 4));
        rateList.setAdapter(new ResolutionAdapter(this, 1, pollingRateItems));
        // The slider runs from 0 to the last listed rate and is disabled, so it only displays the
        // rate; rates are chosen in the grid above it.
        pollingSlider = new KeepTimeSlider(findViewById(R.id.mouse_polling_rate), 0, rates[rates.length - 1], pollingRate, 0,
                new ScaleFormatListener(1));
        pollingSlider.setEnabled(false);
        findViewById(R.id.mouse_polling_rate_hint).setVisibility(pollingRate >= 1000 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a list of choices; a click goes to ItemSelectionListener. Modes: 0 resolution levels
     * (a long click edits one), 1 polling rates, 2 values of a key's function, 3 key functions,
     * 4 keys.
     */
    public static final class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ResolutionEditorHolder> {
        public final MouseSettingsActivity activity;
        public final int mode;
        public final ArrayList<MouseItem> items;

        public ResolutionAdapter(MouseSettingsActivity activity, int mode, ArrayList<MouseItem> items) {
            this.activity = activity;
            this.mode = mode;
            this.items = items;
        }

        @Override
        public ResolutionEditorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResolutionEditorHolder(this, LayoutInflater.from(activity).inflate(R.layout.item_mouse_option, parent, false));
        }

        @Override
        public void onBindViewHolder(ResolutionEditorHolder holder, int position) {
            MouseItem item = items.get(position);
            holder.label.setText(item.label);
            holder.itemView.setBackgroundResource(item.selected ? R.drawable.mouse_option_selected : R.drawable.mouse_option_normal);
            // The colour swatch appears only in mode 0, and only when the device reports level
            // colours. Example: flags 6 sets red and green and gives a yellow swatch, while flags
            // 0 gives black.
            holder.color.setVisibility(mode == 0 && activity.levelColors != null ? View.VISIBLE : View.GONE);
            holder.color.setBackgroundColor(Color.rgb((item.flags & 4) != 0 ? 0xFF : 0, (item.flags & 2) != 0 ? 0xFF : 0,
                    (item.flags & 1) != 0 ? 0xFF : 0));
            // A short click uses the position from bind time. The long click asks the holder for
            // its current adapter position, so it edits the right level even after rows have
            // moved.
            holder.itemView.setOnClickListener(new ItemSelectionListener(this, position));
            if (mode == 0) {
                holder.itemView.setOnLongClickListener(v -> {
                    holder.edit(holder.getAdapterPosition());
                    return true;
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static final class ResolutionEditorHolder extends RecyclerView.ViewHolder {
            public final ResolutionAdapter adapter;
            public final TextView label;
            public final View color;

            public ResolutionEditorHolder(ResolutionAdapter adapter, View view) {
                super(view);
                this.adapter = adapter;
                this.label = (TextView) view.findViewById(R.id.mouse_option_label);
                this.color = view.findViewById(R.id.mouse_option_color);
            }

            /** The editor of level index: X (and Y in dual mode), colour bits, delete. */
            public void edit(int index) {
                MouseSettingsActivity activity = adapter.activity;
                int value = activity.cpiLevels[index];
                // The editor's dual mode follows this level's own Y bits, not the current
                // resolution.
                boolean dual = (value & 0xFFFF0000) != 0;
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_resolution_edit, null);
                EditText inputX = (EditText) view.findViewById(R.id.mouse_resolution_input_x);
                EditText inputY = (EditText) view.findViewById(R.id.mouse_resolution_input_y);
                inputX.setText(String.valueOf(value & 0xFFFF));
                inputY.setText(String.valueOf(value >> 16 & 0xFFFF));
                inputY.setVisibility(dual ? View.VISIBLE : View.GONE);
                CheckBox red = (CheckBox) view.findViewById(R.id.mouse_resolution_color_red);
                CheckBox green = (CheckBox) view.findViewById(R.id.mouse_resolution_color_green);
                CheckBox blue = (CheckBox) view.findViewById(R.id.mouse_resolution_color_blue);
                View preview = view.findViewById(R.id.mouse_resolution_color_preview);
                int flags = activity.items.get(index).flags;
                red.setChecked((flags & 4) != 0);
                green.setChecked((flags & 2) != 0);
                blue.setChecked((flags & 1) != 0);
                ColorPreviewListenerOne colorListener = new ColorPreviewListenerOne(preview, red, green, blue);
                // Calling the listener once before it is attached paints the preview for the
                // starting colours; after that, any of the three boxes repaints it.
                colorListener.onCheckedChanged(red, red.isChecked());
                red.setOnCheckedChangeListener(colorListener);
                green.setOnCheckedChangeListener(colorListener);
                blue.setOnCheckedChangeListener(colorListener);
                view.findViewById(R.id.mouse_resolution_colors).setVisibility(activity.levelColors != null ? View.VISIBLE : View.GONE);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.mouse_resolution_level_edit)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok,
                                new CpiInputConfirmListener(this, inputX, dual, inputY, index, red, green, blue))
                        .setNeutralButton(R.string.delete_config, new DeleteResolutionConfirmListener(this, index))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                dialog.show();
                activity.handler.postDelayed(new ShowKeyboardRunnable(activity, activity.commander, inputX, 0), 200);
            }
        }
    }

    /** The levels by number with a check box; a click makes one the device's active level. */
    public static final class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
        public final MouseSettingsActivity activity;
        public final ArrayList<MouseItem> items;
        public final ChannelLock lock;

        public ProfileAdapter(MouseSettingsActivity activity, ArrayList<MouseItem> items) {
            this.activity = activity;
            this.items = items;
            // isBusy asks the state each time it is called, so the lock follows mode changes made
            // after the adapter was built.
            this.lock = new ChannelLock(activity.state);
        }

        @Override
        public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProfileViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_mouse_level, parent, false));
        }

        @Override
        public void onBindViewHolder(ProfileViewHolder holder, int position) {
            MouseItem item = items.get(position);
            holder.checkBox.setText(item.label);
            holder.checkBox.setChecked(item.selected);
            holder.checkBox.setOnClickListener(new DpiItemSelectListener(this, position, holder, item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static final class ProfileViewHolder extends RecyclerView.ViewHolder {
            public final CheckBox checkBox;

            public ProfileViewHolder(View view) {
                super(view);
                this.checkBox = (CheckBox) view.findViewById(R.id.mouse_level_check);
            }
        }

        /** Busy while the device's firmware works in its game-only channel (system mode 3). */
        public static final class ChannelLock {
            public final Device.DeviceState state;

            public ChannelLock(Device.DeviceState state) {
                this.state = state;
            }

            public boolean isBusy() {
                return state.isThirdState();
            }
        }
    }

    /** Flags sent with the light and key-timing changes (0x08 is added to them). */
    public int commandFlags;
    public Spinner keySpinner;
    public ArrayAdapter<String> keyEntries;

    public void setupDevice() {
        Device.DeviceState.DeviceSettings settings = state.settings;
        new KeepTimeSlider(findViewById(R.id.mouse_light), 0, 100, settings.light, R.string.mouse_light,
                new BrightnessSliderListener(commander, this, state));
        int sleep = settings.keySleepTime;
        // The sleep slider packs two scales into 1 to 119. Positions below 60 are the value
        // itself, and higher positions stand for multiples of 60: (position - 59) * 60. Example:
        // 30 sits at 30, 300 at 5 + 59 = 64, and position 119 stands for 3600.
        new KeepTimeSlider(findViewById(R.id.mouse_sleep), 1, 119, sleep < 60 ? sleep : sleep / 60 + 59, R.string.mouse_sleep,
                new SleepTimeSliderListener(commander, this, state));

        PrefsHolder prefs = PrefsHolder.getInstance();
        CheckBox toastBox = (CheckBox) findViewById(R.id.mouse_resolution_toast);
        // The toast setting is on by default when it has never been saved.
        toastBox.setChecked(prefs.preferences.getBoolean("mouse_resolution_toast", true));
        toastBox.setOnCheckedChangeListener(new ResolutionToastListener(prefs));

        int[] delays = settings.keyDelays;
        View keyTime = findViewById(R.id.mouse_key_time_section);
        CheckBox keyTimeToggle = (CheckBox) findViewById(R.id.mouse_key_time_toggle);
        // The key-timing toggle appears only when the device reports key delays. The section
        // itself starts hidden, and the toggle shows or hides it.
        keyTimeToggle.setVisibility(delays.length > 0 ? View.VISIBLE : View.GONE);
        keyTime.setVisibility(View.GONE);
        keyTimeToggle.setOnCheckedChangeListener(new VisibilityToggleListener(keyTime));
        // Starts empty; updateKeySelection fills it with the key entries.
        keyEntries = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        keyEntries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        keySpinner = (Spinner) findViewById(R.id.mouse_key_spinner);
        keySpinner.setAdapter(keyEntries);
        keySpinner.setOnItemSelectedListener(new EmptyItemSelectedListener());
        // Both nibble sliders start from the first key's delay, high nibble and low nibble.
        // Example: 0x5A gives high 5 and low 10. With no keys both start at 0.
        int first = delays.length > 0 ? delays[0] : 0;
        new KeepTimeSlider(findViewById(R.id.mouse_key_high), 0, 15, first >> 4 & 0x0F, R.string.mouse_key_high,
                new KeyHighNibbleListener(commander, this, state));
        new KeepTimeSlider(findViewById(R.id.mouse_key_low), 0, 15, first & 0x0F, R.string.mouse_key_low,
                new KeyLowNibbleListener(commander, this, state));
        // Position 0 is the all-keys entry, so the spinner opens on it.
        updateKeySelection(0);

        findViewById(R.id.mouse_reboot).setOnClickListener(new RebootClickListener(commander, this, state));
        findViewById(R.id.mouse_restore).setOnClickListener(new RestoreClickListener(commander, this, state));
    }

    /** Redraws the key entries (all keys, then each key with its two values) and selects position. */
    public void updateKeySelection(int position) {
        int[] delays = state.settings.keyDelays;
        // With automatic notify off, each add does not trigger its own redraw. The
        // notifyDataSetChanged at the end redraws once and turns notify back on.
        keyEntries.setNotifyOnChange(false);
        keyEntries.clear();
        keyEntries.add(getString(R.string.mouse_key_all));
        for (int i = 0; i < delays.length; i++) {
            // Key i sits at position i + 1 because entry 0 is all keys. Example: a delay of 0x5A
            // for the first key shows 1 with 5 and 10.
            keyEntries.add(getString(R.string.mouse_key_entry, i + 1, delays[i] >> 4 & 0x0F, delays[i] & 0x0F));
        }
        keyEntries.notifyDataSetChanged();
        keySpinner.setSelection(position);
    }

    /** Called when a reboot was confirmed: tells the user the device restarts. */
    public static void showRebootingToast(MouseSettingsActivity activity) {
        ToastUtil.makeToast(activity, activity.getString(R.string.mouse_rebooting), false).show();
    }

    /** The device's keys (value: key name). */
    public final ArrayList<MouseItem> mouseItems = new ArrayList<>();
    /** The values of the chosen function (value: key code or resolution). */
    public final ArrayList<MouseItem> valueItems = new ArrayList<>();
    /** The bindings being edited. */
    public ArrayList<ProfileRecord> profiles = new ArrayList<>();
    /** Bindings the device reported; key names are matched without case while there are any. */
    public int profileCount;
    public boolean profileDirty;
    public RelativeLayout mapView;
    public RecyclerView valueList;
    public MacroPanel macroPanel;
    public SettingsListAdapter macroSettings;
    public Spinner profileSpinner;
    /** Stored configs as (id, name), the on-device entry (id Integer.MAX_VALUE) first. */
    public ArrayList<Pair<Integer, String>> configNames = new ArrayList<>();
    public Pair<Integer, String> selectedConfigPair;
    /** The stored config in use; null for the on-device bindings. */
    public ConfigEntry currentConfig;

    public void setupKeys() {
        mapView = (RelativeLayout) findViewById(R.id.mouse_key_map);
        ImageView picture = (ImageView) findViewById(R.id.mouse_key_map_image);
        picture.setImageResource(R.drawable.mouse_setup_placeholder);
        // The placeholder stays when the config has no picture URL, and also until the loader
        // replaces it.
        if (deviceConfig.getSetupIconUrl() != null) {
            ImageLoader.load(deviceConfig.getSetupIconUrl(), picture, new EmptyImageCallback());
        }
        float[][] points = deviceConfig.getSetupLabel();
        final ArrayList<Runnable> markers = new ArrayList<>();
        for (String name : deviceConfig.getKeyNames()) {
            // Keys the config marks invalid get neither a marker nor a list item, so markers and
            // mouseItems hold only valid keys, in config order.
            if (!KeyNames.isKeyValid(deviceConfig, name)) {
                continue;
            }
            String label = KeyNames.getKeyLabel(deviceConfig, name);
            // Only the first points.length valid keys get a marker, and each updater is given its
            // marker's index into points.
            if (points != null && markers.size() < points.length) {
                TextView marker = (TextView) LayoutInflater.from(this).inflate(R.layout.item_key_marker, mapView, false);
                marker.setText(label);
                mapView.addView(marker);
                markers.add(new MarkerPositionUpdater(this, points, markers.size(), marker));
            }
            mouseItems.add(new MouseItem(label, 0, name));
        }
        // The markers are placed once the picture has its size, and again when the size changes.
        mapView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only a change in size reposts the updaters; a relayout at the same size leaves the
            // markers where they are.
            if (r - l != or - ol || b - t != ob - ot) {
                for (Runnable marker : markers) {
                    v.post(marker);
                }
            }
        });
        RecyclerView keyList = (RecyclerView) findViewById(R.id.mouse_key_list);
        keyList.setLayoutManager(new GridLayoutManager(this, 4));
        keyList.setAdapter(new ResolutionAdapter(this, 4, mouseItems));
        // value "0" keyboard key, "1" mouse key, "2" macro, "3" function, "4" off
        ArrayList<MouseItem> functionItems = new ArrayList<>();
        String[] functions = getResources().getStringArray(R.array.mouse_key_functions);
        for (int i = 0; i < functions.length; i++) {
            // The function's value is its index in the string array, so the array order must match
            // the value codes listed above.
            functionItems.add(new MouseItem(functions[i], i, String.valueOf(i)));
        }
        RecyclerView functionList = (RecyclerView) findViewById(R.id.mouse_key_function_list);
        functionList.setLayoutManager(new GridLayoutManager(this, 5));
        functionList.setAdapter(new ResolutionAdapter(this, 3, functionItems));
        valueList = (RecyclerView) findViewById(R.id.mouse_key_value_list);
        valueList.setLayoutManager(new GridLayoutManager(this, 4));
        valueList.setAdapter(new ResolutionAdapter(this, 2, valueItems));
        macroPanel = new MacroPanel((TextView) findViewById(R.id.mouse_macro_summary));
        // The click passes macroPanel.record's key, so it needs a record to be set;
        // applyProfileMode sets one only for function 2.
        findViewById(R.id.mouse_macro_summary).setOnClickListener(v -> startActivity(new Intent(this, MouseMacroActivity.class)
                .putExtra(MouseMacroActivity.EXTRA_DEV_ID, deviceId).putExtra(MouseMacroActivity.EXTRA_MACRO, macroPanel.record.key)));
        macroSettings = new SettingsListAdapter(this);
        ((ListView) findViewById(R.id.mouse_macro_settings)).setAdapter(macroSettings);
        // The macro section starts hidden; applyProfileMode shows it only for function 2.
        findViewById(R.id.mouse_macro_section).setVisibility(View.GONE);

        // Editing starts from copies of the device state's bindings, so changes stay on this
        // screen until they are applied. profileCount keeps how many bindings came from the
        // device.
        profiles = state.getKeyBindingCopies();
        profileCount = profiles.size();
        profileSpinner = (Spinner) findViewById(R.id.mouse_profile_spinner);
        configNames = ConfigStore.getInstance().getConfigs(deviceName, "pc-rawmhub.game");
        // The on-device entry is inserted at index 0 with the id Integer.MAX_VALUE, which
        // selectConfig reads as "use the device's own bindings".
        configNames.add(0, new Pair<>(Integer.MAX_VALUE, getString(R.string.mouse_config_on_fds)));
        selectedConfigPair = configNames.get(0);
        updateSelectors();
        updateHeader();
        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectConfig(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Apply asks for confirmation first, and SettingsDialogClickListener handles the positive
        // button with this activity.
        findViewById(R.id.mouse_key_apply).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(R.string.mouse_key_apply_confirm)
                .setPositiveButton(R.string.apply, new SettingsDialogClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
    }

    /** The key name as the bindings spell it (they may differ in case). */
    public String resolveName(String keyName) {
        // Example: with a binding named "Left", "left" resolves to "Left"; a name with no binding
        // comes back unchanged.
        for (ProfileRecord record : profiles) {
            if (record.key.equalsIgnoreCase(keyName)) {
                return record.key;
            }
        }
        return keyName;
    }

    /** The binding of the key selected in mouseItems, null when none is selected or bound. */
    public ProfileRecord selectedRecord() {
        for (MouseItem item : mouseItems) {
            if (item.selected) {
                // Selected keys that have no binding are passed over, so the first selected key
                // with a binding is the one returned.
                String name = profileCount > 0 ? resolveName(item.value) : item.value;
                for (ProfileRecord record : profiles) {
                    if (record.key.equals(name)) {
                        return record;
                    }
                }
            }
        }
        return null;
    }

    /** Fills the value list for the function (see functionItems) and marks the bound value. */
    public void applyProfileMode(int mode) {
        ProfileRecord record = selectedRecord();
        valueItems.clear();
        // Functions 0 and 1 split the key table by code: 256 to 263 are mouse keys, everything
        // else is a keyboard key, and code 0 is left out of both. Function 3 lists the X values of
        // the resolution levels. Any other function leaves the list empty.
        if (mode == 0 || mode == 1) {
            for (Object o : KeyCodeTable.getInstance().getKeys()) {
                KeyCodeTable.KeyInfo key = (KeyCodeTable.KeyInfo) o;
                boolean mouseKey = key.keyCode >= 256 && key.keyCode < 264;
                if (key.keyCode != 0 && (mode == 1) == mouseKey) {
                    valueItems.add(new MouseItem(key.label, key.keyCode, String.valueOf(key.keyCode)));
                }
            }
        } else if (mode == 3 && cpiLevels != null) {
            for (int v : cpiLevels) {
                valueItems.add(new MouseItem(getString(R.string.mouse_key_function_cpi, v & 0xFFFF), v & 0xFFFF, String.valueOf(v & 0xFFFF)));
            }
        }
        // For a record with code 29, the bound value comes from record.value; otherwise it is the
        // last element of params. Example: params "[0,0,30]" gives "30", so the value item "30" is
        // shown selected.
        String bound = record == null ? null : record.code == 29 ? String.valueOf(record.value) : keyCodeOf(record.params);
        for (MouseItem item : valueItems) {
            item.selected = item.value.equals(bound);
        }
        valueList.getAdapter().notifyDataSetChanged();
        findViewById(R.id.mouse_macro_section).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        macroPanel.record = mode == 2 ? record : null;
        macroPanel.update(false, false, false, false);
        macroSettings.record = macroPanel.record;
        macroSettings.notifyDataSetChanged();
        // The reminder opens on every switch to function 0 while add_kbd_key_remind is true (the
        // default). Its no-more-remind button goes to ClearRemindListener.
        if (mode == 0 && PrefsHolder.getInstance().preferences.getBoolean("add_kbd_key_remind", true)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.add_kbd_key_remind)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(R.string.no_more_remind, new ClearRemindListener(PrefsHolder.getInstance()))
                    .show();
        }
        updateHeader();
    }

    /** Binds the picked value (a key code, or a resolution for the function) to the selected key. */
    public void applyProfileValue(String value) {
        ProfileRecord record = selectedRecord();
        if (record == null) {
            return;
        }
        // Only records in slot 0 are changed. Code 29 takes the resolution as a number with
        // function 9. Other records store the key code as the third element of params: "30" gives
        // "[0,0,30]", which keyCodeOf reads back as "30". parseInt needs a numeric string, which
        // applyProfileMode's items always hold.
        if (record.slot == 0 && record.code == 29) {
            record.function = 9;
            record.value = Integer.parseInt(value);
        } else if (record.slot == 0) {
            record.params = "[0,0," + value + "]";
        }
        profileDirty = true;
        updateHeader();
    }

    private static String keyCodeOf(String params) {
        // Params that are null or don't end in "]" give null. Otherwise the text between the last
        // comma and the closing bracket is trimmed, so "[0, 0, 30 ]" gives "30".
        if (params == null || !params.endsWith("]")) {
            return null;
        }
        return params.substring(params.lastIndexOf(',') + 1, params.length() - 1).trim();
    }

    /** Shows configNames in the profile selector, selectedConfigPair selected. */
    public void updateSelectors() {
        ArrayList<String> names = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < configNames.size(); i++) {
            names.add(configNames.get(i).second);
            // Entries are matched by id, not by object, so the selection survives a rebuilt list
            // of new Pairs. With no match, entry 0 is selected.
            if (selectedConfigPair != null && configNames.get(i).first.equals(selectedConfigPair.first)) {
                selected = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileSpinner.setAdapter(adapter);
        profileSpinner.setSelection(selected, false);
    }

    /** The config in use, marked while edits are not applied. */
    public void updateHeader() {
        String name = selectedConfigPair != null ? selectedConfigPair.second : "";
        ((TextView) findViewById(R.id.mouse_profile_header)).setText(
                getString(profileDirty ? R.string.mouse_profile_header_changed : R.string.mouse_profile_header, name));
    }

    /** Takes the bindings of configNames[position]; a stored config without bindings falls back to the device's. */
    public void selectConfig(int position) {
        Pair<Integer, String> pair = configNames.get(position);
        // The comparison unboxes pair.first. Returning to the on-device entry throws away
        // unapplied edits and clears profileDirty.
        if (pair.first == Integer.MAX_VALUE) {
            currentConfig = null;
            profiles = state.getKeyBindingCopies();
            profileDirty = false;
        } else {
            currentConfig = ConfigStore.getInstance().getConfig(pair.first);
            if (currentConfig == null) {
                // A stored config that can no longer be loaded leaves the current bindings
                // untouched. ResetSelectionRunnable is posted, so it runs after this selection
                // callback has returned.
                handler.post(new ResetSelectionRunnable(this));
                return;
            }
            // Each record is copied, so edits don't change the stored entry before Apply. The
            // screen counts as changed at once because the device does not have these bindings
            // yet.
            profiles = new ArrayList<>();
            for (ProfileRecord record : currentConfig.records) {
                ProfileRecord copy = new ProfileRecord();
                copy.copyFrom(record);
                profiles.add(copy);
            }
            profileDirty = true;
        }
        // profileCount now counts the chosen config's bindings, which turns selectedRecord's
        // case-insensitive matching on or off.
        profileCount = profiles.size();
        selectedConfigPair = pair;
        updateHeader();
    }

    /**
     * Sends the edited bindings to the device, stores them (in the device state, and in the
     * selected stored config), then resets and queries the device.
     */
    public static void applySettings(MouseSettingsActivity activity) {
        // The device gets the JSON of profiles first. The state and the stored config then both
        // receive the same fresh copies, so later edits in profiles reach neither until the next
        // apply.
        activity.commander.setKeyConfig(activity.deviceId, new Gson().toJson(activity.profiles));
        ArrayList<ProfileRecord> records = new ArrayList<>();
        for (ProfileRecord record : activity.profiles) {
            ProfileRecord copy = new ProfileRecord();
            copy.copyFrom(record);
            records.add(copy);
        }
        activity.state.records = records;
        if (activity.currentConfig != null) {
            activity.currentConfig.records.clear();
            activity.currentConfig.records.addAll(records);
            ConfigStore.getInstance().addEntry(activity.currentConfig);
        }
        activity.profileDirty = false;
        activity.updateHeader();
        // ResetAndQueryTask runs one second later on the main handler, after the key config
        // broadcast has gone out.
        activity.handler.postDelayed(new ResetAndQueryTask(activity.commander, activity, activity.state), 1000);
        Toast toast = ToastUtil.makeToast(activity, activity.getString(R.string.mouse_key_applied), false);
        toast.show();
    }

    /** Settings of the selected macro; its row sets the interval. */
    public static final class SettingsListAdapter extends BaseAdapter {
        public final MouseSettingsActivity context;
        public ProfileRecord record;

        public SettingsListAdapter(MouseSettingsActivity context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // There is at most one row, the interval of the selected macro, and there are no rows
            // when no macro record is set.
            return record == null ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return record;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused when it is a TextView, and each bind attaches a new click
            // listener for the current record.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            view.setText(context.getString(R.string.macro_interval, record.firstDuration));
            view.setOnClickListener(new SetMacroIntervalListener(this, record));
            return view;
        }

        /** Asks for the macro interval in ms and keeps it on the record (firstDuration). */
        public static final class SetMacroIntervalListener implements View.OnClickListener {
            public final SettingsListAdapter adapter;
            public final ProfileRecord record;

            public SetMacroIntervalListener(SettingsListAdapter adapter, ProfileRecord record) {
                this.adapter = adapter;
                this.record = record;
            }

            @Override
            public void onClick(View v) {
                MouseSettingsActivity activity = adapter.context;
                EditText input = new EditText(activity);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setText(String.valueOf(record.firstDuration));
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.macro_interval_title)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, (d, which) -> {
                            try {
                                // Example: "120" sets the interval to 120 and marks the screen
                                // changed. Text that isn't a whole number leaves both as they
                                // were. The row is redrawn either way.
                                record.firstDuration = Integer.parseInt(input.getText().toString().trim());
                                activity.profileDirty = true;
                                activity.updateHeader();
                            } catch (NumberFormatException e) {
                                // nothing typed: the interval stays
                            }
                            adapter.notifyDataSetChanged();
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                dialog.setOnDismissListener(new PanelDismissListener(activity.macroPanel));
                dialog.show();
                // While the dialog is open, the panel is updated with its second flag set.
                // PanelDismissListener receives the panel for when the dialog closes.
                activity.macroPanel.update(false, true, false, false);
                activity.handler.postDelayed(new ShowKeyboardRunnable(this, activity.commander, input, 1), 200);
            }
        }
    }

    /** The server's configs for this device: pull to refresh, import, delete. */
    public void showConfigsDialog() {
        View content = getLayoutInflater().inflate(R.layout.dialog_configs, null);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) content.findViewById(R.id.config_refresh);
        RecyclerView list = (RecyclerView) content.findViewById(R.id.config_list);
        View emptyView = content.findViewById(R.id.config_empty);
        AlertDialog dialog = new AlertDialog.Builder(this, 4)
                .setTitle(R.string.shared_configs)
                .setView(content)
                .setNegativeButton(R.string.close, new DismissDialogListener())
                .create();
        // The adapter starts with no configs. autoRefresh, called after show, starts the load
        // through ConfigLoadListener, and ConfigLoadCallback fills the list when the load
        // succeeds.
        ConfigListAdapter adapter = new ConfigListAdapter(this, emptyView, dialog);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        GameConfig gameConfig = GameConfig.getInstance();
        refreshLayout.setOnRefreshListener(new ConfigLoadListener(gameConfig, this, refreshLayout, adapter));
        refreshLayout.setOnMultiListener(new ConfigRefreshListener(this, emptyView, gameConfig));
        dialog.show();
        refreshLayout.autoRefresh();
    }

    /** The configs dialog's rows: a config's name with its import and delete buttons. */
    public static final class ConfigListAdapter extends RecyclerView.Adapter<ConfigListAdapter.ConfigHolder> {
        public final MouseSettingsActivity activity;
        /**
         * Starts as an empty array, so the count is 0 before the first load; each successful
         * reload replaces it whole.
         */
        public GameConfig.Config[] configs = new GameConfig.Config[0];
        public final View emptyView;
        public final AlertDialog dialog;

        public ConfigListAdapter(MouseSettingsActivity activity, View emptyView, AlertDialog dialog) {
            this.activity = activity;
            this.emptyView = emptyView;
            this.dialog = dialog;
        }

        @Override
        public ConfigHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConfigHolder(LayoutInflater.from(activity).inflate(R.layout.item_config, parent, false));
        }

        @Override
        public void onBindViewHolder(ConfigHolder holder, int position) {
            GameConfig.Config config = configs[position];
            holder.name.setText(config.name);
            // Both buttons' listeners get the adapter and this row's config.
            holder.importButton.setOnClickListener(new ImportClickListener(this, config));
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, config));
        }

        @Override
        public int getItemCount() {
            return configs.length;
        }

        public static final class ConfigHolder extends RecyclerView.ViewHolder {
            public final TextView name;
            public final View importButton;
            public final View deleteButton;

            public ConfigHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.config_name);
                importButton = itemView.findViewById(R.id.config_import);
                deleteButton = itemView.findViewById(R.id.config_delete);
            }
        }
    }

    /**
     * Like the macro editor after an upload: shares the bindings on screen as a record list
     * (GameConfig.parseList reads it back), as text or as a QR code.
     */
    public void showShareTypeDialog() {
        // The JSON is built once, when the choice opens, so edits made afterwards are not in the
        // shared text.
        final String text = new Gson().toJson(profiles);
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_share_type)
                .setItems(new String[] {getString(R.string.share_type_text), getString(R.string.share_type_qrcode)},
                        (d, which) -> showShareDialog(text, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Nothing opens when the text doesn't fit in a QR code. */
    public void showShareDialog(String text, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setNegativeButton(android.R.string.cancel, null);
        // which follows the item order above: 0 is text and 1 is QR code.
        if (which == 0) {
            builder.setTitle(R.string.share_type_text).setMessage(text)
                    .setPositiveButton(R.string.copy, new CopyClipboardListener(this, text, this))
                    .setNeutralButton(R.string.share, new ShareTextListener(this, text));
        } else {
            // qrCode is asked for size 600. When it returns null, no dialog opens at all.
            Bitmap bitmap = ShareTypeListener.qrCode(text, 600);
            if (bitmap == null) {
                return;
            }
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            builder.setTitle(R.string.share_type_qrcode).setView(image)
                    .setPositiveButton(R.string.save, new SaveQrCodeListener(this, bitmap, this))
                    .setNeutralButton(R.string.share, new ShareQrCodeListener(this, bitmap, this));
        }
        builder.show();
    }

}
