/*
 * Maps numeric game types to four kinds through a static HashMap that is filled once at class
 * load. Every predicate goes through kindOf, which returns 0 for unmapped types, so those types
 * satisfy none of the checks.
 */
package common;

import java.util.HashMap;

/**
 * Game types and the kind each belongs to. Types missing from the map (2, 8, 9, 26, 27, ...) are
 * handled one by one by their callers.
 */
public final class DeviceTypeUtil {

    public static final int KIND_MOUSE = 1;
    public static final int KIND_MOUSE_WIDE = 2;
    public static final int KIND_TRACKBALL = 3;
    public static final int KIND_HANDHELD = 4;

    /** Game type -> kind. */
    public static final HashMap<Integer, Integer> types = new HashMap<>();

    static {
        // The map is public and mutable, so an entry added or removed at runtime changes every
        // predicate's answer for that type.
        types.put(1, KIND_MOUSE);
        types.put(3, KIND_MOUSE);
        types.put(4, KIND_MOUSE_WIDE);
        types.put(5, KIND_MOUSE_WIDE);
        types.put(10, KIND_TRACKBALL);
        types.put(11, KIND_TRACKBALL);
        types.put(20, KIND_HANDHELD);
        types.put(21, KIND_HANDHELD);
    }

    public static int kindOf(int gameType) {
        Integer kind = types.get(gameType);
        // Example: kindOf(4) is 2 (KIND_MOUSE_WIDE), while kindOf(2) is 0.
        return kind == null ? 0 : kind;
    }

    /** Wide mouse types count as mouse types too. */
    public static boolean isMouseType(int gameType) {
        int kind = kindOf(gameType);
        // Example: isMouseType(1) and isMouseType(4) are both true, while isWideType(1) is false.
        return kind == KIND_MOUSE || kind == KIND_MOUSE_WIDE;
    }

    public static boolean isWideType(int gameType) {
        return kindOf(gameType) == KIND_MOUSE_WIDE;
    }

    public static boolean isTrackballType(int gameType) {
        return kindOf(gameType) == KIND_TRACKBALL;
    }

    public static boolean isHandheldType(int gameType) {
        return kindOf(gameType) == KIND_HANDHELD;
    }
}
