// Stand-in for the weapon detector, the native engine that recognises the weapon on screen on one compute
// device of the phone (CPU, GPU, NPU, ...) from the model files of the downloaded weapon resources. It
// only checks that the resource folder holds files and records what it was started with.
package com.ixvivel.detector;

import java.io.File;

public final class WeaponDetector {
    public static String resDir;
    public static int deviceId = -1;
    public static boolean running;

    /** Loads the resources of resDir on the compute device deviceId; it does not run when there are none. */
    public static synchronized void start(String resDir, int deviceId) {
        String[] files = new File(resDir).list();
        WeaponDetector.resDir = resDir;
        WeaponDetector.deviceId = deviceId;
        running = files != null && files.length > 0;
    }
}
