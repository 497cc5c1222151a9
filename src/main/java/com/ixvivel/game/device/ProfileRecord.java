/*
 * Holds one key's stored setting as plain public fields plus an ordered list of macro actions.
 * copyFrom turns this record into a copy of another whose action list and actions are new objects,
 * and updatePoint derives point from the first action.
 */
package com.ixvivel.game.device;

import android.graphics.Point;

import floatview.property.MacroActionData;

import java.util.ArrayList;

/**
 * One key's setting stored on a device: slot 0 = key/function (code 27 key, 28, 29 function),
 * 2 = macro, -1 = disabled.
 */
public class ProfileRecord {
    public String key = "";
    public int slot;
    public int code;
    public String params;
    public int triggerMode;
    public String targetKey;
    public String switchKey;
    public int function;
    public int value;
    public String text;
    public int scrollAmount;
    public int loopCount;
    public int firstDuration;
    public int secondDuration;
    public int firstX;
    /**
     * The list is ordered, and index 0 is the action updatePoint reads.
     */
    public ArrayList<MacroActionData> actions = new ArrayList<>();
    /** Where the record's first action touches (see updatePoint). */
    public Point point;

    public final void setKeyName(String keyName) {
        this.key = keyName;
    }

    public final void addAction(MacroActionData action) {
        this.actions.add(action);
    }

    public final void copyFrom(ProfileRecord r) {
        this.key = r.key;
        this.slot = r.slot;
        this.code = r.code;
        this.params = r.params;
        this.triggerMode = r.triggerMode;
        this.targetKey = r.targetKey;
        this.switchKey = r.switchKey;
        this.function = r.function;
        this.value = r.value;
        this.text = r.text;
        this.scrollAmount = r.scrollAmount;
        this.loopCount = r.loopCount;
        this.firstDuration = r.firstDuration;
        this.secondDuration = r.secondDuration;
        this.firstX = r.firstX;
        // A fresh list holding copies made by MacroActionData's copy constructor, so later edits
        // to this record's actions leave r's untouched; assigning r.actions directly would share
        // them.
        this.actions = new ArrayList<>();
        for (MacroActionData a : r.actions) {
            this.actions.add(new MacroActionData(a));
        }
    }

    /** Sets point to the first action's position, (0, 0) without actions. */
    public final void updatePoint() {
        // Both branches change point in place rather than creating one, so point must already be
        // set before this is called.
        if (this.actions.isEmpty()) {
            this.point.set(0, 0);
        } else {
            this.point.set(this.actions.get(0).x, this.actions.get(0).y);
        }
    }
}
