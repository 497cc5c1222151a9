/*
 * Tracks every floating window the app adds over other apps and the shared values they draw with.
 * Windows enter the views list when showPropertyView or showSettingsScreen adds them. pauseOverlay
 * and resumeOverlay hide or show that whole list, and removeView takes a window out of both the
 * list and the WindowManager. refresh copies the simulator visibility and alpha from PrefsHolder,
 * while setMouse sets the pointer values directly. The single shared instance needs PrefsHolder's
 * context for every window operation.
 */
package floatview.property;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.SimulatorHolder;

import java.util.ArrayList;

/**
 * Keeps the app's floating windows (added over other apps) and the overlay settings they draw with:
 * simulator visibility and alpha, mouse pointer id and alpha.
 */
public final class OverlayManager {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    public static OverlayManager instance;

    /**
     * Only windows added through this class; pause, resume and removeView act on this list alone.
     */
    public final ArrayList<View> views = new ArrayList<>();
    public boolean paused;
    public boolean showSimulator;
    public float simulatorAlpha;
    public int mouseId;
    /**
     * 100 until setMouse changes it; refresh does not touch the mouse values.
     */
    public int mouseAlpha = 100;
    /** The joystick property panel while it is shown; its OK and Cancel remove it and clear this. */
    public JoystickPropertyView propertyView;

    public static OverlayManager getInstance() {
        if (instance == null)
            instance = new OverlayManager();
        return instance;
    }

    public static int getOverlayWindowType() {
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // releases use TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public WindowManager getWindowManager() {
        // Uses PrefsHolder's context, so that context must be set before any window is added or
        // removed.
        return (WindowManager) PrefsHolder.getInstance().context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Re-reads the stored simulator settings the overlay draws with. */
    public void refresh() {
        PrefsHolder prefs = PrefsHolder.getInstance();
        showSimulator = prefs.isShowSimulator();
        simulatorAlpha = prefs.getSimulatorAlpha();
    }

    public void setMouse(int id, int alpha) {
        mouseId = id;
        mouseAlpha = alpha;
    }

    /** Hides every floating window until resumeOverlay, e.g. while a dialog is shown over them. */
    public void pauseOverlay() {
        paused = true;
        // Acts on the windows already in the list; one added later is shown until applyVisibility
        // runs again.
        applyVisibility();
    }

    public void resumeOverlay() {
        paused = false;
        applyVisibility();
    }

    public void removeView(View view) {
        // Only a tracked window is handed to WindowManager.removeView, so a second call for the
        // same view does nothing.
        if (views.remove(view))
            getWindowManager().removeView(view);
    }

    public void applyVisibility() {
        for (View v : views)
            v.setVisibility(paused ? View.GONE : View.VISIBLE);
    }

    /** Opens the property panel for a joystick of the simulator; one panel at a time. */
    public void showPropertyView(SimulatorHolder.JoystickProfile profile) {
        // A second request while a panel is open is ignored, keeping a single panel on screen.
        if (propertyView != null)
            return;
        SimulatorHolder holder = SimulatorHolder.getInstance();
        // The holder is updated and given the profile before the panel is constructed.
        holder.update();
        holder.profile = profile;
        propertyView = new JoystickPropertyView(PrefsHolder.getInstance().context);
        // Flags 0 leaves the window focusable, and TRANSLUCENT gives it an alpha-capable surface.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(propertyView.getViewWidth(),
                propertyView.getViewHeight(), getOverlayWindowType(), 0, PixelFormat.TRANSLUCENT);
        // Listed before addView, so pause and resume also reach the new panel.
        views.add(propertyView);
        getWindowManager().addView(propertyView, params);
    }

    /** Shows the floating settings screen for the game in front. */
    public SettingsScreen showSettingsScreen(String gamePackage, int gameType) {
        SettingsScreen settingsScreen = new SettingsScreen(PrefsHolder.getInstance().context, gamePackage, gameType);
        // The window wraps the settings view's own size.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, getOverlayWindowType(), 0, PixelFormat.TRANSLUCENT);
        views.add(settingsScreen.view);
        getWindowManager().addView(settingsScreen.view, params);
        // The caller keeps the screen; its window leaves through removeView(settingsScreen.view).
        return settingsScreen;
    }
}
