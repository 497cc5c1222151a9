/*
 * Two static switches that start off and are mutable fields rather than constants, so code can set
 * them at runtime.
 */
package feature;

/**
 * Options a build forces on. When a flag is set, the settings screen shows its option on and
 * locked, whatever is stored.
 */
public final class FeatureFlags {
    public static boolean captureFlag = false;
    public static boolean touchRangeFlag = false;
}
