/*
 * Fixed catalog of pointer shapes, each made of an id, a display name and icon resource ids. find
 * maps a stored id back to its shape.
 */
package floatview;

import com.rawmhub.game.R;

/** The mouse pointer shapes the overlay can draw. */
public final class MouseCatalog {

    public static final MouseShape[] ALL = {
            new MouseShape(0, "箭头", R.drawable.mouse_pointer_arrow),
            new MouseShape(1, "准星", R.drawable.mouse_pointer_cross),
            new MouseShape(2, "圆点", R.drawable.mouse_pointer_dot),
    };

    /** The shape with this id, or the first one when none has it. */
    public static MouseShape find(int id) {
        for (MouseShape ms : ALL) {
            if (ms.id == id)
                return ms;
        }
        // An unknown id, e.g. a stale 5, falls back to the entry at index 0 (id 0) rather than
        // null, so callers never need a null check.
        return ALL[0];
    }

    public static final class MouseShape {
        public final int id;
        public final String displayName;
        /** Icons of the shape; the first is the normal one. */
        public final int[] iconRes;

        /**
         * Varargs lets a shape list several icons; every catalog entry here passes exactly one.
         */
        public MouseShape(int id, String displayName, int... iconRes) {
            this.id = id;
            this.displayName = displayName;
            this.iconRes = iconRes;
        }
    }
}
