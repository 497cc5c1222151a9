/*
 * Stores four floats into an int-keyed SparseArray, each value paired with the key that follows it
 * in the argument list. If keys repeat, the later put overwrites the earlier value.
 */
package device.link;

import android.util.SparseArray;

public final class Util {

    /**
     * Puts four value/key pairs into the array.
     */
    public static void fillFloats(float v1, SparseArray<Float> array, int k1, float v2, int k2, float v3, int k3,
            float v4, int k4) {
        array.put(k1, v1);
        array.put(k2, v2);
        array.put(k3, v3);
        array.put(k4, v4);
    }
}
