package floatview.property;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rawmhub.game.R;
import com.ixvivel.game.device.CrossHairsView;
import com.ixvivel.game.device.DeviceCommander;
import com.ixvivel.game.device.WeaponDetectorClient;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.SimulatorHolder;
import com.suke.widget.SwitchButton;

import common.DeviceTypeUtil;

import java.util.Iterator;

/**
 * Click handler that builds and shows the per-package detection settings dialog. The public fields
 * hold the values being edited: onClick loads them, the control listeners change them, and the
 * Save and Reset listeners are given this instance.
 */
public final class SettingsDialogListener implements View.OnClickListener {

    /**
     * Working copies, refilled from storage on every click. Between clicks they may hold values
     * from an earlier, unsaved dialog.
     */
    public boolean showWeaponName;
    public int crosshairsColor;
    public boolean showMiniInfo;
    public boolean showBatteryTemp;
    public boolean crosshairsAuto;
    public boolean showCpuTemp;
    public boolean separateIntensity;
    public boolean simulatorQuickPause;
    public int[] gameSensitivityUser;
    public boolean autoWeaponAutoClick;
    public int gameSensitivityMode;
    public boolean sightOnByLongPress;
    public boolean showMarkers;
    public boolean autoMouseResolution;
    public int[] mouseResolutions;
    public int sightOnOffAfterFireValue;
    public int[] sightOnOffWeapons;
    public int sensitivity;
    public boolean bagRegionMode2;
    public int sightOnOffAfterFireFlags;
    public boolean startup;
    public int mouseUpNoMoveTime;
    public boolean detectMode2;
    public int markerAdjustFactor;
    public boolean mouseUpWhenNoMove;
    public int handMoveFactor;
    public boolean stopAssistOnSightOff;
    public boolean autoResetAccessory;
    public float crosshairsSize;
    public int crosshairsY;
    public int vibrateIntensity;
    public int crosshairsX;
    public boolean showCrosshairs;
    public int crosshairsStyle;
    public boolean showBagRegionInfo;
    public int sightChooserAlpha;
    public boolean showApm;
    public boolean showAutoClickStatus;
    public boolean showDetectorStatus;
    public boolean sightChooser;
    public boolean detectShape;
    public boolean accessoryVibrate;
    public int sightFigureSensitivity;
    public float detectRate;
    public boolean weaponVibrate;
    public int detectSize;
    public boolean showIntensity;
    public boolean showFps;
    public boolean showSightStatus;
    public boolean showFigureStatus;
    public boolean showFixed;
    public boolean showAccessoryName;
    public final SettingsScreen screen;
    public final String capturedPackage;
    public final int capturedGameType;
    public String packageName;
    public int gameType;

	/**
	 * Builds a new dialog and a new content view on every click, so each opening starts from the
	 * stored values.
	 */
	@Override
    public final void onClick(View view) {

        OverlayManager overlayManager = OverlayManager.getInstance();
        WeaponDetectorClient client = WeaponDetectorClient.getInstance();
        DeviceCommander commander = DeviceCommander.getInstance();

        // The overlay is paused while the dialog is built and shown, and resumed at the end of
        // this method.
        overlayManager.pauseOverlay();

        // Cancel has no listener, so it only dismisses the dialog. The edited fields stay in this
        // object until the next click reloads them.
        AlertDialog dialog = new AlertDialog.Builder(screen.context)
                .setTitle(R.string.detect_settings)
                .setPositiveButton(R.string.save, new SaveListener(this, client, overlayManager))
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(R.string.reset_default, new ResetListener(this, client, overlayManager))
                .setCancelable(true)
                .create();

        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog opens over other apps from a non-activity context, so it must get the
            // overlay window type before show().
            window.setType(OverlayManager.getOverlayWindowType());
            Context dialogContext = screen.context;
            View contentView = LayoutInflater.from(dialogContext).inflate(R.layout.detect_settings, null);
            dialog.setView(contentView, 0, 0, 0, 0);
            PrefsHolder prefsHolder = PrefsHolder.getInstance();
            // Out-of-range values fall back to 10, not to the stored default of 4.
            detectRate = prefsHolder.preferences.getFloat("detect_rate", 4F);
            if (detectRate < 1 || detectRate > 10)
                detectRate = 10;
            // The slider runs 0..90 and shows rate*10-10. For example 4.0 -> 30 and 10.0 -> 90.
            // The int cast truncates, so 4.15 -> 31.
            new KeepTimeSlider(contentView.findViewById(R.id.detect_rate_seekbar), 0, 90, (int) (detectRate * 10 - 10), 0,
                    new FactorSliderListener(this));

            // Copies the constructor values into the mutable fields that the listeners read.
            packageName = capturedPackage;
            gameType = capturedGameType;
            ConfigStore configStore = ConfigStore.getInstance();
            sensitivity = configStore.getSensitivity(packageName);
            // Zero means nothing is stored, so a per-type default applies. A type that matches no
            // branch stays 0 and falls through to 892 below.
            if (sensitivity == 0) {
                if (DeviceTypeUtil.isMouseType(gameType) || gameType == 2)
                    sensitivity = 965;

                else if (gameType == 8 || gameType == 9 || DeviceTypeUtil.isTrackballType(gameType) || DeviceTypeUtil.isHandheldType(gameType))
                    sensitivity = 850;
            }
            // Valid range is 800..985. The slider shows value-800 on 0..185, so 965 -> 165.
            if (sensitivity < 800 || sensitivity > 985)
                sensitivity = 892;
            new KeepTimeSlider(contentView.findViewById(R.id.sensitivity_seekbar), 0, 185, sensitivity - 800, 0,
                    new ScaleSliderListener(this));

            sightFigureSensitivity = configStore.getSightFigureSensitivity(packageName);
            // Same pattern as sensitivity. An unmatched type keeps 0, and the range check turns it
            // into 55.
            if (sightFigureSensitivity == 0) {
                if (DeviceTypeUtil.isMouseType(gameType)) {
                    if (DeviceTypeUtil.isWideType(gameType))
                        sightFigureSensitivity = 90;
                    else
                        sightFigureSensitivity = 95;
                } else if (gameType == 2)
                    sightFigureSensitivity = 50;
                else if (gameType == 8 || gameType == 9)
                    sightFigureSensitivity = 40;
                else if (DeviceTypeUtil.isTrackballType(gameType))
                    sightFigureSensitivity = 95;
                else if (gameType == 26 || gameType == 27)
                    sightFigureSensitivity = 60;
            }

            if (sightFigureSensitivity < 10 || sightFigureSensitivity > 100)
                sightFigureSensitivity = 55;
            // Range 10..100 shown as value-10 on 0..90, so 95 -> 85.
            new KeepTimeSlider(contentView.findViewById(R.id.sight_figure_sensitivity_seekbar), 0, 90, sightFigureSensitivity - 10, 0,
                    new OffsetSliderListener(this));

			/* detect shape */
            detectShape = prefsHolder.isDetectShape(packageName);
            SwitchButton detectShapeSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_detect_shape);
            // The listener is attached before setChecked, so the stored state goes through the
            // same listener path as a user change.
            detectShapeSwitch.setOnCheckedChangeListener(new DetectShapeListener(this));
            detectShapeSwitch.setChecked(detectShape);

            // For this package the switch is locked. It still shows the stored value.
            if ("com.tencent.tmgp.gnyx".equals(packageName))
                detectShapeSwitch.setEnabled(false);

            Resources resources = dialogContext.getResources();
            String intro = resources.getString(R.string.device_settings_detect_shape_summary, client.getDeviceLabel(3));
            TextView detectShapeSummaryText = (TextView) contentView.findViewById(R.id.tv_detect_shape_summary);
            detectShapeSummaryText.setText(intro);

            detectMode2 = prefsHolder.isDetectMode2(packageName);
            SwitchButton detectMode2Switch = (SwitchButton) contentView.findViewById(R.id.checkbox_detect_mode2);
            detectMode2Switch.setOnCheckedChangeListener(new FlagSwitchListener(this));
            detectMode2Switch.setChecked(detectMode2);

            if ("com.tencent.tmgp.gnyx".equals(packageName))
                detectMode2Switch.setEnabled(false);

            String intro2 = resources.getString(R.string.device_settings_detect_mode2_summary, client.getDeviceLabel(3));
            TextView detectMode2SummaryText = (TextView) contentView.findViewById(R.id.tv_detect_mode2_summary);
            detectMode2SummaryText.setText(intro2);

            // Detect size is keyed by both the detect device id and the package. Range 50..150
            // shown as value-50, so 100 -> 50.
            detectSize = configStore.getDetectSize(client.getDetectDeviceId(), packageName);
            if (detectSize < 50 || detectSize > 150)
                detectSize = 100;
            new KeepTimeSlider(contentView.findViewById(R.id.detect_size_seekbar), 0, 100, detectSize - 50, 0,
                    new DetectSizeListener(this));

            /* sight on by long press */
            sightOnByLongPress = prefsHolder.isSightOnByLongPress(packageName);
            SwitchButton sightOnLongPressSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_sight_on_by_long_press);
            sightOnLongPressSwitch.setOnCheckedChangeListener(new LongPressListener(this));
            sightOnLongPressSwitch.setChecked(sightOnByLongPress);

            /* auto weapon auto click */
            autoWeaponAutoClick = prefsHolder.isAutoWeaponAutoClick(packageName);
            SwitchButton autoClickSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_auto_weapon_can_auto_click);
            autoClickSwitch.setOnCheckedChangeListener(new AutoClickListener(this));
            autoClickSwitch.setChecked(autoWeaponAutoClick);

            /* auto reset accessory status */
            autoResetAccessory = prefsHolder.isAutoResetAccessory(packageName);
            SwitchButton autoResetAccessorySwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_auto_reset_accessory_status);
            autoResetAccessorySwitch.setOnCheckedChangeListener(new AutoResetListener(this));
            autoResetAccessorySwitch.setChecked(autoResetAccessory);

            /* stop assist on sight off */
            stopAssistOnSightOff = prefsHolder.isStopAssistOnSightOff(packageName);
            SwitchButton stopAssistOnSightOffSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_stop_assist_on_sight_off);
            stopAssistOnSightOffSwitch.setOnCheckedChangeListener(new StopAssistListener(this));
            stopAssistOnSightOffSwitch.setChecked(stopAssistOnSightOff);

            showMarkers = prefsHolder.isShowMarkers(packageName);
            SwitchButton showMarkersSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_show_markers);
            showMarkersSwitch.setOnCheckedChangeListener(new ShowMarkersListener(this));
            showMarkersSwitch.setChecked(showMarkers);

            autoMouseResolution = prefsHolder.isAutoMouseResolution(packageName);
            SwitchButton autoMouseResolutionSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_auto_mouse_resolution);
            autoMouseResolutionSwitch.setOnCheckedChangeListener(new AutoMouseResolutionListener(this));
            autoMouseResolutionSwitch.setChecked(autoMouseResolution);

            mouseResolutions = prefsHolder.getMouseResolutions(packageName);
            Device.DeviceConfig mouseConfig = null;
            // Only the first mouse entry in the device configs sets the CPI sliders.
            for (Device.DeviceConfig deviceConfig : Device.getInstance().configs) {
                if (deviceConfig.isMouse()) {
                    mouseConfig = deviceConfig;
                    break;
                }
            }
            if (mouseConfig != null) {
                int[] allowedCPI = mouseConfig.getCpiRange();
                int cpiStep = mouseConfig.getCpiStep();
                // Slider positions are CPI divided by cpiStep, and the minimum is one step below
                // the lowest allowed CPI. With range [400, 16000] and step 100 the slider spans
                // 3..160, and 1600 -> 16. Integer division drops any remainder below a step.
                // cpiStep must be non-zero.
                new KeepTimeSlider(contentView.findViewById(R.id.seekbar_auto_mouse_resolution_1), allowedCPI[0] / cpiStep - 1, allowedCPI[1] / cpiStep, mouseResolutions[0] / cpiStep, 0,
                        new ResolutionListener1(this, allowedCPI, cpiStep));
                // mouseResolutions is read at indices 0..5, so it needs at least six entries. The
                // layout ids end in 1,2,3,4,6,8 while the indices run 0..5.
                new KeepTimeSlider(contentView.findViewById(R.id.seekbar_auto_mouse_resolution_2), allowedCPI[0] / cpiStep - 1, allowedCPI[1] / cpiStep, mouseResolutions[1] / cpiStep, 0,
                        new ResolutionListener2(this, allowedCPI, cpiStep));
                new KeepTimeSlider(contentView.findViewById(R.id.seekbar_auto_mouse_resolution_3), allowedCPI[0] / cpiStep - 1, allowedCPI[1] / cpiStep, mouseResolutions[2] / cpiStep, 0,
                        new ResolutionListener3(this, allowedCPI, cpiStep));
                new KeepTimeSlider(contentView.findViewById(R.id.seekbar_auto_mouse_resolution_4), allowedCPI[0] / cpiStep - 1, allowedCPI[1] / cpiStep, mouseResolutions[3] / cpiStep, 0,
                        new ResolutionListener4(this, allowedCPI, cpiStep));
                new KeepTimeSlider(contentView.findViewById(R.id.seekbar_auto_mouse_resolution_6), allowedCPI[0] / cpiStep - 1, allowedCPI[1] / cpiStep, mouseResolutions[4] / cpiStep, 0,
                        new ResolutionListener6(this, allowedCPI, cpiStep));
                new KeepTimeSlider(contentView.findViewById(R.id.seekbar_auto_mouse_resolution_8), allowedCPI[0] / cpiStep - 1, allowedCPI[1] / cpiStep, mouseResolutions[5] / cpiStep, 0,
                        new ResolutionListener8(this, allowedCPI, cpiStep));
            }

            {
                // Visibility of the resolution section is decided apart from the slider setup
                // above. It hides only when filterStates(2, false) yields no mouse device.
                Iterator<Device.DeviceState> iterator = Device.getInstance().filterStates(2, false).iterator();
                boolean hasMouseDevice = false;
                while (iterator.hasNext()) {
                    if (iterator.next().isMouseDevice()) {
                        hasMouseDevice = true;
                        break;
                    }
                }
                if (!hasMouseDevice)
                    contentView.findViewById(R.id.ll_auto_mouse_resolution).setVisibility(View.GONE);
            }

            // Range 0..100, default 25.
            handMoveFactor = configStore.getHandMoveFactor(packageName);
            if (handMoveFactor < 0 || handMoveFactor > 100)
                handMoveFactor = 25;

            // This slider works on the raw value, with no offset.
            new KeepTimeSlider(contentView.findViewById(R.id.hand_move_factor_seekbar), 0, 100, handMoveFactor, 0,
                    new IntSliderListener(this));

            mouseUpWhenNoMove = prefsHolder.isMouseUpWhenNoMove(packageName);
            SwitchButton mouseUpWhenNoMoveSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_mouse_up_when_no_move);
            mouseUpWhenNoMoveSwitch.setOnCheckedChangeListener(new MouseUpWhenNoMoveListener(this));
            mouseUpWhenNoMoveSwitch.setChecked(mouseUpWhenNoMove);

            mouseUpNoMoveTime = prefsHolder.getMouseUpNoMoveTime(packageName);
            // Range 250..1000, default 500. The slider uses raw values, so its minimum is 250
            // rather than 0.
            if (mouseUpNoMoveTime < 250 || mouseUpNoMoveTime > 1000)
                mouseUpNoMoveTime = 500;

            new KeepTimeSlider(contentView.findViewById(R.id.mouse_up_no_move_time_seekbar), 250, 1000, mouseUpNoMoveTime, 0,
                    new IntSliderListener4(this));

            startup = prefsHolder.isStartup(packageName);
            SwitchButton startupSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_startup);
            startupSwitch.setOnCheckedChangeListener(new StartupListener(this));
            startupSwitch.setChecked(startup);

            /* sight on off after fire */
            // Bit 0 of these flags drives the switch. Bits 8..15 pick the weapon radio: 0 selects
            // shotgun and any other value selects user. For example 0x0101 -> switch on, user
            // weapons.
            sightOnOffAfterFireFlags = prefsHolder.getSightOnOffAfterFireFlags(packageName);
            SwitchButton sightOnOffAfterFireSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_sight_on_off_after_fire);
            sightOnOffAfterFireSwitch.setOnCheckedChangeListener(new SightOnOffListener(this));
            sightOnOffAfterFireSwitch.setChecked((sightOnOffAfterFireFlags & 0x01) != 0);

            RadioButton weaponFlagRb = (RadioButton) contentView.findViewById((sightOnOffAfterFireFlags >> 8 & 0xFF) == 0 ? R.id.sight_on_off_after_fire_weapon_shotgun :
                    R.id.sight_on_off_after_fire_weapon_user);
            weaponFlagRb.setChecked(true);
            RadioGroup weaponRadioGroup = (RadioGroup) contentView.findViewById(R.id.sight_on_off_after_fire_weapons);
            weaponRadioGroup.setOnCheckedChangeListener(new WeaponRadioListener(this));
            sightOnOffWeapons = prefsHolder.getSightOnOffWeapons(packageName);
            // A missing list becomes an empty array, so later code never sees null here.
            if (sightOnOffWeapons == null)
                sightOnOffWeapons = new int[0];

            TextView userChooseWeaponText = (TextView) contentView.findViewById(R.id.sight_on_off_after_fire_weapon_user_choose);
            userChooseWeaponText.setOnClickListener(new UserChooseClickListener(this, userChooseWeaponText, contentView));
            sightOnOffAfterFireValue = PrefsHolder.getSightOnOffAfterFireValue(packageName);
            // Range 0..1000, default 100, shown raw.
            if (sightOnOffAfterFireValue < 0 || sightOnOffAfterFireValue > 1000)
                sightOnOffAfterFireValue = 100;

            new KeepTimeSlider(contentView.findViewById(R.id.sight_on_off_after_fire_seekbar), 0, 1000, sightOnOffAfterFireValue, 0,
                    new SightOnOffSeekBarListener(this));

            markerAdjustFactor = configStore.getMarkerAdjustFactor(packageName);
            // Range 50..150, default 100. The slider takes raw values with a minimum of 50.
            if (markerAdjustFactor < 50 || markerAdjustFactor > 150)
                markerAdjustFactor = 100;

            new KeepTimeSlider(contentView.findViewById(R.id.marker_adjust_factor_seekbar), 50, 150, markerAdjustFactor, 0,
                    new MarkerAdjustListener(this));

            // These three are global preferences, not per-package like most settings here.
            weaponVibrate = prefsHolder.preferences.getBoolean("weapon_vibrate", false);
            accessoryVibrate = prefsHolder.preferences.getBoolean("accessory_vibrate", true);
            vibrateIntensity = prefsHolder.preferences.getInt("vibrate_intensity", 10);

            SwitchButton weaponVibrateSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_weapon_vibrate);
            weaponVibrateSwitch.setOnCheckedChangeListener(new WeaponVibrateListener(this));
            weaponVibrateSwitch.setChecked(weaponVibrate);

            SwitchButton accessoryVibrateSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_accessory_vibrate);
            accessoryVibrateSwitch.setOnCheckedChangeListener(new AccessoryVibrateListener(this));
            accessoryVibrateSwitch.setChecked(accessoryVibrate);
            if (!client.supportsAccessoryVibrate(gameType))
                contentView.findViewById(R.id.ll_checkbox_accessory_vibrate).setVisibility(View.GONE);

            // Range 1..20 shown as value-1 on 0..19, so the default 10 -> 9.
            if (vibrateIntensity < 1 || vibrateIntensity > 20)
                vibrateIntensity = 10;

            new KeepTimeSlider(contentView.findViewById(R.id.vibrate_seekbar), 0, 19, vibrateIntensity - 1, 0,
                    new VibrateListener(this));

            showCrosshairs = PrefsHolder.isShowCrosshairs(packageName);
            crosshairsStyle = prefsHolder.preferences.getInt("crosshairs_style", 0);
            crosshairsSize = prefsHolder.preferences.getFloat("crosshairs_size", 4F);
            crosshairsColor = prefsHolder.preferences.getInt("crosshairs_color", Color.WHITE);
            crosshairsAuto = prefsHolder.preferences.getBoolean("crosshairs_auto", false);
            crosshairsX = PrefsHolder.getCrosshairsX(packageName);
            crosshairsY = PrefsHolder.getCrosshairsY(packageName);

            CrossHairsView crosshairsView = (CrossHairsView) contentView.findViewById(R.id.crosshairs);
            SwitchButton showCrosshairsSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_show_crosshairs);
            SwitchButton crosshairsAutoSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_crosshairs_auto);
            // style 0 = circle, 1 = line, 2 = arc
            RadioButton crosshairsRb;
            // A style outside 0..2 leaves no radio checked, yet the raw style is still passed to
            // the crosshairs view below.
            if (crosshairsStyle == 0) {
                crosshairsRb = (RadioButton) contentView.findViewById(R.id.crosshairs_style_circle);
                crosshairsRb.setChecked(true);
            } else if (crosshairsStyle == 1) {
                crosshairsRb = (RadioButton) contentView.findViewById(R.id.crosshairs_style_line);
                crosshairsRb.setChecked(true);
            } else if (crosshairsStyle == 2) {
                crosshairsRb = (RadioButton) contentView.findViewById(R.id.crosshairs_style_arc);
                crosshairsRb.setChecked(true);
            }
            RadioGroup crosshairsStyleRadioGroup = (RadioGroup) contentView.findViewById(R.id.crosshairs_style);
            crosshairsStyleRadioGroup.setOnCheckedChangeListener(new CrosshairsStyleListener(this, crosshairsView));
            // Range 2..15. Out-of-range falls back to 8.5, not to the stored default of 4.
            if (crosshairsSize < 2F || crosshairsSize > 15F)
                crosshairsSize = 8.5F;

            // The slider shows size*10-20 on 0..130. For example 8.5 -> 65 and 4.0 -> 20.
            KeepTimeSlider crosshairsSizeSlider = new KeepTimeSlider(contentView.findViewById(R.id.crosshairs_size_seekbar), 0, 130, (int) (crosshairsSize * 10 - 20), 0,
                    new CrosshairsSizeListener(this, crosshairsView));
            // Size, offsets and the auto switch are enabled only while crosshairs are shown. The
            // master switch listener below is given these controls so it can toggle them.
            crosshairsSizeSlider.setEnabled(showCrosshairs);
            // Swatch i in ll_crosshairs_color maps to crosshairsColors[i]. The order here must
            // match the child order, and the container must not hold more than nine children.
            int[] crosshairsColors = new int[9];
            crosshairsColors[0] = Color.parseColor("#FFFFFF");
            crosshairsColors[1] = Color.parseColor("#C93529");
            crosshairsColors[2] = Color.parseColor("#E5D655");
            crosshairsColors[3] = Color.parseColor("#4DAB33");
            crosshairsColors[4] = Color.parseColor("#56BCD3");
            crosshairsColors[5] = Color.parseColor("#438AD8");
            crosshairsColors[6] = Color.parseColor("#C93DD1");
            crosshairsColors[7] = Color.parseColor("#EA6B89");
            crosshairsColors[8] = Color.parseColor("#000000");
            int crosshairsColorPos;
            // The match is on the exact ARGB int, and parseColor gives full alpha.
            for (crosshairsColorPos = 0; crosshairsColorPos < 9; ++crosshairsColorPos) {
                if (crosshairsColors[crosshairsColorPos] == crosshairsColor)
                    break;
            }
            // A stored color outside the palette marks the first swatch. crosshairsColor itself is
            // left unchanged and is still drawn.
            if (crosshairsColorPos >= 9)
                crosshairsColorPos = 0;
            LinearLayout colorsContainer = (LinearLayout) contentView.findViewById(R.id.ll_crosshairs_color);
            for (int i = 0; i < colorsContainer.getChildCount(); i++) {
                RelativeLayout colorPosRl = (RelativeLayout) colorsContainer.getChildAt(i);
                colorPosRl.setOnClickListener(new CrossHairStyleClickListener(this, crosshairsColors, i, crosshairsView, colorsContainer));
                // Child 0 of each swatch is its selection mark, and only the current color shows
                // it.
                colorPosRl.getChildAt(0).setVisibility(i == crosshairsColorPos ? View.VISIBLE : View.INVISIBLE);
            }
            crosshairsView.setStyle(crosshairsStyle, crosshairsSize, crosshairsColor);
            // Offsets run -50..50 and are shown as value+50 on 0..100. For example -20 -> 30.
            if (crosshairsX < -50 || crosshairsX > 50)
                crosshairsX = 0;
            KeepTimeSlider crosshairsXSlider = new KeepTimeSlider(contentView.findViewById(R.id.crosshairs_x_seekbar), 0, 100, crosshairsX + 50, 0,
                    new OffsetSliderListener6(this));
            crosshairsXSlider.setEnabled(showCrosshairs);
            if (crosshairsY < -50 || crosshairsY > 50)
                crosshairsY = 0;
            KeepTimeSlider crosshairsYSlider = new KeepTimeSlider(contentView.findViewById(R.id.crosshairs_y_seekbar), 0, 100, crosshairsY + 50, 0,
                    new OffsetSliderListener5(this));
            crosshairsYSlider.setEnabled(showCrosshairs);
            crosshairsAutoSwitch.setOnCheckedChangeListener(new SwitchFlagListener9(this));
            crosshairsAutoSwitch.setChecked(crosshairsAuto);
            crosshairsAutoSwitch.setEnabled(showCrosshairs);
            showCrosshairsSwitch.setOnCheckedChangeListener(new MasterSwitchListener(this, crosshairsSizeSlider, crosshairsAutoSwitch, crosshairsXSlider, crosshairsYSlider));
            // Set after the listener is attached, so the master switch state passes through the
            // same listener as a user toggle.
            showCrosshairsSwitch.setChecked(showCrosshairs);

            // In a non-default orientation the crosshairs section is hidden, but its values are
            // still loaded above.
            if (!Device.isDefaultOrientation()) {
                contentView.findViewById(R.id.ll_show_crosshairs).setVisibility(View.GONE);
            }

            int miniInfoFlags = configStore.getMiniInfoFlags(packageName);
            // The master mini-info state is bit 0x200 of the config flags. The individual items
            // below are separate single-bit flags read through PrefsHolder.
            showMiniInfo = (miniInfoFlags & 0x200) != 0;

            showFps = PrefsHolder.hasFlag(64, packageName);
            showApm = PrefsHolder.hasFlag(128, packageName);
            showCpuTemp = PrefsHolder.hasFlag(1, packageName);
            showBatteryTemp = PrefsHolder.hasFlag(256, packageName);
            showWeaponName = PrefsHolder.hasFlag(2, packageName);
            showSightStatus = PrefsHolder.hasFlag(4, packageName);
            showAccessoryName = PrefsHolder.hasFlag(1024, packageName);
            showFigureStatus = PrefsHolder.hasFlag(8, packageName);
            showAutoClickStatus = PrefsHolder.hasFlag(4096, packageName);
            showIntensity = PrefsHolder.hasFlag(16, packageName);
            showFixed = PrefsHolder.hasFlag(32, packageName);
            showDetectorStatus = PrefsHolder.hasFlag(2048, packageName);
            showBagRegionInfo = PrefsHolder.hasFlag(8192, packageName);

            SwitchButton mini = (SwitchButton) contentView.findViewById(R.id.checkbox_show_mini_info);
            mini.setOnCheckedChangeListener(new ViewVisibilityToggleListener(this, contentView));
            mini.setChecked(showMiniInfo);
            // Applies the master state to the dependent boxes before the boxes are filled.
            setMiniInfoEnabled(contentView, showMiniInfo);

            CompoundButton miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_fps);
            // On a CheckBox, setChecked calls an attached listener when the state changes. Storing
            // true here therefore runs the listener once with the value already in the field.
            miniBox.setOnCheckedChangeListener(new CheckedFlagListener49(this));
            miniBox.setChecked(showFps);
            if (!commander.isMiniInfoSupported())
                contentView.findViewById(R.id.ll_mini_info_fps).setVisibility(View.GONE);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_apm);
            miniBox.setOnCheckedChangeListener(new MiniInfoApmListener(this));
            miniBox.setChecked(showApm);
            if (!commander.isMiniInfoSupported())
                contentView.findViewById(R.id.ll_mini_info_apm).setVisibility(View.GONE);

            // CPU and battery temperature are mutually exclusive
            if (showCpuTemp && showBatteryTemp)
                showBatteryTemp = false;
            // Each temperature box gets a listener that references the other box. The CPU box is
            // checked before the battery box gets its listener, and the battery flag was cleared
            // above, so the two never start out both checked.
            CheckBox cpuTempBox = (CheckBox) contentView.findViewById(R.id.mini_info_cpu_temp);
            CheckBox batteryTempBox = (CheckBox) contentView.findViewById(R.id.mini_info_battery_temp);
            cpuTempBox.setOnCheckedChangeListener(new ExclusiveCheckListenerA(this, batteryTempBox));
            cpuTempBox.setChecked(showCpuTemp);
            if (!commander.isCpuTempSupported())
                contentView.findViewById(R.id.ll_mini_info_cpu_temp).setVisibility(View.GONE);
            else
                contentView.findViewById(R.id.ll_mini_info_cpu_temp).setVisibility(View.VISIBLE);
            batteryTempBox.setOnCheckedChangeListener(new ExclusiveCheckListenerB(this, cpuTempBox));
            batteryTempBox.setChecked(showBatteryTemp);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_weapon_name);
            miniBox.setOnCheckedChangeListener(new CheckedFlagListener50(this));
            miniBox.setChecked(showWeaponName);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_sight_status);
            miniBox.setOnCheckedChangeListener(new CheckedFlagListener54(this));
            miniBox.setChecked(showSightStatus);
            if (!client.supportsSightFeatures(gameType))
                contentView.findViewById(R.id.ll_mini_info_sight_status).setVisibility(View.GONE);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_accessory_name);
            miniBox.setOnCheckedChangeListener(new AccessoryNameListener(this));
            miniBox.setChecked(showAccessoryName);
            if (!client.supportsAccessoryName())
                contentView.findViewById(R.id.ll_mini_info_accessory_name).setVisibility(View.GONE);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_figure_status);
            miniBox.setOnCheckedChangeListener(new CheckedFlagListener51(this));
            miniBox.setChecked(showFigureStatus);
            if (!client.supportsFigureStatus(gameType))
                contentView.findViewById(R.id.ll_mini_info_figure_status).setVisibility(View.GONE);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_intensity);
            miniBox.setOnCheckedChangeListener(new CheckedFlagListener(this));
            miniBox.setChecked(showIntensity);

            mini = (SwitchButton) contentView.findViewById(R.id.mini_info_fixed);
            mini.setOnCheckedChangeListener(new SwitchFlagListener(this));
            mini.setChecked(showFixed);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_detector_status);
            miniBox.setOnCheckedChangeListener(new DetectorStatusListener(this));
            miniBox.setChecked(showDetectorStatus);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_auto_click_status);
            miniBox.setOnCheckedChangeListener(new ChannelCheckListener(this));
            miniBox.setChecked(showAutoClickStatus);

            miniBox = (CheckBox) contentView.findViewById(R.id.mini_info_bag_region_mode2);
            // This box shows the bag-region info flag, which is separate from the bag-region
            // mode-2 switch further down.
            miniBox.setOnCheckedChangeListener(new CheckedFlagListener62(this));
            miniBox.setChecked(showBagRegionInfo);

            sightChooser = prefsHolder.preferences.getBoolean("sight_chooser", true);
            SwitchButton sightChooserSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_sight_chooser);
            sightChooserAlpha = prefsHolder.preferences.getInt("sight_chooser_alpha", 75);
            // Alpha is shown raw on 0..100 and is only enabled while the sight chooser is on.
            KeepTimeSlider sightChooserAlphaSlider = new KeepTimeSlider(contentView.findViewById(R.id.sight_chooser_seekbar), 0, 100, sightChooserAlpha, 0,
                    new IntSliderListener63(this));
            sightChooserSwitch.setOnCheckedChangeListener(new SwitchEnableListener(this, sightChooserAlphaSlider));
            sightChooserSwitch.setChecked(sightChooser);
            sightChooserAlphaSlider.setEnabled(sightChooser);

            simulatorQuickPause = PrefsHolder.isSimulatorQuickPause(packageName);
            SwitchButton simulatorQuickPauseSwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_simulator_quick_pause);
            simulatorQuickPauseSwitch.setOnCheckedChangeListener(new SwitchFlagListener64(this));
            simulatorQuickPauseSwitch.setChecked(simulatorQuickPause);

            // Crosshairs auto, vibration and weapon-detect sections hide by game type. Their
            // values are still loaded.
            if (!client.supportsSightFeatures(gameType))
                contentView.findViewById(R.id.ll_checkbox_crosshairs_auto).setVisibility(View.GONE);
            if (!client.supportsWeaponDetect(gameType)) {
                contentView.findViewById(R.id.ll_vibrate).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_weapon_detect).setVisibility(View.GONE);
            }
            if (!SimulatorHolder.getInstance().getSimulatorState().hasSimulated())
                contentView.findViewById(R.id.ll_simulator_quick_pause).setVisibility(View.GONE);
            if (!Device.getInstance().isMouseConnected())
                contentView.findViewById(R.id.ll_mouse_up_when_no_move).setVisibility(View.GONE);

            separateIntensity = PrefsHolder.isSeparateIntensity(packageName);
            SwitchButton separateIntensitySwitch = (SwitchButton) contentView.findViewById(R.id.checkbox_separate_intensity);
            separateIntensitySwitch.setOnCheckedChangeListener(new SwitchFlagListener61(this));
            separateIntensitySwitch.setChecked(separateIntensity);

            View llGlobalUser = contentView.findViewById(R.id.ll_game_sensitivity_global_user);
            gameSensitivityMode = PrefsHolder.getGameSensitivityMode(packageName);
            // Mode 0 checks the medium radio, and any other mode checks user.
            RadioButton sensitivityModeRb = (RadioButton) contentView.findViewById(gameSensitivityMode == 0 ? R.id.game_sensitivity_global_medium : R.id.game_sensitivity_global_user);
            sensitivityModeRb.setChecked(true);
            RadioGroup sensitivityModeGroup = (RadioGroup) contentView.findViewById(R.id.game_sensitivity_global);
            sensitivityModeGroup.setOnCheckedChangeListener(new SensitivityModeListener(this, llGlobalUser));
            // The user sliders are visible only in mode 1.
            llGlobalUser.setVisibility(gameSensitivityMode == 1 ? View.VISIBLE : View.GONE);
            // The array is read at indices 0..6, so it needs at least seven entries. The layout
            // ids end in 0,1,2,3,4,6,8 while the indices run 0..6. Values are shown raw on 0..300.
            gameSensitivityUser = PrefsHolder.getGameSensitivityUser(packageName);
            new KeepTimeSlider(contentView.findViewById(R.id.seekbar_game_sensitivity_global_user_0), 0, 300, gameSensitivityUser[0], 0,
                    new IndexSliderListener0(this));
            new KeepTimeSlider(contentView.findViewById(R.id.seekbar_game_sensitivity_global_user_1), 0, 300, gameSensitivityUser[1], 0,
                    new IndexSliderListener1(this));
            new KeepTimeSlider(contentView.findViewById(R.id.seekbar_game_sensitivity_global_user_2), 0, 300, gameSensitivityUser[2], 0,
                    new IndexSliderListener2(this));
            new KeepTimeSlider(contentView.findViewById(R.id.seekbar_game_sensitivity_global_user_3), 0, 300, gameSensitivityUser[3], 0,
                    new IndexSliderListener3(this));
            new KeepTimeSlider(contentView.findViewById(R.id.seekbar_game_sensitivity_global_user_4), 0, 300, gameSensitivityUser[4], 0,
                    new IndexSliderListener4(this));
            new KeepTimeSlider(contentView.findViewById(R.id.seekbar_game_sensitivity_global_user_6), 0, 300, gameSensitivityUser[5], 0,
                    new IndexSliderListener5(this));
            new KeepTimeSlider(contentView.findViewById(R.id.seekbar_game_sensitivity_global_user_8), 0, 300, gameSensitivityUser[6], 0,
                    new IndexSliderListener6(this));

            bagRegionMode2 = PrefsHolder.isBagRegionMode2(packageName);
            SwitchButton bagRegionMode2Switch = (SwitchButton) contentView.findViewById(R.id.checkbox_bag_region_mode2);
            bagRegionMode2Switch.setOnCheckedChangeListener(new BagRegionListener(this));
            bagRegionMode2Switch.setChecked(bagRegionMode2);

            // Game sensitivity shows only for mouse or handheld types.
            if (!(DeviceTypeUtil.isMouseType(gameType) || DeviceTypeUtil.isHandheldType(gameType)))
                contentView.findViewById(R.id.ll_game_sensitivity).setVisibility(View.GONE);
        }

        // The buttons exist only once the dialog is shown, so their colors are set from the show
        // listener.
        dialog.setOnShowListener(new DialogButtonColorizer(this, dialog));
        dialog.show();

        // In portrait (width < height) the dialog height is capped at two thirds of the screen.
        // For example a 1080x2400 screen gives 1600. This is set after show() so it applies to the
        // window as shown.
        int width = commander.getWidth();
        int height = commander.height;
        if (width < height) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height * 2 / 3);
        }

        // Pairs with pauseOverlay at the start of this method.
        overlayManager.resumeOverlay();
    }

    /**
     * The package and game type given here are kept unchanged. The mutable copies stay empty until
     * the first click.
     */
    public SettingsDialogListener(SettingsScreen screen, String packageName, int gameType) {
        this.screen = screen;
        this.capturedPackage = packageName;
        this.capturedGameType = gameType;
        this.packageName = null;
        this.gameType = 0;
    }

    /**
     * Enables or disables the listed mini-info controls together. Each id must exist in the given
     * view.
     */
    public static void setMiniInfoEnabled(View view, boolean enabled) {
        view.findViewById(R.id.mini_info_fps).setEnabled(enabled);
        view.findViewById(R.id.mini_info_cpu_temp).setEnabled(enabled);
        view.findViewById(R.id.mini_info_weapon_name).setEnabled(enabled);
        view.findViewById(R.id.mini_info_sight_status).setEnabled(enabled);
        view.findViewById(R.id.mini_info_figure_status).setEnabled(enabled);
        view.findViewById(R.id.mini_info_intensity).setEnabled(enabled);
        view.findViewById(R.id.mini_info_fixed).setEnabled(enabled);
        view.findViewById(R.id.mini_info_apm).setEnabled(enabled);
        view.findViewById(R.id.mini_info_battery_temp).setEnabled(enabled);
        view.findViewById(R.id.mini_info_accessory_name).setEnabled(enabled);
        view.findViewById(R.id.mini_info_detector_status).setEnabled(enabled);
        view.findViewById(R.id.mini_info_auto_click_status).setEnabled(enabled);
        view.findViewById(R.id.mini_info_bag_region_mode2).setEnabled(enabled);
    }

}
