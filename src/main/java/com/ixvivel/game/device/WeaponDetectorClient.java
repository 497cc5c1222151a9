package com.ixvivel.game.device;

import com.rawmhub.game.R;
import com.ixvivel.game.util.PrefsHolder;

import common.DeviceTypeUtil;

/**
 * Client of the weapon detector. The detector runs on one compute device of the phone (its id
 * indexes the label array detect_device_labels); what it can detect depends on the game type.
 */
public final class WeaponDetectorClient {

    public static WeaponDetectorClient instance;

    public static WeaponDetectorClient getInstance() {
        if (instance == null)
            instance = new WeaponDetectorClient();
        return instance;
    }

    /** Id of the compute device the detector runs on, chosen in the global preferences. */
    public int getDetectDeviceId() {
        return PrefsHolder.getInstance().preferences.getInt("detect_device_id", 0);
    }

    /** Display name of a detect device id; an unknown id gives the first label. */
    public String getDeviceLabel(int deviceId) {
        String[] labels = PrefsHolder.getInstance().context.getResources().getStringArray(R.array.detect_device_labels);
        return labels[deviceId >= 0 && deviceId < labels.length ? deviceId : 0];
    }

    /** Weapons are detected in mouse-type shooters and in types 2, 26 and 27. */
    public boolean supportsWeaponDetect(int gameType) {
        return DeviceTypeUtil.isMouseType(gameType) || gameType == 2 || gameType == 26 || gameType == 27;
    }

    /** Sight on/off is detected wherever weapons are, and in trackball types. */
    public boolean supportsSightFeatures(int gameType) {
        return supportsWeaponDetect(gameType) || DeviceTypeUtil.isTrackballType(gameType);
    }

    public boolean supportsFigureStatus(int gameType) {
        return DeviceTypeUtil.isMouseType(gameType) || gameType == 2;
    }

    /** Wide types show no accessory icons, so no accessory change can be felt there. */
    public boolean supportsAccessoryVibrate(int gameType) {
        return supportsWeaponDetect(gameType) && !DeviceTypeUtil.isWideType(gameType);
    }

    /** Accessory names come with the downloaded weapon resources. */
    public boolean supportsAccessoryName() {
        return PrefsHolder.getInstance().preferences.getInt("weapon_res_version", 0) > 0;
    }
}
