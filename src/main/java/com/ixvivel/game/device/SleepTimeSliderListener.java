/*
 * Handles the sleep time slider. Positions below 60 are seconds and positions from 60 up are
 * minutes, and a changed value is sent to the device as a raw packet.
 */
package com.ixvivel.game.device;

import com.ixvivel.game.util.Device;

import floatview.property.KeepTimeSlider;

import java.io.ByteArrayOutputStream;

public final class SleepTimeSliderListener implements KeepTimeSlider.SliderListener {

    public final MouseSettingsActivity activity;
    public final Device.DeviceState state;
    public final DeviceCommander commander;

    public SleepTimeSliderListener(DeviceCommander commander, MouseSettingsActivity activity, Device.DeviceState state) {
        this.activity = activity;
        this.state = state;
        this.commander = commander;
    }

    @Override
    public String format(int progress) {
        // Example: 45 shows "45秒", 60 shows "1分" and 65 shows "6分".
        if (progress < 60) {
            return String.valueOf(progress) + "秒";
        } else {
            return String.valueOf(progress - 59) + "分";
        }
    }

    @Override
    public void onValueChanged(int progress, int maxValue, boolean fromUser) {
        // 60以上的刻度按分钟计，换算为秒
        if (progress > 60) {
            // Example: 65 becomes 6, then 360 seconds; 60 is left as 60, which already equals one
            // minute.
            progress -= 59;
            progress *= 60;
        }
        if (state.settings.keySleepTime != progress) {
            if(!fromUser) {

                int deviceId = activity.deviceId;

                Device device = Device.getInstance();
                // The packet goes to the found state's id and address; if no state matches the
                // device id, nothing is sent.
                Device.DeviceState target = device.findState(deviceId);
                if (target != null) {
                    int did = target.id;
                    String addr = target.address;

                    // 命令包：3, 长度, 33, 时间低字节, 时间高字节
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(3);
                    out.write(0);
                    out.write(33);
                    // The time is written low byte first: 360 (0x168) becomes 0x68 then 0x01.
                    out.write(progress & 0xFF);
                    out.write(progress >> 8 & 0xFF);

                    // The length byte is written as 0 and patched afterwards, so it holds the full
                    // packet size of 5 bytes.
                    byte[] buf = out.toByteArray();
                    // 报文长度
                    buf[1] = (byte) buf.length;
                    commander.sendRaw(did, addr, buf, false);
                }
            }
        }
    }

}
