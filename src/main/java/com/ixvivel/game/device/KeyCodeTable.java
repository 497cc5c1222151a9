/*
 * Builds one shared table of inputs that can be bound: a short modifier list, and a long list of
 * mouse buttons, wheel directions, keyboard keys, numeric-pad keys and media keys. Each entry
 * pairs a key code with a label, a second code stored as scanCode, a name and a HID usage value.
 * Callers get the table through getInstance and read the raw lists. They convert between key code
 * and HID usage with linear searches over the main list.
 */
package com.ixvivel.game.device;

import java.util.ArrayList;

/**
 * 键位表：修饰键、鼠标按键、键盘按键及多媒体键
 */
public final class KeyCodeTable {
    /**
     * Raw list of KeyInfo in construction order, so callers must cast each element; getKeys hands
     * out this same list, so caller changes affect later lookups.
     */
    public final ArrayList keys;
    public static KeyCodeTable instance;
    /**
     * Every modifier entry has scanCode 0, name "NONE" and HID usage 0, and neither lookup method
     * searches this list.
     */
    public final ArrayList modifierKeys;

    /**
     * The constructor takes (keyCode, label, scanCode, name, hidUsage), which differs from the
     * field order, so check positions when adding entries.
     */
    public static final class KeyInfo {
        public final String name;
        public final String label;
        public final int keyCode;
        public final int scanCode;
        public final int hidUsage;

        public KeyInfo(int keyCode, String label, int scanCode, String name, int hidUsage) {
            this.keyCode = keyCode;
            this.label = label;
            this.scanCode = scanCode;
            this.name = name;
            this.hidUsage = hidUsage;
        }
    }

    public KeyCodeTable() {
        this.modifierKeys = new ArrayList();
        this.keys = new ArrayList();

        modifierKeys.add(new KeyInfo(0, "无", 0, "NONE", 0));
        modifierKeys.add(new KeyInfo(17, "Ctrl", 0, "NONE", 0));
        modifierKeys.add(new KeyInfo(18, "Alt", 0, "NONE", 0));
        modifierKeys.add(new KeyInfo(16, "Shift", 0, "NONE", 0));
        modifierKeys.add(new KeyInfo(91, "Win", 0, "NONE", 0));

        KeyInfo keyInfo;
        // The "无" placeholder has key code and HID usage 0, the same value both lookups return on
        // a miss.
        keys.add(new KeyInfo(0, "无", 0, "NONE", 0));

        // Mouse buttons 1 to 8 use 255 + i as both key code and HID usage, e.g. i = 1 gives 256
        // and i = 8 gives 263; only buttons 1 to 5 have fixed labels.
        for (int i = 1; i <= 8; i++) {
            if (i == 1) {
                keyInfo = new KeyInfo(255 + i, "左键", 0, Formats.KeyNameFormatter.format("M", i), (255 + i));
            } else if (i == 2) {
                keyInfo = new KeyInfo(255 + i, "右键", 0, Formats.KeyNameFormatter.format("M", i), (255 + i));
            } else if (i == 3) {
                keyInfo = new KeyInfo(255 + i, "中键", 0, Formats.KeyNameFormatter.format("M", i), (255 + i));
            } else if (i == 4) {
                keyInfo = new KeyInfo(255 + i, "后退/M4", 0, Formats.KeyNameFormatter.format("M", i), (255 + i));
            } else if (i == 5) {
                keyInfo = new KeyInfo(255 + i, "前进/M5", 0, Formats.KeyNameFormatter.format("M", i), (255 + i));
            } else {
                keyInfo = new KeyInfo(255 + i, Formats.KeyNameFormatter.format("M ", i), 0, Formats.KeyNameFormatter.format("M", i), (255 + i));
            }

            keys.add(keyInfo);
        }

        keys.add(new KeyInfo(1024, "滚轮上滚", 0, "WHEELUP", 1024));
        keys.add(new KeyInfo(1025, "滚轮下滚", 0, "WHEELDOWN", 1025));
        keys.add(new KeyInfo(1026, "滚轮左滚", 0, "WHEELLEFT", 1026));
        keys.add(new KeyInfo(1027, "滚轮右滚", 0, "WHEELRIGHT", 1027));

        // 数字键 1-9
        for (int code = 49; code <= 57; code++) {
            // Digits are derived from the character code: '1' (49) gives scanCode 8, NUM1 and HID
            // usage 30; '9' (57) gives 16, NUM9 and 38.
            keys.add(new KeyInfo(code, String.valueOf((char) code), code - 49 + 8, "NUM" + (code - 49 + 1), code - 49 + 30));
        }

        // The loop formula would give 0 a HID usage of 29, so it is written out with 39 and placed
        // after 9.
        keys.add(new KeyInfo(48, "0", 7, "NUM0", 39));

        // 字母键 A-Z
        for (int code = 65; code <= 90; code++) {
            String letter = String.valueOf((char) code);

            // 'A' (65) gets scanCode 29 and HID usage 4; 'Z' (90) gets 54 and 29.
            keys.add(new KeyInfo(code, letter, code - 65 + 29, letter, code - 65 + 4));
        }

        for (int i = 112; i <= 123; i++) {
            // F1 (112) gets scanCode 131 and HID usage 58; F12 (123) gets 142 and 69.
            keys.add(new KeyInfo(i, "F" + (i - 112 + 1), i - 112 + 131, Formats.KeyNameFormatter.format("F", (i - 112 + 1)), i - 112 + 58));
        }

        keys.add(new KeyInfo(27, "Esc", 111, "ESC", 41));
        keys.add(new KeyInfo(192, "`  ~", 68, "TILDE", 53));
        keys.add(new KeyInfo(189, "-", 69, "UNDERSCORE", 45));
        keys.add(new KeyInfo(187, "=  +", 70, "EQUAL", 46));
        keys.add(new KeyInfo(8, "Backspace", 67, "BACKSPACE", 42));
        keys.add(new KeyInfo(9, "Tab", 61, "TAB", 43));
        keys.add(new KeyInfo(219, "[  {", 71, "LEFTBRACE", 47));
        keys.add(new KeyInfo(221, "]  }", 72, "RIGHTBRACE", 48));
        keys.add(new KeyInfo(220, "\\  |", 73, "VERTICALBAR", 49));
        keys.add(new KeyInfo(20, "Caps Lock", 115, "CAPSLOCK", 57));
        keys.add(new KeyInfo(186, ";  :", 74, "COLON", 51));
        keys.add(new KeyInfo(222, "'  \"", 75, "QUOTE", 52));
        keys.add(new KeyInfo(13, "Enter", 66, "ENTER", 40));
        keys.add(new KeyInfo(188, ",  <", 55, "LESSTHAN", 54));
        // Left and right Shift, Ctrl and Alt use key codes 160 to 165 here, apart from the generic
        // 16, 17 and 18 in modifierKeys.
        keys.add(new KeyInfo(160, "左 Shift", 59, "SHIFT", 225));
        keys.add(new KeyInfo(190, ".  >", 56, "GREATTHAN", 55));
        keys.add(new KeyInfo(191, "/  ?", 76, "QUESTION", 56));
        keys.add(new KeyInfo(161, "右 Shift", 60, "SHIFTR", 229));
        keys.add(new KeyInfo(162, "左 Ctrl", 113, "CTRL", 224));
        keys.add(new KeyInfo(91, "左 Win", 171, "WINDOWS", 227));
        keys.add(new KeyInfo(164, "左 Alt", 57, "ALT", 226));
        keys.add(new KeyInfo(32, "空格", 62, "SPACE", 44));
        keys.add(new KeyInfo(165, "右 Alt", 58, "ALTR", 230));
        keys.add(new KeyInfo(93, "Apps", 187, "APP", 101));
        keys.add(new KeyInfo(163, "右 Ctrl", 114, "CTRLR", 228));
        keys.add(new KeyInfo(44, "Print", 120, "PRINT", 70));
        keys.add(new KeyInfo(145, "Scroll", 116, "SCROLL", 71));
        keys.add(new KeyInfo(19, "Pause", 121, "PAUSE", 72));
        keys.add(new KeyInfo(45, "Insert", 124, "INSERT", 73));
        keys.add(new KeyInfo(36, "Home", 3, "HOME", 74));
        keys.add(new KeyInfo(33, "Page Up", 92, "PAGEUP", 75));
        keys.add(new KeyInfo(46, "Delete", 112, "DELETE", 76));
        keys.add(new KeyInfo(35, "End", 123, "END", 77));
        keys.add(new KeyInfo(34, "Page Down", 93, "PAGEDOWN", 78));
        keys.add(new KeyInfo(38, "上箭头", 19, "UPARROW", 82));
        keys.add(new KeyInfo(40, "下箭头", 20, "DOWNARROW", 81));
        keys.add(new KeyInfo(37, "左箭头", 21, "LEFTARROW", 80));
        keys.add(new KeyInfo(39, "右箭头", 22, "RIGHTARROW", 79));

        // 小键盘数字键 1-9
        for (int code = 49; code <= 57; code++) {
            // '1' (49) gives key code 97, scanCode 145 and HID usage 89; '9' (57) gives 105, 153
            // and 97.
            keys.add(new KeyInfo(code - 48 + 96, Formats.KeyNameFormatter.format("Num ", (code - 48)), code - 48 + 144, Formats.KeyNameFormatter.format("KPD", (code - 48)), code - 49 + 89));
        }

        // Num 0 follows the loop for key code 96 and scanCode 144, but takes HID usage 98 instead
        // of the formula's 88.
        keys.add(new KeyInfo(96, "Num 0", 144, "KPD0", 98));
        keys.add(new KeyInfo(144, "Num Lock", 143, "NUMLOCK", 83));
        keys.add(new KeyInfo(111, "Num /", 154, "KPDSLASH", 84));
        keys.add(new KeyInfo(106, "Num *", 155, "KPDSTAR", 85));
        keys.add(new KeyInfo(109, "Num -", 156, "KPDMINUS", 86));
        keys.add(new KeyInfo(107, "Num +", 157, "KPDPLUS", 87));
        keys.add(new KeyInfo(110, "Num .", 158, "KPDDOT", 99));
        keys.add(new KeyInfo(14, "Num Enter", 160, "KPDENTER", 88));
        // Media and browser keys, like the wheel, use one number, 513 to 528, as both key code and
        // HID usage.
        keys.add(new KeyInfo(513, "静音", 0, "Mute", 513));
        keys.add(new KeyInfo(514, "提高音量", 0, "VolumeUp", 514));
        keys.add(new KeyInfo(515, "降低音量", 0, "VolumeDown", 515));
        keys.add(new KeyInfo(516, "播放/暂停", 0, "PlayPause", 516));
        keys.add(new KeyInfo(517, "停止", 0, "Stop", 517));
        keys.add(new KeyInfo(518, "上一首", 0, "ScanPreviousTrack", 518));
        keys.add(new KeyInfo(519, "下一首", 0, "ScanNextTrack", 519));
        keys.add(new KeyInfo(520, "邮件", 0, "Mai", 520));
        keys.add(new KeyInfo(521, "计算器", 0, "Calculator", 521));
        keys.add(new KeyInfo(522, "我的电脑", 0, "MyComputer", 522));
        keys.add(new KeyInfo(523, "浏览器: 搜索", 0, "WWWSearch", 523));
        keys.add(new KeyInfo(524, "浏览器: 主页", 0, "WWWHome", 524));
        keys.add(new KeyInfo(525, "浏览器: 刷新", 0, "WWWRefresh", 525));
        keys.add(new KeyInfo(526, "浏览器: 停止", 0, "WWWStop", 526));
        keys.add(new KeyInfo(527, "浏览器: 前进", 0, "WWWForward", 527));
        keys.add(new KeyInfo(528, "浏览器: 后退", 0, "WWWBack", 528));
    }

    public final ArrayList getKeys() {
        return this.keys;
    }

    /**
     * Returns the key code of the first matching entry, e.g. 4 gives 65 ('A'), or 0 on a miss.
     */
    public final int getKeyCodeByHidUsage(int hidUsage) {

        for (int j = 0; j < keys.size(); j++) {
            if (((KeyInfo) keys.get(j)).hidUsage == hidUsage) {
                return ((KeyInfo) keys.get(j)).keyCode;
            }
        }

        return 0;
    }

    /**
     * First match wins, e.g. 112 gives 58; codes found only in modifierKeys, such as 17, give 0.
     */
    public final int getHidUsageByKeyCode(int keyCode) {

        for (int j = 0; j < keys.size(); j++) {
            if (((KeyInfo) keys.get(j)).keyCode == keyCode) {
                return ((KeyInfo) keys.get(j)).hidUsage;
            }
        }

        return 0;
    }

    /**
     * Creates the table on the first call and returns that same object afterwards.
     */
    public static KeyCodeTable getInstance() {
        if (instance == null) {
            instance = new KeyCodeTable();
        }
        return instance;
    }

    public final ArrayList getModifierKeys() {
        return modifierKeys;
    }
}
