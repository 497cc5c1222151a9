/*
 * Applies a config picked from the import list. It checks whether a locked, address-bound config
 * may be applied, parses its data into records, and saves them under a name that does not clash
 * with the device's existing configs. It then refreshes the activity's selectors and header. State
 * is shared through the click listener, which holds the adapter and config, and through public
 * activity fields such as configNames, selectedConfigPair and currentConfig.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.rawmhub.game.R;
import com.ixvivel.game.floatview.GameConfig;
import com.ixvivel.game.util.Device;

import property.ConfigEntry;
import floatview.property.ConfigStore;

import java.util.ArrayList;

import ui.ToastUtil;

public final class ImportApplyListener implements DialogInterface.OnClickListener {

    public final ImportClickListener clickListener;

    public ImportApplyListener(ImportClickListener click) {
        clickListener = click;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ImportClickListener click = clickListener;
        MouseSettingsActivity.ConfigListAdapter adapter = click.adapter;
        MouseSettingsActivity activity = adapter.activity;
        GameConfig.Config config = click.config;

        // 锁定且绑定了地址的配置，只能在对应设备已连接时应用
        boolean applying = true;
        // Only configs with locked equal to 1 and a non-empty bound address are checked; any other
        // config goes straight to applying.
        if (config.locked == 1
                && !TextUtils.isEmpty(config.boundAddress)) {
            Device device = Device.getInstance();
            Device.DeviceState boundState = device.findStateByAddress(config.boundAddress);
            // The bound device must be found by its address, be connected and not be flagged as
            // cooler; failing any of these blocks the apply.
            if (boundState != null && device.isConnectedState(boundState.id) && !boundState.cooler) {
                applying = true;
            } else {
                applying = false;
            }
        }
        // When blocked, only a warning with a cancel button is shown and the list dialog stays
        // open, because the dismiss below is skipped.
        if(!applying) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, 4);
            dialogBuilder.setTitle(R.string.apply_with_bound_address_warning);
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog warningDialog = dialogBuilder.create();
            Window window = warningDialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            warningDialog.setOnShowListener(new DialogShowListener(activity, warningDialog));
            warningDialog.show();
            return;
        }
        // The list dialog is closed before parsing, so a parse failure is reported by toast after
        // the list is gone.
        adapter.dialog.dismiss();

        // 解析配置
        String data = config.data;
        if (data != null) {
            ArrayList<ProfileRecord> records = GameConfig.parseList(data);
            if (records != null) {
                Device device = Device.getInstance();
                ConfigStore configStore = ConfigStore.getInstance();
                String deviceTypeName = device.getConfigName(activity.deviceId);
                String configName = config.name;
                // Splits a trailing numeric suffix off the name: "Profile-2" gives base "Profile"
                // and index 2, while "my-cfg" fails to parse, so the whole name stays and the
                // index stays -1.
                int suffixStartIndex = configName.lastIndexOf('-');
                int existedIndex = -1;
                if (suffixStartIndex >= 0) {
                    try {
                        existedIndex = Integer.parseInt(configName.substring(suffixStartIndex + 1));
                        configName = configName.substring(0, suffixStartIndex);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Scans every existing name for the highest suffix already used with this base; an
                // exact match of the base counts as index 0.
                for (int i = 0; i < activity.configNames.size(); ++i) {
                    String existedFullName = activity.configNames.get(i).second;
                    if (existedFullName.equals(configName) && existedIndex < 0) {
                        existedIndex = 0;
                    }
                    suffixStartIndex = existedFullName.lastIndexOf('-');
                    if (suffixStartIndex >= 0) {
                        try {
                            int existedIndex2 = Integer.parseInt(existedFullName.substring(suffixStartIndex + 1));
                            String existedName = existedFullName.substring(0, suffixStartIndex);
                            if (existedName.equals(configName) && existedIndex2 > existedIndex) {
                                existedIndex = existedIndex2;
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
                // Example: importing "Profile" when "Profile" and "Profile-3" exist gives index 0,
                // then 3, so the new name is "Profile-4"; with no match and no suffix the name is
                // kept as it is.
                if (existedIndex >= 0) {
                    // Same name
                    configName = configName + "-" + (existedIndex + 1);
                }
                // The config entry is created first so its id can be attached to the records; the
                // lock flag, bound address and icon carry over from the imported config.
                int id = (int) configStore.addConfig(deviceTypeName, "pc-rawmhub.game", configName, config.locked, config.boundAddress, config.icon);
                activity.selectedConfigPair = new Pair<>(id, configName);
                ConfigEntry cfg = new ConfigEntry();
                cfg.packageName = "pc-rawmhub.game";
                cfg.id = id;
                for (ProfileRecord record: records) {
                    cfg.addRecord(record);
                    configStore.addEntry(cfg);
                }
                // The lock state is read back from the store, and a locked result adds a warning
                // dialog on top of the success toast.
                if (configStore.isLocked(id) == 1) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setTitle(R.string.warning)
                            .setMessage(R.string.config_locked_warning)
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                }
                // 提示配置成功
                Toast successToast = ToastUtil.makeToast(
                        activity,
                        activity.getString(R.string.save_success),
                        true
                );
                successToast.setGravity(Gravity.TOP, 0, 0);
                successToast.show();
                // 更新状态
                // Reloads the saved config and the name list so the selectors match the store.
                activity.currentConfig = configStore.getConfig(activity.selectedConfigPair.first);
                activity.configNames = ConfigStore.getInstance().getConfigs(activity.deviceName, "pc-rawmhub.game");
                // Puts a synthetic entry with id Integer.MAX_VALUE first in the freshly read list,
                // ahead of the stored configs.
                activity.configNames.add(0,
                        new Pair<>(Integer.MAX_VALUE, activity.getString(R.string.mouse_config_on_fds)));
                activity.updateSelectors();
                activity.updateHeader();
                return;
            }
        }
        // Reached only when the config has no data or its data does not parse into records.
        Toast failToast = ToastUtil.makeErrorToast(
                activity,
                activity.getString(R.string.save_fail),
                true
        );
        failToast.setGravity(Gravity.TOP, 0, 0);
        failToast.show();
    }

}
