/*
 * Plain mutable holder for one macro step; the copy constructor duplicates all six int fields.
 */
package floatview.property;

/**
 * One macro step: type 2 = key/wheel/move; state 256 key down, 257 key up, 522 wheel, 526 tilt;
 * step is the key code, signed wheel step or packed position; keepTime in ms.
 */
public class MacroActionData {
    public int type;
    public int x;
    public int y;
    public int step;
    public int state;
    public int keepTime;

    public MacroActionData() {
    }

    /**
     * All fields are primitives, so the copy shares nothing with the source and can be edited on
     * its own.
     */
    public MacroActionData(MacroActionData a) {
        this.type = a.type;
        this.x = a.x;
        this.y = a.y;
        this.step = a.step;
        this.state = a.state;
        this.keepTime = a.keepTime;
    }
}
