/*
 * Handles a click on the mouse navigation option of the joystick panel. When the host's profile is
 * not already in mode 2, it moves the checkmark to the mouse option, stores mode 2 and enables the
 * mouse animation row. Of the three navigate-mode listeners, it is the only one that enables that
 * row.
 */
package floatview.property;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public final class NavigateMouseClickListener implements View.OnClickListener {
    public final Drawable uncheckedDrawable;
    public final Drawable checkedDrawable;
    public final TextView navigateWasd;
    public final TextView navigateArrow;
    public final TextView navigateMouse;
    public final View mouseAniLayout;
    public final JoystickPropertyView host;


    @Override
    public final void onClick(View view) {
        // Clicking the option that is already selected changes nothing, so drawables are swapped
        // only on a real mode change.
        if (this.host.simulatorHolder.profile.navigateMode != 2) {
            this.navigateWasd.setCompoundDrawablesWithIntrinsicBounds(this.uncheckedDrawable, null, null, null);
            this.navigateArrow.setCompoundDrawablesWithIntrinsicBounds(this.uncheckedDrawable, null, null, null);
            this.navigateMouse.setCompoundDrawablesWithIntrinsicBounds(this.checkedDrawable, null, null, null);
            this.host.simulatorHolder.profile.navigateMode = 2;
            this.mouseAniLayout.setEnabled(true);
        }
    }

    /**
     * Takes the unchecked drawable before the checked one, like the arrow listener.
     */
    public NavigateMouseClickListener(Drawable uncheckedDrawable, Drawable checkedDrawable, View mouseAniLayout, TextView navigateWasd, TextView navigateArrow, TextView navigateMouse, JoystickPropertyView host) {
        this.host = host;
        this.uncheckedDrawable = uncheckedDrawable;
        this.checkedDrawable = checkedDrawable;
        this.navigateWasd = navigateWasd;
        this.mouseAniLayout = mouseAniLayout;
        this.navigateArrow = navigateArrow;
        this.navigateMouse = navigateMouse;
    }
}
