/*
 * Builds the floating property panel for a joystick mapping and edits the profile held by the
 * SimulatorHolder singleton in place. Every slider, +/- button and option writes straight into
 * simulatorHolder.profile. The panel's OK button only broadcasts a result intent and removes the
 * overlay; its cancel button removes the overlay and sets the profile to null. Both stop keys, the
 * joystick one and the mouse-navigation one, are picked through one shared grid, and targetMode
 * decides whether setStopKey or setNavigateByMouseStopKey receives the choice. When key mapping
 * and joystick mode are both on, that grid is a capture picker fed by a broadcast receiver,
 * registered in onAttachedToWindow and unregistered in onDetachedFromWindow; with key mapping on
 * and joystick mode off, a grid of tappable key cells is built instead. The constructor
 * dereferences the profile at once, so it must be non-null when the view is created.
 */
package floatview.property;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rawmhub.game.R;
import com.ixvivel.game.floatview.GameConfig;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.FileProviderAuthority;
import com.ixvivel.game.util.KeyNames;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.SimulatorHolder;

import java.util.List;

import support.SparseArrayUtil;

/**
 * All of the panel's UI is inflated and wired in the constructor. After that the view acts only
 * through those listeners, the two stop-key setters and the attach and detach hooks. Fields are
 * public, and the three navigate-mode listener classes read simulatorHolder through their host
 * reference.
 */
public final class JoystickPropertyView extends RelativeLayout {
    public final TextView addNavMouseStopKeyButton;
    public final TextView addStopKeyButton;
    public final Context context;
    public final int defaultTextColor;
    public final TextView downWaitValueView;
    public TextView keyLabelView;
    public final ImageView navMouseStopKeyIconView;
    public final TextView navMouseStopKeyValueView;
    /**
     * Read once from the layout params of joystick_window_layout after inflation, so they hold
     * whatever that layout declares. That can be the negative MATCH_PARENT or WRAP_CONTENT
     * constants rather than a pixel size.
     */
    public final int viewHeight;
    public final int viewWidth;
    public final TextView value2View;
    public final TextView value3View;
    public final TextView value4View;
    public final TextView value5View;
    public final TextView value6View;

    public JoystickPropertyView(Context context) {
        super(context);
        // Turns key presses from the input device into a pending choice for the capture picker. It
        // filters by action, by action name 23 and by the device id held in SimulatorHolder, then
        // maps the raw action data to a key name and label through that device's config. The key
        // is then either refused with a hint or stored in pendingKey with its label shown. Nothing
        // is committed here; the picker's OK button does that.
        this.actionReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context receiverContext, Intent intent) {
                String action = intent.getAction();
                // Events are dropped unless the picker grid is showing, so
                // presses made while using the rest of the panel are ignored.
                if (action == null || !action.equals("com.ixvivel.input.api.action.HANDLE_ACTION") || JoystickPropertyView.this.stopKeyGrid.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (intent.getIntExtra("com.ixvivel.input.api.extra.ACTION_NAME", 0) != 23) {
                    return;
                }
                // A missing DEV_ID extra yields -1, which is then compared with the simulator's
                // device id like any other value.
                int deviceId = intent.getIntExtra("com.ixvivel.input.api.extra.DEV_ID", -1);
                if (deviceId != SimulatorHolder.getInstance().deviceId) {
                    return;
                }
                Device device = Device.getInstance();
                // The config is found through the device's config name, and the label and the name
                // are both read from it for the same action data.
                Device.DeviceConfig deviceConfig = device.findConfig(device.getConfigName(deviceId));
                int actionData = intent.getIntExtra("com.ixvivel.input.api.extra.ACTION_DATA", 0);
                String label = deviceConfig.getLabel(actionData);
                String name = deviceConfig.getName(actionData);
                // With no label there is nothing to show, so the press is ignored and the current
                // pendingKey and label stay as they were.
                if (label == null) {
                    return;
                }
                // M1 is only taken when pressed a second time within 200 ms
                if ("M1".equals(name)) {
                    // The first press only records the time and returns. Example: a press at 1000
                    // ms stores 1000, and a press at 1150 ms gives 150 <= 200 and is accepted. A
                    // press at 1300 ms instead gives 300 > 200 and restarts the window by storing
                    // 1300. An accepted press does not update the stored time, so further M1
                    // presses within 200 ms of the first one are accepted as well.
                    if (JoystickPropertyView.this.lastM1PressTime == 0 || System.currentTimeMillis() - JoystickPropertyView.this.lastM1PressTime > 200) {
                        JoystickPropertyView.this.lastM1PressTime = System.currentTimeMillis();
                        return;
                    }
                } else {
                    // Any other key clears the timer, so M1, then another key, then M1 again
                    // starts the double-press check over.
                    JoystickPropertyView.this.lastM1PressTime = 0L;
                }
                // A key that the current key map marks as disabled clears the pending choice, so
                // pressing OK after this only closes the grid.
                if (KeyNames.isKeyDisabled(JoystickPropertyView.this.simulatorHolder.keyMap, name)) {
                    JoystickPropertyView.this.pendingKey = null;
                    JoystickPropertyView.this.keyLabelView.setText("");
                    JoystickPropertyView.this.hintView.setText(R.string.navigatekey_disable);
                    return;
                }
                // Wheel keys are refused in the same way, with their own hint.
                if ("WHEEL".equals(name) || "WHEELUP".equals(name) || "WHEELDOWN".equals(name)) {
                    JoystickPropertyView.this.pendingKey = null;
                    JoystickPropertyView.this.keyLabelView.setText("");
                    JoystickPropertyView.this.hintView.setText(R.string.wheel_disable);
                    return;
                }
                // pendingKey holds this name until another press, a refused key or one of the add
                // buttons resets it.
                JoystickPropertyView.this.pendingKey = name;
                JoystickPropertyView.this.keyLabelView.setText(label);
                JoystickPropertyView.this.hintView.setText("");
            }
        };
        this.receiverRegistered = false;
        this.context = context;
        this.simulatorHolder = SimulatorHolder.getInstance();
        // Inflating with this view as root attaches the layout's children to it, so every
        // findViewById below searches the inflated tree.
        LayoutInflater.from(context).inflate(R.layout.floatview_property_tool_joystick, this);
        View windowLayout = findViewById(R.id.joystick_window_layout);
        this.viewWidth = windowLayout.getLayoutParams().width;
        this.viewHeight = windowLayout.getLayoutParams().height;
        // Largest radius: half the screen width minus half the ball width, converted from pixels
        // by dividing by density and rounded by adding 0.5 before truncating. Example: a width of
        // 1080 with a 120 px ball at density 3.0 gives (540 - 60) / 3.0 = 160.0, so 160.
        this.maxRadius = (int) (((ScreenUtil.getScreenWidth() / 2) - (context.getResources().getDimensionPixelSize(R.dimen.float_mapping_joystick_ball_width) / 2)) / context.getResources().getDisplayMetrics().density + 0.5f);
        // Smallest radius: half the icon width in the same units, with the halving done first in
        // integer pixels. Example: a 90 px icon at density 3.0 gives 45 / 3.0 + 0.5 = 15.5,
        // truncated to 15; a 91 px icon also halves to 45.
        this.minRadius = (int) (context.getResources().getDimensionPixelSize(R.dimen.float_mapping_joystick_icon_width) / 2 / context.getResources().getDisplayMetrics().density + 0.5f);
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Removes the view that OverlayManager currently holds as propertyView and clears
                // that reference. Then the profile this panel has been editing is dropped from
                // SimulatorHolder.
                OverlayManager overlayManager = OverlayManager.getInstance();
                JoystickPropertyView joystickPropertyView = overlayManager.propertyView;
                if (joystickPropertyView != null) {
                    overlayManager.removeView(joystickPropertyView);
                    overlayManager.propertyView = null;
                }
                JoystickPropertyView.this.simulatorHolder.profile = null;
            }
        });
        ((TextView) findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The result broadcast is sent before the overlay is removed. Unlike cancel, this
                // leaves the edited profile in SimulatorHolder for whatever handles the result.
                JoystickPropertyView.this.context.sendBroadcast(new Intent("com.ixvivel.game.floatview.FloatViewPropertyJoystick.result"));
                OverlayManager overlayManager = OverlayManager.getInstance();
                JoystickPropertyView joystickPropertyView = overlayManager.propertyView;
                if (joystickPropertyView != null) {
                    overlayManager.removeView(joystickPropertyView);
                    overlayManager.propertyView = null;
                }
            }
        });
        // stopKeyGrid and titleView start out pointing at the basic grid. The joystick branch
        // below switches both to the second grid, so later code has to read these fields at use
        // time rather than keep earlier views.
        this.stopKeyGrid = (RelativeLayout) findViewById(R.id.rl_stopkey_grid);
        this.titleView = (TextView) this.stopKeyGrid.findViewById(R.id.tv_title);
        LinearLayout keySelectLayout = (LinearLayout) findViewById(R.id.ll_key_select);
        LinearLayout keymouseKeySelectLayout = (LinearLayout) findViewById(R.id.ll_keymouse_key_select);
        this.keymouseKeyGrid = (RelativeLayout) findViewById(R.id.rl_keymouse_key_grid);
        // Three setups. With key mapping and joystick mode both on, the second grid becomes a
        // capture picker. With key mapping on and joystick mode off, a hand-built key grid
        // replaces the basic key row. With key mapping off, the navigation steps section is
        // hidden.
        if (FileProviderAuthority.isKeyMappingEnabled()) {
            if (PrefsHolder.getInstance().isJoystickEnabled()) {
                // keyLabelView and hintView are assigned only in this branch. Their other users
                // reach them only when the same two flags hold: the receiver is registered only
                // then, and the add buttons check both flags.
                this.stopKeyGrid = (RelativeLayout) findViewById(R.id.rl_stopkey_grid2);
                this.keyLabelView = (TextView) this.stopKeyGrid.findViewById(R.id.tv_key);
                this.hintView = (TextView) this.stopKeyGrid.findViewById(R.id.tv_hint);
                this.titleView = (TextView) this.stopKeyGrid.findViewById(R.id.tv_title);
                this.stopKeyGrid.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Closing the picker leaves pendingKey as it is; the add buttons clear it
                        // before the picker is shown again.
                        JoystickPropertyView.this.stopKeyGrid.setVisibility(View.GONE);
                    }
                });
                this.stopKeyGrid.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // If nothing was captured, or the last press was refused, OK just closes
                        // the grid. Otherwise targetMode picks which stop key the captured name
                        // goes to.
                        if (TextUtils.isEmpty(JoystickPropertyView.this.pendingKey)) {
                            JoystickPropertyView.this.stopKeyGrid.setVisibility(View.GONE);
                        } else if (JoystickPropertyView.this.targetMode == 1) {
                            JoystickPropertyView.this.setNavigateByMouseStopKey(JoystickPropertyView.this.pendingKey);
                        } else {
                            JoystickPropertyView.this.setStopKey(JoystickPropertyView.this.pendingKey);
                        }
                    }
                });
            } else {
                // The basic key row is hidden, and keymouseKeyGrid gets one cell per key-map
                // entry, each placed by hand.
                keySelectLayout.setVisibility(View.GONE);
                keymouseKeySelectLayout.setVisibility(View.VISIBLE);
                int iconWidth = context.getResources().getDimensionPixelOffset(R.dimen.float_mapping_icon_width);
                int iconHeight = context.getResources().getDimensionPixelOffset(R.dimen.float_mapping_icon_height);
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Real metrics include the system bars, so the orientation test compares the full
                // display size.
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                // Portrait gets 8 columns; landscape or a square display gets 12.
                int columns = displayMetrics.widthPixels < displayMetrics.heightPixels ? 8 : 12;
                List<String> keyNames = SimulatorHolder.getInstance().getKeyMap().getKeyNames();
                int color = context.getResources().getColor(R.color.color_gray_80);
                // The gap between cells is half the difference between the pressed and normal icon
                // widths. Example: 100 px pressed and 90 px normal give a 5 px gap.
                int spacing = (context.getResources().getDimensionPixelOffset(R.dimen.float_mapping_icon_width_press) - context.getResources().getDimensionPixelOffset(R.dimen.float_mapping_icon_width)) / 2;
                for (int index = 0; index < keyNames.size(); index++) {
                    final String keyName = keyNames.get(index);
                    // Skipped entries still use up their index, so the slot where JOYSTICK or NONE
                    // would sit is left blank.
                    if (!"JOYSTICK".equals(keyName) && !"NONE".equals(keyName)) {
                        TextView keyView = new TextView(this.context);
                        keyView.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconHeight));
                        keyView.setText(KeyNames.getKeyLabel(null, keyName));
                        // The raw key name is kept as the hint while the text shows its label.
                        keyView.setHint(keyName);
                        // A cell is clickable only if the key map does not disable the key and the
                        // key is not MOUSE or a wheel key. Disabled cells are drawn gray, and a
                        // disabled view does not deliver clicks to the listener attached below.
                        if (!KeyNames.isKeyDisabled(this.simulatorHolder.keyMap, keyName) && !"MOUSE".equals(keyName) && !"WHEEL".equals(keyName) && !"WHEELUP".equals(keyName) && !"WHEELDOWN".equals(keyName)) {
                            keyView.setEnabled(true);
                            keyView.setTextColor(Color.CYAN);
                        } else {
                            keyView.setEnabled(false);
                            keyView.setTextColor(color);
                        }
                        keyView.setBackground(this.context.getResources().getDrawable(R.drawable.float_mapping_gp_front));
                        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                        keyView.setGravity(Gravity.CENTER);
                        keyView.setTypeface(null, Typeface.BOLD);
                        keyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // keyName is captured per cell, but targetMode is read at click
                                // time, so the choice goes to whichever stop key the last add
                                // button opened the grid for.
                                if (JoystickPropertyView.this.targetMode == 1) {
                                    JoystickPropertyView.this.setNavigateByMouseStopKey(keyName);
                                } else {
                                    JoystickPropertyView.this.setStopKey(keyName);
                                }
                            }
                        });
                        this.keymouseKeyGrid.addView(keyView);
                        // Cells are placed row by row using their list index. Example: with 8
                        // columns, index 10 lands in row 1, column 2, at x = 2 * (iconWidth +
                        // spacing) and y = 1 * (iconHeight + spacing).
                        int row = index / columns;
                        keyView.setX((index % columns) * (iconWidth + spacing));
                        keyView.setY(row * (iconHeight + spacing));
                    }
                }
            }
        } else {
            findViewById(R.id.layout_nav_steps).setVisibility(View.GONE);
        }
        // These fixed key buttons exist in every mode and always call setStopKey, whatever
        // targetMode holds. Each label and color comes from KeyNames, with the layout's text color
        // as the base.
        TextView keyAView = (TextView) findViewById(R.id.ic_a);
        keyAView.setText(KeyNames.getKeyLabel(null, "A"));
        keyAView.setTextColor(KeyNames.getKeyColor(keyAView.getCurrentTextColor(), null, "A"));
        keyAView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JoystickPropertyView.this.setStopKey("A");
            }
        });
        TextView keyBView = (TextView) findViewById(R.id.ic_b);
        keyBView.setText(KeyNames.getKeyLabel(null, "B"));
        keyBView.setTextColor(KeyNames.getKeyColor(keyBView.getCurrentTextColor(), null, "B"));
        keyBView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JoystickPropertyView.this.setStopKey("B");
            }
        });
        TextView keyLbView = (TextView) findViewById(R.id.ic_lb);
        keyLbView.setText(KeyNames.getKeyLabel(null, "LB"));
        keyLbView.setTextColor(KeyNames.getKeyColor(keyLbView.getCurrentTextColor(), null, "LB"));
        keyLbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JoystickPropertyView.this.setStopKey("LB");
            }
        });
        TextView keyLtView = (TextView) findViewById(R.id.ic_lt);
        keyLtView.setText(KeyNames.getKeyLabel(null, "LT"));
        keyLtView.setTextColor(KeyNames.getKeyColor(keyLtView.getCurrentTextColor(), null, "LT"));
        keyLtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JoystickPropertyView.this.setStopKey("LT");
            }
        });
        // The home key shows the logo image instead of a label and stores the key name H.
        ImageView homeKeyView = (ImageView) findViewById(R.id.ic_h);
        homeKeyView.setImageResource(R.drawable.logo);
        homeKeyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JoystickPropertyView.this.setStopKey("H");
            }
        });
        TextView keyMView = (TextView) findViewById(R.id.ic_m);
        keyMView.setText(KeyNames.getKeyLabel(null, "M"));
        keyMView.setTextColor(KeyNames.getKeyColor(keyMView.getCurrentTextColor(), null, "M"));
        keyMView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JoystickPropertyView.this.setStopKey("M");
            }
        });
        TextView keyExt1View = (TextView) findViewById(R.id.ic_ext1);
        keyExt1View.setText(KeyNames.getKeyLabel(null, "EXT1"));
        keyExt1View.setTextColor(KeyNames.getKeyColor(keyExt1View.getCurrentTextColor(), null, "EXT1"));
        keyExt1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JoystickPropertyView.this.setStopKey("EXT1");
            }
        });
        ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Hides whichever grid stopKeyGrid points to at click time; in joystick capture
                // mode that is the second grid.
                JoystickPropertyView.this.stopKeyGrid.setVisibility(View.GONE);
            }
        });
        this.stopKeyValueView = (TextView) findViewById(R.id.value_stop_key);
        // Captured before any key color is applied, so it keeps the layout's own text color, and
        // both stop-key displays use it as the base passed to KeyNames.getKeyColor.
        this.defaultTextColor = this.stopKeyValueView.getCurrentTextColor();
        this.stopKeyIconView = (ImageView) findViewById(R.id.value_stop_key_icon);
        this.addStopKeyButton = (TextView) findViewById(R.id.add_stop_key);
        this.addStopKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the grid for the joystick stop key. targetMode and the title are set
                // first, so the shared grid, its OK button and the key cells route the choice to
                // setStopKey.
                JoystickPropertyView.this.targetMode = 0;
                JoystickPropertyView.this.titleView.setText(R.string.property_setting_joystick_key_change_radius_edit);
                String buttonText = JoystickPropertyView.this.addStopKeyButton.getText().toString();
                // The button's own text holds the state: it shows the add string when no key is
                // stored and the delete string when one is. Every path that stores or clears a key
                // resets this text. The check compares against the localized resource strings, so
                // any other text makes a click do nothing.
                if (SparseArrayUtil.equalsString(JoystickPropertyView.this.context, R.string.property_setting_macro_add, buttonText)) {
                    // In capture mode the previous capture and hint are cleared first, so a key
                    // pressed earlier cannot be committed by OK.
                    if (FileProviderAuthority.isKeyMappingEnabled() && PrefsHolder.getInstance().isJoystickEnabled()) {
                        JoystickPropertyView.this.pendingKey = null;
                        JoystickPropertyView.this.keyLabelView.setText("");
                        JoystickPropertyView.this.hintView.setText("");
                    }
                    JoystickPropertyView.this.stopKeyGrid.setVisibility(View.VISIBLE);
                    return;
                }
                if (SparseArrayUtil.equalsString(JoystickPropertyView.this.context, R.string.property_setting_macro_delete, buttonText)) {
                    // Delete hides both the text view and the icon view, since either may be
                    // showing for the stored key, and then clears the key in the profile.
                    JoystickPropertyView.this.stopKeyValueView.setVisibility(View.GONE);
                    JoystickPropertyView.this.stopKeyIconView.setVisibility(View.GONE);
                    JoystickPropertyView.this.addStopKeyButton.setText(JoystickPropertyView.this.context.getResources().getString(R.string.property_setting_macro_add));
                    JoystickPropertyView.this.simulatorHolder.profile.stopKey = null;
                }
            }
        });
        // A stored stop key is displayed by the same rules as setStopKey. H is drawn as the logo
        // when the simulator is off and as a text label when it is on; any other key is shown as a
        // colored label.
        if (this.simulatorHolder.profile.stopKey != null) {
            if ("H".equals(this.simulatorHolder.profile.stopKey)) {
                if (!SimulatorHolder.isSimulatorEnabled()) {
                    this.stopKeyIconView.setImageResource(R.drawable.logo);
                    this.stopKeyIconView.setVisibility(View.VISIBLE);
                } else {
                    this.stopKeyValueView.setText(KeyNames.getKeyLabel(null, this.simulatorHolder.profile.stopKey));
                    this.stopKeyValueView.setTextColor(KeyNames.getKeyColor(this.defaultTextColor, null, this.simulatorHolder.profile.stopKey));
                    this.stopKeyValueView.setVisibility(View.VISIBLE);
                }
            } else {
                this.stopKeyValueView.setText(KeyNames.getKeyLabel(null, this.simulatorHolder.profile.stopKey));
                this.stopKeyValueView.setTextColor(KeyNames.getKeyColor(this.defaultTextColor, null, this.simulatorHolder.profile.stopKey));
                this.stopKeyValueView.setVisibility(View.VISIBLE);
            }
            this.addStopKeyButton.setText(this.context.getResources().getString(R.string.property_setting_macro_delete));
        } else {
            this.stopKeyValueView.setVisibility(View.GONE);
            this.stopKeyIconView.setVisibility(View.GONE);
            this.addStopKeyButton.setText(this.context.getResources().getString(R.string.property_setting_macro_add));
        }
        this.navMouseStopKeyValueView = (TextView) findViewById(R.id.value_navigate_by_mouse_stop_key);
        this.navMouseStopKeyIconView = (ImageView) findViewById(R.id.value_navigate_by_mouse_stop_key_icon);
        this.addNavMouseStopKeyButton = (TextView) findViewById(R.id.add_navigate_by_mouse_stop_key);
        // The mouse-navigation stop key mirrors the stop key above field for field. It stores into
        // profile.navigateStopKey and opens the same grid with targetMode 1 and its own title.
        this.addNavMouseStopKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JoystickPropertyView.this.targetMode = 1;
                JoystickPropertyView.this.titleView.setText(R.string.navigate_by_mouse_stop_key_hint);
                String buttonText = JoystickPropertyView.this.addNavMouseStopKeyButton.getText().toString();
                if (SparseArrayUtil.equalsString(JoystickPropertyView.this.context, R.string.property_setting_macro_add, buttonText)) {
                    if (FileProviderAuthority.isKeyMappingEnabled() && PrefsHolder.getInstance().isJoystickEnabled()) {
                        JoystickPropertyView.this.pendingKey = null;
                        JoystickPropertyView.this.keyLabelView.setText("");
                        JoystickPropertyView.this.hintView.setText("");
                    }
                    JoystickPropertyView.this.stopKeyGrid.setVisibility(View.VISIBLE);
                    return;
                }
                if (SparseArrayUtil.equalsString(JoystickPropertyView.this.context, R.string.property_setting_macro_delete, buttonText)) {
                    JoystickPropertyView.this.navMouseStopKeyValueView.setVisibility(View.GONE);
                    JoystickPropertyView.this.navMouseStopKeyIconView.setVisibility(View.GONE);
                    JoystickPropertyView.this.addNavMouseStopKeyButton.setText(JoystickPropertyView.this.context.getResources().getString(R.string.property_setting_macro_add));
                    JoystickPropertyView.this.simulatorHolder.profile.navigateStopKey = null;
                }
            }
        });
        // The initial display mirrors the stop key's, including the special case for H.
        if (this.simulatorHolder.profile.navigateStopKey != null) {
            if ("H".equals(this.simulatorHolder.profile.navigateStopKey)) {
                if (!SimulatorHolder.isSimulatorEnabled()) {
                    this.navMouseStopKeyIconView.setImageResource(R.drawable.logo);
                    this.navMouseStopKeyIconView.setVisibility(View.VISIBLE);
                } else {
                    this.navMouseStopKeyValueView.setText(KeyNames.getKeyLabel(null, this.simulatorHolder.profile.navigateStopKey));
                    this.navMouseStopKeyValueView.setTextColor(KeyNames.getKeyColor(this.defaultTextColor, null, this.simulatorHolder.profile.navigateStopKey));
                    this.navMouseStopKeyValueView.setVisibility(View.VISIBLE);
                }
            } else {
                this.navMouseStopKeyValueView.setText(KeyNames.getKeyLabel(null, this.simulatorHolder.profile.navigateStopKey));
                this.navMouseStopKeyValueView.setTextColor(KeyNames.getKeyColor(this.defaultTextColor, null, this.simulatorHolder.profile.navigateStopKey));
                this.navMouseStopKeyValueView.setVisibility(View.VISIBLE);
            }
            this.addNavMouseStopKeyButton.setText(this.context.getResources().getString(R.string.property_setting_macro_delete));
        } else {
            this.navMouseStopKeyValueView.setVisibility(View.GONE);
            this.navMouseStopKeyIconView.setVisibility(View.GONE);
            this.addNavMouseStopKeyButton.setText(this.context.getResources().getString(R.string.property_setting_macro_add));
        }
        this.radiusValueView = (TextView) findViewById(R.id.value_1);
        // The local copy is tested against both limits and only the profile is overwritten.
        // Example: with limits 15 to 160, a stored 10 becomes 15 and a stored 300 becomes 160;
        // values in range are kept.
        int radius = this.simulatorHolder.profile.radius;
        if (radius < this.minRadius) {
            this.simulatorHolder.profile.radius = this.minRadius;
        }
        if (radius > this.maxRadius) {
            this.simulatorHolder.profile.radius = this.maxRadius;
        }
        this.radiusValueView.setText(String.valueOf(this.simulatorHolder.profile.radius));
        this.radiusSeekBar = (SeekBar) findViewById(R.id.seekbar_1);
        // Progress uses the same units as the radius, so the bar's maximum is maxRadius itself.
        this.radiusSeekBar.setMax(this.maxRadius);
        // SeekBar.setMin exists only from API 26; on older versions the bar keeps its default
        // minimum of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.radiusSeekBar.setMin(this.minRadius);
        }
        // Initial progress is set before the listener is attached, so this call does not write
        // back to the profile. Every slider below keeps the same order.
        this.radiusSeekBar.setProgress(this.simulatorHolder.profile.radius);
        this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onProgressChanged also fires when progress is changed from code. The +/-
                // buttons' setProgress calls therefore reach it too, and the profile follows the
                // bar.
                JoystickPropertyView.this.simulatorHolder.profile.radius = progress;
                JoystickPropertyView.this.radiusValueView.setText(String.valueOf(progress));
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Steps the radius down by one, never below minRadius. When the value changes,
                // setProgress already stores it and its text through the listener; the two writes
                // after it set the same value again.
                int value = JoystickPropertyView.this.simulatorHolder.profile.radius - 1;
                if (value < JoystickPropertyView.this.minRadius) {
                    value = JoystickPropertyView.this.minRadius;
                }
                JoystickPropertyView.this.radiusSeekBar.setProgress(value);
                JoystickPropertyView.this.radiusValueView.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.radius = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Steps up by one, never above maxRadius. Example: at 160 with maxRadius 160, the
                // value stays 160.
                int value = JoystickPropertyView.this.simulatorHolder.profile.radius + 1;
                if (value > JoystickPropertyView.this.maxRadius) {
                    value = JoystickPropertyView.this.maxRadius;
                }
                JoystickPropertyView.this.radiusSeekBar.setProgress(value);
                JoystickPropertyView.this.radiusValueView.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.radius = value;
            }
        });
        this.value2View = (TextView) findViewById(R.id.value_2);
        // value2 is kept within 0..250. A stored value outside that range, whether negative or too
        // large, is replaced by 250 before it is shown.
        if (this.simulatorHolder.profile.value2 < 0 || this.simulatorHolder.profile.value2 > 250) {
            this.simulatorHolder.profile.value2 = 250;
        }
        this.value2View.setText(String.valueOf(this.simulatorHolder.profile.value2));
        this.value2SeekBar = (SeekBar) findViewById(R.id.seekbar_2);
        this.value2SeekBar.setMax(250);
        this.value2SeekBar.setProgress(this.simulatorHolder.profile.value2);
        this.value2SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JoystickPropertyView.this.simulatorHolder.profile.value2 = progress;
                JoystickPropertyView.this.value2View.setText(String.valueOf(progress));
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Lower bound 0: at 0 a press keeps 0, so setProgress changes nothing and the
                // listener does not fire.
                int value = JoystickPropertyView.this.simulatorHolder.profile.value2 - 1;
                if (value < 0) {
                    value = 0;
                }
                JoystickPropertyView.this.value2SeekBar.setProgress(value);
                JoystickPropertyView.this.value2View.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.value2 = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value2 + 1;
                // Upper bound 250: a press at 250 keeps the bar where it is.
                if (value > 250) {
                    value = 250;
                }
                JoystickPropertyView.this.value2SeekBar.setProgress(value);
                JoystickPropertyView.this.value2View.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.value2 = value;
            }
        });
        this.downWaitValueView = (TextView) findViewById(R.id.value_down_wait);
        // Same 0..250 range as value2, and an out-of-range value is also reset to 250, the top of
        // the range.
        if (this.simulatorHolder.profile.downWait < 0 || this.simulatorHolder.profile.downWait > 250) {
            this.simulatorHolder.profile.downWait = 250;
        }
        this.downWaitValueView.setText(String.valueOf(this.simulatorHolder.profile.downWait));
        this.downWaitSeekBar = (SeekBar) findViewById(R.id.seekbar_down_wait);
        this.downWaitSeekBar.setMax(250);
        this.downWaitSeekBar.setProgress(this.simulatorHolder.profile.downWait);
        this.downWaitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JoystickPropertyView.this.simulatorHolder.profile.downWait = progress;
                JoystickPropertyView.this.downWaitValueView.setText(String.valueOf(progress));
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_down_wait)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each press moves the delay by one unit within 0..250, through the same
                // setProgress path as the other buttons.
                int value = JoystickPropertyView.this.simulatorHolder.profile.downWait - 1;
                if (value < 0) {
                    value = 0;
                }
                JoystickPropertyView.this.downWaitSeekBar.setProgress(value);
                JoystickPropertyView.this.downWaitValueView.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.downWait = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_down_wait)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.downWait + 1;
                if (value > 250) {
                    value = 250;
                }
                JoystickPropertyView.this.downWaitSeekBar.setProgress(value);
                JoystickPropertyView.this.downWaitValueView.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.downWait = value;
            }
        });
        this.upWaitValueView = (TextView) findViewById(R.id.value_up_wait);
        // Same 0..250 range and reset to 250 as downWait.
        if (this.simulatorHolder.profile.upWait < 0 || this.simulatorHolder.profile.upWait > 250) {
            this.simulatorHolder.profile.upWait = 250;
        }
        this.upWaitValueView.setText(String.valueOf(this.simulatorHolder.profile.upWait));
        this.upWaitSeekBar = (SeekBar) findViewById(R.id.seekbar_up_wait);
        this.upWaitSeekBar.setMax(250);
        this.upWaitSeekBar.setProgress(this.simulatorHolder.profile.upWait);
        this.upWaitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JoystickPropertyView.this.simulatorHolder.profile.upWait = progress;
                JoystickPropertyView.this.upWaitValueView.setText(String.valueOf(progress));
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_up_wait)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.upWait - 1;
                if (value < 0) {
                    value = 0;
                }
                JoystickPropertyView.this.upWaitSeekBar.setProgress(value);
                JoystickPropertyView.this.upWaitValueView.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.upWait = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_up_wait)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.upWait + 1;
                if (value > 250) {
                    value = 250;
                }
                JoystickPropertyView.this.upWaitSeekBar.setProgress(value);
                JoystickPropertyView.this.upWaitValueView.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.upWait = value;
            }
        });
        this.value3View = (TextView) findViewById(R.id.value_3);
        // value3 is a percentage within 0..100 and is reset to 100 when out of range. The initial
        // text, the listener and both buttons all add the % sign.
        if (this.simulatorHolder.profile.value3 < 0 || this.simulatorHolder.profile.value3 > 100) {
            this.simulatorHolder.profile.value3 = 100;
        }
        this.value3View.setText(this.simulatorHolder.profile.value3 + "%");
        this.value3SeekBar = (SeekBar) findViewById(R.id.seekbar_3);
        this.value3SeekBar.setMax(100);
        this.value3SeekBar.setProgress(this.simulatorHolder.profile.value3);
        this.value3SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JoystickPropertyView.this.simulatorHolder.profile.value3 = progress;
                JoystickPropertyView.this.value3View.setText(progress + "%");
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value3 - 1;
                if (value < 0) {
                    value = 0;
                }
                JoystickPropertyView.this.value3SeekBar.setProgress(value);
                JoystickPropertyView.this.value3View.setText(value + "%");
                JoystickPropertyView.this.simulatorHolder.profile.value3 = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value3 + 1;
                if (value > 100) {
                    value = 100;
                }
                JoystickPropertyView.this.value3SeekBar.setProgress(value);
                JoystickPropertyView.this.value3View.setText(value + "%");
                JoystickPropertyView.this.simulatorHolder.profile.value3 = value;
            }
        });
        this.value4View = (TextView) findViewById(R.id.value_4);
        // value4 runs 0..200 but resets to 100, the middle of its bar. A stored 250 or -5 is
        // therefore shown as 100% with the thumb halfway.
        if (this.simulatorHolder.profile.value4 < 0 || this.simulatorHolder.profile.value4 > 200) {
            this.simulatorHolder.profile.value4 = 100;
        }
        this.value4View.setText(this.simulatorHolder.profile.value4 + "%");
        this.value4SeekBar = (SeekBar) findViewById(R.id.seekbar_4);
        this.value4SeekBar.setMax(200);
        this.value4SeekBar.setProgress(this.simulatorHolder.profile.value4);
        this.value4SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JoystickPropertyView.this.simulatorHolder.profile.value4 = progress;
                JoystickPropertyView.this.value4View.setText(progress + "%");
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value4 - 1;
                if (value < 0) {
                    value = 0;
                }
                JoystickPropertyView.this.value4SeekBar.setProgress(value);
                JoystickPropertyView.this.value4View.setText(value + "%");
                JoystickPropertyView.this.simulatorHolder.profile.value4 = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value4 + 1;
                if (value > 200) {
                    value = 200;
                }
                JoystickPropertyView.this.value4SeekBar.setProgress(value);
                JoystickPropertyView.this.value4View.setText(value + "%");
                JoystickPropertyView.this.simulatorHolder.profile.value4 = value;
            }
        });
        this.value5View = (TextView) findViewById(R.id.value_5);
        // value5 runs 0..2000 and resets to 750 when out of range, and each +/- press moves it by
        // only 1.
        if (this.simulatorHolder.profile.value5 < 0 || this.simulatorHolder.profile.value5 > 2000) {
            this.simulatorHolder.profile.value5 = 750;
        }
        this.value5View.setText(String.valueOf(this.simulatorHolder.profile.value5));
        this.value5SeekBar = (SeekBar) findViewById(R.id.seekbar_5);
        this.value5SeekBar.setMax(2000);
        this.value5SeekBar.setProgress(this.simulatorHolder.profile.value5);
        this.value5SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JoystickPropertyView.this.simulatorHolder.profile.value5 = progress;
                JoystickPropertyView.this.value5View.setText(String.valueOf(progress));
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value5 - 1;
                if (value < 0) {
                    value = 0;
                }
                JoystickPropertyView.this.value5SeekBar.setProgress(value);
                JoystickPropertyView.this.value5View.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.value5 = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value5 + 1;
                if (value > 2000) {
                    value = 2000;
                }
                JoystickPropertyView.this.value5SeekBar.setProgress(value);
                JoystickPropertyView.this.value5View.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.value5 = value;
            }
        });
        this.value6View = (TextView) findViewById(R.id.value_6);
        // value6 runs 0..255 and resets to 0 when out of range, not to its maximum.
        if (this.simulatorHolder.profile.value6 < 0 || this.simulatorHolder.profile.value6 > 255) {
            this.simulatorHolder.profile.value6 = 0;
        }
        this.value6View.setText(String.valueOf(this.simulatorHolder.profile.value6));
        this.value6SeekBar = (SeekBar) findViewById(R.id.seekbar_6);
        this.value6SeekBar.setMax(255);
        this.value6SeekBar.setProgress(this.simulatorHolder.profile.value6);
        this.value6SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JoystickPropertyView.this.simulatorHolder.profile.value6 = progress;
                JoystickPropertyView.this.value6View.setText(String.valueOf(progress));
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value6 - 1;
                if (value < 0) {
                    value = 0;
                }
                JoystickPropertyView.this.value6SeekBar.setProgress(value);
                JoystickPropertyView.this.value6View.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.value6 = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.value6 + 1;
                if (value > 255) {
                    value = 255;
                }
                JoystickPropertyView.this.value6SeekBar.setProgress(value);
                JoystickPropertyView.this.value6View.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.value6 = value;
            }
        });
        // The checked and unchecked drawables are loaded once and shared by the navigate-mode
        // options and the radius-mode options.
        final View mouseAniLayout = findViewById(R.id.ll_checkbox_navigate_mode_mouse_ani);
        final Drawable checkedDrawable = this.context.getResources().getDrawable(R.drawable.float_setting_icon_checkbox_checked);
        final Drawable uncheckedDrawable = this.context.getResources().getDrawable(R.drawable.float_setting_icon_checkbox_unchecked);
        final TextView navigateWasdView = (TextView) findViewById(R.id.navigate_mode_wasd);
        final TextView navigateArrowView = (TextView) findViewById(R.id.navigate_mode_arrow);
        final TextView navigateMouseView = (TextView) findViewById(R.id.navigate_mode_mouse);
        // The WASD listener takes the checked drawable first, while the arrow and mouse listeners
        // take the unchecked one first. The arguments here follow each constructor's own order;
        // passing them the other way would draw the checkmarks inverted.
        navigateWasdView.setOnClickListener(new NavigateWasdClickListener(checkedDrawable, uncheckedDrawable, mouseAniLayout, navigateWasdView, navigateArrowView, navigateMouseView, this));
        navigateArrowView.setOnClickListener(new NavigateArrowClickListener(uncheckedDrawable, checkedDrawable, mouseAniLayout, navigateWasdView, navigateArrowView, navigateMouseView, this));
        navigateMouseView.setOnClickListener(new NavigateMouseClickListener(uncheckedDrawable, checkedDrawable, mouseAniLayout, navigateWasdView, navigateArrowView, navigateMouseView, this));
        // navigateMode 0, 1 and 2 select WASD, arrows and mouse. Any other stored value leaves all
        // three unchecked until one of them is clicked.
        boolean isWasd = this.simulatorHolder.profile.navigateMode == 0;
        boolean isArrow = this.simulatorHolder.profile.navigateMode == 1;
        boolean isMouse = this.simulatorHolder.profile.navigateMode == 2;
        navigateWasdView.setCompoundDrawablesWithIntrinsicBounds(isWasd ? checkedDrawable : uncheckedDrawable, null, null, null);
        navigateArrowView.setCompoundDrawablesWithIntrinsicBounds(isArrow ? checkedDrawable : uncheckedDrawable, null, null, null);
        navigateMouseView.setCompoundDrawablesWithIntrinsicBounds(isMouse ? checkedDrawable : uncheckedDrawable, null, null, null);
        // Without key mapping the navigate-mode options are hidden, though their listeners stay
        // attached.
        if (!FileProviderAuthority.isKeyMappingEnabled()) {
            findViewById(R.id.navigate_mode).setVisibility(View.GONE);
        }
        final PrefsHolder prefsHolder = PrefsHolder.getInstance();
        // The mouse animation flag is stored in PrefsHolder under a key taken from GameConfig, not
        // in the joystick profile, so the panel's cancel does not undo a change to it.
        final String mouseAniKey = GameConfig.getInstance().mouseAniKey;
        final Button button = (Button) findViewById(R.id.checkbox_navigate_mode_mouse_ani);
        mouseAniLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Resources resources;
                int drawableId;
                // Each click flips the stored flag and swaps the checkbox background to match.
                if (prefsHolder.isMouseAniChecked(mouseAniKey)) {
                    prefsHolder.setMouseAniChecked(mouseAniKey, false);
                    resources = JoystickPropertyView.this.context.getResources();
                    drawableId = R.drawable.float_setting_checkbox_no;
                } else {
                    prefsHolder.setMouseAniChecked(mouseAniKey, true);
                    resources = JoystickPropertyView.this.context.getResources();
                    drawableId = R.drawable.float_setting_checkbox_yes;
                }
                button.setBackground(resources.getDrawable(drawableId));
            }
        });
        // The initial background reflects the stored flag, so a flag set elsewhere shows correctly
        // when the panel opens.
        if (prefsHolder.isMouseAniChecked(mouseAniKey)) {
            button.setBackground(this.context.getResources().getDrawable(R.drawable.float_setting_checkbox_yes));
        } else {
            button.setBackground(this.context.getResources().getDrawable(R.drawable.float_setting_checkbox_no));
        }
        // The checkbox row is enabled only in mouse mode, and the navigate-mode listeners update
        // this whenever the mode changes.
        mouseAniLayout.setEnabled(this.simulatorHolder.profile.navigateMode == 2);
        this.blockUpValueView = (TextView) findViewById(R.id.value_block_up);
        // blockUp runs 0..250 and resets to 0 when out of range.
        if (this.simulatorHolder.profile.blockUp < 0 || this.simulatorHolder.profile.blockUp > 250) {
            this.simulatorHolder.profile.blockUp = 0;
        }
        this.blockUpValueView.setText(String.valueOf(this.simulatorHolder.profile.blockUp));
        this.blockUpSeekBar = (SeekBar) findViewById(R.id.seekbar_block_up);
        this.blockUpSeekBar.setMax(250);
        this.blockUpSeekBar.setProgress(this.simulatorHolder.profile.blockUp);
        this.blockUpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                JoystickPropertyView.this.simulatorHolder.profile.blockUp = progress;
                JoystickPropertyView.this.blockUpValueView.setText(String.valueOf(progress));
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((Button) findViewById(R.id.btn_minus_block_up)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.blockUp - 1;
                if (value < 0) {
                    value = 0;
                }
                JoystickPropertyView.this.blockUpSeekBar.setProgress(value);
                JoystickPropertyView.this.blockUpValueView.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.blockUp = value;
            }
        });
        ((Button) findViewById(R.id.btn_plus_block_up)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int value = JoystickPropertyView.this.simulatorHolder.profile.blockUp + 1;
                if (value > 250) {
                    value = 250;
                }
                JoystickPropertyView.this.blockUpSeekBar.setProgress(value);
                JoystickPropertyView.this.blockUpValueView.setText(String.valueOf(value));
                JoystickPropertyView.this.simulatorHolder.profile.blockUp = value;
            }
        });
        // radiusMode 0 and 1 are shown by the press and click options; clicking the option already
        // selected does nothing.
        final TextView radiusModePressView = (TextView) findViewById(R.id.change_radius_mode_press);
        final TextView radiusModeClickView = (TextView) findViewById(R.id.change_radius_mode_click);
        radiusModePressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (JoystickPropertyView.this.simulatorHolder.profile.radiusMode != 0) {
                    radiusModePressView.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null);
                    radiusModeClickView.setCompoundDrawablesWithIntrinsicBounds(uncheckedDrawable, null, null, null);
                    JoystickPropertyView.this.simulatorHolder.profile.radiusMode = 0;
                }
            }
        });
        radiusModeClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (JoystickPropertyView.this.simulatorHolder.profile.radiusMode != 1) {
                    radiusModePressView.setCompoundDrawablesWithIntrinsicBounds(uncheckedDrawable, null, null, null);
                    radiusModeClickView.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null);
                    JoystickPropertyView.this.simulatorHolder.profile.radiusMode = 1;
                }
            }
        });
        // A radiusMode other than 0 or 1 leaves both options unchecked.
        radiusModePressView.setCompoundDrawablesWithIntrinsicBounds(this.simulatorHolder.profile.radiusMode == 0 ? checkedDrawable : uncheckedDrawable, null, null, null);
        radiusModeClickView.setCompoundDrawablesWithIntrinsicBounds(this.simulatorHolder.profile.radiusMode == 1 ? checkedDrawable : uncheckedDrawable, null, null, null);
    }

    /**
     * Commits a mouse-navigation stop key chosen from the grid. A key that KeyNames rejects is
     * dropped and the grid stays open. Otherwise the key is stored, the grid is closed and the
     * display is updated. H with the simulator off shows the logo icon and returns early; every
     * other case, including H with the simulator on, shows the colored text label.
     */
    private void setNavigateByMouseStopKey(String key) {
        if (!KeyNames.isKeyValid(null, key)) {
            return;
        }
        this.simulatorHolder.profile.navigateStopKey = key;
        this.stopKeyGrid.setVisibility(View.GONE);
        if ("H".equals(key)) {
            if (!SimulatorHolder.isSimulatorEnabled()) {
                this.navMouseStopKeyIconView.setImageResource(R.drawable.logo);
                this.navMouseStopKeyIconView.setVisibility(View.VISIBLE);
                this.addNavMouseStopKeyButton.setText(this.context.getResources().getString(R.string.property_setting_macro_delete));
                return;
            }
        }
        this.navMouseStopKeyValueView.setText(KeyNames.getKeyLabel(null, key));
        this.navMouseStopKeyValueView.setTextColor(KeyNames.getKeyColor(this.defaultTextColor, null, key));
        this.navMouseStopKeyValueView.setVisibility(View.VISIBLE);
        this.addNavMouseStopKeyButton.setText(this.context.getResources().getString(R.string.property_setting_macro_delete));
    }

    /**
     * Same steps as setNavigateByMouseStopKey, but for profile.stopKey and its own value, icon and
     * button views.
     */
    private void setStopKey(String key) {
        if (!KeyNames.isKeyValid(null, key)) {
            return;
        }
        this.simulatorHolder.profile.stopKey = key;
        this.stopKeyGrid.setVisibility(View.GONE);
        if ("H".equals(key)) {
            if (!SimulatorHolder.isSimulatorEnabled()) {
                this.stopKeyIconView.setImageResource(R.drawable.logo);
                this.stopKeyIconView.setVisibility(View.VISIBLE);
                this.addStopKeyButton.setText(this.context.getResources().getString(R.string.property_setting_macro_delete));
                return;
            }
        }
        this.stopKeyValueView.setText(KeyNames.getKeyLabel(null, key));
        this.stopKeyValueView.setTextColor(KeyNames.getKeyColor(this.defaultTextColor, null, key));
        this.stopKeyValueView.setVisibility(View.VISIBLE);
        this.addStopKeyButton.setText(this.context.getResources().getString(R.string.property_setting_macro_delete));
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    /**
     * 0 sends the next grid choice to setStopKey and 1 sends it to setNavigateByMouseStopKey; the
     * two add buttons set it before the grid opens.
     */
    public int targetMode = 0;
    /**
     * Key name captured by the receiver and waiting for the picker's OK; null or empty means there
     * is nothing to commit.
     */
    public String pendingKey = null;
    /**
     * Time of the first M1 press in the receiver's double-press check, or 0 when no window is
     * open.
     */
    public long lastM1PressTime = 0;
    /**
     * Not final, because the constructor may switch it to the second grid.
     */
    public RelativeLayout stopKeyGrid;
    public final SimulatorHolder simulatorHolder;
    public final TextView stopKeyValueView;
    public final ImageView stopKeyIconView;
    public final RelativeLayout keymouseKeyGrid;
    public final TextView radiusValueView;
    public final SeekBar radiusSeekBar;
    public final SeekBar value2SeekBar;
    public final SeekBar downWaitSeekBar;
    public final TextView upWaitValueView;
    public final SeekBar upWaitSeekBar;
    public final SeekBar value3SeekBar;
    public final SeekBar value4SeekBar;
    public final SeekBar value5SeekBar;
    public final SeekBar value6SeekBar;
    public final TextView blockUpValueView;
    public final SeekBar blockUpSeekBar;
    /**
     * Both radius limits are fixed at construction from the screen width and the dimension
     * resources, in the same units as profile.radius.
     */
    public final int maxRadius;
    public final int minRadius;
    public TextView titleView;
    public TextView hintView;
    public final BroadcastReceiver actionReceiver;
    /**
     * True only between a real registration in onAttachedToWindow and the matching unregistration
     * in onDetachedFromWindow.
     */
    public boolean receiverRegistered;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the capture picker (joystick mode with key-mouse mapping) takes keys from the
        // device, so the receiver is not registered otherwise.
        if (!FileProviderAuthority.isKeyMappingEnabled() || !PrefsHolder.getInstance().isJoystickEnabled()) {
            return;
        }
        // The flag keeps a second attach from registering the same receiver twice.
        if (!this.receiverRegistered) {
            this.receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixvivel.input.api.action.HANDLE_ACTION");
            // the broadcast comes from the input service, another app: from API 33 it must be exported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this.actionReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                this.context.registerReceiver(this.actionReceiver, intentFilter);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // detach does nothing when attach returned early.
        if (!this.receiverRegistered) {
            return;
        }
        this.context.unregisterReceiver(this.actionReceiver);
        this.receiverRegistered = false;
    }
}
