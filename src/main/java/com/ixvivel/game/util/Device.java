package com.ixvivel.game.util;

import common.DeviceNames;
import common.StateFormatter;

import com.google.gson.stream.JsonReader;
import com.google.gson.Gson;
import protocol.Messages;
import ui.ToastUtil;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.rawmhub.game.R;
import com.ixvivel.game.device.ActiveDeviceHolder;
import com.ixvivel.game.device.BlackList;
import com.ixvivel.game.device.ConnectedDevice;
import com.ixvivel.game.device.DeviceCommander;
import com.ixvivel.game.device.KeyCodeTable;
import com.ixvivel.game.device.ProfileRecord;
import com.ixvivel.game.floatview.GameConfig;
import floatview.property.ConfigStore;
import floatview.property.MacroActionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide singleton whose state lives in public fields that other classes read and write
 * directly; every query below works on the states list and the configs array.
 */
public final class Device {
	/**
	 * Created by getInstance on first call; updateDevice and the receiver also reach the singleton
	 * through getInstance.
	 */
	public static Device instance;
	/**
	 * Used for broadcasts, toasts, resource strings and icon decoding; the broadcasts in
	 * updateDevice and the receiver are skipped while it is null, but the toast runnables and the
	 * icon getters read it without a check.
	 */
	public Context context;
	/**
	 * Runs the toast runnables and the connect timeout; updateDevice calls postDelayed, post and
	 * removeCallbacks on it without a null check, so it must be set before the first update.
	 */
	public Handler handler;
	/**
	 * Replaced as a whole by ConfigDownloadTask. findConfig returns null while this is null, but
	 * createState, getConfigNames, countFullDevices and the receiver iterate it directly and need
	 * it loaded.
	 */
	public DeviceConfig[] configs = null;
	/**
	 * Every known device, looked up by its id field rather than by list position; ids stay unique
	 * because createState takes the lowest unused one and updateDevice only adds an id that
	 * findState did not find.
	 */
	public final ArrayList<DeviceState> states = new ArrayList<>();
	/**
	 * Set from System.currentTimeMillis when a config download finishes, whether or not it
	 * succeeded.
	 */
	public long lastUpdateTime = 0L;
	/**
	 * ConfigDownloadTask.onPostExecute clears this when a download finishes.
	 */
	public boolean downloading = false;
	/**
	 * Lets only one ConfigRequestTask run at a time: the receiver sets it before starting one and
	 * the task clears it in onPostExecute; a request wanted while one is pending is skipped, not
	 * queued.
	 */
	public boolean configLoading = false;
	/**
	 * Result of the receiver's last scan for a connected device whose config has a MOUSE key; a
	 * mouse broadcast is sent only when this value flips.
	 */
	public boolean mouseConnected = false;
	/**
	 * Inner-class instance, so its onReceive updates this Device's states through Device.this.
	 */
	public final ApiEventReceiver receiver = new ApiEventReceiver();
	/**
	 * One runnable shared by all devices: posting it for a second connecting device queues a
	 * second run, and a single removeCallbacks drops every pending run of it.
	 */
	public final ConnectTimeoutTask timeoutTask = new ConnectTimeoutTask();

	/**
	 * Creates the singleton on first call and returns the same object on every later call.
	 */
	public static Device getInstance() {
		if (instance == null) {
			instance = new Device();
		}
		return instance;
	}

	/**
	 * Exact, case-sensitive comparison with the active holder's address; a null argument gives
	 * false even when the holder's address is also null.
	 */
	public static boolean isSameDevice(String address) {
		ActiveDeviceHolder holder = ActiveDeviceHolder.getInstance();
		return address != null && address.equals(holder.getAddress());
	}

	/**
	 * Writes through the active device's writer; when no writer exists the bytes are dropped
	 * without an error.
	 */
	public static void sendRawData(byte[] data) {
		ActiveDeviceHolder.Writer writer = ActiveDeviceHolder.getInstance().writer;
		if (writer != null) {
			writer.write(data);
		}
	}

	/**
	 * A negative state matches any state. With gameOnly, mouse devices and entries whose sysMode
	 * is 3 are left out. Java binds && before ||, so an entry is skipped when (gameOnly and
	 * mouse-or-sysMode-3) or (state >= 0 and its state differs); for example filterStates(2, true)
	 * keeps only connected non-mouse entries. The result is a new list, so callers may change
	 * states while iterating it.
	 */
	public final ArrayList<DeviceState> filterStates(int state, boolean gameOnly) {
		ArrayList<DeviceState> result = new ArrayList<>();
		for (DeviceState dev : this.states) {
			if (gameOnly && (dev.isMouseDevice() || dev.isThirdState()) || state >= 0 && dev.state != state) {
				continue;
			}
			result.add(dev);
		}
		return result;
	}

	/**
	 * Linear scan by id; returns null when absent, which the get* helpers below turn into default
	 * values.
	 */
	public final DeviceState findState(int id) {
		for (DeviceState dev : this.states) {
			if (dev.id == id) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive match on the stored address, first hit wins; a null address returns null
	 * without scanning.
	 */
	public final DeviceState findStateByAddress(String address) {
		if (address != null) {
			for (DeviceState dev : this.states) {
				if (address.equalsIgnoreCase(dev.address)) {
					return dev;
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first entry with this id, which is the only one because ids are unique;
	 * does nothing when the id is unknown.
	 */
	public final void removeState(int id) {
		for (int i = 0; i < this.states.size(); i++) {
			if (this.states.get(i).id == id) {
				this.states.remove(i);
				return;
			}
		}
	}

	/**
	 * Maps an alias to the name of the config that owns it, then appends a new DeviceState with
	 * the lowest unused id. Example: a config named A with alias "B|C"; createState(t, "C") stores
	 * configName A and A's config. A name that matches no alias is kept as given, and its config
	 * stays null if findConfig does not know it either.
	 */
	public final DeviceState createState(int type, String config) {
		for (DeviceConfig deviceConfig : this.configs) {
			// The alias field holds several names separated by "|"; split takes a regex, so the
			// bar is escaped to split on a literal bar.
			List<String> aliases = new ArrayList<>();
			if (deviceConfig != null && deviceConfig.alias != null) {
				aliases.addAll(Arrays.asList(deviceConfig.alias.split("\\|")));
			}

			boolean hit = false;
			for (String alias : aliases) {
				if (alias.equals(config)) {
					hit = true;
					break;
				}
			}

			// The first config whose alias list contains the name wins; later configs are not
			// checked.
			if (hit) {
				config = deviceConfig.name;
				break;
			}
		}

		// Id example: with ids 0, 1 and 3 in use, the loop below tries 0 and 1, finds 2 free and
		// assigns it.
		DeviceState stat = new DeviceState();
		stat.configName = config;
		stat.config = this.findConfig(config);

		// pick the lowest free id
		for (stat.id = 0; this.findState(stat.id) != null; ++stat.id) {
		}

		stat.type = type;
		this.states.add(stat);
		return stat;
	}

	/**
	 * Central state transition. It creates the entry if needed, returns early when nothing it
	 * tracks has changed, otherwise copies the current values into the pre* fields, stores the new
	 * ones and then fires side effects by comparing previous with current state. The checks below
	 * read the previous values through getPreviousState and wasConnected, so the snapshot must
	 * happen before the new values are assigned. The receiver, markAllDisconnected and
	 * ConnectTimeoutTask all feed state changes through here.
	 */
	public final void updateDevice(final int id, int type, int state, String config, String address, String name, int revCode, int hwCode, int battery, int hidMouse, String mac, boolean unbound, int fanSpeed, int configNum, boolean cooler, DeviceState.DeviceSettings settings, DeviceState.MassageSettings massage, int sysMode, ArrayList<ProfileRecord> records) {
		DeviceState dev = this.findState(id);
		// For an unknown id, an empty config name means the device is handed to the commander's
		// ignoreDevice and nothing is stored; otherwise a fresh entry starts with the default
		// config from PrefsHolder and DeviceState defaults for every other field.
		if (dev == null) {
			if (TextUtils.isEmpty(config)) {
				DeviceCommander.getInstance().ignoreDevice(id, address);
				return;
			}
			dev = new DeviceState();
			dev.config = this.findConfig(dev.configName = PrefsHolder.getInstance().getDefaultConfig());
			dev.id = id;
			dev.type = type;
			this.states.add(dev);
		}

		DeviceCommander commander = DeviceCommander.getInstance();
		// In input mode without floating permission, a reported connection (state 2) for a bound
		// device that is not on a Bluetooth address is accepted only when the commander already
		// holds a live ConnectedDevice; otherwise it asks the commander to bind and records state
		// 0 for this update. dev.address here is still the stored address from before this call,
		// empty for a new entry.
		if (commander.isInputMode() && !FileProviderAuthority.isFloatingAllowed() && !unbound && !DeviceNames.isBluetoothAddress(dev.address) && state == 2) {
			ConnectedDevice connected = commander.getConnectedDevice(id);
			if (connected == null || !connected.isConnected()) {
				commander.bindDevice(id, address, 0);
				state = 0;
			}
		}

		// When every compared field is equal there are no side effects: only the pre* fields are
		// moved up to the current values, so previous equals current, and nothing is saved or
		// broadcast. Name and MAC compare ignoring case because the name is stored upper-cased.
		// address, revCode and hwCode are not part of this check, so a change in only those is not
		// stored by this call.
		if (dev.type == type && dev.state == state && dev.configName.equals(config) && dev.name.equalsIgnoreCase(name) && dev.battery == battery && dev.hidMouse == hidMouse && dev.mac.equalsIgnoreCase(mac) && dev.unbound == unbound && dev.fanSpeed == fanSpeed && dev.configNum == configNum && dev.cooler == cooler) {
			DeviceState.DeviceSettings set = dev.settings;
			// Array settings are compared by their Arrays.toString text; a null array becomes the
			// text "null", so null and non-null arrays compare without throwing.
			boolean sameSettings = set.resolution == settings.resolution && set.pollingRate == settings.pollingRate && set.light == settings.light
					&& Arrays.toString(set.cpiSteps).equals(Arrays.toString(settings.cpiSteps))
					&& Arrays.toString(set.cpiLevelColors).equals(Arrays.toString(settings.cpiLevelColors))
					&& Arrays.toString(set.assist).equals(Arrays.toString(settings.assist))
					&& set.powerMode == settings.powerMode && set.lod == settings.lod
					&& Arrays.toString(set.keyDelays).equals(Arrays.toString(settings.keyDelays))
					&& set.motionSync == settings.motionSync && set.angleTuning == settings.angleTuning
					&& set.angleSnapping == settings.angleSnapping && set.rippleControl == settings.rippleControl
					&& set.autoTxPower == settings.autoTxPower && set.wirelessTurbo == settings.wirelessTurbo
					&& set.rfChannel == settings.rfChannel && set.keySleepTime == settings.keySleepTime;
			if (sameSettings) {
				DeviceState.MassageSettings ms = dev.massage;
				// Massage values and sysMode are compared field by field, but the profile records
				// only by list size, so a changed binding list of the same length takes the early
				// return.
				if (ms.mode == massage.mode && ms.strength == massage.strength && ms.timer == massage.timer && dev.sysMode == sysMode && dev.records.size() == records.size()) {
					dev.preState = dev.state;
					dev.preConfig = dev.configName;
					dev.preName = dev.name;
					dev.preRevCode = dev.revCode;
					dev.preBattery = dev.battery;
					return;
				}
			}
		}

		// The snapshot of the old values is taken here, before any assignment below overwrites
		// them.
		dev.preState = dev.state;
		dev.preConfig = dev.configName;
		dev.preName = dev.name;
		dev.preRevCode = dev.revCode;
		dev.preBattery = dev.battery;
		// The copy constructor creates a new settings object but keeps the same array references,
		// so preSetting and the old settings share their arrays.
		dev.preSetting = new DeviceState.DeviceSettings(dev.settings);
		int previousMassageMode = dev.massage.mode;
		dev.type = type;
		dev.state = state;
		dev.configName = config;
		dev.address = address;
		// Upper-casing uses Locale.ROOT so the stored name does not depend on the device language;
		// the unchanged check above relies on this by comparing names ignoring case.
		dev.name = name.toUpperCase(Locale.ROOT);
		dev.revCode = revCode;
		dev.hwCode = hwCode;
		dev.battery = battery;
		dev.hidMouse = hidMouse;
		dev.mac = mac;
		dev.fanSpeed = fanSpeed;
		dev.configNum = configNum;
		// A new settings object is stored even when the caller passes dev.settings itself, as
		// markAllDisconnected and ConnectTimeoutTask do; the arrays inside are still shared with
		// the caller's object.
		dev.settings = new DeviceState.DeviceSettings(settings);
		dev.cooler = cooler;
		dev.massage = new DeviceState.MassageSettings(massage);
		dev.sysMode = sysMode;
		dev.records = records;
		dev.unbound = unbound;
		// An update with an empty config name keeps the previous one; for example preConfig "A"
		// and a new empty name leave configName "A".
		if (TextUtils.isEmpty(dev.configName) && !TextUtils.isEmpty(dev.preConfig)) {
			dev.configName = dev.preConfig;
		}

		Device device = Device.getInstance();
		// An unknown config name is replaced by the default from PrefsHolder; if that name is
		// unknown too, config stays null.
		if ((dev.config = device.findConfig(dev.configName)) == null) {
			dev.config = device.findConfig(dev.configName = PrefsHolder.getInstance().getDefaultConfig());
		}

		// Builds a debug line such as "Device: DEV(3) A <old state> => <new state>
		// <address>(<mac>)", with both states formatted by StateFormatter.
		StringBuilder message = new StringBuilder();
		message.append("Device: DEV(");
		message.append(dev.id);
		message.append(") ");
		message.append(dev.configName);
		message.append(" ");
		message.append(StateFormatter.formatState(dev.preState));
		message.append(" => ");
		message.append(StateFormatter.formatState(dev.state));
		message.append(" ");
		message.append(dev.address);
		message.append("(");
		message.append(dev.mac);
		message.append(")");
		FileProviderAuthority.debug(message.toString());

		// On a transition into state 2 the game config is applied unless the commander is in app
		// mouse mode, and cooler devices have their lights and fan re-sent.
		int previousState = this.getPreviousState(id);
		if (previousState != 2 && this.getState(id) == 2) {
			if (!DeviceCommander.getInstance().isAppMouseMode()) {
				GameConfig gameConfig = GameConfig.getInstance();
				gameConfig.applyDevice(this.context, dev.id, gameConfig.gamePackage);
			}

			if (dev.isCoolerDevice()) {
				LightController ctrl = dev.lightController;
				// Setting every cached value to -1 defeats the repeat check in sendLight and
				// setFanSpeed, so applyLightMode below always sends to the freshly connected
				// cooler.
				ctrl.fanSpeed = -1;
				ctrl.red = -1;
				ctrl.green = -1;
				ctrl.blue = -1;
				ctrl.brightness = -1;
				ctrl.speed = -1;
				ctrl.mode = -1;
				//重新设置灯光模式
				ctrl.applyLightMode(id);
				// Registers the cooler with BlackList under its config name and its MAC-or-address
				// key.
				BlackList.getInstance().add(dev.configName, dev.getAddressOrName());
			}
		} else if (this.getState(id) == 2 && DeviceCommander.getInstance().isAppMouseMode() && configNum == 0) {
			GameConfig gameConfig = GameConfig.getInstance();
			gameConfig.applyDevice(this.context, dev.id, gameConfig.gamePackage);
		}

		// Entering state 1 starts the connect timeout; when it fires, ConnectTimeoutTask forces
		// every device still in state 1 to state 0.
		previousState = this.getPreviousState(id);
		final ConnectTimeoutTask timeout = this.timeoutTask;
		if (previousState != 1 && this.getState(id) == 1) {
			// A connect_timeout of 0 in the config means 15000 ms; for example a config value of
			// 8000 posts the task 8 seconds from now.
			int timer = this.findConfig(dev.configName).getConnectTimeout();
			this.handler.postDelayed(timeout, timer == 0 ? 15000L : timer);
			// another entry with the same address loses it to the connecting device
			for (DeviceState other : this.states) {
				// The address is matched ignoring case; a cleared entry no longer matches
				// findStateByAddress for this address.
				if (other.id == id || !other.address.equalsIgnoreCase(address)) {
					continue;
				}
				other.address = "";
			}
		} else if (this.getState(id) != 1) {
			this.handler.removeCallbacks(timeout);
		}

		// A success toast appears when a device reaches state 2 from any state other than 2 and 3.
		// The toast is built and shown inside a runnable posted to handler; id is final so the
		// runnable can read it.
		if (this.isConnectedState(id) && !this.wasConnected(id) && this.getPreviousState(id) != 3) {
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					Context context = Device.this.context;
					Toast toast = ToastUtil.makeToast(context, context.getString(R.string.device_connect_success, Device.this.getDeviceDisplayName(id)), true);
					if (DeviceCommander.getInstance().isAppMouseMode()) {
						// In app mouse mode the toast is moved to the top edge of the screen.
						toast.setGravity(Gravity.TOP, 0, 0);
					}

					toast.show();
				}
			});
		} else if (this.isDisconnectedState(id) && (this.wasConnected(id) || this.getPreviousState(id) == 3)) {
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					Context context = Device.this.context;
					Toast toast = ToastUtil.makeToast(context, context.getString(R.string.device_connect_fail, Device.this.getDeviceDisplayName(id)), true);
					if (DeviceCommander.getInstance().isAppMouseMode()) {
						toast.setGravity(Gravity.TOP, 0, 0);
					}

					toast.show();
				}
			});
			if (dev.isCoolerDevice()) {
				DeviceCommander.getInstance().refresh();
			}
		}

		// The low-battery warning fires once, on the step into level 0 or 1: the previous level
		// must be neither 0 nor 1 and the new one must be 0 or 1. For example 20 then 1 warns,
		// while 1 then 0 does not. canShowBattery also requires a config with battery support and
		// a bound device.
		DeviceState current = this.findState(id);
		if ((current != null ? current.preBattery : -1) != 0) {
			if ((current != null ? current.preBattery : -1) != 1 && (this.getBattery(id) == 0 || this.getBattery(id) == 1) && this.canShowBattery(id)) {
				this.handler.post(new Runnable() {
					@Override
					public void run() {
						Context context = Device.this.context;
						Toast toast = ToastUtil.makeWarningToast(context, context.getString(R.string.device_battery_low, Device.this.getDeviceDisplayName(id)), true);
						if (DeviceCommander.getInstance().isAppMouseMode()) {
							toast.setGravity(Gravity.TOP, 0, 0);
						}

						toast.show();
					}
				});
			}
		}

		// Saves through the commander, then broadcasts id, address and state; the state sent is
		// the possibly downgraded value from the input-mode rule above.
		DeviceCommander.getInstance().save();
		if (this.context != null) {
			Intent intent = new Intent("com.ixvivel.game.util.device.action.DEV_STATE_CHANGED");
			intent.putExtra("com.ixvivel.game.util.device.extra.DEV_ID", id);
			intent.putExtra("com.ixvivel.game.util.device.extra.DEV_ADDRESS", address);
			intent.putExtra("com.ixvivel.game.util.device.extra.DEV_STATE", state);
			this.context.sendBroadcast(intent);
		}
	}

	/**
	 * Exact, case-sensitive match on the config name only, aliases are not checked; returns null
	 * for a null name, unloaded configs or no match.
	 */
	public final DeviceConfig findConfig(String config) {
		if (config != null && this.configs != null) {
			for (DeviceConfig cfg : this.configs) {
				if (config.equals(cfg.name)) {
					return cfg;
				}
			}
		}

		return null;
	}

	/**
	 * Scans connected entries for a config with any virtual key; the lookup is dereferenced
	 * directly, so every connected entry needs a known config.
	 */
	public final boolean hasSimulatedConnected() {
		for (DeviceState dev : this.filterStates(2, false)) {
			if (this.findConfig(dev.configName).hasSimulated()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when some entry is in state 2 and its config is a cooler.
	 */
	public final boolean hasActiveCooler() {
		for (DeviceState dev : this.states) {
			if (dev.state == 2 && dev.isCoolerDevice()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null only for an unknown id; a known device falls back to the bundled device_active
	 * drawable when its config is unknown or its icon cannot be loaded.
	 */
	public final Bitmap getDeviceIcon(int devId) {
		Bitmap bm = null;
		DeviceState dev = this.findState(devId);
		if (dev != null) {
			DeviceConfig cfg = this.findConfig(dev.configName);
			if (cfg != null) {
				bm = cfg.getIconBitmap(this.context);
			}

			if (bm == null) {
				bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.device_active);
			}
		}

		return bm;
	}

	/**
	 * Falls back to the bundled device_active drawable whenever the config is unknown or its icon
	 * cannot be loaded.
	 */
	public final Bitmap getConfigIcon(String configName) {
		DeviceConfig cfg = this.findConfig(configName);
		Bitmap bm = cfg != null ? cfg.getIconBitmap(this.context) : null;
		return bm == null ? BitmapFactory.decodeResource(this.context.getResources(), R.drawable.device_active) : bm;
	}

	/**
	 * An unknown id gives -1, the same value a DeviceState starts with.
	 */
	public final int getBattery(int devId) {
		DeviceState dev = this.findState(devId);
		return dev != null ? dev.battery : -1;
	}

	public final String getDeviceAddress(int devId) {
		DeviceState dev = this.findState(devId);
		return dev != null ? dev.address : "";
	}

	/**
	 * Returns the config's icon only when it is an http or https URL; local icons and unknown ids
	 * give null.
	 */
	public final String getIconUrl(int devId) {
		DeviceState dev = this.findState(devId);
		if (dev != null) {
			DeviceConfig cfg = this.findConfig(dev.configName);
			if (cfg != null) {
				return cfg.getIconUrl();
			}
		}

		return null;
	}

	/**
	 * True when the config reports battery support and the device is bound; both lookups are
	 * dereferenced directly, so the id must be known and its config loaded.
	 */
	public final boolean canShowBattery(int devId) {
		return this.findConfig(this.getConfigName(devId)).isBatterySupported() && !this.findState(devId).unbound;
	}

	/**
	 * A display name stored in ConfigStore under the device's MAC-or-address key takes precedence;
	 * when it is empty the config's display_name is used, or the raw config name when the config
	 * is unknown.
	 */
	public final String getDeviceDisplayName(int devId) {
		DeviceState dev = this.findState(devId);
		if (dev != null) {
			String name = ConfigStore.getInstance().getDisplayName(dev.getAddressOrName());
			if (name.isEmpty()) {
				DeviceConfig cfg = this.findConfig(dev.configName);
				return cfg != null ? cfg.display_name : dev.configName;
			}

			return name;
		}
		return "";
	}

	public final String getDeviceName(int devId) {
		DeviceState dev = this.findState(devId);
		if (dev != null) {
			return dev.name;
		}
		return "";
	}

	/**
	 * Empty for an unknown id; otherwise the MAC when it is set, else the address.
	 */
	public final String getAddressOrName(int devId) {
		DeviceState dev = this.findState(devId);
		if (dev != null) {
			return dev.getAddressOrName();
		}
		return "";
	}

	/**
	 * An unknown id reports 0, which isDisconnectedState treats as disconnected.
	 */
	public final int getState(int devId) {
		DeviceState dev = this.findState(devId);
		if (dev != null) {
			return dev.state;
		}

		return 0;
	}

	/**
	 * Reads the snapshot taken by updateDevice; an unknown id reports 0.
	 */
	public final int getPreviousState(int devId) {
		DeviceState dev = this.findState(devId);
		if (dev != null) {
			return dev.preState;
		}
		return 0;
	}

	public final String getConfigName(int devId) {
		DeviceState dev = this.findState(devId);
		if (dev != null) {
			return dev.configName;
		}

		return "";
	}

	/**
	 * Same filter as filterStates(2, gameOnly) but stops at the first connected entry instead of
	 * building a list.
	 */
	public final boolean hasConnectedDevice(boolean gameOnly) {
		for (DeviceState dev : this.states) {
			if (gameOnly && (dev.isMouseDevice() || dev.isThirdState())) {
				continue;
			}

			if (!this.isConnectedState(dev.id)) {
				continue;
			}

			return true;
		}

		return false;
	}

	public final boolean isMouseConnected() {
		return this.mouseConnected;
	}

	/**
	 * Previous state 2 counts as having been connected; states 1 and 3 count as neither connected
	 * nor disconnected in these three checks.
	 */
	public final boolean wasConnected(int devId) {
		return this.getPreviousState(devId) == 2;
	}

	public final boolean isConnectedState(int devId) {
		return this.getState(devId) == 2;
	}

	public final boolean isDisconnectedState(int devId) {
		return this.getState(devId) == 0;
	}

	/**
	 * Resubmits each entry's own values with state 0, so every disconnect side effect runs:
	 * failure toasts, timeout cancel, save and broadcast. updateDevice never adds an entry for a
	 * known id, so the list is not structurally changed while it is iterated.
	 */
	public final void markAllDisconnected() {
		for (DeviceState dev : this.states) {
			this.updateDevice(dev.id, dev.type, 0, dev.configName, dev.address, dev.name, dev.revCode, dev.hwCode, dev.battery, dev.hidMouse, dev.mac, dev.unbound, dev.fanSpeed, dev.configNum, dev.cooler, dev.settings, dev.massage, dev.sysMode, dev.records);
		}

	}

	public final ArrayList<DeviceState> listStates(int state) {
		return this.filterStates(state, false);
	}

	/**
	 * Joins every config name and its aliases with "|"; for example configs A with alias "B|C" and
	 * D without aliases give "A|B|C|D". The receiver passes this to DeviceNames.resolveConfigName.
	 */
	public final String getConfigNames() {
		StringBuilder sb = new StringBuilder();
		for (DeviceConfig cfg : this.configs) {
			if (sb.length() > 0) {
				sb.append("|");
			}

			sb.append(cfg.name);
			if (!TextUtils.isEmpty(cfg.alias)) {
				sb.append("|");
				sb.append(cfg.alias);
			}
		}

		return sb.toString();
	}

	/**
	 * Counts configs whose name, lower-cased in the default locale, does not end with "lite"; for
	 * example names X and "X lite" give 1.
	 */
	public final int countFullDevices() {
		int count = 0;
		for (DeviceConfig cfg : this.configs) {
			if (!cfg.name.toLowerCase().endsWith("lite")) {
				++count;
			}
		}

		return count;
	}

	/**
	 * The brand checks compare Build.BRAND with fixed strings ignoring case, so any capitalisation
	 * of the brand matches.
	 */
	public static boolean isBlackShark() {
		return "blackshark".equalsIgnoreCase(Build.BRAND);
	}

	/**
	 * Reads a system property through FileProviderAuthority instead of Build.BRAND and compares it
	 * ignoring case.
	 */
	public static boolean isIqoo() {
		return "IQOO".equalsIgnoreCase(FileProviderAuthority.getSystemProperty("ro.vivo.product.series"));
	}

	public static boolean isVivo() {
		return "vivo".equalsIgnoreCase(Build.BRAND);
	}

	public static boolean isRealme() {
		return "realme".equalsIgnoreCase(Build.BRAND);
	}

	public static boolean isXiaomi() {
		return "xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND);
	}

	public static boolean isOppo() {
		return "oppo".equalsIgnoreCase(Build.BRAND);
	}

	public static boolean isHuaweiOrHonor() {
		return "huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND);
	}

	/**
	 * Orientation 0 as stored on the DeviceCommander singleton counts as the default.
	 */
	public static boolean isDefaultOrientation() {
		return DeviceCommander.getInstance().orientation == 0;
	}

	/**
	 * Gives fixed left and right insets for a few model prefixes, and only when the brand check
	 * passes; every other device gets all zeros. A new Rect is returned on each call, so callers
	 * may change it.
	 */
	public static Rect getSafeInsets() {
		if (isHuaweiOrHonor()) {
			if (Build.MODEL.startsWith("LIO-")) {
				return new Rect(24, 0, 24, 0);
			} else if (Build.MODEL.startsWith("NOH-") || Build.MODEL.startsWith("NOP-") || Build.MODEL.startsWith("ELZ-")) {
				return new Rect(28, 0, 28, 0);
			}
		}
		return new Rect(0, 0, 0, 0);
	}

	/**
	 * Turns the safe insets to match the commander's rotation. Rotation 1 moves each side one
	 * place (left takes bottom, top takes left, and so on), rotation 2 swaps opposite sides,
	 * rotation 3 moves the other way, and any other value keeps the unrotated insets. Example:
	 * insets (24, 0, 24, 0) become (0, 24, 0, 24) for rotation 1 and stay (24, 0, 24, 0) for
	 * rotation 2.
	 */
	public static Rect getRotatedInsets() {
		Rect rect = getSafeInsets();
		switch (DeviceCommander.getInstance().rotation) {
			case 1:
				rect = new Rect();
				rect.left = getSafeInsets().bottom;
				rect.top = getSafeInsets().left;
				rect.right = getSafeInsets().top;
				rect.bottom = getSafeInsets().right;
				return rect;
			case 2:
				rect = new Rect();
				rect.left = getSafeInsets().right;
				rect.top = getSafeInsets().bottom;
				rect.right = getSafeInsets().left;
				rect.bottom = getSafeInsets().top;
				return rect;
			case 3:
				rect = new Rect();
				rect.left = getSafeInsets().top;
				rect.top = getSafeInsets().right;
				rect.right = getSafeInsets().bottom;
				rect.bottom = getSafeInsets().left;
				return rect;
			default:
				return rect;

		}
	}

	/**
	 * Always applies the rotation-1 mapping of getRotatedInsets, whatever the current rotation.
	 */
	public static Rect getAlternateInsets() {
		Rect insets = getSafeInsets();
		Rect rect = new Rect();
		rect.left = insets.bottom;
		rect.top = insets.left;
		rect.right = insets.top;
		rect.bottom = insets.right;
		return rect;
	}

	/**
	 * Works on a copy, so the caller's Point is unchanged, and shifts only y by the rotated top
	 * inset; for example y 100 with a top inset of 24 gives 76.
	 */
	public static Point adjustPoint(Point coordinate) {
		Point adjusted = new Point(coordinate);
		Rect insets = getRotatedInsets();
		adjusted.y -= insets.top;
		return adjusted;
	}

	/**
	 * Receives device-state broadcasts, converts their extras into updateDevice arguments and then
	 * runs the actions that follow a connect, a disconnect or a first name report, ending with a
	 * recount of connected mice.
	 */
	public final class ApiEventReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			DeviceCommander commander = DeviceCommander.getInstance();
			// Filters by sender on actions with the input API prefix: in input mode with service
			// mode, sender 2 is ignored; outside input mode, sender 1 is ignored. Java binds &&
			// before ||, so these are two separate conditions.
			if (action.startsWith("com.ixvivel.input.api")) {
				int sender = intent.getIntExtra("com.ixvivel.input.api.extra.SENDER", 0);
				if (commander.isInputMode() && FileProviderAuthority.isServiceMode() && sender == 2 || !commander.isInputMode() && sender == 1) {
					return;
				}
			}
			// Only the device-state-changed action continues; every other action stops here after
			// the sender filter.
			if (!action.equals("com.ixvivel.input.api.action.DEV_STATE_CHANGED")) {
				return;
			}

			int id = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_ID", -1);
			int state = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_STATE", 0);
			String devName = intent.getStringExtra("com.ixvivel.input.api.extra.DEV_NAME");
			String address = intent.getStringExtra("com.ixvivel.input.api.extra.DEV_ADDRESS");
			// Resolves the reported name and address into a config name against every known name
			// and alias, then maps an alias to its config's own name the same way createState
			// does; for example alias "C" of config A becomes A.
			String config = DeviceNames.resolveConfigName(devName, address, Device.getInstance().getConfigNames());
			Device device = Device.this;
			for (DeviceConfig deviceConfig : device.configs) {
				List<String> aliases = new ArrayList<>();
				if (deviceConfig != null && deviceConfig.alias != null) {
					aliases.addAll(Arrays.asList(deviceConfig.alias.split("\\|")));
				}
				boolean hit = false;
				for (String alias : aliases) {
					if (alias.equals(config)) {
						hit = true;
						break;
					}
				}
				if (hit) {
					config = deviceConfig.name;
					break;
				}
			}
			// The revision name extra is what updateDevice receives as the device name, and is
			// stored upper-cased there.
			String revName = intent.getStringExtra("com.ixvivel.input.api.extra.DEV_REV_NAME");
			int revCode = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_REV_CODE", 0);
			int hwCode = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_HW_CODE", 0);
			int battery = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_BATTERY", -1);
			int hidMouse = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_HID_MOUSE", 1);
			String mac = intent.getStringExtra("com.ixvivel.input.api.extra.DEV_MAC_ADDRESS");
			boolean unbound = intent.getBooleanExtra("com.ixvivel.input.api.extra.DEV_UNBOUND_MODE", false);
			int fanSpeed = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_FAN_SPEED", -1);
			int configNum = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_CONFIG_NUM", -1);
			// These fallbacks equal the DeviceSettings field defaults, so missing extras compare
			// equal with a freshly created entry in the unchanged check.
			int resolution = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_RESOLUTION", 1500);
			int pollingRate = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_POLLING_RATE", 500);
			int light = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_LIGHT", 64);
			// Array extras are accepted as byte[] or int[]; int values are narrowed to their low
			// eight bits, and byte values read into int arrays widen with their sign, so (byte)
			// 0xC8 becomes -56.
			byte[] assist = intent.getByteArrayExtra("com.ixvivel.input.api.extra.DEV_ASSIST");
			if (assist == null) {
				int[] values = intent.getIntArrayExtra("com.ixvivel.input.api.extra.DEV_ASSIST");
				if (values != null) {
					assist = new byte[values.length];
					for (int i = 0; i < values.length; i++) {
						assist[i] = (byte) values[i];
					}
				}
			}
			int[] cpiStepValues = intent.getIntArrayExtra("com.ixvivel.input.api.extra.DEV_CPI_STEPS");
			if (cpiStepValues == null) {
				byte[] values = intent.getByteArrayExtra("com.ixvivel.input.api.extra.DEV_CPI_STEPS");
				if (values != null) {
					cpiStepValues = new int[values.length];
					for (int i = 0; i < values.length; i++) {
						cpiStepValues[i] = values[i];
					}
				}
			}
			// Missing CPI steps become an empty array rather than the eight-step default in
			// DeviceSettings; cpiLevelColors and assist stay null when both extra types are
			// missing.
			int[] cpiSteps = cpiStepValues == null ? new int[0] : cpiStepValues;
			int[] cpiLevelColors = intent.getIntArrayExtra("com.ixvivel.input.api.extra.DEV_CPI_LEVELCOLORS");
			if (cpiLevelColors == null) {
				byte[] values = intent.getByteArrayExtra("com.ixvivel.input.api.extra.DEV_CPI_LEVELCOLORS");
				if (values != null) {
					cpiLevelColors = new int[values.length];
					for (int i = 0; i < values.length; i++) {
						cpiLevelColors[i] = values[i];
					}
				}
			}
			int powerMode = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_POWER_MODE", 255);
			int lod = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_LOD", 255);
			int motionSync = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_MOTIONSYNC", 255);
			int angleTuning = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_ANGLE_TUNING", 127);
			int angleSnapping = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_ANGLE_SNAPPING", 255);
			int rippleControl = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_RIPPLE_CONTROL", 255);
			int autoTxPower = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_AUTO_TX_POWER", 0);
			int wirelessTurbo = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_WIRELESS_TURBO", 255);
			int rfChannel = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_RF_CHANNEL", 2);
			int[] keyDelayValues = intent.getIntArrayExtra("com.ixvivel.input.api.extra.DEV_KEY_DELAY");
			if (keyDelayValues == null) {
				byte[] values = intent.getByteArrayExtra("com.ixvivel.input.api.extra.DEV_KEY_DELAY");
				if (values != null) {
					keyDelayValues = new int[values.length];
					for (int i = 0; i < values.length; i++) {
						keyDelayValues[i] = values[i];
					}
				}
			}
			int[] keyDelays = keyDelayValues == null ? new int[0] : keyDelayValues;
			int keySleepTime = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_KEY_SLEEP_TIME", 60);
			// Cooler status defaults to true and the massage values to mode 1, strength 1, timer
			// 0, the same values as the DeviceState and MassageSettings defaults.
			boolean cooler = intent.getBooleanExtra("com.ixvivel.input.api.extra.DEV_CRYOGEN_STATUS", true);
			int massageMode = intent.getIntExtra("com.ixvivel.input.api.extra.MASSAGE_MODE", 1);
			int massageStrength = intent.getIntExtra("com.ixvivel.input.api.extra.MASSAGE_STRENGTH", 1);
			int massageTimer = intent.getIntExtra("com.ixvivel.input.api.extra.MASSAGE_TIMER", 0);
			int sysMode = intent.getIntExtra("com.ixvivel.input.api.extra.SYS_MODE", 1);
			byte[] keyInfo = intent.getByteArrayExtra("com.ixvivel.input.api.extra.DEV_KEY_INFO");
			if (keyInfo == null) {
				int[] values = intent.getIntArrayExtra("com.ixvivel.input.api.extra.DEV_KEY_INFO");
				if (values != null) {
					keyInfo = new byte[values.length];
					for (int i = 0; i < values.length; i++) {
						keyInfo[i] = (byte) values[i];
					}
				}
			}
			// The entry is looked up before updateDevice runs, so for an id seen for the first
			// time it is null: no records are decoded and the follow-up block after the update is
			// skipped for that broadcast.
			DeviceState deviceState = device.findState(id);
			ArrayList<ProfileRecord> records = new ArrayList<>();
			// key info is a sequence of records: [header, length, type, key count, keys..., payload]
			int length = keyInfo != null && deviceState != null && deviceState.config != null ? keyInfo.length : 0;
			// Each pass decodes the record at index 0 and then shifts the remaining bytes down, so
			// keyInfo[0] is always the current header; a record needs at least its header, length
			// and type bytes.
			while (length >= 3) {
				byte header = keyInfo[0];
				// The low nibble of the header must be 3; any other value ends decoding and keeps
				// the records read so far.
				if ((header & 0xf) != 3) {
					break;
				}
				// The record length is twelve bits: the header's high nibble supplies bits 8 to 11
				// and the second byte bits 0 to 7. Example: header 0x13 and length byte 0x20 give
				// 0x120, that is 288.
				int recordLength = keyInfo[1] & 0xff | header << 4 & 0xf00;
				// A length below 3 or beyond the bytes left ends decoding; records already decoded
				// are kept.
				if (recordLength < 3 || length < recordLength) {
					break;
				}
				// Type 5 records hold macros, type 24 key functions and type 22 key remaps;
				// records of any other type produce no ProfileRecord but are still skipped by
				// their length.
				int recordType = keyInfo[2] & 0xff;
				ProfileRecord record = new ProfileRecord();
				// Any read past the end of the array ends the whole loop through the catch below,
				// keeping the records decoded before this one and dropping this record and all
				// later ones.
				try {
				if (recordType == 5) {
					// Byte 3 holds the key count and byte 4 the first key id; the wheel ids get
					// fixed names, any other id takes the name of the config key whose first id
					// matches, and an unmatched id leaves the key name unset.
					int keyCount = keyInfo[3] & 0xff;
					if (keyCount >= 1) {
						int firstKey = keyInfo[4] & 0xff;
						if (firstKey == DeviceConfig.ID_WHEEL_UP) {
							record.setKeyName("WHEELUP");
						} else if (firstKey == DeviceConfig.ID_WHEEL_DOWN) {
							record.setKeyName("WHEELDOWN");
						} else {
							for (DeviceConfig.KeyConfig key : deviceState.config.keys) {
								if (key.id[0] == firstKey) {
									record.setKeyName(key.name);
									break;
								}
							}
						}
						int pos;
						// With two keys the second name is appended after "_", for example A and a
						// wheel-up id give "A_WHEELUP", and the body starts at byte 6; otherwise
						// it starts at byte 5, even for counts above 2.
						if (keyCount == 2) {
							int secondKey = keyInfo[5] & 0xff;
							if (secondKey == DeviceConfig.ID_WHEEL_UP) {
								record.setKeyName(record.key + "_WHEELUP");
							} else if (secondKey == DeviceConfig.ID_WHEEL_DOWN) {
								record.setKeyName(record.key + "_WHEELDOWN");
							} else {
								for (DeviceConfig.KeyConfig key : deviceState.config.keys) {
									if (key.id[0] == secondKey) {
										record.setKeyName(record.key + "_" + key.name);
										break;
									}
								}
							}
							pos = 6;
						} else {
							pos = 5;
						}
						// Trigger modes 1 to 6 are kept and any other value becomes 0.
						int mode = keyInfo[pos++] & 0xff;
						record.triggerMode = mode >= 1 && mode <= 6 ? mode : 0;
						// The target is the config key whose first id equals this byte; with no
						// match targetKey keeps its ProfileRecord default.
						int targetId = keyInfo[pos++] & 0xff;
						for (DeviceConfig.KeyConfig key : deviceState.config.keys) {
							if (key.id[0] == targetId) {
								record.targetKey = key.name;
								break;
							}
						}
						// Each action starts with four skipped bytes, then x and y as 16-bit
						// little-endian values, then a type byte.
						int actionCount = keyInfo[pos++] & 0xff;
						for (int n = 0; n < actionCount; n++) {
							MacroActionData macroAction = new MacroActionData();
							// four leading bytes are not used
							pos += 4;
							int xLow = keyInfo[pos++] & 0xff;
							// Example: low byte 0x34 and high byte 0x12 give x = 0x1234, that is
							// 4660.
							macroAction.x = xLow | keyInfo[pos++] << 8 & 0xff00;
							int yLow = keyInfo[pos++] & 0xff;
							macroAction.y = keyInfo[pos++] << 8 & 0xff00 | yLow;
							// Only an action whose type byte has 22 in its low seven bits gets its
							// value and hold time read and is added to the record.
							if ((keyInfo[pos++] & 0x7f) == 22) {
								macroAction.type = 2;
								int valueKind = keyInfo[pos++] & 0xff;
								// Value kinds 0, 1 and 4 carry one code byte offset by 0, 255 and
								// 512, translated through KeyCodeTable's HID usage table; for
								// example byte 5 of kind 1 is looked up as 260. The following byte
								// 0 gives state 256, anything else 257.
								if (valueKind == 0 || valueKind == 1 || valueKind == 4) {
									int code = keyInfo[pos++] & 0xff;
									if (valueKind == 1) {
										code += 255;
									} else if (valueKind == 4) {
										code += 512;
									}
									macroAction.step = KeyCodeTable.getInstance().getKeyCodeByHidUsage(code);
									macroAction.state = (keyInfo[pos++] & 0xff) == 0 ? 256 : 257;
								} else if (valueKind == 2) {
									// Kind 2 packs two 12-bit values into step: the second byte's
									// low nibble tops the first byte for the upper half, its high
									// nibble tops the third byte for the lower half. Example:
									// bytes 0x10, 0x21, 0x30 give 0x110 << 16 | 0x230.
									int low = keyInfo[pos++] & 0xff;
									int high = keyInfo[pos++] & 0xff;
									macroAction.step = (high << 8 & 0xf00 | low & 0xff) << 16
											| (high << 4 & 0xf00 | keyInfo[pos++] & 0xff);
								} else if (valueKind == 3) {
									// Kinds 3 and 5 store the byte minus 64 as a signed step, for
									// example 70 gives 6 and 60 gives -4, with states 522 and 526.
									macroAction.step = (keyInfo[pos++] & 0xff) - 64;
									macroAction.state = 522;
								} else if (valueKind == 5) {
									macroAction.step = (keyInfo[pos++] & 0xff) - 64;
									macroAction.state = 526;
								}
								// Hold time is a 16-bit little-endian value; bytes 0xE8 and 0x03
								// give 1000.
								macroAction.keepTime = 0xff & keyInfo[pos] | keyInfo[pos + 1] << 8 & 0xff00;
								record.addAction(macroAction);
								pos += 2;
							}
						}
						// skip the reserved byte before the flags
						pos++;
						// The flags byte is followed by the id of a switch key, resolved to a
						// config key name like the other ids.
						int flags = keyInfo[pos] & 0xff;
						int switchId = keyInfo[pos + 1] & 0xff;
						for (DeviceConfig.KeyConfig key : deviceState.config.keys) {
							if (key.id[0] == switchId) {
								record.switchKey = key.name;
								break;
							}
						}
						// A macro record uses slot 2 unless it is folded into a combined record
						// below.
						record.slot = 2;
						// With bit 3 of the flags set and at least two actions, the macro is
						// replaced by a code-27 record in slot 0 that keeps only the key name, the
						// first action's step in params, both actions' hold times and the first
						// action's x; for example a first step of 7 gives params "[0,0,7]".
						if ((flags & 8) == 0 || record.actions.size() < 2) {
							records.add(record);
						} else {
							ProfileRecord combined = new ProfileRecord();
							combined.setKeyName(record.key);
							combined.slot = 0;
							combined.code = 27;
							combined.params = "[0,0," + record.actions.get(0).step + "]";
							combined.loopCount = 1;
							combined.firstDuration = record.actions.get(0).keepTime;
							combined.secondDuration = record.actions.get(1).keepTime;
							combined.firstX = record.actions.get(0).x;
							records.add(combined);
						}
					}
				} else if (recordType != 22) {
					int keyCount;
					if (recordType == 24 && (keyCount = keyInfo[3] & 0xff) >= 1) {
						int firstKey = keyInfo[4] & 0xff;
						if (firstKey == DeviceConfig.ID_WHEEL_UP) {
							record.setKeyName("WHEELUP");
						} else if (firstKey == DeviceConfig.ID_WHEEL_DOWN) {
							record.setKeyName("WHEELDOWN");
						} else {
							for (DeviceConfig.KeyConfig key : deviceState.config.keys) {
								if (key.id[0] == firstKey) {
									record.setKeyName(key.name);
									break;
								}
							}
						}
						int pos;
						if (keyCount == 2) {
							int secondKey = keyInfo[5] & 0xff;
							if (secondKey == DeviceConfig.ID_WHEEL_UP) {
								record.setKeyName(record.key + "_WHEELUP");
							} else if (secondKey == DeviceConfig.ID_WHEEL_DOWN) {
								record.setKeyName(record.key + "_WHEELDOWN");
							} else {
								for (DeviceConfig.KeyConfig key : deviceState.config.keys) {
									if (key.id[0] == secondKey) {
										record.setKeyName(record.key + "_" + key.name);
										break;
									}
								}
							}
							pos = 6;
						} else {
							pos = 5;
						}
						// After trigger and function comes a value of one byte, widened to two
						// little-endian bytes when the record has room, then one reserved byte
						// when there is still room.
						int trigger = keyInfo[pos++] & 0xff;
						int function = keyInfo[pos++] & 0xff;
						record.function = function;
						int value = keyInfo[pos++] & 0xff;
						if (pos < recordLength) {
							// Example: low byte 0x20 and high byte 0x03 give 0x0320, that is 800.
							value = value & 0xff | (keyInfo[pos] & 0xff) << 8 & 0xff00;
							pos++;
						}
						if (pos < recordLength) {
							// reserved byte
							pos++;
						}
						record.value = value;
						// Function 9 is kept only with trigger 2, and its value is scaled by the
						// config's CPI step; for example value 16 with a step of 50 stores 800.
						if (function == 9) {
							if (2 == trigger) {
								record.value = deviceState.config.getCpiStep() * value;
								record.slot = 0;
								record.code = 29;
								records.add(record);
							}
						} else {
							// Function 16 carries text: a 16-bit little-endian length, then one
							// character per byte, stopping at the declared length or the end of
							// the record, whichever comes first.
							if (function == 16) {
								int lengthLow = keyInfo[pos++] & 0xff;
								int textLength = keyInfo[pos++] << 8 & 0xff00 | lengthLow;
								StringBuilder builder = new StringBuilder();
								for (; pos < recordLength && textLength > 0; textLength--, pos++) {
									builder.append((char) keyInfo[pos]);
								}
								record.text = builder.toString();
							}
							record.slot = 0;
							record.code = 29;
							records.add(record);
						}
					}
				} else {
					// Type 22 remaps a key: a modifier byte, a code kind and code byte, and a
					// second modifier byte, all turned into key codes through KeyCodeTable.
					int keyCount = keyInfo[3] & 0xff;
					if (keyCount >= 1) {
						int firstKey = keyInfo[4] & 0xff;
						if (firstKey == DeviceConfig.ID_WHEEL_UP) {
							record.setKeyName("WHEELUP");
						} else if (firstKey == DeviceConfig.ID_WHEEL_DOWN) {
							record.setKeyName("WHEELDOWN");
						} else {
							for (DeviceConfig.KeyConfig key : deviceState.config.keys) {
								if (key.id[0] == firstKey) {
									record.setKeyName(key.name);
									break;
								}
							}
						}
						int pos;
						if (keyCount == 2) {
							int secondKey = keyInfo[5] & 0xff;
							if (secondKey == DeviceConfig.ID_WHEEL_UP) {
								record.setKeyName(record.key + "_WHEELUP");
							} else if (secondKey == DeviceConfig.ID_WHEEL_DOWN) {
								record.setKeyName(record.key + "_WHEELDOWN");
							} else {
								for (DeviceConfig.KeyConfig key : deviceState.config.keys) {
									if (key.id[0] == secondKey) {
										record.setKeyName(record.key + "_" + key.name);
										break;
									}
								}
							}
							pos = 6;
						} else {
							pos = 5;
						}
						// The looked-up modifier codes 162, 164 and 160 are replaced by 17, 18 and
						// 16; other codes are kept as they are.
						int modifier = KeyCodeTable.getInstance().getKeyCodeByHidUsage(keyInfo[pos++] & 0xff);
						if (modifier == 162) {
							modifier = 17;
						} else if (modifier == 164) {
							modifier = 18;
						} else if (modifier == 160) {
							modifier = 16;
						} else if (modifier == 91) {
							modifier = 91;
						}
						int codeKind = keyInfo[pos++] & 0xff;
						int code = keyInfo[pos++] & 0xff;
						// Kinds 1 and 4 offset the code by 255 and 512 as in the macro decoder.
						// Kinds 3 and 5 store the distance from 64 as the scroll amount and pick
						// one of two codes by direction; for example kind 3 with byte 67 gives
						// amount 3 and code 1024, with byte 60 amount 4 and code 1025.
						if (codeKind == 1) {
							code += 255;
						} else if (codeKind == 3) {
							record.scrollAmount = Math.abs(code - 64);
							if (code > 64) {
								code = 1024;
							} else {
								code = 1025;
							}
						} else if (codeKind == 5) {
							record.scrollAmount = Math.abs(code - 64);
							if (code < 64) {
								code = 1026;
							} else {
								code = 1027;
							}
						} else if (codeKind == 4) {
							code += 512;
						}
						// The second modifier is read at pos without advancing it, since it is the
						// last field used from this record.
						int keyCode = KeyCodeTable.getInstance().getKeyCodeByHidUsage(code);
						int secondModifier = KeyCodeTable.getInstance().getKeyCodeByHidUsage(keyInfo[pos] & 0xff);
						if (secondModifier == 162) {
							secondModifier = 17;
						} else if (secondModifier == 164) {
							secondModifier = 18;
						} else if (secondModifier == 160) {
							secondModifier = 16;
						} else if (secondModifier == 91) {
							secondModifier = 91;
						}
						record.slot = 0;
						record.code = 27;
						// params holds both modifier codes and the key code as a bracketed list,
						// for example "[17,0,65]".
						record.params = "[" + modifier + "," + secondModifier + "," + keyCode + "]";
						records.add(record);
					}
				}
				} catch (ArrayIndexOutOfBoundsException e) {
					break;
				}
				// Moves the bytes after this record to the front so the next pass finds its header
				// at index 0.
				length -= recordLength;
				System.arraycopy(keyInfo, recordLength, keyInfo, 0, length);
			}
			// The type is 1 for a Bluetooth address and 0 otherwise; the decoded records replace
			// the stored ones whenever the update is not an unchanged one.
			Device.this.updateDevice(id, DeviceNames.isBluetoothAddress(address) ? 1 : 0, state, config, address,
					revName, revCode, hwCode, battery, hidMouse, mac, unbound, fanSpeed, configNum, cooler,
					new DeviceState.DeviceSettings(resolution, pollingRate, light, cpiSteps, cpiLevelColors, assist,
							powerMode, lod, motionSync, angleTuning, angleSnapping, rippleControl, autoTxPower,
							wirelessTurbo, rfChannel, keyDelays, keySleepTime),
					new DeviceState.MassageSettings(massageMode, massageStrength, massageTimer), sysMode, records);
			// deviceState is the same object updateDevice just changed, so its fields and previous
			// state reflect this broadcast.
			if (deviceState != null) {
				// Only type-1 devices change the active device: a connected one becomes active,
				// any other state clears it to -1.
				if (deviceState.type == 1) {
					if (device.isConnectedState(id)) {
						ActiveDeviceHolder.getInstance().activeId = id;
					} else {
						ActiveDeviceHolder.getInstance().activeId = -1;
					}
				}
				// On a fresh connection the device is connected through the commander when it is
				// on Bluetooth or the input-mode rule applies, always synced, reported with a "s"
				// stats request, and disconnected again with a warning dialog if BlackList blocks
				// its MAC-or-address key.
				if (device.isConnectedState(id) && !device.wasConnected(id)) {
					if (DeviceNames.isBluetoothAddress(deviceState.address) || commander.isInputMode() && !FileProviderAuthority.isFloatingAllowed()) {
						commander.connectDevice(id);
					}
					commander.syncDevice(id);
					// The request is skipped while another is pending; ConfigRequestTask clears
					// configLoading when it finishes.
					if (!device.configLoading) {
						device.configLoading = true;
						new ConfigRequestTask(device).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								StatsUrl.build(context, device.getConfigName(id), device.getAddressOrName(id), "s"));
					}
					if (BlackList.getInstance().isBlocked(deviceState.getAddressOrName())) {
						// The dialog is built on the commander's activity, which must be available
						// when a blocked device connects.
						AlertDialog.Builder builder = new AlertDialog.Builder(commander.activity);
						builder.setTitle(R.string.warning);
						builder.setMessage(commander.context.getString(R.string.device_mac_blocked));
						builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
						builder.create().show();
						commander.disconnectDevice(deviceState.id, deviceState.address);
					}
				} else if (device.isDisconnectedState(id) && device.getPreviousState(id) != 0) {
					if (!device.configLoading) {
						device.configLoading = true;
						new ConfigRequestTask(device).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								StatsUrl.build(context, device.getConfigName(id), device.getAddressOrName(id), "u"));
					}
				} else if (TextUtils.isEmpty(deviceState.preName) && !TextUtils.isEmpty(deviceState.name)
						&& (!commander.isAppMouseMode() || deviceState.config.isKeySupported("MOUSE"))) {
					// Reached when a name appears for the first time (previous name empty, new one
					// set) and, in app mouse mode, only when the config supports a MOUSE key.
					// Devices that are neither mouse nor sysMode 3 are activated with "M3"; the
					// others get requestedMode reset to -1.
					if (!deviceState.isMouseDevice() && !deviceState.isThirdState()) {
						commander.activateDevice(id, "M3");
					} else {
						deviceState.requestedMode = -1;
					}
				}
			}
			// Recounts connected devices whose config supports a MOUSE key and broadcasts the
			// commander's mouse setting, with the force flag set, only when the result differs
			// from the cached mouseConnected.
			boolean hasMouse = false;
			for (DeviceState other : device.states) {
				if (other.state != 2) {
					continue;
				}
				DeviceConfig otherConfig = device.findConfig(other.configName);
				if (otherConfig != null && otherConfig.isKeySupported("MOUSE")) {
					hasMouse = true;
					break;
				}
			}
			if (device.mouseConnected != hasMouse) {
				device.mouseConnected = hasMouse;
				if (device.context != null) {
					Intent mouseIntent = new Intent("com.ixvivel.input.api.action.MOUSE_CHANGED");
					mouseIntent.putExtra("com.ixvivel.input.api.extra.MOUSE_STATE", commander.mouseEnabled ? 1 : 0);
					mouseIntent.putExtra("com.ixvivel.input.api.extra.FORCE", true);
					device.context.sendBroadcast(mouseIntent);
				}
			}
		}
	}

	/**
	 * Fires after the connect timeout and forces every device still in state 1 to state 0 through
	 * updateDevice, which then shows failure toasts and broadcasts as for any disconnect.
	 */
	public final class ConnectTimeoutTask implements Runnable {
		@Override
		public void run() {
			// listStates builds a new list, so updateDevice may change the entries while this loop
			// runs.
			for (DeviceState dev : listStates(1)) {
				updateDevice(dev.id, dev.type, 0, dev.configName, dev.address, dev.name, dev.revCode, dev.hwCode, dev.battery, dev.hidMouse, dev.mac, dev.unbound, dev.fanSpeed, dev.configNum, dev.cooler, dev.settings, dev.massage, dev.sysMode, dev.records);
			}
		}
	}

	/**
	 * One device's last reported values plus the previous values updateDevice saved before the
	 * latest change; fields are public and read directly throughout this file.
	 */
	public static final class DeviceState {
		public int id = -1;
		/**
		 * Set by the receiver to 1 for a Bluetooth address and 0 otherwise; type 1 entries drive
		 * ActiveDeviceHolder's active id.
		 */
		public int type = 0;
		/**
		 * 0 counts as disconnected and 2 as connected; 1 starts the connect timeout; 3 is treated
		 * as a connected state by the toast rules.
		 */
		public int state = 0;
		public String configName = "";
		public String address = "";
		public String name = "";
		public int revCode = 0;
		public int hwCode = 0;
		/**
		 * -1 means no level known; 0 and 1 trigger the low-battery warning.
		 */
		public int battery = -1;
		public int hidMouse = 1;
		public String mac = "";
		public int fanSpeed = -1;
		public int configNum = -1;
		public DeviceSettings settings = new DeviceSettings();
		public boolean cooler = true;
		public MassageSettings massage = new MassageSettings();
		public int sysMode = 1;
		public ArrayList<ProfileRecord> records = new ArrayList<>();
		/**
		 * The pre* fields hold the values from before the latest change, or equal the current ones
		 * after an unchanged update.
		 */
		public int preState = 0;
		public String preConfig = "";
		public String preName = "";
		public int preRevCode = 0;
		public int preBattery = -1;
		public DeviceSettings preSetting = new DeviceSettings();
		public boolean unbound = false;
		/**
		 * Resolved by updateDevice from configName; null when neither the name nor the default
		 * config is known.
		 */
		public DeviceConfig config = null;
		/**
		 * Set to -1 by the receiver for mouse or sysMode-3 devices whose name appears for the
		 * first time.
		 */
		public int requestedMode = -1;
		/**
		 * Per-device cache of the last light and fan values sent, reset by updateDevice when a
		 * cooler connects.
		 */
		public final LightController lightController = new LightController();

		/**
		 * The MAC is preferred and the address used only when the MAC is empty; this is the key
		 * used for display names, BlackList and stats requests.
		 */
		public final String getAddressOrName() {
			return !this.mac.isEmpty() ? this.mac : this.address;
		}

		public final boolean isEnhancementDevice() {
			if (config != null) {
				return config.isEnhancement();
			}
			return false;
		}

		public final int getRfChannel() {
			return settings.rfChannel;
		}

		public final int getKeySleepTime() {
			return settings.keySleepTime;
		}

		public final boolean isCoolerDevice() {
			if (config != null) {
				return config.isCooler();
			}
			return false;
		}

		public final int getRippleControl() {
			return settings.rippleControl;
		}

		public final int getWirelessTurbo() {
			return settings.wirelessTurbo;
		}

		public final String getDeviceAddress() {
			return address;
		}

		/**
		 * Returns the config's "|"-separated aliases as a new list, empty when there is no config
		 * or alias.
		 */
		public final ArrayList<String> getAliasList() {
			ArrayList<String> list = new ArrayList<>();
			if (this.config != null && this.config.alias != null) {
				list.addAll(Arrays.asList(this.config.alias.split("\\|")));
			}

			return list;
		}

		public final int getType() {
			return this.type;
		}

		public final int[] getCpiSteps() {
			return this.settings.cpiSteps;
		}

		public final int getAngleTuning() {
			return settings.angleTuning;
		}

		public final int[] getCpiLevelColors() {
			return this.settings.cpiLevelColors;
		}

		public final int getAngleSnapping() {
			return settings.angleSnapping;
		}

		public final LightController getLightController() {
			return lightController;
		}

		public final String getConfigName() {
			return configName;
		}

		public final int getResolution() {
			return settings.resolution;
		}

		public final int getPowerMode() {
			return settings.powerMode;
		}

		public final int getMotionSync() {
			return settings.motionSync;
		}

		public final int getPollingRate() {
			return settings.pollingRate;
		}

		public final int[] getKeyDelays() {
			return this.settings.keyDelays;
		}

		public final int getLod() {
			return this.settings.lod;
		}

		public final DeviceConfig getConfig() {
			return this.config;
		}

		public final int getId() {
			return this.id;
		}

		public final int getLight() {
			return settings.light;
		}

		/**
		 * Returns new ProfileRecord objects filled by copyFrom, so the list itself is not shared
		 * with the stored records.
		 */
		public final ArrayList<ProfileRecord> getKeyBindingCopies() {
			ArrayList<ProfileRecord> list = new ArrayList<>();
			for (ProfileRecord r : this.records) {
				ProfileRecord copy = new ProfileRecord();
				copy.copyFrom(r);
				list.add(copy);
			}

			return list;
		}

		/**
		 * sysMode 3 entries are left out of the game-only filters in Device.
		 */
		public final boolean isThirdState() {
			return this.sysMode == 3;
		}

		/**
		 * True when the name starts with "G-".
		 */
		public final boolean isGDevice() {
			return this.name != null && !this.name.isEmpty() && "G-".equals(this.name.substring(0, 2));
		}

		public final boolean isMouseDevice() {
			return this.config != null && this.config.isMouse();
		}

		public final void setRequestedMode(int mode) {
			requestedMode = mode;
		}

		/**
		 * Exact, case-sensitive match against the config name or any of its aliases.
		 */
		public final boolean matchesConfig(String configName) {
			if (this.configName.equals(configName)) {
				return true;
			}
			for (String alias : getAliasList()) {
				if (alias.equals(configName)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Mouse-related settings last reported for a device; the defaults match the receiver's
		 * fallbacks for missing extras.
		 */
		public static final class DeviceSettings {
			public int resolution = 1500;
			public int pollingRate = 500;
			public int light = 64;
			public int[] cpiSteps = new int[]{400, 800, 1500, 2000, 3000, 4000, 5000, 6000};
			public int[] cpiLevelColors = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
			public byte[] assist = new byte[]{0, 0, 0, 0, 0, 0};
			public int powerMode = 255;
			public int lod = 255;
			public int motionSync = 255;
			public int angleTuning = 127;
			public int angleSnapping = 255;
			public int rippleControl = 255;
			public int autoTxPower = 0;
			public int wirelessTurbo = 255;
			public int rfChannel = 2;
			public int[] keyDelays = new int[0];
			public int keySleepTime = 60;

			public DeviceSettings(int resolution, int pollingRate, int light, int[] cpiSteps, int[] cpiLevelColors, byte[] assist, int powerMode, int lod, int motionSync, int angleTuning, int angleSnapping, int rippleControl, int autoTxPower, int wirelessTurbo, int rfChannel, int[] keyDelays, int keySleepTime) {
				this.resolution = resolution;
				this.pollingRate = pollingRate;
				this.light = light;
				this.cpiSteps = cpiSteps;
				this.cpiLevelColors = cpiLevelColors;
				this.assist = assist;
				this.powerMode = powerMode;
				this.lod = lod;
				this.motionSync = motionSync;
				this.angleTuning = angleTuning;
				this.angleSnapping = angleSnapping;
				this.rippleControl = rippleControl;
				this.autoTxPower = autoTxPower;
				this.wirelessTurbo = wirelessTurbo;
				this.rfChannel = rfChannel;
				this.keyDelays = keyDelays;
				this.keySleepTime = keySleepTime;
			}

			public DeviceSettings() {
			}

			/**
			 * Copies the scalar values; the four arrays are shared with the source object.
			 */
			public DeviceSettings(DeviceSettings settings) {
				this.resolution = settings.resolution;
				this.pollingRate = settings.pollingRate;
				this.light = settings.light;
				this.cpiSteps = settings.cpiSteps;
				this.cpiLevelColors = settings.cpiLevelColors;
				this.assist = settings.assist;
				this.powerMode = settings.powerMode;
				this.lod = settings.lod;
				this.motionSync = settings.motionSync;
				this.angleTuning = settings.angleTuning;
				this.angleSnapping = settings.angleSnapping;
				this.rippleControl = settings.rippleControl;
				this.autoTxPower = settings.autoTxPower;
				this.wirelessTurbo = settings.wirelessTurbo;
				this.rfChannel = settings.rfChannel;
				this.keyDelays = settings.keyDelays;
				this.keySleepTime = settings.keySleepTime;
			}
		}

		/**
		 * Massage mode, strength and timer; the no-argument defaults of 1, 1 and 0 match the
		 * receiver's fallbacks.
		 */
		public static final class MassageSettings {
			public int mode;
			public int strength;
			public int timer;

			public MassageSettings(int mode, int strength, int timer) {
				this.mode = mode;
				this.strength = strength;
				this.timer = timer;
			}

			public MassageSettings() {
				this.mode = 1;
				this.strength = 1;
				this.timer = 0;
			}

			public MassageSettings(MassageSettings settings) {
				this.mode = settings.mode;
				this.strength = settings.strength;
				this.timer = settings.timer;
			}
		}
	}

	/**
	 * Sends light and fan commands for one device through DeviceCommander, storing the last values
	 * sent so identical requests are skipped.
	 */
	public static final class LightController {
		/**
		 * The colour used by light modes 2 and above.
		 */
		public static final int DEFAULT_COLOR = Color.rgb(64, 128, 254);

		/**
		 * -1 means nothing has been sent yet, so the next request always differs and is sent.
		 */
		public int fanSpeed = -1;
		public int red = -1;
		public int green = -1;
		public int blue = -1;
		public int brightness = -1;
		public int speed = -1;
		public int mode = -1;

		//重设灯光
		public static void resetLight(int devId) {
			// Ignores the cache and the light-control preference: refreshes the commander, sends
			// black with brightness 10, cycle 1 and mode 0, sends raw message 0 when the id is
			// known, and stops the fan. The cached values are not updated.
			DeviceCommander commander = DeviceCommander.getInstance();
			commander.refreshLight();
			commander.refresh();
			commander.setLightSettings(devId, 0, 0, 0, 10, 1, 0);
			DeviceState state = Device.getInstance().findState(devId);
			if (state != null) {
				commander.setLightRaw(state.id, state.address, Messages.getMessage(0), false);
			}
			// 风扇停转
			commander.setFan(devId, 0, false);
		}

		/**
		 * Applies the saved preferences: with light control disabled it resets the hardware,
		 * otherwise it sets the fan duty and the light mode and then refreshes the commander.
		 */
		public final void applyLightMode(int devId) {
			boolean isEnabled = PrefsHolder.getInstance().isLightControlEnabled();
			if (!isEnabled) {
				// 复位硬件灯光
				resetLight(devId);
			} else {
				PrefsHolder prefs = PrefsHolder.getInstance();
				// The fan duty is 90 unless the fan mode preference is 1, in which case the stored
				// fixed duty is used, itself defaulting to 90.
				int fixDuty = 90;
				if (prefs.getFanMode() == 1) {
					fixDuty = prefs.preferences.getInt("cooler_fan_speed_fixed_duty", 90);
				}
				setFanSpeed(devId, fixDuty);
				// 设置灯光效果
				switch (prefs.getLightMode()) {
					// Mode 0 sends black, mode 1 the saved colour, mode 2 the default colour with
					// mode 1, and any other value the default colour with mode 0; all use
					// brightness 10 and cycle time 1.
					case 0:
						sendLight(devId, 0, 0, 0, 10, 1, 0);
						break;
					case 1:
						int color = prefs.getLightColor();
						sendLight(devId, Color.red(color), Color.green(color), Color.blue(color), 10, 1, 0);
						break;
					case 2:
						sendLight(devId, Color.red(DEFAULT_COLOR), Color.green(DEFAULT_COLOR), Color.blue(DEFAULT_COLOR), 10, 1, 1);
						break;
					default:
						sendLight(devId, Color.red(DEFAULT_COLOR), Color.green(DEFAULT_COLOR), Color.blue(DEFAULT_COLOR), 10, 1, 0);
						break;
				}
				DeviceCommander commander = DeviceCommander.getInstance();
				commander.refreshLight();
				commander.refresh();
			}
		}

		/**
		 * Keeps the cached brightness and speed; while they are still -1, sendLight clamps them to
		 * 0 and 1.
		 */
		public final void applyConfiguredColor(int devId) {
			int color = PrefsHolder.getInstance().getLightColor();
			sendLight(devId, Color.red(color), Color.green(color), Color.blue(color), this.brightness, this.speed, 0);
		}

		/**
		 * Changes only the colour, reusing the cached brightness and speed with mode 0.
		 */
		public final void setColor(int devId, int red, int green, int blue) {
			sendLight(devId, red, green, blue, this.brightness, this.speed, 0);
		}

		/**
		 * 发送灯光指令，各值限制在有效范围内，与上次相同时不再发送
		 */
		public final void sendLight(int devId, int red, int green, int blue, int brightness, int cycleTime, int mode) {
			// Does nothing while light control is disabled, so the cache is not touched either.
			if (!PrefsHolder.getInstance().isLightControlEnabled()) {
				return;
			}
			// The arguments are compared with the stored values, which are kept after clamping.
			if (this.red != red
					|| this.green != green
					|| this.blue != blue
					|| this.brightness != brightness
					|| this.speed != cycleTime
					|| this.mode != mode) {
				this.red = red;
				if (red < 0) {
					this.red = 0;
				} else if (red > 255) {
					this.red = 255;
				}
				this.green = green;
				if (green < 0) {
					this.green = 0;
				} else if (green > 255) {
					this.green = 255;
				}
				this.blue = blue;
				if (blue < 0) {
					this.blue = 0;
				} else if (blue > 255) {
					this.blue = 255;
				}
				this.brightness = brightness;
				if (brightness < 0) {
					this.brightness = 0;
				} else if (brightness > 255) {
					this.brightness = 255;
				}
				this.speed = cycleTime;
				if (cycleTime < 1) {
					this.speed = 1;
				} else if (cycleTime > 255) {
					this.speed = 255;
				}
				this.mode = mode;
				if (mode < 0) {
					this.mode = 0;
				} else if (mode > 1) {
					this.mode = 1;
				}
				// Clamping keeps colour and brightness within 0 to 255, cycle time within 1 to 255
				// and mode within 0 to 1; for example a brightness of 300 is sent as 255 and a
				// cycle time of 0 as 1.
				DeviceCommander.getInstance().setLightSettings(devId, this.red, this.green, this.blue, this.brightness, this.speed, this.mode);
			}
		}

		/**
		 * 设置风扇档位，与上次相同时不再发送
		 */
		public final void setFanSpeed(int devId, int fanSpeed) {
			// Sends only when light control is enabled and the speed differs from the last one
			// sent, and records it after sending.
			if (!PrefsHolder.getInstance().isLightControlEnabled()) {
				return;
			}
			if (this.fanSpeed != fanSpeed) {
				DeviceCommander.getInstance().setFan(devId, fanSpeed, false);
				this.fanSpeed = fanSpeed;
			}
		}

		/**
		 * 设置随机颜色
		 */
		public final void setRandomColor(int devId) {
			// Red is uniform in 0 to 255, green in 0 up to below red, blue in red to 255; for
			// example red 100 gives green 0 to 99 and blue 100 to 255.
			int red = (int) (256 * Math.random());
			int green = (int) (red * Math.random());
			int blue = red + (int) ((256 - red) * Math.random());
			setColor(devId, red, green, blue);
		}
	}

	/**
	 * Filled by Gson from the downloaded JSON array, with each JSON key matching the field of the
	 * same name, so renaming a field changes which key it reads.
	 */
	public static class DeviceConfig {
		/**
		 * Key ids that stand for the wheel directions in the key-binding bytes and in
		 * getProtocolKeyList, instead of a configured key.
		 */
		public static final int ID_WHEEL_DOWN = 8;
		public static final int ID_WHEEL_UP = 7;
		/**
		 * Several extra names separated by "|", matched exactly by createState and the receiver.
		 */
		String alias;
		boolean battery;
		int[] boost_polling_rates;
		boolean combination;
		int connect_timeout;
		String connection;
		int[] cpi_levelcolors;
		int[] cpi_levels;
		int[] cpi_range;
		int cpi_step;
		boolean cpi_xy;
		String display_name;
		boolean enhancement;
		String icon;
		boolean keyboard;
		KeyConfig[] keys;
		boolean light;
		String[] lods;
		boolean massage;
		String mode;
		boolean mouse;
		String name;
		String ota_block;
		int ota_block_size;
		String ota_identify;
		String ota_service;
		int[] polling_rates;
		String[] power_modes;
		int reconnect_timeout;
		String rx;
		String service;
		String setup_icon;
		String setup_icon_ext;
		float[][] setup_label;
		KeyCmd[] shortcuts;
		boolean silent_reconnect;
		String tx;
		boolean unbound;
		boolean without_activate;
		String without_activate_connection;
		boolean without_activate_upgrade_only;
		String working_modes;

		public KeyCmd[] getKeyCmds() {
			return this.shortcuts;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Returns the associated name of the first key whose name matches ignoring case, or null.
		 */
		public String getAssociated(String keyName) {
			for (KeyConfig key : this.keys) {
				if (key.name.equalsIgnoreCase(keyName)) {
					return key.associated;
				}
			}

			return null;
		}

		/**
		 * Parses the matching key's colour with Color.parseColor; an unknown key or a key without
		 * a colour gives defaultColor.
		 */
		public int getColor(String keyName, int defaultColor) {
			for (KeyConfig key : this.keys) {
				if (key.name.equalsIgnoreCase(keyName)) {
					if (key.color != null) {
						return Color.parseColor(key.color);
					}
					return defaultColor;
				}
			}
			return defaultColor;
		}

		/**
		 * True when any configured key is marked virtual.
		 */
		public boolean hasSimulated() {
			for (KeyConfig key : this.keys) {
				if (key.virtual) {
					return true;
				}
			}

			return false;
		}

		public boolean isEnhancement() {
			return this.enhancement;
		}

		public boolean isCombinationSupported() {
			return combination;
		}

		public boolean isKeyboard() {
			return this.keyboard;
		}

		public boolean isMouse() {
			return this.mouse;
		}

		public boolean isLight() {
			return this.light;
		}

		public boolean isBatterySupported() {
			return this.battery;
		}

		public boolean isSilentReconnect() {
			return this.silent_reconnect;
		}

		public boolean isUnbound() {
			return this.unbound;
		}

		public boolean isWithoutActivateSupported() {
			return this.without_activate;
		}

		public boolean isWithoutActivateUpgradeOnly() {
			return this.without_activate_upgrade_only;
		}

		public boolean getMassage() {
			return this.massage;
		}

		public String getDisplayName() {
			return display_name;
		}

		public String getOtaService() {
			return this.ota_service;
		}

		public String getOtaBlock() {
			return this.ota_block;
		}

		public String getOtaIdentify() {
			return this.ota_identify;
		}

		public int getOtaBlockSize() {
			return this.ota_block_size;
		}

		public String getTx() {
			return this.tx;
		}

		public String getRx() {
			return this.rx;
		}

		public String getService() {
			return this.service;
		}

		/**
		 * The setup icons are returned only when they are http or https URLs, otherwise null.
		 */
		public String getSetupIconUrl() {
			return this.setup_icon != null && (this.setup_icon.startsWith("http://") || this.setup_icon.startsWith("https://")) ? this.setup_icon : null;
		}

		public String getSetupIconExtUrl() {
			return this.setup_icon_ext != null && (this.setup_icon_ext.startsWith("http://") || this.setup_icon_ext.startsWith("https://")) ? this.setup_icon_ext : null;
		}

		public float[][] getSetupLabel() {
			return this.setup_label;
		}

		public String getIconUrl() {
			return this.icon != null && (this.icon.startsWith("http://") || this.icon.startsWith("https://")) ? this.icon : null;
		}

		public Bitmap getIconBitmap(Context context) {
			Bitmap bm = null;
			InputStream is = null;

			try {
				if (this.icon.startsWith("assets://")) {
					is = context.getAssets().open(this.icon.substring(9));
				} else if (this.icon.startsWith("file://")) {
					is = new FileInputStream(new File(this.icon.substring(7)));
				}

				bm = is != null ? BitmapFactory.decodeStream(is) : null;
			} catch (Exception e) {
				FileProviderAuthority.logError("load device icon failed", e);
				return bm;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			return bm;
		}

		public int[] getPollingRates() {
			return this.polling_rates;
		}

		public int[] getBoostPollingRates() {
			return this.boost_polling_rates;
		}

		public String[] getLods() {
			return this.lods;
		}

		public String[] getPowerModes() {
			return this.power_modes;
		}

		/**
		 * Splits the comma-separated modes; a missing value gives an empty array.
		 */
		public String[] getModes() {
			return this.mode != null ? this.mode.split(",") : new String[0];
		}

		public String[] getWorkingModes() {
			return this.working_modes != null ? this.working_modes.split(",") : new String[0];
		}

		public int[] getCpiLevelColors() {
			return this.cpi_levelcolors;
		}

		public int[] getCpiRange() {
			return this.cpi_range;
		}

		public int[] getCpiLevels() {
			return this.cpi_levels;
		}

		public int getCpiStep() {
			return this.cpi_step;
		}

		public boolean getCpiXy() {
			return this.cpi_xy;
		}

		/**
		 * Looks up the comma-separated connection entry at index: one containing "bt" gives 0, any
		 * other 1, and a missing string or an index past the end gives 0. Example: "bt,usb" gives
		 * 0 for index 0 and 1 for index 1.
		 */
		public int getConnection(int index) {
			if (this.connection != null) {
				String[] list = this.connection.split(",");
				if (list.length > index) {
					return list[index].contains("bt") ? 0 : 1;
				}
			}

			return 0;
		}

		/**
		 * Substring checks, so a single entry containing both "bt" and "usb" also passes.
		 */
		public boolean isBothBtUsbSupported() {
			return this.connection != null && this.connection.contains("bt") && this.connection.contains("usb");
		}

		public int getWithoutActivateConnection(int index) {
			if (this.without_activate_connection != null) {
				String[] list = this.without_activate_connection.split(",");
				if (list.length > index) {
					return list[index].contains("bt") ? 0 : 1;
				}
			}

			return 0;
		}

		public boolean isWithoutActivateBothBtUsbSupported() {
			return this.without_activate_connection != null && this.without_activate_connection.contains("bt") && this.without_activate_connection.contains("usb");
		}

		public int getConnectTimeout() {
			return this.connect_timeout;
		}

		public int getReconnectTimeout() {
			return this.reconnect_timeout;
		}

		/**
		 * Returns the key whose drive name matches ignoring case, or an empty string.
		 */
		public String getDriveKeyName(String driveName) {
			for (KeyConfig key : this.keys) {
				if (driveName.equalsIgnoreCase(key.drive)) {
					return key.name;
				}
			}

			return "";
		}

		public List<String> getKeyNames() {
			List<String> list = new ArrayList<>();
			for (KeyConfig key : this.keys) {
				list.add(key.name);
			}

			return list;
		}

		/**
		 * Only keys with exactly one id are matched, so combination keys never match here.
		 */
		public String getLabel(int id) {
			for (KeyConfig key : this.keys) {
				if (key.id.length == 1 && key.id[0] == id) {
					return key.label;
				}
			}

			return null;
		}

		/**
		 * Mode 2 gives the M2 label, mode 1 fixed arrow symbols, mode 0 the labels of the keys
		 * marked for each direction; any other mode gives an empty list. A missing navigate key
		 * adds null for that direction.
		 */
		public List<String> getNavigateKeyLabel(int mode) {
			List<String> list = new ArrayList<>();
			switch (mode) {
				case 2:
					list.add(this.getLabel("M2"));
					break;
				case 1:
					list.add("↑");
					list.add("↓");
					list.add("←");
					list.add("→");
					break;
				case 0:
					list.add(this.getLabel(this.getNavigateKeyName("UP")));
					list.add(this.getLabel(this.getNavigateKeyName("DOWN")));
					list.add(this.getLabel(this.getNavigateKeyName("LEFT")));
					list.add(this.getLabel(this.getNavigateKeyName("RIGHT")));
			}

			return list;
		}

		public List<String> getNavigateKeyNames(int mode) {
			List<String> list = new ArrayList<>();
			switch (mode) {
				case 2:
					list.add("M2");
					break;
				case 1:
					list.add("UPARROW");
					list.add("DOWNARROW");
					list.add("LEFTARROW");
					list.add("RIGHTARROW");
					break;
				case 0:
					list.add(this.getNavigateKeyName("UP"));
					list.add(this.getNavigateKeyName("DOWN"));
					list.add(this.getNavigateKeyName("LEFT"));
					list.add(this.getNavigateKeyName("RIGHT"));
			}

			return list;
		}

		/**
		 * Returns the first key whose navigate value matches ignoring case, or null.
		 */
		private String getNavigateKeyName(String navigateName) {
			for (KeyConfig key : this.keys) {
				if (navigateName.equalsIgnoreCase(key.navigate)) {
					return key.name;
				}
			}

			return null;
		}

		public String getName(int id) {
			for (KeyConfig key : this.keys) {
				if (key.id.length == 1 && key.id[0] == id) {
					return key.name;
				}
			}

			return null;
		}

		/**
		 * Collects the ids of the key named keyName. When none matches, a mouse config maps the
		 * wheel names to their fixed ids, and any other name joined with "_" is resolved part by
		 * part; for example "A_B" gives A's ids then B's ids. An unknown single name gives an
		 * empty list.
		 */
		public List<Byte> getProtocolKeyList(String keyName) {
			List<Byte> list = new ArrayList<>();
			for (KeyConfig key : this.keys) {
				if (key.name.equalsIgnoreCase(keyName)) {
					for (int id : key.id) {
						list.add((byte) id);
					}
					break;
				}
			}

			if (list.isEmpty() && keyName != null && this.isMouse()) {
				if ("WHEELUP".equalsIgnoreCase(keyName)) {
					list.add((byte) ID_WHEEL_UP);
				} else if ("WHEELDOWN".equalsIgnoreCase(keyName)) {
					list.add((byte) ID_WHEEL_DOWN);
				}
			}

			if (list.isEmpty() && keyName != null) {
				String[] parts = keyName.split("_");
				if (parts.length > 1) {
					for (String part : parts) {
						list.addAll(this.getProtocolKeyList(part));
					}
				}
			}

			return list;
		}

		/**
		 * Returns the key's label; a "_"-joined name becomes its parts' labels joined by "+", for
		 * example "A_B" gives "labelA+labelB", and an unknown single name is returned as given.
		 */
		public String getLabel(String keyName) {
			if (keyName != null) {
				for (KeyConfig k : this.keys) {
					if (k.name.equalsIgnoreCase(keyName)) {
						return k.label;
					}
				}

				String[] plus = keyName.split("_");
				if (plus.length > 1) {
					StringBuilder sb = new StringBuilder();
					for (String pk : plus) {
						if (sb.length() > 0) {
							sb.append("+");
						}

						sb.append(this.getLabel(pk));
					}

					keyName = sb.toString();
				}
			}

			return keyName;
		}

		/**
		 * Decided by DeviceNames.isCooler from the config name alone.
		 */
		public boolean isCooler() {
			return DeviceNames.isCooler(name, null);
		}

		public boolean isDrive(String keyName) {
			for (KeyConfig key : this.keys) {
				if (key.name.equalsIgnoreCase(keyName)) {
					return !TextUtils.isEmpty(key.drive);
				}
			}

			return false;
		}

		/**
		 * Finds the first key carrying this id in any position; a virtual key counts only when its
		 * associated key is available.
		 */
		public boolean isKeySupported(int id) {
			for (KeyConfig key : this.keys) {
				for (int kid : key.id) {
					if (kid == id) {
						return !key.virtual || this.isAssociatedAvailable(key.name);
					}
				}
			}

			return false;
		}

		/**
		 * True when the key has no associated name or KeyMappingStore's findKey returns a key for
		 * it.
		 */
		private boolean isAssociatedAvailable(String keyName) {
			String associated = this.getAssociated(keyName);
			return TextUtils.isEmpty(associated) || KeyMappingStore.getInstance().findKey(associated) != null;
		}

		/**
		 * A virtual key needs its associated key; then a direct name match, the four directions
		 * when a JOYSTICK key exists, and the wheel names for mouse configs are accepted. A
		 * "_"-joined name is accepted only when every part is supported and none is virtual; for
		 * example "A_B" fails if B is virtual.
		 */
		public boolean isKeySupported(String keyName) {
			if (this.isSimulated(keyName) && !this.isAssociatedAvailable(keyName)) {
				return false;
			} else {
				boolean hasJoystick = false;
				for (KeyConfig key : this.keys) {
					if (key.name.equalsIgnoreCase(keyName)) {
						return true;
					}
					if (key.name.equalsIgnoreCase("JOYSTICK")) {
						hasJoystick = true;
					}
				}

				if (hasJoystick && (keyName.equalsIgnoreCase("UP") || keyName.equalsIgnoreCase("DOWN") || keyName.equalsIgnoreCase("LEFT") || keyName.equalsIgnoreCase("RIGHT"))) {
					return true;
				} else {
					if (this.isMouse()) {
						if (keyName.equalsIgnoreCase("WHEELUP") || keyName.equalsIgnoreCase("WHEELDOWN")) {
							return true;
						}
					}

					String[] plus = keyName.split("_");
					if (plus.length > 1) {
						for (String pk : plus) {
							if (!this.isKeySupported(pk) || this.isSimulated(pk)) {
								return false;
							}
						}

						return true;
					} else {
						return false;
					}
				}
			}
		}

		/**
		 * Compares only each key's first id; with no keys the result is Integer.MAX_VALUE, and
		 * getMaxId gives Integer.MIN_VALUE.
		 */
		public int getMinId() {
			int min = Integer.MAX_VALUE;
			for (KeyConfig key : this.keys) {
				if (key.id[0] < min) {
					min = key.id[0];
				}
			}

			return min;
		}

		public int getMaxId() {
			int max = Integer.MIN_VALUE;
			for (KeyConfig key : this.keys) {
				if (key.id[0] > max) {
					max = key.id[0];
				}
			}

			return max;
		}

		/**
		 * Mode 2 accepts only M2, mode 1 only the four arrow names, mode 0 a configured key with a
		 * navigate value; a mode-0 name with no matching key falls through to the default and
		 * gives false.
		 */
		public boolean isNavigate(int mode, String keyName) {
			switch (mode) {
				case 2:
					return "M2".equals(keyName);
				case 1:
					return "UPARROW".equals(keyName) || "DOWNARROW".equals(keyName) || "LEFTARROW".equals(keyName) || "RIGHTARROW".equals(keyName);
				case 0:
					for (KeyConfig key : this.keys) {
						if (key.name.equalsIgnoreCase(keyName)) {
							return !TextUtils.isEmpty(key.navigate);
						}
					}
				default:
					return false;
			}
		}

		/**
		 * True when the named key is defined by more than one id.
		 */
		public boolean isCombination(String keyName) {
			for (KeyConfig key : this.keys) {
				if (key.name.equalsIgnoreCase(keyName)) {
					return key.id.length > 1;
				}
			}

			return false;
		}

		public boolean isSimulated(String keyName) {
			for (KeyConfig key : this.keys) {
				if (key.name.equalsIgnoreCase(keyName)) {
					return key.virtual;
				}
			}

			return false;
		}

		/**
		 * A virtual key matches when its ids and the given list hold the same values the same
		 * number of times, in any order; for example key ids [1, 2] match [2, 1] but not [1, 2,
		 * 2], which leaves a 2 over.
		 */
		public boolean isSimulated(List<Byte> keys) {
			for (KeyConfig key : this.keys) {
				if (key.virtual) {
					boolean match = true;
					List<Byte> copy = new ArrayList<>(keys);
					for (int id : key.id) {
						byte kid = (byte) id;
						if (!copy.contains(kid)) {
							match = false;
							break;
						}

						copy.remove(Byte.valueOf(kid));
					}

					if (match) {
						match = copy.isEmpty();
					}

					if (match) {
						return true;
					}
				}
			}

			return false;
		}

		/**
		 * A shortcut entry from the config JSON: its key text and description.
		 */
		public static class KeyCmd {
			String keys;
			String desc;

			public String getKeys() {
				return keys;
			}

			public String getDesc() {
				return desc;
			}
		}

		/**
		 * One configured key filled by Gson; lookups by id mostly use only the first entry of id.
		 */
		public static class KeyConfig {
			String name;
			String label;
			String drive;
			String navigate;
			boolean virtual;
			String associated;
			String color;
			int[] id;

			public KeyConfig() {
			}
		}
	}

	/**
	 * Downloads the device config JSON in the background and, on the main thread, replaces
	 * configs, broadcasts that configs changed and writes the raw text to config.json.
	 */
	public static final class ConfigDownloadTask extends AsyncTask<String, Void, String> {
		public final Device device;

		public ConfigDownloadTask(Device device) {
			this.device = device;
		}

		@Override
		public final String doInBackground(String... params) {
			// Fetches the URL given as the first parameter through AsyncTaskHelper.
			return AsyncTaskHelper.fetch(params[0], null);
		}

		@Override
		public final void onPostExecute(String content) {
			Device device = this.device;
			// downloading and lastUpdateTime are updated even when the content is empty or fails
			// to parse.
			device.downloading = false;
			device.lastUpdateTime = System.currentTimeMillis();
			if (!TextUtils.isEmpty(content)) {
				try {
					JsonReader reader = new JsonReader(new StringReader(content));
					reader.setLenient(true);
					// Lenient parsing accepts slightly malformed JSON; on a parse error configs
					// keep their old value and nothing is broadcast or saved.
					device.configs = new Gson().fromJson(reader, DeviceConfig[].class);
					device.context.sendBroadcast(new Intent("com.ixvivel.game.util.device.action.DEV_CONFIG_CHANGED"));

					FileOutputStream output = null;

					// A failed save is only logged; the configs parsed above are already in use.
					try {
						File file = StorageHelper.getInstance().getFile("config.json");
						output = new FileOutputStream(file);
						output.write(content.getBytes());
						output.flush();
					} catch (Exception e) {
						FileProviderAuthority.logError("save downloaded device info failed", e);
					} finally {
						try {
							if (output != null) {
								output.flush();
								output.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					FileProviderAuthority.logError("parse downloaded device info failed", e);
				}
			}

			FileProviderAuthority.debug(content);
		}
	}

	/**
	 * Sends a request for the URL built by the receiver; the response is only logged, and
	 * finishing clears configLoading so the next request can start.
	 */
	public static final class ConfigRequestTask extends AsyncTask<String, Void, String> {
		public final Device device;

		public ConfigRequestTask(Device device) {
			this.device = device;
		}

		@Override
		public final String doInBackground(String... params) {
			return AsyncTaskHelper.fetch(params[0], null);
		}

		@Override
		public final void onPostExecute(String content) {
			this.device.configLoading = false;
			FileProviderAuthority.debug(content);
		}
	}
}
