/*
 * Subclasses supply the grid-to-point, angle and radius mappings. baseRatio is the shared step
 * that rescales an angle from a 0..rightBorder range to degrees.
 */
package scale;

import android.graphics.PointF;

/**
 * A joystick scale: maps a grid cell to a point, an angle to a corrected angle and a radius to a
 * scaled radius.
 */
public abstract class BaseScale {

    public abstract PointF toPoint(int col, int row);

    public abstract float linearRatio(float angle, float rightBorder);

    public abstract float mapRadius(float angle, float radius, float scale, int maxRadius);

    /**
     * The angle in degrees of a full circle when the caller's angles run from 0 to rightBorder.
     * With rightBorder 360 the angle comes back as it is.
     */
    public float baseRatio(float angle, float rightBorder) {
        // Example: angle 90 with rightBorder 180 gives 180. With rightBorder 0 this float division
        // gives Infinity or NaN.
        return angle * 360.0f / rightBorder;
    }
}
