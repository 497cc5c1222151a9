/*
 * Handles a click on the WASD navigation option of the joystick panel. When the host's profile is
 * not already in mode 0, it moves the checkmark to the WASD option, stores mode 0 and disables the
 * mouse animation row. It works only on the views and drawables JoystickPropertyView hands to it.
 */
package floatview.property;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public final class NavigateWasdClickListener implements View.OnClickListener {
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
        if (this.host.simulatorHolder.profile.navigateMode != 0) {
            this.navigateWasd.setCompoundDrawablesWithIntrinsicBounds(this.checkedDrawable, null, null, null);
            this.navigateArrow.setCompoundDrawablesWithIntrinsicBounds(this.uncheckedDrawable, null, null, null);
            this.navigateMouse.setCompoundDrawablesWithIntrinsicBounds(this.uncheckedDrawable, null, null, null);
            this.host.simulatorHolder.profile.navigateMode = 0;
            this.mouseAniLayout.setEnabled(false);
        }
    }

    /**
     * Unlike the arrow and mouse listeners, this constructor takes the checked drawable first, and
     * its caller passes them in that order.
     */
    public NavigateWasdClickListener(Drawable checkedDrawable, Drawable uncheckedDrawable, View mouseAniLayout, TextView navigateWasd, TextView navigateArrow, TextView navigateMouse, JoystickPropertyView host) {
        this.host = host;
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;
        this.navigateWasd = navigateWasd;
        this.mouseAniLayout = mouseAniLayout;
        this.navigateArrow = navigateArrow;
        this.navigateMouse = navigateMouse;
    }
}
